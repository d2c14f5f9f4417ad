/*
 * Wraps RequestManager's GET and POST calls so a request is sent only when the context is non-null
 * and NetWorkUtils.checkNetWork returns true. Otherwise the method returns quietly and the
 * listener is never called. Overloads taking a RequestListener receive the response as a String.
 * Overloads taking a Class and a RequestJsonListener receive a value of that type. For the typed
 * overloads, the loading flag is false with a null progress text when no progress is given, true
 * when a progress text is given, or whatever the caller passes.
 */
package com.vellafen.freela.volley;

import android.content.Context;

import com.vellafen.freela.util.NetWorkUtils;

public class IRequest {

    public static void get(Context context, String url, RequestListener listener) {
        if (context != null) {
            // When checkNetWork returns false, nothing is sent and neither callback fires, so
            // callers must not wait on the listener.
            if (NetWorkUtils.checkNetWork(context)) {
                RequestManager.get(url, context, listener);
            }
        }
    }

    public static void get(Context context, String url, String progress, RequestListener listener) {
        if (context != null) {
            if (NetWorkUtils.checkNetWork(context)) {
                RequestManager.get(url, context, progress, listener);
            }
        }
    }

    public static <T> void get(Context context, String url, Class<T> cls, RequestJsonListener<T> listener) {
        if (context != null) {
            if (NetWorkUtils.checkNetWork(context)) {
                // With no progress text, null is passed and the loading flag is false.
                RequestManager.get(url, context, cls, null, false, listener);
            }
        }
    }

    public static <T> void get(Context context, String url, Class<T> cls, String progress, RequestJsonListener<T> listener) {
        if (context != null) {
            if (NetWorkUtils.checkNetWork(context)) {
                // Giving a progress text forces the loading flag to true; use the LoadingShow
                // overload to choose it explicitly.
                RequestManager.get(url, context, cls, progress, true, listener);
            }
        }
    }

    public static <T> void get(Context context, String url, Class<T> cls, String progress, boolean LoadingShow, RequestJsonListener<T> listener) {
        if (context != null) {
            if (NetWorkUtils.checkNetWork(context)) {
                RequestManager.get(url, context, cls, progress, LoadingShow, listener);
            }
        }
    }

    public static void post(Context context, String url, RequestParams params, RequestListener listener) {
        if (context != null) {
            if (NetWorkUtils.checkNetWork(context)) {
                RequestManager.post(url, context, params, listener);
            }
        }
    }

    public static <T> void post(Context context, String url, Class<T> cls, RequestParams params, RequestJsonListener<T> listener) {
        if (context != null) {
            if (NetWorkUtils.checkNetWork(context)) {
                // Same defaults as the typed GET without progress: a null text and a false loading
                // flag.
                RequestManager.post(url, context, cls, params, null, false, listener);
            }
        }
    }

    public static void post(Context context, String url, RequestParams params, String progress, RequestListener listener) {
        if (context != null) {
            if (NetWorkUtils.checkNetWork(context)) {
                RequestManager.post(url, context, params, progress, listener);
            }
        }
    }

    public static <T> void post(Context context, String url, Class<T> cls, RequestParams params, String progress, RequestJsonListener<T> listener) {
        if (context != null) {
            if (NetWorkUtils.checkNetWork(context)) {
                // As with GET, supplying a progress text turns the loading flag on.
                RequestManager.post(url, context, cls, params, progress, true, listener);
            }
        }
    }

    public static <T> void post(Context context, String url, Class<T> cls, RequestParams params, String progress, boolean LoadingShow, RequestJsonListener<T> listener) {
        if (context != null) {
            if (NetWorkUtils.checkNetWork(context)) {
                RequestManager.post(url, context, cls, params, progress, LoadingShow, listener);
            }
        }
    }
}
