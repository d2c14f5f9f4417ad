// Stand-in for the Umeng share SDK's log helper (com.umeng.socialize.utils.Log), which the app uses as
// its general logger: the messages go to android.util.Log.
package com.umeng.socialize.utils;

public final class Log {

    private static final String TAG = "umengsocial";

    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, String.valueOf(msg));
    }
}
