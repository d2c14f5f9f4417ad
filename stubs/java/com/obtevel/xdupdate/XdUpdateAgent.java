// Stand-in for com.obtevel.xdupdate.XdUpdateAgent, the app's modified copy of the XDUpdate library (not
// available): fetches the update JSON from its URL into XdUpdateBean, calls the listeners on the main thread and
// shows a plain dialog whose download button opens the APK's URL in the browser.
package com.obtevel.xdupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XdUpdateAgent {

    public interface OnUpdateListener {
        void onUpdate(boolean needUpdate, XdUpdateBean updateBean);
    }

    public interface UpdateTypeListener {
        void upType(int updateType);
    }

    private interface BeanCallback {
        void onBean(XdUpdateBean bean);
    }

    private boolean debugMode;
    private String jsonUrl;
    private boolean allow4G;
    private boolean showNotification;
    private int iconResId;
    private OnUpdateListener onUpdateListener;
    private String downloadText;
    private String installText;
    private String laterText;
    private String hintText;
    private String downloadingText;

    private XdUpdateAgent() {
    }

    /** Reads the update JSON and reports its updateType (nothing is reported when it can't be read). */
    public void update11(final UpdateTypeListener listener) {
        fetch(new BeanCallback() {
            @Override
            public void onBean(XdUpdateBean bean) {
                listener.upType(bean.updateType);
            }
        });
    }

    /** Checks for a newer version; shows a dialog with "download" and "later" when there is one. */
    public void update(Activity activity) {
        check(activity, true, true);
    }

    /** As update, but the dialog can be left only through one of its buttons. */
    public void forceUpdate(Activity activity) {
        check(activity, true, false);
    }

    /** As update, but the dialog offers only "download" and can't be dismissed. */
    public void forceUpdateUncancelable(Activity activity) {
        check(activity, false, false);
    }

    private void check(final Activity activity, final boolean withLater, final boolean cancelable) {
        fetch(new BeanCallback() {
            @Override
            public void onBean(XdUpdateBean bean) {
                boolean needUpdate = bean.versionCode > versionCodeOf(activity);
                if (onUpdateListener != null) {
                    onUpdateListener.onUpdate(needUpdate, bean);
                }
                if (needUpdate && !activity.isFinishing()) {
                    showDialog(activity, bean, withLater, cancelable);
                }
            }
        });
    }

    private void showDialog(final Activity activity, final XdUpdateBean bean, boolean withLater, boolean cancelable) {
        String message = (bean.versionName == null ? "" : bean.versionName + "\n")
                + (bean.note == null ? "" : bean.note);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(hintText)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(downloadText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (bean.url != null) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.url)));
                        }
                    }
                });
        if (withLater) {
            builder.setNegativeButton(laterText, null);
        }
        builder.show();
    }

    private static int versionCodeOf(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Downloads and parses the JSON on a background thread, then hands the bean over on the main thread. */
    private void fetch(final BeanCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final XdUpdateBean bean;
                try {
                    bean = JSON.parseObject(download(jsonUrl), XdUpdateBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                if (bean == null) {
                    return;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBean(bean);
                    }
                });
            }
        }).start();
    }

    private static String download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    public static class Builder {
        private final XdUpdateAgent agent = new XdUpdateAgent();

        /** Kept only: this stand-in always reads jsonUrl. */
        public Builder setDebugMode(boolean debugMode) {
            agent.debugMode = debugMode;
            return this;
        }

        public Builder setJsonUrl(String jsonUrl) {
            agent.jsonUrl = jsonUrl;
            return this;
        }

        /** Kept only: the check runs on any network. */
        public Builder setAllow4G(boolean allow4G) {
            agent.allow4G = allow4G;
            return this;
        }

        /** Kept only: nothing is downloaded in the app, so there is no progress notification. */
        public Builder setShowNotification(boolean showNotification) {
            agent.showNotification = showNotification;
            return this;
        }

        /** Kept only (the notification icon). */
        public Builder setIconResId(int iconResId) {
            agent.iconResId = iconResId;
            return this;
        }

        public Builder setOnUpdateListener(OnUpdateListener listener) {
            agent.onUpdateListener = listener;
            return this;
        }

        public Builder setDownloadText(String text) {
            agent.downloadText = text;
            return this;
        }

        /** Kept only: the APK is opened in the browser, never installed from here. */
        public Builder setInstallText(String text) {
            agent.installText = text;
            return this;
        }

        public Builder setLaterText(String text) {
            agent.laterText = text;
            return this;
        }

        public Builder setHintText(String text) {
            agent.hintText = text;
            return this;
        }

        /** Kept only: nothing is downloaded in the app. */
        public Builder setDownloadingText(String text) {
            agent.downloadingText = text;
            return this;
        }

        public XdUpdateAgent build() {
            return agent;
        }
    }
}
