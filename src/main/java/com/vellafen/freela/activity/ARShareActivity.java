/*
 * Shows a captured AR video or photo, or the topic's own picture, and lets the user share it to
 * social platforms. initGv reads the session from the cache and the topic and media paths from the
 * intent extras. A video is first uploaded by setMyIcon, whose success calls getDetailsInfo; in
 * every other case getDetailsInfo is called at once. getDetailsInfo fills topic and sets
 * videoFlag, photoFlag and tBitmap. The share grid's click handler passes these to ShareUtils
 * together with httpUrl from the upload.
 */
package com.vellafen.freela.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.ShareAdapter;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ShareUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class ARShareActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout share_img_fl;
    private ImageView ar_share_img, ar_share_img_hidden, img_back;
    private VideoView ar_share_video;

    private TextView ar_share_theme_tv;

    /**
     * Only getDetailsInfo sets these, after a successful response: videoFlag when a video path
     * came in, photoFlag when only a photo path did. Both stay false when the topic's own picture
     * is shown.
     */
    private boolean videoFlag = false;
    private boolean photoFlag = false;
    private ACache myACache;
    private String token;
    private String accountType;
    private String userId;
    private String jsonDate;
    private String topicId;
    private String urlPath;
    private Topic topic;
    private CustomProgressDialog loadingDialog;
    private String flag;
    /**
     * urlPath and photoUrl are local file paths taken from the extras. httpUrl is the file name
     * the server returns for an uploaded video, and it stays null when nothing is uploaded.
     */
    private String photoUrl;
    private String httpUrl;
    /**
     * The bitmap handed to the share call. It is set from the displayed photo in getDetailsInfo or
     * from a snapshot of the image frame in shareImg.
     */
    private Bitmap tBitmap;
    private String participaterName;
    private GridView gd_shares;
    private ShareAdapter adapter;
    /**
     * Sent with each details request and replaced by the value the server returns; it is still
     * null on the first request.
     */
    private String freelaUVID;



    /**
     * initPlatforms fills this list, and the same list goes to both the adapter and the share
     * call.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arshare);

        // Runtime permission requests apply from API level 23. 123 is the request code the result
        // comes back with.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] mPermissionList = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_LOGS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.SET_DEBUG_APP, Manifest.permission.SYSTEM_ALERT_WINDOW, Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(ARShareActivity.this, mPermissionList, 123);
        }
        initGv();
    }


    private void initGv() {
        share_img_fl = (FrameLayout) $(R.id.share_img_fl);
        ar_share_img = (ImageView) $(R.id.ar_share_img);
        ar_share_theme_tv = (TextView) $(R.id.ar_share_theme_tv);
        ar_share_img_hidden = (ImageView) $(R.id.ar_share_img_hidden);
        ar_share_video = (VideoView) $(R.id.ar_share_video);
        img_back = (ImageView) $(R.id.img_back);
        myACache = ACache.get(ARShareActivity.this);
        // A cached type of "person" selects the personal session id; any other value selects the
        // company session and the type "comp".
        if (StringUtils.isEquals("person", myACache.getAsString("accouttypes"))) {
            accountType = "person";
            token = myACache.getAsString("sessionid");
        } else {
            token = myACache.getAsString("copSessionid");
            accountType = "comp";
        }
        userId = myACache.getAsString("userId");

        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        if (data != null) {
            topicId = data.getString("topicId");
            flag = data.getString("shareFlag");
            // Unless shareFlag is "true", both local media paths are read. With "true" they stay
            // null and the topic's detail picture is shown instead.
            if (!StringUtils.isEquals(flag, "true")) {
                urlPath = data.getString("videoUrl");
                photoUrl = data.getString("screenUrl");
            }
        }
        // Video case: show a frame as preview, then upload the file. Details are fetched
        // after the upload succeeds. Every other case fetches details right away.
        if (!StringUtils.isBlank(urlPath)) {

            ar_share_video.setMediaController(new MediaController(this));
            Uri uri = Uri.parse(urlPath);
            ar_share_video.setVideoURI(uri);

            // Called without a time, getFrameAtTime lets the retriever pick a frame, which serves
            // as the still preview of the video.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(urlPath);
            Bitmap bitmap = mmr.getFrameAtTime();
            ar_share_img.setImageBitmap(bitmap);
            try {
                mmr.release(); // throws on SDKs from 29 on
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }

            // Starts the upload. getDetailsInfo runs only from its success callback, so a failed
            // upload leaves topic null and the share grid inert.
            setMyIcon();
        } else {
            getDetailsInfo();
        }
        // Runs after the video branch, so when both paths are given the decoded photo replaces the
        // video frame in the preview.
        if (!StringUtils.isBlank(photoUrl)) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(photoUrl);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            ar_share_img.setImageBitmap(bitmap);
            if (fis != null) {
                try {
                    fis.close();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }

        ar_share_img.setOnClickListener(this);
        img_back.setOnClickListener(this);

        gd_shares = (GridView) findViewById(R.id.star_share_gv);
        //设置gridView的选择项背景色为透明
        gd_shares.setSelector(new ColorDrawable(0));

        initPlatforms();
        adapter = new ShareAdapter(this, platforms, true);
        gd_shares.setAdapter(adapter);
        gd_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // topic is null until a details request succeeds, so taps before that, or after a
                // failed request, do nothing.
                if (topic == null) {
                    return;
                }
                ShareUtils.initSocialARShare(ARShareActivity.this, position,topic.getTopicTheme(), topic.getDetailchart(), "我在这里发现了AR新世界，快来寻找吧!", topicId, accountType, userId,
                        httpUrl, videoFlag, photoFlag, platforms, shareListener,tBitmap);
            }
        });
    }

    private void initPlatforms(){
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
    }

    /**
     * Reports the share outcome with a toast; the error toast appends the throwable's message.
     * Nothing is shown when sharing starts.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(ARShareActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ARShareActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ARShareActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.ar_share_img:
                // videoFlag is set only once the details load for a video. Before that, and for
                // photos, tapping the preview does nothing.
                if (videoFlag) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ArVideoUrl", urlPath);
                    openActivity(ARVideoActivity.class, bundle);
                }
                break;
        }
    }

    private void getDetailsInfo() {
        // Each call creates a new dialog and overwrites the field. By the time setMyIcon calls
        // this, it has already dismissed its own dialog.
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        String getDetailsUrl = "http://www.shareapp.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", accountType);
        params.put("userId", userId);
        // On the first call freelaUVID is still null; later calls send the value kept from the
        // previous response.
        params.put("freelaUVID",freelaUVID);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool) {
                    jsonDate = JSONUtils.getString(json, "data", null);
                    topic = JSON.parseObject(jsonDate,Topic.class);
                    ar_share_theme_tv.setText(topic.getTopicTheme());
                    // Picks the image case. With no local media the detail picture is loaded from
                    // the server; otherwise the preview set in initGv stays and only the flags
                    // change.
                    if (StringUtils.isBlank(urlPath) && StringUtils.isBlank(photoUrl)) {
                        Glide.with(ARShareActivity.this).load(topic.getDetailchart()).into(ar_share_img);
                    } else if (!StringUtils.isBlank(urlPath)) {
                        videoFlag = true;
                        photoFlag = false;
                    } else if (!StringUtils.isBlank(photoUrl)) {
                        photoFlag = true;
                        videoFlag = false;
                        // The drawable here is the one set from the decoded photo in initGv, so
                        // the shared bitmap matches the preview.
                        tBitmap  = ((BitmapDrawable)ar_share_img.getDrawable()).getBitmap();
                    }
                }
                // If success is false and no topic was loaded earlier, topic is null and nothing
                // is cached. The value is cached per topic, account type and user: topicId 12,
                // type person and user 7 give the key freelaUVID12person7.
                freelaUVID = topic != null ? topic.getFreelaUVID() : null;
                if(freelaUVID != null){

                    if(!StringUtils.isEquals(freelaUVID,myACache.getAsString("freelaUVID"+
                            topicId+accountType+userId))){
                        myACache.remove("freelaUVID"+topicId+accountType+userId);
                        myACache.put("freelaUVID"+topicId+accountType+userId, freelaUVID);
                    }
                }
                // Both the success and the error paths close the dialog, so it never outlives the
                // request.
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(ARShareActivity.this, R.string.network_fuwuqiyichang);
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
        });
    }

    public void setMyIcon() {
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        }
        String getPersonUrl = "http://www.shareapp.example/app/publishs!uploadVedio.action?";
        if ((urlPath != null) && (urlPath != "")) {
            File file = new File(urlPath);
            // Takes the text after the last slash as the upload name, so "/sdcard/ar/clip.mp4"
            // gives "clip.mp4". A path with no slash yields lastIndexOf -1, which makes the start
            // 0 and keeps the whole path.
            String urlName = urlPath.substring(urlPath.lastIndexOf("/") + 1, urlPath.length());
            RequestParams params = new RequestParams();
            params.put("userId", userId);
            params.put("imagefile", file);
            params.put("imagefileFileName", urlName);
            IRequest.post(ARShareActivity.this, getPersonUrl, params, new RequestListener() {
                @Override
                public void requestSuccess(String json) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    // The response nests the name: the data field is itself read as JSON for
                    // filename. Missing fields give empty strings rather than null.
                    String data = JSONUtils.getString(json, "data", "");

                    httpUrl = JSONUtils.getString(data, "filename", "");
                    Log.i("resultStr", httpUrl);
                    // Details load only after the upload, so httpUrl is already set when topic
                    // becomes available for sharing.
                    getDetailsInfo();

                }

                @Override
                public void requestError(VolleyError e) {
                    ToastUtils.show(ARShareActivity.this, R.string.network_fuwuqiyichang);
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            });

        }

    }

    private void shareImg() {
        // Loads the topic thumbnail into the hidden image view inside share_img_fl. Only a
        // completed load updates tBitmap; failure and cancellation leave it as it was.
        ImageLoader.getInstance().displayImage(topic.getThumbnail(), ar_share_img_hidden, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The frame layout's drawing cache holds the composed view including the
                // thumbnail. The bitmap is taken from it before the cache is turned off again.
                share_img_fl.setDrawingCacheEnabled(true);

                tBitmap = share_img_fl.getDrawingCache();
                tBitmap = Bitmap.createBitmap(tBitmap);
                share_img_fl.setDrawingCacheEnabled(false);

                if (tBitmap != null) {
                    Toast.makeText(getApplicationContext(), "获取成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "获取失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    }
}
