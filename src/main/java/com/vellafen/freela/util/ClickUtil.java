package com.vellafen.freela.util;

/**
 * 防止按钮连续点击
 */
public class ClickUtil {
    /** Two clicks closer together than this count as one. */
    private static final long MIN_INTERVAL = 800;
    private static long lastClickTime;

    /**
     * @return true 表示距上次点击太近，本次点击应忽略
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (interval >= 0 && interval < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
