/*
 * Wraps org.json lookups so callers get either a value or their own default instead of an
 * exception. The overloads that take a String first parse the whole text through
 * getJSONObject(String, JSONObject) with a null default and then delegate to the versions that
 * take an object, so blank or malformed text behaves like a missing key. Most getters test isNull
 * before reading, which covers both absent keys and JSON null; getString tests has instead.
 */
package com.vellafen.freela.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * org.json 取值工具类。每个方法在 JSON 无法解析、键不存在或值为 null、类型不符时返回给定的默认值
 * （默认值可以是 null）；getString 把 JSON null 读作 "null"。
 */
public class JSONUtils {

    public static Integer getInt(JSONObject jsonObject, String key, Integer defaultValue) {
        // isNull is true both for an absent key and for JSON null, so either case yields the
        // default without throwing.
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        try {
            // org.json converts where it can: the number 3.7 gives 3 and the string "12" gives 12,
            // while text such as "abc" throws and gives the default.
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static Integer getInt(String jsonData, String key, Integer defaultValue) {
        JSONObject jsonObject = getJSONObject(jsonData, null);
        return getInt(jsonObject, key, defaultValue);
    }

    public static Boolean getBoolean(String jsonData, String key, Boolean defaultValue) {
        JSONObject jsonObject = getJSONObject(jsonData, null);
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        try {
            // getBoolean accepts true and false and the strings "true" and "false" in any case;
            // anything else, including 1, falls back to the default.
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /** A JSON null comes back as the text "null" (the phone search in AddContactActivity tests for it). */
    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        // Testing has rather than isNull is what lets a key that holds JSON null reach getString.
        if (jsonObject == null || key == null || !jsonObject.has(key)) {
            return defaultValue;
        }
        try {
            // Values that are not strings come back as their text, e.g. 5 gives "5".
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static String getString(String jsonData, String key, String defaultValue) {
        JSONObject jsonObject = getJSONObject(jsonData, null);
        return getString(jsonObject, key, defaultValue);
    }

    /**
     * 把整段文本解析为 JSONObject
     */
    public static JSONObject getJSONObject(String jsonData, JSONObject defaultValue) {
        // Blank text, including text made only of spaces, is treated like no text and returns the
        // default without parsing.
        if (jsonData == null || jsonData.trim().length() == 0) {
            return defaultValue;
        }
        try {
            // Text that is valid JSON but not an object, such as an array, throws and gives the
            // default.
            return new JSONObject(jsonData);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(String jsonData, String key, JSONObject defaultValue) {
        JSONObject jsonObject = getJSONObject(jsonData, null);
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONObject getJSONObject(JSONArray jsonArray, int index, JSONObject defaultValue) {
        // isNull is also true for an index out of range, so that case returns the default without
        // a separate bounds check.
        if (jsonArray == null || jsonArray.isNull(index)) {
            return defaultValue;
        }
        try {
            return jsonArray.getJSONObject(index);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
        if (jsonObject == null || key == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    public static JSONArray getJSONArray(String jsonData, String key, JSONArray defaultValue) {
        JSONObject jsonObject = getJSONObject(jsonData, null);
        return getJSONArray(jsonObject, key, defaultValue);
    }

    /**
     * 读取 jsonObject 中 key 对应的数组，按顺序转成字符串数组；没有该数组时返回空数组
     */
    public static String[] analyzeJsonToArray(JSONObject jsonObject, String key) {
        JSONArray array = getJSONArray(jsonObject, key, null);
        if (array == null) {
            return new String[0];
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // optString turns each element into text: JSON null becomes "null", and nested objects
            // or arrays become their JSON text.
            result[i] = array.optString(i);
        }
        return result;
    }
}
