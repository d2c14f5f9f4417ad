/*
 * Reports whether external storage is mounted by comparing the current storage state with
 * MEDIA_MOUNTED.
 */
package com.vellafen.freela.util;

import android.os.Environment;

/**
 * sdcard操作相关的工具类
 */
public class SdUtils {

    /**
     * 判断sdcard是否可用
     *
     * @return boolean
     */
    public static boolean hasSdcard() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
}
