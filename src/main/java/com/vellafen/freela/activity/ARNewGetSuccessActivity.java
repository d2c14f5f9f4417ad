/*
 * Shows the details of a received topic together with its comments, like count and like action.
 * onCreate starts three independent POST requests: topic details, the first comment page and the
 * like status, and each callback updates its own views. The details response chooses how the
 * thumbnail is shown (animated GIF, video, or a static image sized to the screen), and whichever
 * media path completes closes the loading dialog. User identity comes from ACache, as does a
 * per-user, per-topic visitor id (freelaUVID) that is sent with the details request and saved
 * again when the server returns a different one. Comment paging shares currentPage, list and
 * comment_length between getCommentList, getCommentList1 and the load-more click.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.ArCommentAdapter;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ARNewGetSuccessActivity 接到内容成功后到详情信息页面
 */
public class ARNewGetSuccessActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Static cache handle, reassigned from the current activity in initData.
     */
    private static ACache myACache;
    /**
     * freelaUVID starts as an empty string so the details request always sends the parameter, even
     * before any visitor id has been cached.
     */
    private String userId, userType, token, jsonDate, topicId,freelaUVID = "";
    private LinearLayout ar_success_ll_info, ar_getsuc_ll_hidden;
    private TextView ar_success_tvtishi, name_tv, theme_tv, ar_getsuc_pubtime,
            success_tv, tv_load_more;
    private CircleImageView head_img, hide_down_img;
    private ImageView theme_img, ar_close_img, ar_getsuc_collet_img;
    private EditText comment_content;
    private Button comment_send;
    private ListView ar_getsuc_listView;
    private MediaController controller;
    private ScrollView scrollView;
    private VideoView ar_getsuc_mp4;
    private RelativeLayout activityRootView;
    private Animation mAnimation = null;
    private ArCommentAdapter adapter;
    /**
     * One buffer reused for every comment page: it is cleared before each list request and filled
     * with that page only, then passed to the adapter.
     */
    private List<Comment> list = null;
    /**
     * Incremented before each list request, so the first request asks for page 1; insertComment
     * sets it back to 0 to reload page 1.
     */
    private int currentPage = 0;
    private String user_avater = "";
    private AlphaAnimation mShowAnim;
    /**
     * Number of comments in the last page received; the load-more click compares it to 20.
     */
    private int comment_length = 0;
    private Topic topic;
    /**
     * The "detailsid" extra, passed on when opening the ticket page.
     */
    private String participateId;
    private CustomProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_getsuccess);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Views must be bound before initData, which sets a touch listener on the list, and before
        // the requests whose callbacks write into these views.
        initView();
        // Reads the user and topic ids the three requests below send, so it must run before them.
        initData();
        // 获取详情信息
        getDetailsInfo();
        // 获取评论列表
        getCommentList();
        // 查询是否已收藏
        isCollectionstatic();
    }

    private void initView() {
        ar_success_ll_info = (LinearLayout) $(R.id.ar_success_ll_info);
        ar_success_tvtishi = (TextView) $(R.id.ar_success_tvtishi);
        head_img = (CircleImageView) $(R.id.ar_getsuc_headimg);
        theme_img = (ImageView) $(R.id.ar_getsuc_getimg);
        ar_close_img = (ImageView) $(R.id.ar_close_img);
        name_tv = (TextView) $(R.id.ar_getsuc_pubertv);
        theme_tv = (TextView) $(R.id.ar_getsuc_themetv);
        success_tv = (TextView) $(R.id.ar_getsuc_bt);
        ar_getsuc_mp4 = (VideoView) $(R.id.ar_getsuc_mp4);
        comment_send = (Button) $(R.id.comment_send);
        comment_content = (EditText) $(R.id.comment_content);
        ar_getsuc_listView = (ListView) $(R.id.ar_getsuc_listView);
        hide_down_img = (CircleImageView) $(R.id.hide_down_img);
        ar_getsuc_pubtime = (TextView) $(R.id.ar_getsuc_pubtime);
        scrollView = (ScrollView) $(R.id.scrollView);
        activityRootView = (RelativeLayout) $(R.id.activityRootView);
        ar_getsuc_collet_img = (ImageView) $(R.id.ar_getsuc_collet_img);
        tv_load_more = (TextView) $(R.id.tv_load_more);
        ar_getsuc_ll_hidden = (LinearLayout) $(R.id.ar_getsuc_ll_hidden);
        adapter = new ArCommentAdapter(this);
        list = new ArrayList<Comment>();

        comment_send.setOnClickListener(this);
        ar_success_tvtishi.setOnClickListener(this);
        success_tv.setOnClickListener(this);
        ar_close_img.setOnClickListener(this);
        ar_getsuc_collet_img.setOnClickListener(this);
        tv_load_more.setOnClickListener(this);
    }

    private void initData() {
        myACache = ACache.get(this);
        userType = myACache.getAsString("accouttypes");
        // 不同用户的userId
        if (StringUtils.isEquals("comp", userType)) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        // Session token sent with the like and favourite requests.
        token = myACache.getAsString("sessionid");
        user_avater = myACache.getAsString("huanxinAvator");

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // 获取上个页面传来的数据
        if (extras != null) {
            participateId = extras.getString("detailsid");
            topicId = extras.getString("arTopicId");
        }
        // The cache key joins topic id, account type and user id, for example topic "12", type
        // "comp" and user "7" give "freelaUVID12comp7", so each user keeps a separate visitor id
        // per topic.
        if(!StringUtils.isBlank(myACache.getAsString("freelaUVID"+topicId+userType+userId))) {
            freelaUVID = myACache.getAsString("freelaUVID"+topicId+userType+userId);
        }
        // Fade-in from transparent to opaque over 1.5 s, played on the info panel once the static
        // image has loaded.
        mShowAnim = new AlphaAnimation(0f, 1f);
        mShowAnim.setDuration(1500L);
        // The list sits inside a ScrollView: while a finger is down the ScrollView is told not to
        // intercept, so the list can scroll, and on ACTION_UP it is allowed to intercept again;
        // returning false lets the list handle the event too.
        ar_getsuc_listView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    // 将数据传输到适配器
    public void setData() {
        // Used by getCommentList (first load and reload after posting); passes true to addendData,
        // while setData1 passes false for load-more pages. The adapter is set on the list again
        // after each update.
        adapter.addendData(list, true);
        adapter.notifyDataSetChanged();
        ar_getsuc_listView.setAdapter(adapter);
    }

    public void setData1() {
        adapter.addendData(list, false);
        adapter.notifyDataSetChanged();
        ar_getsuc_listView.setAdapter(adapter);
    }

    /**
     * 获取详情信息
     */
    private void getDetailsInfo() {
        // Every completion path below (GIF, video, image load, server failure, network error)
        // dismisses this dialog.
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        String getDetailsUrl = "https://www.service.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", userType);
        params.put("userId", userId);
        params.put("freelaUVID", freelaUVID);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                // A false or missing "success" shows the server error toast and closes the dialog
                // without filling any view.
                boolean detailbool = JSONUtils.getBoolean(json,"success",false);
                if(detailbool) {
                    jsonDate = JSONUtils.getString(json, "data", null);
                    // The raw "data" JSON is also cached under "arxiangqing".
                    myACache.put("arxiangqing",jsonDate);
                    topic = JSON.parseObject(jsonDate, Topic.class);
                    name_tv.setText(topic.getNickName());
                    theme_tv.setText(topic.getTopicTheme());
                    ar_success_tvtishi.setText(topic.getFavNum()+ "");
                    success_tv.setText("查看票券");
                    ar_getsuc_pubtime.setText(TimeUtils.dateToStr(topic.getCreateTime())+" 发布");
                    ImageLoader.getInstance().displayImage(topic.getAvatar(), head_img, SysApplication.initoptions());
                    ImageLoader.getInstance().displayImage(user_avater, hide_down_img, SysApplication.initoptions());
                    // The branch depends on substrings of the thumbnail URL: one containing ".gif"
                    // is loaded as an animated GIF, one containing ".mp4" is played in the
                    // VideoView, and anything else, including a blank thumbnail, loads the
                    // separate sitethumbnail field as a static image.
                    if(!StringUtils.isBlank(topic.getThumbnail())&&topic.getThumbnail().contains(".gif")) {
                        Glide.with(ARNewGetSuccessActivity.this).load(topic.getThumbnail())
                                .asGif()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .listener(new com.bumptech.glide.request.RequestListener<String, GifDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide carry on with its default
                                        // handling of the target; the listener only closes the
                                        // dialog.
                                        loadingDialog.dismiss();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        loadingDialog.dismiss();
                                        return false;
                                    }
                                }).into(theme_img);
                    } else if(!StringUtils.isBlank(topic.getThumbnail())&&topic.getThumbnail().contains(".mp4")) {
                        // The video view replaces the image view in the same place.
                        ar_getsuc_mp4.setVisibility(View.VISIBLE);
                        theme_img.setVisibility(View.GONE);
                        controller = new MediaController(ARNewGetSuccessActivity.this);
                        ar_getsuc_mp4.setMediaController(controller);
                        ar_getsuc_mp4.setOnCompletionListener(null);

                        ar_getsuc_mp4.setVideoURI(Uri.parse(topic.getThumbnail()));
                        ar_getsuc_mp4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // The dialog stays up until the video is prepared; start() is
                                // called right away, and playback begins once preparation
                                // finishes.
                                loadingDialog.dismiss();
                            }
                        });
                        ar_getsuc_mp4.start();
                    } else {
                        ImageLoader.getInstance().displayImage(topic.getSitethumbnail(), theme_img, SysApplication.initoptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure the info panel is still shown, without the fade-in.
                                ar_success_ll_info.setVisibility(View.VISIBLE);
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap bmp) {
                                theme_img.setImageBitmap(bmp);
                                ViewGroup.LayoutParams para = theme_img.getLayoutParams();
                                // Width is the screen width minus 120 dp and height keeps the
                                // bitmap's aspect ratio: if the screen is 1080 px and dpToPx(120)
                                // gives 360, width is 720, and a 400x300 bitmap gives 720*300/400
                                // = 540 px high (multiply first, then integer divide).
                                para.width = (int) (ScreenUtils.getScreenWidth(ARNewGetSuccessActivity.this) - ScreenUtils.dpToPx(ARNewGetSuccessActivity.this, 120));
                                para.height = para.width * bmp.getHeight() / bmp.getWidth();
                                theme_img.setLayoutParams(para);
                                mAnimation = AnimationUtils.loadAnimation(ARNewGetSuccessActivity.this, R.anim.ar_receive_success);
                                theme_img.setAnimation(mAnimation);
                                mAnimation.start();
                                // The panel is faded in at the same time as the image animation.
                                ar_success_ll_info.startAnimation(mShowAnim);
                                ar_success_ll_info.setVisibility(View.VISIBLE);
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                    // The server may hand back a visitor id; it is cached only when non-null and
                    // different from the stored one, so the next details request for this topic
                    // and user sends it.
                    freelaUVID = topic.getFreelaUVID();
                    if(freelaUVID!=null && !StringUtils.isEquals(freelaUVID,myACache.getAsString("freelaUVID"+topicId+userType+userId))) {
                        myACache.remove("freelaUVID"+topicId+userType+userId);
                        myACache.put("freelaUVID"+topicId+userType+userId,freelaUVID);
                    }
                } else {
                    ToastUtils.show(ARNewGetSuccessActivity.this,R.string.network_fuwuqiyichang);
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(ARNewGetSuccessActivity.this,R.string.network_fuwuqiyichang);
                loadingDialog.dismiss();
                // The dialog is both dismissed and cancelled on a network error.
                loadingDialog.cancel();
            }
        });
    }

    /**
     *是否收藏
     */
    public void isCollection() {
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("userId", userId);
        params.put("token", token);
        IRequest.post(this,"https://www.service.example/app/collections!isCollection.action?", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否收藏(点击时触发)",json);
                boolean isSuccess = JSONUtils.getBoolean(json,"success",false);
                if(isSuccess) {
                    //已经收藏
                    ar_getsuc_collet_img.setBackgroundResource(R.drawable.love);
                    ToastUtils.show(ARNewGetSuccessActivity.this,"您已经点赞过了",0);
                } else {
                   addCollection();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(ARNewGetSuccessActivity.this,R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     *开始加载时触发
     */
    public void isCollectionstatic() {
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("userId", userId);
        params.put("token", token);
        IRequest.post(this,"https://www.service.example/app/collections!isCollection.action?", params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否收藏(点击时触发)",json);
                boolean isSuccess = JSONUtils.getBoolean(json,"success",false);
                if(isSuccess) {
                    //已经收藏
                    ar_getsuc_collet_img.setBackgroundResource(R.drawable.love);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(ARNewGetSuccessActivity.this,R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 添加收藏
     */
    public void addCollection() {
        String isCollection = "https://www.service.example/app/collections!add.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("userId", userId);
        params.put("token", token);
        IRequest.post(this,isCollection, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("点赞成功",json);
                if(JSONUtils.getBoolean(json,"success",false)) {
                    if(topic != null) {
                        // The shown count is the favNum loaded with the details plus one, not a
                        // fresh count from the server; if the details have not arrived the number
                        // is left as it is.
                        ar_success_tvtishi.setText((topic.getFavNum()+1)+"");
                    }
                    ar_getsuc_collet_img.setBackgroundResource(R.drawable.love);
                    Toast.makeText(ARNewGetSuccessActivity.this, "点赞", Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.show(ARNewGetSuccessActivity.this,R.string.network_fuwuqiyichang);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(ARNewGetSuccessActivity.this,R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 插入评论接口
     *
     */
    public void insertComment(String comInfo) {
        String getMark = "https://www.service.example/app/comments!insertComment.action?";
        // Only non-null input goes on; onClick already turns away blank text before calling this.
        if(comInfo != null && comInfo != "") {
            JSONObject object = new JSONObject();
            try {
                // businessId and commentType 0 match the values getCommentList queries with, so
                // the new comment belongs to the list that is reloaded.
                object.put("businessId",topicId);
                object.put("commentType",0);
                object.put("content",comInfo);
                object.put("parentId",0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String commentPara = object.toString();
            RequestParams params = new RequestParams();
            params.put("commentPara", commentPara);
            params.put("userType", userType);
            params.put("userId", userId);
            IRequest.post(this, getMark, params, new RequestListener() {
                @Override
                public void requestSuccess(String json) {
                    Log.i("插入评论接口",json);
                    boolean insertsucess = JSONUtils.getBoolean(json,"success",false);
                    if(insertsucess) {
                        // On success the input is cleared and currentPage reset to 0, so
                        // getCommentList's increment asks for page 1 again.
                        comment_content.setText("");
                        currentPage = 0;
                        getCommentList();
                    }
                }
                @Override
                public void requestError(VolleyError e) {
                }
            });
        }
    }

    /**
     * 获取评论
     *
     */
    public void getCommentList() {
        // The page number is advanced before the request is built; a first call after a reset
        // sends page 1.
        ++ currentPage;
        String getMark = "https://www.service.example/app/comments!listComment.action?";
        JSONObject object = new JSONObject();
        try {
            object.put("businessId",topicId);
            object.put("commentType",0);
            object.put("isFlush",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String commentPara = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", commentPara);
        params.put("page.isFlush", "true");
        params.put("page.currentPage",""+currentPage);
        // The buffer is emptied before the asynchronous request, and the callback adds only this
        // page's items to it.
        list.clear();
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取评论列表接口", json);
                boolean getcomsucess = JSONUtils.getBoolean(json,"success",false);
                if(getcomsucess) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(json,"data",null);
                    // Stores the page size even when it is 0, so load-more then sees fewer than
                    // 20.
                    comment_length = jsonArray.length();
                    // The comment section is hidden only when the first page is empty; an empty
                    // later page leaves it visible.
                    if(currentPage == 1 && jsonArray.length() == 0) {
                        ar_getsuc_ll_hidden.setVisibility(View.GONE);
                    } else {
                        ar_getsuc_ll_hidden.setVisibility(View.VISIBLE);
                    }
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = JSONUtils.getJSONObject(jsonArray,i,null);
                        Log.i("获取评价",jsonItem.toString());
                        Comment comment = JSON.parseObject(jsonItem.toString(),Comment.class);
                        list.add(comment);
                        // The adapter is updated once, after the last item is added; an empty page
                        // never calls setData.
                        if(i == jsonArray.length() - 1) {
                            setData();
                        }
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    /**
     * 获取评论
     *
     */
    public void getCommentList1() {
        ++ currentPage;
        String getMark = "https://www.service.example/app/comments!listComment.action?";
        JSONObject object = new JSONObject();
        try {
            object.put("businessId",topicId);
            object.put("commentType",0);
            object.put("isFlush",false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String commentPara = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", commentPara);
        params.put("page.isFlush", "true");
        params.put("page.currentPage",""+currentPage);
        list.clear();
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取评论列表接口", json);
                boolean getcomsucess = JSONUtils.getBoolean(json,"success",false);
                if(getcomsucess) {
                    JSONArray jsonArray = JSONUtils.getJSONArray(json,"data",null);
                    comment_length = jsonArray.length();
                    if(currentPage == 1 && jsonArray.length() == 0) {
                        ar_getsuc_ll_hidden.setVisibility(View.GONE);
                    } else {
                        ar_getsuc_ll_hidden.setVisibility(View.VISIBLE);
                    }
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonItem = JSONUtils.getJSONObject(jsonArray,i,null);
                        Log.i("获取评价",jsonItem.toString());
                        Comment comment = JSON.parseObject(jsonItem.toString(),Comment.class);
                        list.add(comment);
                        if(i == jsonArray.length() - 1) {
                            setData1();
                        }
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    /**
     * 点击相应的点
     */
    @Override
    public void onClick(View v) {
        Bundle data;
        switch (v.getId()) {
            // 收藏
            case R.id.ar_getsuc_collet_img:
                isCollection();
                break;
            case R.id.tv_load_more:
                // 加载更多评论
                if (comment_length != 20) {
                    ToastUtils.show(this, "暂无更多评论", Toast.LENGTH_LONG);
                } else {
                    getCommentList1();
                }
                break;
            // This is the success_tv button labelled for viewing the ticket; the page closes and
            // the ticket activity is opened with the details id and topic id.
            case R.id.ar_getsuc_bt:
                //关闭该页面
                finish();
                //进入票券页面
                data = new Bundle();
                data.putString("detailsid",participateId);
                data.putString("topicId",topicId);
                openActivity(ARreceiveSucessActivity.class,data);
                break;
            //发表评论
            case R.id.comment_send:
                String comInfo = comment_content.getText().toString();
                // Blank input shows a toast instead of sending a request.
                if(!StringUtils.isBlank(comInfo)) {
                    insertComment(comInfo);
                } else {
                    ToastUtils.show(this, "评论不能为空", Toast.LENGTH_LONG);
                }
                break;
            case R.id.ar_close_img:
                finish();
                break;
            default:
                break;
        }
    }
}
