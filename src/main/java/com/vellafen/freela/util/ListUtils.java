/*
 * Joins strings with commas; a null element appears as "null", because StringBuilder.append writes
 * that text, and a null list is treated like an empty one.
 */
package com.vellafen.freela.util;

import java.util.List;

/**
 * List 工具类
 */
public class ListUtils {
    private static final String DEFAULT_JOIN_SEPARATOR = ",";

    /**
     * 用逗号连接列表中的元素，如 [a, b, c] 得到 "a,b,c"；列表为空时返回空串
     */
    public static String join(List<String> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(DEFAULT_JOIN_SEPARATOR);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }
}
