/*
 * The get and post overloads all funnel into send. send may show a progress dialog, builds an
 * AppRequest for the possibly rewritten address, tags it with the caller's context and adds it to
 * the shared queue. The typed overloads wrap their listener with parsing, so fastjson turns the
 * body into the requested class before the caller sees it. The queue, and the context it was built
 * from, are static state shared by every call. Both the success and the error callback dismiss the
 * dialog before reaching the caller's listener.
 */
package com.vellafen.freela.volley;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Map;

/**
 * Sends the app's requests through one Volley queue. Each request is tagged with the Context that
 * made it, so cancelAll(context) drops the requests of a closing screen. With a progress text (or
 * LoadingShow) and an Activity context a progress dialog is shown until the answer or the error
 * arrives. Answers are read as UTF-8 unless the server names another charset, and are never taken
 * from Volley's cache.
 *
 * When the system property "freela.server" is set (e.g. http://127.0.0.1:1234), every request goes
 * to that address instead of the host in its URL, keeping the URL's path and query.
 */
public class RequestManager {

    /**
     * Each request waits at most this long. Because send sets zero retries, this is the whole wait
     * before the error callback.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * The queue is created lazily by queue(). A cancelAll before the first request finds it null
     * and does nothing.
     */
    private static RequestQueue requestQueue;
    private static Context queueContext;

