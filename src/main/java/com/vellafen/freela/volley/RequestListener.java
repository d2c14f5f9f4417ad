/*
 * Callback pair for String requests: the response text, or the VolleyError.
 */
package com.vellafen.freela.volley;

import com.android.volley.VolleyError;

public interface RequestListener {
    void requestSuccess(String json);

    void requestError(VolleyError e);
}
