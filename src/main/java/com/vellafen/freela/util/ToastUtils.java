/*
 * Shows toasts from a string resource, plain text or an error code, each created and shown at once
 * on the given context.
 */
package com.vellafen.freela.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具类
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) 或 Toast.LENGTH_LONG (1)
     */
    public static void show(Context context, String text, int duration) {
        // duration goes straight to Toast.makeText, so a custom duration is not checked here.
        Toast.makeText(context, text, duration).show();
    }

    /**
     * 显示地图搜索等接口返回的错误码
     */
    public static void showerror(Context context, int errorCode) {
        // Error codes use the long duration, with the code appended to a fixed prefix.
        Toast.makeText(context, "出错了，错误码：" + errorCode, Toast.LENGTH_LONG).show();
    }
}
