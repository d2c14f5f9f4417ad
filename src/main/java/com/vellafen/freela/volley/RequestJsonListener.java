/*
 * Callback pair for typed requests: a T on success, or the VolleyError.
 */
package com.vellafen.freela.volley;

import com.android.volley.VolleyError;

public interface RequestJsonListener<T> {
    void requestSuccess(T json);

    void requestError(VolleyError e);
}
