// Stand-in for the JPush SDK's JPushInterface (cn.jpush.android.api). Push messages come from Jiguang's
// servers, which are not here, so nothing arrives. setAlias succeeds: it reports code 0 with the alias
// (and no tags) to the callback, posted on the main looper.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class JPushInterface {

    private JPushInterface() {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, alias, null);
            }
        });
    }

    /** Push statistics for a screen coming to the front; nothing is counted here. */
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
