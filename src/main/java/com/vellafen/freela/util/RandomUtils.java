/*
 * Produces random integers in an inclusive range and strings of random decimal digits, all drawn
 * from one shared Random instance.
 */
package com.vellafen.freela.util;

import java.util.Random;

/**
 * 随机数工具类
 */
public class RandomUtils {
    private static final Random RANDOM = new Random();

    /**
     * 返回 [min, max] 之间的随机整数
     */
    public static int getRandom(int min, int max) {
        // The bound is the number of values in the range: min 3 and max 5 give nextInt(3), so 0 to
        // 2, and a result of 3 to 5. If max is below min, the bound is not positive and nextInt
        // throws.
        return min + RANDOM.nextInt(max - min + 1);
    }

    /**
     * 返回 [min, max] 之间的随机整数（用作坐标的后几位小数）
     */
    public static int randomInt3(int min, int max) {
        return getRandom(min, max);
    }

    /**
     * 返回 length 位随机数字组成的字符串
     */
    public static String getRandomNumbers(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each character is one digit from 0 to 9, so leading zeros can occur, and length 0
            // gives an empty string.
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}
