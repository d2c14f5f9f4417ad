/*
 * Renders a QR code for the content passed in the launching intent, then lets the user save it to
 * the gallery or share a web link to it through a popup of social platforms. Each setup path binds
 * views, reads the intent extras and the cached user id, computes the save folder, then builds an
 * 800 by 800 QR bitmap with the app logo and shows it. On Android 6.0 and later, that setup waits
 * until storage permission is granted, either at once or in the permission callback. The bitmap,
 * folder path, content, tempId and user id are kept in fields that the save and share handlers
 * read later.
 */
package com.vellafen.freela.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SharePopupWindow;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.FileUtil;
import com.vellafen.freela.util.QRCodeUtil;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView qrcode_img_backs;
    /**
     * QR bitmap built during setup; the save button writes it to disk and sharing uses it as the
     * link thumbnail.
     */
    private Bitmap bitmap1;
    /**
     * Refilled by initPlatforms on each grid tap, and the tapped grid position is used as an index
     * into it.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
    //图片保存的文件夹
    private String filePath;
    private ACache myACache;
    private String userId;//用户id
    //扫面二维码生成的新的二维码
    private String qr_content;
    private ImageView ticket_img_qrcode;//二维码
    private Button qrcode_share;
    private Button qrcode_save;
    private SharePopupWindow menuWindow;//分享窗口
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognize the storage request.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;
    //动态项目二维码需要用到的tempId
    private String tempId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        SysApplication.getInstance().addActivity(this);
        // Runtime permissions start at API 23, so on older versions storage access is granted at
        // install and setup can run directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Marshmallow+
            showContacts();
        } else {
            initView();
            initData();
            // getFileRoot returns a path without a trailing separator, so the folder name is
            // appended directly: a root of /data/x/files yields /data/x/filesQRCODE.
            filePath = getFileRoot(QRCodeActivity.this) + "QRCODE";
            //在主线程生成二维码图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The worker thread only posts this block back to the main thread, so logo
                    // decoding, QR generation and the image update all run on the UI thread, after
                    // initView and initData have set ticket_img_qrcode and qr_content.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bx = BitmapFactory.decodeResource(getResources(), R.mipmap.applogo);
                            // Encodes the trimmed content into an 800 by 800 image, passing the
                            // app logo along, and stores the result in bitmap1 for the save and
                            // share handlers.
                            bitmap1 = QRCodeUtil.createQRImage(qr_content.trim(), 800, 800, bx);

                            ticket_img_qrcode.setBackgroundDrawable(BitmapUtils.bitmap2Drawable(bitmap1));
                        }
                    });
                }
            }).start();
        }
    }

    public void showContacts() {
        // Setup runs only if both read and write storage permissions are already granted;
        // otherwise both are requested together and setup is deferred to the permission callback.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initView();
            initData();
            filePath = getFileRoot(QRCodeActivity.this) + "QRCODE";
            //在主线程生成二维码图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bx = BitmapFactory.decodeResource(getResources(), R.mipmap.applogo);
                            bitmap1 = QRCodeUtil.createQRImage(qr_content.trim(), 800, 800, bx);

                            ticket_img_qrcode.setBackgroundDrawable(BitmapUtils.bitmap2Drawable(bitmap1));
                        }
                    });
                }
            }).start();
        } else {
            Toast.makeText(getApplicationContext(), "请手动开启SD卡权限", Toast.LENGTH_SHORT).show();
            // 申请一个（或多个）权限，并提供用于回调返回的获取码（用户定义)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Only the first result, for the read permission listed first in the request, is
                // checked before running the same setup as onCreate; a denied or empty result only
                // shows the toast, and setup does not run.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initView();
                    initData();
                    filePath = getFileRoot(QRCodeActivity.this) + "QRCODE";
                    //在主线程生成二维码图片
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bitmap bx = BitmapFactory.decodeResource(getResources(), R.mipmap.applogo);
                                    bitmap1 = QRCodeUtil.createQRImage(qr_content.trim(), 800, 800, bx);

                                    ticket_img_qrcode.setBackgroundDrawable(BitmapUtils.bitmap2Drawable(bitmap1));
                                }
                            });
                        }
                    }).start();
                } else {
                    Toast.makeText(getApplicationContext(), "请手动开启SD卡权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    public void initView() {
        qrcode_img_backs = (ImageView) $(R.id.qrcode_img_backs);
        ticket_img_qrcode = (ImageView) $(R.id.qrcode_img_code);
        qrcode_share = (Button) $(R.id.qrcode_share);
        qrcode_save = (Button) $(R.id.qrcode_save);

        qrcode_img_backs.setOnClickListener(this);
        qrcode_save.setOnClickListener(this);
        qrcode_share.setOnClickListener(this);
    }

    public void initData() {
        myACache = ACache.get(this);
        // The user id comes from the app's disk cache and goes into the share link as perUserId.
        userId = myACache.getAsString("userId");
        // Each extra is kept only when non-blank, so a missing or empty extra leaves its field
        // null.
        if (!StringUtils.isBlank(getIntent().getStringExtra("content"))) {
            qr_content = getIntent().getStringExtra("content");
        }
        if (!StringUtils.isBlank(getIntent().getStringExtra("tempId"))) {
            tempId = getIntent().getStringExtra("tempId");
        }
    }

    /**
     * Prefers the app's external files directory when external storage is mounted and that
     * directory is available, and otherwise falls back to the internal files directory; the
     * returned path has no trailing separator.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qrcode_img_backs://返回按钮
                finish();
                break;
            case R.id.qrcode_save://保存二维码按钮
                try {
                    // Writes bitmap1 as qrcode.jpg under filePath, reads the file back by joining
                    // folder and file name with the system separator, and hands that decoded copy
                    // to the gallery; on success the toast shows the folder and the screen closes.
                    FileUtil.saveFiles(bitmap1, "qrcode.jpg", filePath, this);
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath + System.getProperties().getProperty("file.separator") + "qrcode.jpg");
                    BitmapUtils.saveImageToGallery(this, bitmap);
                    ToastUtils.show(QRCodeActivity.this, "" + filePath);
                    finish();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(QRCodeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.qrcode_share://分享
                showCustomUI(false);
                break;
        }
    }

    //点击分享后弹出的分享窗口
    private void showCustomUI(boolean isDirectShare) {
        // A new popup is built on each share tap; the freshly inflated view is passed as the
        // parent for showAtLocation, which places the popup at the bottom center.
        menuWindow = new SharePopupWindow(QRCodeActivity.this, itemsOnClick);
        View view = getLayoutInflater().inflate(R.layout.listitem_topic, null);
        menuWindow.showAtLocation(view,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Wires the grid inside the popup; toShare reads menuWindow, so this call must follow the
        // assignment above.
        toShare();
    }

    //为弹出窗口实现监听类
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every popup item dismisses the window, since the switch has no cases beyond default.
            menuWindow.dismiss();
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

    public void toShare() {
        GridView gd_shares = (GridView) menuWindow.getContentView().findViewById(R.id.gd_shares);
        // Color 0 is fully transparent, which hides the grid's selection highlight.
        gd_shares.setSelector(new ColorDrawable(0));
        gd_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Rebuilds the platform list on each tap before indexing it with the tapped
                // position; position 2, for example, picks the third entry, QQ.
                initPlatforms();
                UMWeb web;
                // A non-blank tempId selects the link form that also carries the tempId parameter;
                // both forms send the content as the topic id, type 4 and the user id.
                if (!StringUtils.isBlank(tempId)) {
                    web = new UMWeb("http://www.share-host.example/transpondh/transpondh!isTranspond.action?topic.topicId=" + qr_content + "&type=4&perUserId=" + userId + "&topic.tempId=" + tempId);//项目地址
                } else {
                    web = new UMWeb("http://www.share-host.example/transpond/transpond!isTranspond.action?topic.topicId=" + qr_content + "&type=4&perUserId=" + userId);//项目地址
                }
                web.setTitle("AR+");
                // bitmap1 is the QR image from setup, reused as the shared link's thumbnail.
                web.setThumb(new UMImage(QRCodeActivity.this, bitmap1));
                web.setDescription("我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~");
                new ShareAction(QRCodeActivity.this)
                        .setPlatform(platforms.get(position).mPlatform)//传入平台
                        .withMedia(web)
                        .setCallback(shareListener)//回调监听器
                        .share();
            }
        });
    }

    /**
     * @decrpiton 初始化第三方平台
     */
    private void initPlatforms() {
        // Cleared first, so repeated taps keep exactly five entries in this order instead of
        // appending duplicates.
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
    }

    /**
     * Reports each share outcome with a toast: success, failure with the error message, or cancel;
     * the start callback does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(QRCodeActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(QRCodeActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(QRCodeActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };
}
