package com.vellafen.freela.volley;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters of one request: text fields and files. RequestManager sends the text fields as a
 * form; once a file is added the whole body becomes multipart/form-data. A null key or value is
 * left out, so an unset value is simply not sent.
 */
public class RequestParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }

    Map<String, String> getUrlParams() {
        return urlParams;
    }

    Map<String, File> getFileParams() {
        return fileParams;
    }
}
