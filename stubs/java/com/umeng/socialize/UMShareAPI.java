// Stand-in for the Umeng share SDK's UMShareAPI (com.umeng.socialize). Third-party sign-in goes through
// the WeChat and QQ apps and servers, which are not here: getPlatformInfo reports onStart and then
// onCancel, posted on the main looper. Test hook: when a test sets nextSignIn, the next getPlatformInfo
// reports onComplete with that map (the user's profile, e.g. uid, name/screen_name, iconurl, gender)
// and clears it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class UMShareAPI {

    public static Map<String, String> nextSignIn;

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> profile = nextSignIn;
        nextSignIn = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (profile != null) {
                    listener.onComplete(platform, 0, profile);
                } else {
                    listener.onCancel(platform, 0);
                }
            }
        });
    }

    /** The sign-in apps never return here, so there is no result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
