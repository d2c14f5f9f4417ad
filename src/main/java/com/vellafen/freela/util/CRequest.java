package com.vellafen.freela.util;

import java.util.HashMap;
import java.util.Map;

/**
 * 解析URL中的参数
 */
public class CRequest {

    /**
     * Splits the query part of a URL ("...?a=1&topic.topicId=2") into a map. Parameter names are
     * lower-cased ("topic.topicid"); values are kept as written. Text without "?" gives an empty
     * map.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> mapRequest = new HashMap<String, String>();
        if (url == null) {
            return mapRequest;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return mapRequest;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                mapRequest.put(pair.toLowerCase(), "");
            } else {
                mapRequest.put(pair.substring(0, eq).toLowerCase(), pair.substring(eq + 1));
            }
        }
        return mapRequest;
    }
}