    public static void cancelAll(Object tag) {
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public static void get(String url, Context context, RequestListener listener) {
        send(Request.Method.GET, url, context, null, null, false, listener);
    }

    public static void get(String url, Context context, String progress, RequestListener listener) {
        // In these two-argument-style overloads a dialog is shown exactly when a progress text is
        // given. The typed overloads take loadingShow separately, so they can show a dialog with a
        // null message.
        send(Request.Method.GET, url, context, null, progress, progress != null, listener);
    }

    public static <T> void get(String url, Context context, Class<T> cls, String progress,
                               boolean loadingShow, RequestJsonListener<T> listener) {
        send(Request.Method.GET, url, context, null, progress, loadingShow, parsing(cls, listener));
    }

    public static void post(String url, Context context, RequestParams params, RequestListener listener) {
        send(Request.Method.POST, url, context, params, null, false, listener);
    }

    public static void post(String url, Context context, RequestParams params, String progress,
                            RequestListener listener) {
        send(Request.Method.POST, url, context, params, progress, progress != null, listener);
    }

    public static <T> void post(String url, Context context, Class<T> cls, RequestParams params,
                                String progress, boolean loadingShow, RequestJsonListener<T> listener) {
        send(Request.Method.POST, url, context, params, progress, loadingShow, parsing(cls, listener));
    }

    /**
     * Hands the answer to the typed listener after fastjson has turned it into a cls; an answer
     * that does not parse reaches requestError as a ParseError.
     */
    private static <T> RequestListener parsing(final Class<T> cls, final RequestJsonListener<T> listener) {
        return new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                T value;
                try {
                    value = JSON.parseObject(json, cls);
                } catch (JSONException e) {
                    listener.requestError(new ParseError(e));
                    return;
                }
                // The listener is called outside the try block. A JSONException thrown by the
                // listener itself therefore propagates and is not reported as a parse error.
                listener.requestSuccess(value);
            }

            @Override
            public void requestError(VolleyError e) {
                listener.requestError(e);
            }
        };
    }

    private static void send(int method, String url, Context context, RequestParams params,
                             String progress, boolean loadingShow, final RequestListener listener) {
        // The dialog is shown before the request is queued, and both callbacks dismiss it. A null
        // dialog, returned when no dialog was wanted or possible, makes dismiss a no-op.
        final ProgressDialog dialog = showProgress(context, progress, loadingShow);
        AppRequest request = new AppRequest(method, address(url), params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismiss(dialog);
                        listener.requestSuccess(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismiss(dialog);
                        listener.requestError(error);
                    }
                });
        // Tagging with the context is what lets cancelAll(context) find this request among all
        // queued ones.
        request.setTag(context);
        request.setShouldCache(false);
        // The policy is TIMEOUT_MS per attempt, zero retries and a backoff multiplier of 1, so one
        // timeout ends the request.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        queue(context).add(request);
    }

    /**
     * The method is synchronized so two threads cannot each build and install their own queue at
     * the same time.
     */
    private static synchronized RequestQueue queue(Context context) {
        // Using the application context keeps the queue from holding an Activity. If
        // getApplicationContext returns null, the given context is used instead.
        Context app = context.getApplicationContext();
        if (app == null) {
            app = context;
        }
        // A new queue is built only when none exists or the application context has changed.
        // Screens of the same application share one application context and so reuse the same
        // queue. The old queue is stopped before it is replaced.
        if (requestQueue == null || queueContext != app) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(app);
            queueContext = app;
        }
        return requestQueue;
    }

    /**
     * The URL to call: unchanged without the "freela.server" property, else that address followed
     * by the original path and query.
     */
    static String address(String url) {
        String server = System.getProperty("freela.server");
        // The URL is returned unchanged when the property is unset or empty, when url is null, or
        // when url has no "://".
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, hostStart + 3);
            if (i >= 0 && i < pathStart) {
                pathStart = i;
            }
        }
        String rest = url.substring(pathStart);
        if (!rest.startsWith("/")) {
            rest = "/" + rest;
        }
        // One trailing slash is trimmed from the server so joining never doubles it. For example,
        // "S/" plus "/p" gives "S/p".
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + rest;
    }

    private static ProgressDialog showProgress(Context context, String progress, boolean show) {
        // A dialog is only made for an Activity that is not finishing, because it needs that
        // Activity's window. Any other case gets null.
        if (!show || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(progress);
        // Touching outside does not close the dialog, but the back key still can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    private static void dismiss(ProgressDialog dialog) {
        // The isShowing check makes a second dismiss harmless, as well as a dismiss after the user
        // has already closed the dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * A request answering a String. The text fields of the params go as a form; if the params
     * hold a file, all fields and files go as one multipart/form-data body.
     */
    private static class AppRequest extends Request<String> {

        private final RequestParams params;
        private final Response.Listener<String> listener;
        /**
         * The boundary is fixed once per request, so the Content-Type header and the body use the
         * same value. It is built from the clock in milliseconds.
         */
        private final String boundary = "----freela" + System.currentTimeMillis();

        AppRequest(int method, String url, RequestParams params, Response.Listener<String> listener,
                   Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.params = params;
            this.listener = listener;
        }

        private boolean hasFiles() {
            return params != null && !params.getFileParams().isEmpty();
        }

        @Override
        protected Map<String, String> getParams() {
            // Volley's default getBody form-encodes this map. Null params give no body.
            return params == null ? null : params.getUrlParams();
        }

        @Override
        public String getBodyContentType() {
            if (hasFiles()) {
                return "multipart/form-data; boundary=" + boundary;
            }
            // Without files, Volley's default form content type and encoding apply.
            return super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (!hasFiles()) {
                return super.getBody();
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Text fields are written first, then files, each in the insertion order of
                // RequestParams' LinkedHashMaps.
                for (Map.Entry<String, String> field : params.getUrlParams().entrySet()) {
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n");
                    write(out, field.getValue() + "\r\n");
                }
                for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
                    File file = part.getValue();
                    // The content type is guessed from the file name's extension. When no guess is
                    // possible, application/octet-stream is used.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + part.getKey()
                            + "\"; filename=\"" + file.getName() + "\"\r\n");
                    write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
                    // The finally block closes the file even when reading fails part way through.
                    InputStream in = new FileInputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    write(out, "\r\n");
                }
                // The boundary followed by "--" marks the end of the multipart body.
                write(out, "--" + boundary + "--\r\n");
                return out.toByteArray();
            } catch (IOException e) {
                // Volley reports this to the error listener.
                throw new RuntimeException("cannot read upload file", e);
            }
        }

        private static void write(ByteArrayOutputStream out, String text) throws IOException {
            // Every header line and field value is encoded as UTF-8.
            out.write(text.getBytes("UTF-8"));
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                // parseCharset takes the charset from the Content-Type header, defaulting to
                // UTF-8. If that charset is unsupported, the body is decoded with the platform
                // default instead.
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            // A cache entry is built from the headers, but setShouldCache(false) in send keeps it
            // from being stored.
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }
}
