/*
 * Checks that a password is 6 to 16 ASCII letters or digits, and rejects null instead of throwing.
 */
package com.vellafen.freela.util;

import java.util.regex.Pattern;

/**
 * 正则校验工具类
 */
public class RegExpValidatorUtils {
    /** 6 到 16 位字母或数字 */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean IsPassword(String str) {
        return str != null && PASSWORD.matcher(str).matches();
    }
}
