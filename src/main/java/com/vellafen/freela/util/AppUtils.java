/*
 * Reads the version name of the installed package through the PackageManager, looked up by the
 * app's own package name; a failed lookup is logged and gives an empty string.
 */
package com.vellafen.freela.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用信息工具类
 */
public class AppUtils {

    /**
     * 当前应用的版本名（如 "3.1.1"），取不到时返回空串
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }
}
