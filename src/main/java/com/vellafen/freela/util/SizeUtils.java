/*
 * Binary size constants, each unit 1024 times the previous; the class cannot be instantiated.
 */
package com.vellafen.freela.util;

/**
 * 大小转换的工具类
 */
public class SizeUtils {

    public final static long KB_2_BYTE = 1024L;
    public final static long MB_2_BYTE = 1024L * 1024L;
    public final static long GB_2_BYTE = 1024L * 1024L * 1024L;

    /**
     * 禁止SizeUtils初始化
     */
    private SizeUtils() {
        throw new AssertionError();
    }
}
