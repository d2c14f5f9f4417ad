/*
 * Shows one topic's detail page in a WebView that loads a local HTML asset, and serves as the
 * native side of that page. onCreate takes the topic id from the extras or from the last path
 * segment of a launch URI and starts a batch of HTTP POSTs through IRequest. Most success handlers
 * store response text in a String field and then call a method on a fresh
 * DetailsJavaScriptInterface. That method posts to the main-thread Handler and runs a named page
 * function with the stored text. The page calls back through the same interface, registered as
 * "details", to pull data, post comments and replies, toggle favorites and friendship, record
 * participation, share and report. Page counters, "more" flags and "refresh" flags kept as fields
 * decide which page each list request asks for and whether the page replaces or appends rows.
 */
package com.vellafen.freela.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.model.TopicPlan;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.CustomDialog;
import com.vellafen.freela.tools.SettingPopWindow;
import com.vellafen.freela.tools.SharePopupWindow;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.tools.TopicRequestListener;
import com.vellafen.freela.util.DialogUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.ShareUtils;
import com.vellafen.freela.util.SoftKeyboardUtil;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsPageActivity extends BaseActivity

{

    /**
     * Inner view of pullToRefreshWebView, taken in initView and configured only in initData, so
     * calls made on it before initData runs go to an unconfigured view.
     */
    private WebView webView;
    /**
     * Page loaded by initData when topic_tempId is null or the text "null"; relative links such as
     * "zhuliqianglist.html" and "jubao.html" resolve against this asset folder.
     */
    public static String url = "file:///android_asset/xiangqing.html";
    /**
     * Built during activity construction, so it is bound to the main looper; interface methods use
     * it to move WebView calls off the thread the page calls them on.
     */
    private Handler mHandler = new Handler();
    /**
     * Text the page hands over through getReceiveInfo(String); save() sends it as the
     * participation message.
     */
    public String reInfo = "";
    /**
     * Backing store for session ids, account type, user ids, the cached detail JSON and the
     * per-topic visitor id.
     */
    private ACache myACache;
    /**
     * Session id read once in initView; favorites, report and account requests send it as "token".
     */
    private String token;
    /**
     * Sent by nearly every request; topicNum parses it with Integer.parseInt, so it has to be a
     * decimal integer string.
     */
    private String topicId = "";
    /**
     * Participate id picked on the page through participateId(...); getZhuliList filters the
     * promote list by it.
     */
    private String partTopicId = "";
    private String partTopicId2 = "";
    /**
     * Nickname of the comment whose reply thread is open; cetInfo sends it as the first header
     * field.
     */
    private String name1 = "";
    /**
     * The "data" part of the last reply-list response, pushed by getreplay.
     */
    private String replyJson = "";
    /**
     * Chosen in initView from "compuserid" or "userId" by account type; stays "" when no account
     * type is cached.
     */
    private String userId = "";
    /**
     * Cached "accouttypes" value; "comp" switches userId to the company id and it is joined with
     * userId as "type_id" for the friend endpoints.
     */
    private String accountType = "";
    /**
     * Share board built by showCustomUI; itemsOnClick dismisses it when it exists.
     */
    private SharePopupWindow menuWindow;

    private SettingPopWindow settingWindow;
    /**
     * Share targets handed to ShareUtils; initPlatforms clears it first so repeated share taps do
     * not stack duplicates.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
    /**
     * Favorite state from the entry-time check, pushed to the page as CollectionYes(true|false).
     */
    boolean collectYesOrNo = false;
    /**
     * The "data" of the topic-picture response, pushed by getThemeImg.
     */
    private String picJson;
    private Bundle bundle;
    private PullToRefreshWebView pullToRefreshWebView;
    /**
     * Set by the page through shareType(...) and compared with equals in shareListener.onResult,
     * so the page sets it before a share can finish.
     */
    private String shareType;
    private String detailsid;
    private LinearLayout replayLinear;
    private String comInfo;
    /**
     * Visitor id sent with detail requests; getDetailsInfo caches it under "freelaUVID" + topicId
     * + accountType + userId, so each user and topic pair keeps its own value.
     */
    private String freelaUVID = "";
    /**
     * Favorite state returned to MyCollectActivity as "ifCollect" when the user leaves a page
     * opened from the collection list.
     */
    private boolean ifCollect = false;
    /**
     * The "success" flag of the last insertTopicPromote, pushed by isPoromote.
     */
    private boolean insertPromoteSucess;
    /**
     * Root layout inflated in onCreate; initData puts the touch listener that drives sendStart and
     * sendEnd on it.
     */
    private View view;
    public String gettext;
    WindowManager wm;
    /**
     * Starts as an empty Topic from initView and is replaced by the parsed "data" of each detail
     * response; share, location and friend code read it.
     */
    private Topic topic;
    /**
     * The "data" boolean of the last friendship check, pushed by checkFocus.
     */
    private boolean checkFriends;
    /**
     * Only the "data" object of the detail response; jsonDataj below keeps the whole response
     * including "success".
     */
    private String jsonDate;
    private String jsonDataj;
    private String isCollect;
    private String topic_userId;
    private String topic_userType;
    /**
     * The "msg" text of the last insertTopicPromote response; shown as a toast on failure and
     * pushed by ZhuLiInfo.
     */
    private String ifZhuLi;
    private String readJson;
    /**
     * Created in onCreate and replaced by nullReceiveInfo and inSertGet; many response handlers
     * dismiss whatever instance it currently holds.
     */
    private CustomProgressDialog loadingDialog;
    private String zhuliPerJson;
    private String zhuliTopicJson;
    /**
     * Becomes tempId + "" after a detail response, so a missing template id turns into the text
     * "null"; any other value sends the user to CeshiActivity.
     */
    private String topic_tempId = "";
    /**
     * Loaded instead of url when topic_tempId is neither null nor "null"; only its initial value
     * is set in this class.
     */
    private String h5Url = "";
    private String searchName;
    private String searchPo = "";
    /**
     * Display width in pixels from the default display, sent to the page by sendWidth.
     */
    private int width;
    private String topic_topicType;
    /**
     * Last measured keyboard height in dp, computed in lianjie and sent through
     * keybordHeight(...).
     */
    int mkeybordHeight;
    /**
     * The "data" of the first page of participants, pushed by zhulitopicqiang2.
     */
    private String zhuliqiangHeadJson = "";
    /**
     * The "total" count from the participant list, pushed by sendParticipateNum.
     */
    private int ParticipateNum;
    /**
     * Set by pull-to-refresh; while true, getTopicZhuliList also pushes the full list through
     * zhulitopicqiang, which ends the refresh spinner and clears the flag.
     */
    private boolean flagju=false;
    /**
     * Set by showZhuLiQiang; nothing in this class sets it back to false, so from then on
     * getTopicZhuliList responses no longer re-fetch the details.
     */
    private boolean FirstShow=false;
    /**
     * Whole response of mineZhuliInfo, pushed by openMinePomorte2.
     */
    private String mineZhuLiInfo = "";

    /**
     * After a successful share the count is raised with ShareTopic and participation may be
     * recorded. "lq" and "zflq" go through insertParticipate and "zlq" goes through
     * insertParticipate2, while any other shareType only raises the count.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(DetailsPageActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            ShareTopic();
            if (shareType.equals("lq") || shareType.equals("zflq")) {
                insertParticipate();
            } else if (shareType.equals("zlq")) {
                insertParticipate2();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(DetailsPageActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(DetailsPageActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // the cancel button of whichever of the two windows is open; the other may never have been made
            if (menuWindow != null) menuWindow.dismiss();
            if (settingWindow != null) settingWindow.dismiss();
            v.getId();
        }
    };
    /**
     * content4, tupian2 and time3 hold the content, picture and time of the comment whose replies
     * are shown; they come from the page or from commentPersonData.
     */
    private String content4;
    private String tupian2;
    private String time3;
    /**
     * Id of that comment: commentPersonData fills it from getCommentId(), and insertReplay sends
     * it as parentId, so replies attach to the open comment.
     */
    private String cetUserId;
    /**
     * Becomes true on the first jumpComment; later calls then clear commentJsonC before reloading.
     */
    private boolean click = false;
    private boolean getcomsucess;
    /**
     * Whole response of the first comment page, pushed by getComment and replyComment.
     */
    private String commentJson;
    private String judgeJson;
    /**
     * The "data" array text of the last rating-list page, pushed by getJudgeInfoJ.
     */
    private String judgeJsonJ;
    /**
     * Nickname of the signed-in person from getPerAccount; plan types 1 and 4 put it into the
     * share title.
     */
    private String participaterName;
    /**
     * The "success" value of the last eligibility check.
     */
    private boolean receiveBoolean;
    /**
     * Ends holding the whole getUserReceiveInfo response, which writeReceiveInfo pushes so the
     * page can pre-fill its form.
     */
    private String receiveInfo;
    /**
     * Whole publisher-statistics response, pushed by pubMsg.
     */
    private String publishMessage;
    /**
     * Unique per launch because the name carries the current time in milliseconds, e.g.
     * "qr_1700000000000.jpg" under the app's file root.
     */
    private String filePath;
    private String qr_content;
    /**
     * Data URI of the launching intent; non-blank means the page was opened from a link, which
     * changes both the login check and the back navigation.
     */
    private String webData;
    private String commentPersonData = "";
    /**
     * Whole response of the last eligibility check, pushed by receiveInfo as receivezige(...).
     */
    private String reMessage;
    /**
     * currentPage, currentPageJ and currentPageZ are pre-incremented before each load, so 0 means
     * the next request asks for page 1.
     */
    private int currentPage = 0;
    private int currentPageJ = 0;
    private int currentPageZ = 0;
    /**
     * canyunMore, commentCmore and judgeJmore become true when a returned page held a number of
     * rows other than 20, so a page of 13 rows sets them to true.
     */
    private boolean canyunMore = false;
    private boolean commentCmore = false;
    private boolean judgeJmore = false;
    /**
     * Refresh flags passed to the page so it replaces the list; each push method clears its own
     * flag after sending it once.
     */
    private boolean refeshZ = false;
    private boolean refeshC = false;
    private boolean refeshJ = false;
    private boolean refeshZLQ = false;
    /**
     * "collect" or "main" from the launch extras; picks where the back key and closeDetails go.
     */
    private String intentType;
    /**
     * Comment to open on entry; when present onCreate loads that comment and its replies first.
     */
    private String commentId = "";
    /**
     * Current user's participate id from the topic; rank and promote lookups use it.
     */
    private int participateId = 0;
    /**
     * Whole response of getMinePromote, pushed by openMinePomorte.
     */
    private String minePoroteJson;
    /**
     * Whole response of the latest comment page, used by the paged comment view; jumpComment and
     * refresh set it to "" so getCommentC skips until new data arrives.
     */
    private String commentJsonC;
    private String starJson;
    private String ZLQNickName;
    /**
     * "DetailsJump" extra; "notGet" or "comment" makes the page jump once to a list, and Jump
     * records that the jump was used.
     */
    private String touchuanJump = "";
    private boolean Jump = true;
    /**
     * h5comment, h5zhuliq, h5canyulist and h5jubao are sent to the page as single-quoted strings
     * by the matching ...H5back methods.
     */
    private String h5comment = "";
    private String h5zhuliq = "";
    private String h5canyulist = "";
    private String h5receiveinfo = "";
    private String h5jubao = "";
    /**
     * "ticket" extra, passed to the page as a quoted JS string by ifticket.
     */
    private String ticketsign = "";
    /**
     * The "data" of the last participant page, pushed by getcanyuZ.
     */
    private String canyuJson = "";
    /**
     * Starts at 1 because getTopicZhuliList always loads page 1; getZLQListMore pre-increments it,
     * so the first load-more asks page 2.
     */
    private int currentPageZLQ = 1;
    /**
     * False after a touch-down and true after a touch-up on the root view; sent as the argument of
     * timeEnd and timeStart.
     */
    private boolean STARTEND = false;
    private int mVisibleHeight;
    private CustomDialog numDialog;
    private LinearLayout globle_layout;
    /**
     * Becomes true once lianjie has measured a keyboard height above zero.
     */
    boolean isclickkeybord = false;
    /**
     * Cleared when an eligibility check returns buttonKey "b2"; while false, gated actions open
     * the phone-binding page instead. A successful binding result sets it back to true.
     */
    private boolean BingPhoneFlag=true;
    /**
     * State from the account lookup; 0 and 2 allow gated actions, 1 shows a notice, other values
     * do nothing. The default 0 lets actions through before the lookup answers.
     */
    private int accountState=0;
    /**
     * Request code for the phone-binding page; onActivityResult reloads the topic only for this
     * code.
     */
    private static final int BINDPHONE_CODE = 1;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = this.getLayoutInflater().inflate(R.layout.activity_detailspage, null);
        setContentView(view);
        Bundle data = getIntent().getExtras();
        // A link launch may carry no extras; the empty bundle makes each getString below return
        // null instead of failing.
        if (data == null) data = new Bundle();
        SysApplication.getInstance().addActivity1(this);
        SysApplication.getInstance().addActivity(this);
        myACache = ACache.get(this);

        topicId = data.getString("topicId");
        commentId = data.getString("commentId");
        intentType = data.getString("type");
        touchuanJump = data.getString("DetailsJump");
        webData = this.getIntent().getDataString();
        ticketsign = data.getString("ticket");
        globle_layout = (LinearLayout) view.findViewById(R.id.globle_layout);
        // A launch URI replaces the extra id with its last path segment, so "a/b/123" yields
        // "123".
        if (!StringUtils.isBlank(webData)) {
            topicId = webData.substring(webData.lastIndexOf("/") + 1);
            // Link launches need one of the two cached session ids; without either, the user goes
            // to login and onCreate returns before any view or request is set up.
            if (StringUtils.isBlank(myACache.getAsString("sessionid"))&&StringUtils.isBlank(myACache.getAsString("copSessionid"))) {
                openActivity(LoginActivity.class);
                finish();
                return;
            }
        }
        Log.i("topicid", topicId);
        // getFileRoot prefers the app-specific external directory and falls back to internal
        // storage.
        filePath = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        // initView has to run before the requests below, because it sets userId, token and
        // freelaUVID, which they send.
        initView();
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        }
        // When opened for a particular comment, that comment's header and replies are fetched
        // alongside the details.
        if (commentId != null && commentId != "") {
            commentPersonData();
        }
        // getDetailsInfo starts the chain getStarNum, getCommentList, getTopicPic and initData, so
        // the HTML page is only loaded after those requests answer. The other calls fill fields
        // that the page pulls later or pushes to it directly.
        getDetailsInfo();
        getJudgeJ1();
        getPerAccount();
        CollectYesOrNo();
        checkReceive();
        getTopicZhuliList();
        getxiangHead();
    }

    public void initView() {
        pullToRefreshWebView = (PullToRefreshWebView) findViewById(R.id.webView);
        // Pull-to-refresh resets comment, rating and participant counters to 0 so the next request
        // asks page 1. It resets the promote counter to 1, raises every refresh flag so the page
        // replaces its lists, then re-requests all sections.
        pullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
            @Override
            public void onRefresh(PullToRefreshBase<WebView> refreshView) {
                currentPage = 0;
                currentPageJ = 0;
                currentPageZ = 0;
                currentPageZLQ = 1;
                refeshC = true;
                refeshJ = true;
                refeshZ = true;
                refeshZLQ = true;
                judgeJmore = false;
                commentCmore = false;
                canyunMore = false;
                commentJsonC = "";
                // Makes the coming getTopicZhuliList response push the full list through
                // zhulitopicqiang, which also stops the refresh spinner.
                flagju=true;
                getDetailsInforefush();
                CollectYesOrNo();
                checkReceive();
                getCommentList1();
                getStarNumrefush();
                getRePlyDate1();
                checkFriends();
                getTopicZhuliList();
                getJudgeJ();
                getCanyuListZ();
            }
        });
        // getRefreshableView returns the WebView that PullToRefreshWebView wraps.
        webView = pullToRefreshWebView.getRefreshableView();

        // Placeholder so code reading topic before the detail response sees an empty object; its
        // getters then give null.
        topic = new Topic();
        replayLinear = (LinearLayout) findViewById(R.id.replayLinear);
        accountType = myACache.getAsString("accouttypes");
        // Company accounts keep their id under "compuserid", other types under "userId"; with no
        // cached type, userId stays "".
        if (accountType != null) {
            if (accountType.equals("comp")) {
                userId = myACache.getAsString("compuserid");
            } else {
                userId = myACache.getAsString("userId");
            }
        }
        // Restores the visitor id cached for this topic, account type and user from an earlier
        // visit, so the server can recognise a repeat view.
        if (!StringUtils.isBlank(myACache.getAsString("freelaUVID" + topicId + accountType + userId))) {
            freelaUVID = myACache
                    .getAsString("freelaUVID" + topicId + accountType + userId);
        }
        token = myACache.getAsString("sessionid");
        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Display.getWidth gives pixels, not dp.
        width = wm.getDefaultDisplay().getWidth();

    }
    private String getFileRoot(Context context) {
        // External storage is only used when mounted and when getExternalFilesDir returns a
        // directory; otherwise the internal files directory is used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }
    /**
     * Runs from each successful getTopicPic, so every pass through the detail chain configures the
     * WebView again and reloads the page.
     */
    public void initData() {
        // Touch-down sends timeEnd(false) and touch-up sends timeStart(true) to the page;
        // returning true consumes the events on the root view.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        STARTEND = false;
                        go().sendEnd();
                        break;
                    case MotionEvent.ACTION_UP:
                        STARTEND = true;
                        go().sendStart();
                        break;
                }
                return true;
            }
        });

        if (!StringUtils.isBlank(getIntent().getStringExtra("content"))) {
            qr_content = getIntent().getStringExtra("content");
        }

        // A plain WebViewClient keeps link navigation inside this WebView instead of an external
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSettings = webView.getSettings();
        // Pages without a declared charset are decoded as GBK.
        webView.getSettings().setDefaultTextEncodingName("gbk");
        webSettings.setUseWideViewPort(false);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDefaultFontSize(18);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Cached resources are used even when stale, and the network only when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Focus is requested on each progress step so the page can receive keyboard input.
                view.requestFocus();
            }
        });

        // Exposed to scripts as window.details; only the methods annotated @JavascriptInterface
        // are callable from the page.
        webView.addJavascriptInterface(new DetailsJavaScriptInterface(), "details");

        // Only a null topic_tempId or the text "null" selects the bundled page; any other value
        // selects h5Url.
        if (topic_tempId == null || topic_tempId.equals("null")) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(h5Url);
        }

    }

    public void getDetailsInfo() {
        // The account type is read fresh from the cache rather than from the accountType field.
        String userType = myACache.getAsString("accouttypes");
        String getDetailsUrl = "http://www.appserver.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", userType);
        params.put("userId", userId);
        params.put("freelaUVID", freelaUVID);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取详情信息页", json);
                // A missing "success" key counts as failure and leads to the no-data toast.
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool == true) {
                    jsonDate = JSONUtils.getString(json, "data", null);
                    jsonDataj = json;
                    Log.i("jsonDate", jsonDate);
                    topic = JSON.parseObject(jsonDate, Topic.class);
                    topic_topicType = topic.getTopicType();
                    topic_userId = topic.getUserId() + "";
                    topic_userType = topic.getUserType();
                    // String concatenation turns a null tempId into "null", which the check below
                    // treats as having no template.
                    topic_tempId = topic.getTempId() + "";
                    // Topics with a template are handed to CeshiActivity with the same id and
                    // type, plus true for "ifHasWebData" when there was no launch URI, and this
                    // screen finishes.
                    if (topic_tempId != null && !StringUtils.isBlank(topic_tempId) && !StringUtils.isEquals(topic_tempId, "null")) {
                        Intent intent = new Intent();
                        intent.putExtra("topicId", topic.getTopicId() + "");
                        intent.putExtra("type", intentType);
                        intent.putExtra("ifHasWebData", StringUtils.isBlank(webData));
                        intent.setClass(DetailsPageActivity.this, CeshiActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        freelaUVID = topic.getFreelaUVID();
                        Log.i("favNum", topic.getFavNum()+"");
                        // The cache is rewritten only when the server sends a non-null id that
                        // differs from the stored one; the old entry is removed first.
                        if (freelaUVID != null && !StringUtils.isEquals(freelaUVID, myACache.getAsString("freelaUVID" + topicId + accountType + userId))) {
                            myACache.remove("freelaUVID" + topicId + accountType + userId);
                            myACache.put("freelaUVID" + topicId + accountType + userId, freelaUVID);
                        }
                        // checkFriends reads the publisher's type and id from topic, so it can
                        // only run after the parse above.
                        checkFriends();
                        // getParticipateId can be null when the user has not joined, so rank
                        // lookup is skipped then.
                        if(topic.getParticipateId()!=null){
                            participateId =topic.getParticipateId();
                            getMinePromote(participateId);
                        }
                        myACache.put("xiangqing", jsonDate);
                        // Calls the activity's getReceiveInfo(String), not the interface method of
                        // the same name, because this listener belongs to the activity.
                        if (topic.getPartInfo() != null) {
                            Log.i("partInfo", topic.getPartInfo());
                            getReceiveInfo(topic.getPartInfo());
                        }
                        new SimpleDateFormat("yyyy-MM-dd HH:mm");

                        Date creatTime = topic.getCreateTime();

                        Date endTime = topic.getEndTime();
                        // 86,400,000 ms per day with integer division, so 36 hours give 1; the
                        // value is only logged.
                        long days = (endTime.getTime() - creatTime.getTime()) / (1000 * 60 * 60 * 24);
                        Log.i("days", days + "");


                        // Continues the load chain toward getCommentList and finally initData.
                        getStarNum();


                        if (topic.getTopicConditionKey().equals("ZHULIQIANG")) {

                        }
                    }
                } else {
                    Toast.makeText(DetailsPageActivity.this, R.string.network_wushuju, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Requests the rating counts for the topic. A success stores them and an error still continues
     * the chain through getCommentList and lookPv. A reply with "success" false dismisses the
     * dialog and stops the chain, so the page is not loaded on that path.
     */
    public void getStarNum() {
        String getMark = "http://www.appserver.example/app/comments!getRankCountMap.action?";
        JSONObject object = new JSONObject();
        try {
            object.put("businessId", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", jsonresult);
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取星星", json);
                boolean starbool = JSONUtils.getBoolean(json, "success", false);
                if (starbool == true) {
                    starJson = JSONUtils.getString(json, "data", null);

                    Log.i("获取星星data", starJson);

                    getCommentList();
                    lookPv();
                } else {
                    loadingDialog.dismiss();
                    ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                getCommentList();
                lookPv();
            }
        });
    }

    /**
     * Loads the next rating page (commentType 1); the counter is raised before the request, so
     * after a reset to 0 it asks page 1.
     */
    public void getJudgeJ() {
        ++currentPageJ;
        String getMark = "http://www.appserver.example/app/comments!listComment.action?";
        JSONObject object = new JSONObject();
        try {
            object.put("businessId", topicId);
            object.put("commentType", 1);
            object.put("isFlush", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", jsonresult);
        params.put("page.currentPage", currentPageJ + "");
        params.put("page.isFlush=true", "true");
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取评价列表接口", json);
                judgeJsonJ = JSONUtils.getString(json, "data", null);
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                if (jsonArray != null) {
                    // A short page marks the end, e.g. 7 rows set judgeJmore to true and a full 20
                    // set it to false.
                    judgeJmore = jsonArray.length() != 20;
                    Log.i("获取评价列表date", judgeJsonJ);
                    // Pushes the page together with judgeJmore and refeshJ; getJudgeInfoJ clears
                    // refeshJ after sending.
                    go().getJudgeInfoJ();
                }
            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    /**
     * Always asks page 1 without touching currentPageJ; judgeJmore is only ever set to true here,
     * so a full first page leaves its old value.
     */
    public void getJudgeJ1() {
        String getMark = "http://www.appserver.example/app/comments!listComment.action?";
        JSONObject object = new JSONObject();
        try {
            object.put("businessId", topicId);
            object.put("commentType", 1);
            object.put("isFlush", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", jsonresult);
        params.put("page.currentPage", 1 + "");
        params.put("page.isFlush=true", "true");
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取评价列表接口", json);
                judgeJsonJ = JSONUtils.getString(json, "data", null);
                JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                if (jsonArray != null) {
                    if (jsonArray.length() != 20) {
                        judgeJmore = true;
                    }
                    Log.i("获取评价列表date", judgeJsonJ);
                    go().getJudgeInfoJ();

                }
            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    //获取评论列表接口
    public void getCommentList() {
        // Loads the first comment page (commentType 0) on the entry chain and keeps the whole
        // response for getComment.
        String getMark = "http://www.appserver.example/app/comments!listComment.action?";
        JSONObject object = new JSONObject();
        try {
            object.put("businessId", topicId);
            object.put("commentType", 0);
            object.put("isFlush", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", jsonresult);
        params.put("page.isFlush", "true");
        params.put("page.currentPage", "1");
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取评论列表接口", json);
                getcomsucess = JSONUtils.getBoolean(json, "success", false);
                if (getcomsucess == true) {
                    commentJson = json;
                    Log.i("获取评论列表date", commentJson);
                    // The push only reaches the page for account states 0 and 2 with a bound
                    // phone.
                    go().getComment();
                    // Continues the entry chain; initData runs after the pictures arrive, so the
                    // page loads only once comments have answered with success.
                    getTopicPic();
                }

            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    /**
     * Loads the next comment page for the paged view and pushes it with commentCmore and refeshC.
     */
    public void getCommentListC() {
        ++currentPage;
        String getMark = "http://www.appserver.example/app/comments!listComment.action?";
        JSONObject object = new JSONObject();
        try {
            object.put("businessId", topicId);
            object.put("commentType", 0);
            object.put("isFlush", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", jsonresult);
        params.put("page.isFlush", "true");
        params.put("page.currentPage", currentPage + "");
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取评论列表接口", json);
                getcomsucess = JSONUtils.getBoolean(json, "success", false);
                if (getcomsucess == true) {
                    commentJsonC = json;
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    if (jsonArray != null) {
                        commentCmore = jsonArray.length() != 20;
                        Log.i("获取评论列表date12", commentJsonC);
                        go().getCommentC();
                    }
                }

            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    /**
     * Same request as getCommentListC but without a push; jumpComment uses it, and the page pulls
     * the result later through getCommentC.
     */
    public void getCommentListCC() {
        ++currentPage;
        String getMark = "http://www.appserver.example/app/comments!listComment.action?";
        JSONObject object = new JSONObject();
        try {
            object.put("businessId", topicId);
            object.put("commentType", 0);
            object.put("isFlush", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", jsonresult);
        params.put("page.isFlush", "true");
        params.put("page.currentPage", currentPage + "");
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取评论列表接口", json);
                getcomsucess = JSONUtils.getBoolean(json, "success", false);
                if (getcomsucess == true) {
                    commentJsonC = json;
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    if (jsonArray != null) {
                        commentCmore = jsonArray.length() != 20;
                    }
                }

            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    /**
     * Sets the counter to 1 so the next load-more asks page 2; this request sends no page number.
     */
    public void getCommentList1() {
        currentPage = 1;
        String getMark = "http://www.appserver.example/app/comments!listComment.action?";
        JSONObject object = new JSONObject();
        try {
            object.put("businessId", topicId);
            object.put("commentType", 0);
            object.put("isFlush", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", jsonresult);
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取评论列表接口", json);
                getcomsucess = JSONUtils.getBoolean(json, "success", false);
                if (getcomsucess == true) {
                    commentJsonC = json;
                    commentJson = json;
                    Log.i("获取评论列表date22", commentJsonC);
                    // Also refreshes pictures, read count and publisher statistics without
                    // reloading the page.
                    getTopicPicrefush();
                    JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                    if (jsonArray != null) {
                        // Only sets commentCmore to true; a full page keeps its previous value.
                        if (jsonArray.length() != 20) {
                            commentCmore = true;
                        }
                    }
                    // Feeds both the paged comment view and the first-page view from the same
                    // response.
                    go().getCommentC();
                    go().getComment();
                }

            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    /**
     * Posts a top-level comment (commentType 0, parentId 0) as the current user; on success the
     * first page is reloaded so the new comment shows.
     */
    public void insertComment(String comInfo) {

        String getMark = "http://www.appserver.example/app/comments!insertComment.action?";
        if (comInfo != null && comInfo != "") {

            JSONObject object = new JSONObject();
            try {
                object.put("businessId", topicId);
                object.put("commentType", 0);
                object.put("content", comInfo);
                object.put("parentId", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonresult = object.toString();
            RequestParams params = new RequestParams();
            params.put("commentPara", jsonresult);
            params.put("userType", accountType);
            params.put("userId", userId);
            IRequest.post(this, getMark, params, new RequestListener() {
                @Override
                public void requestSuccess(String json) {
                    Log.i("插入评论接口", json);
                    boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
                    if (insertsucess == true) {
                        getCommentList1();
                    }

                }

                @Override
                public void requestError(VolleyError e) {

                }
            });

        }
    }

    /**
     * Loads the replies of the comment given by cetUserId, then pushes the reply header through
     * cetInfo and the list through getreplay.
     */
    public void getRePlyDate(String cetUserId) {
        TopicInfoTools.getListReply(this, topicId, userId, accountType, cetUserId, new TopicListRequestListener() {
            @Override
            public void requestSuccess(String json) {
                // "data" is read before "success" is checked, so a failed reply still overwrites
                // replyJson, though nothing is pushed.
                replyJson = JSONUtils.getString(json, "data", null);
                boolean Replysucess = JSONUtils.getBoolean(json, "success", false);
                if (Replysucess == true) {
                    go().cetInfo();
                    Log.i("回复列表内容", replyJson + "");
                    go().getreplay();
                }
            }

            @Override
            public void requestError() {

            }
        });
    }

    /**
     * Reloads the open thread using the cetUserId field and pushes only the list, without the
     * header; used after posting a reply and on refresh.
     */
    public void getRePlyDate1() {
        TopicInfoTools.getListReply(this, topicId, userId, accountType, cetUserId, new TopicListRequestListener() {
            @Override
            public void requestSuccess(String json) {
                replyJson = JSONUtils.getString(json, "data", null);
                boolean Replysucess = JSONUtils.getBoolean(json, "success", false);
                if (Replysucess == true) {
                    Log.i("回复列表内容", replyJson + "");
                    go().getreplay();
                }
            }

            @Override
            public void requestError() {

            }
        });
    }

    /**
     * Posts a reply (commentType 2) whose parentId is cetUserId, so commentId(...) or
     * commentPersonData has to have set it first; success reloads the thread.
     */
    public void insertReplay(String comInfo) {

        String getMark = "http://www.appserver.example/app/comments!insertComment.action?";
        if (comInfo != null && comInfo != "") {
            JSONObject object = new JSONObject();
            try {
                object.put("businessId", topicId);
                object.put("commentType", 2);
                object.put("content", comInfo);
                object.put("parentId", cetUserId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String jsonresult = object.toString();
            RequestParams params = new RequestParams();
            params.put("commentPara", jsonresult);
            params.put("userType", accountType);
            params.put("userId", userId);
            IRequest.post(this, getMark, params, new RequestListener() {
                @Override
                public void requestSuccess(String json) {
                    Log.i("插入接口", json);
                    boolean insertsucess = JSONUtils.getBoolean(json, "success", false);
                    if (insertsucess == true) {
                        getRePlyDate1();
                    }

                }

                @Override
                public void requestError(VolleyError e) {

                }
            });
        }
    }

    /**
     * DetailsJavaScriptInterface has no fields, so a fresh instance behaves the same as the one
     * registered with the WebView; every method reads activity state.
     */
    private DetailsJavaScriptInterface go() {
        return new DetailsJavaScriptInterface();
    }

    /**
     * Turns stored response text into a JS argument. Null becomes the literal null and "" becomes
     * nothing, e.g. "Deatils()". Any other text is quoted and wrapped, e.g. {"a":1} becomes
     * JSON.parse("{\"a\":1}"), so the page parses it as data; text that is not valid JSON makes
     * JSON.parse throw in the page.
     */
    private static String jsonArg(String json) {
        if (json == null) {
            return "null";
        }
        if (json.length() == 0) {
            return "";
        }
        return "JSON.parse(" + JSONObject.quote(json) + ")";
    }

    /**
     * The page calls these methods on a WebView background thread, so most of them post their work
     * to mHandler. Push methods pass a stored field to a page function, and action methods start
     * requests, dialogs or activities; native code calls them too through go().
     */
    final class DetailsJavaScriptInterface {

        DetailsJavaScriptInterface() {
            Log.i("aaaa", "create DetailsJavaScriptInterface");
        }

        @JavascriptInterface
        public void getDetails() {
            mHandler.post(new Runnable() {
                public void run() {
                    // Sends the whole detail response, including "success", not only its data.
                    webView.loadUrl("javascript:Deatils(" + jsonArg(jsonDataj) + ")");
                }
            });
        }

        @JavascriptInterface
        public void getDetailsave() {
            mHandler.post(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:Deatilsave(" + jsonArg(jsonDataj) + ")");
                }
            });
        }

        @JavascriptInterface
        public void getJudgeInfoJ() {
            mHandler.post(new Runnable() {
                public void run() {
                    // Three arguments: the page's data, whether it was the last page, and whether
                    // to replace the list; refeshJ is then cleared so later pages append.
                    webView.loadUrl("javascript:JudgeInfoJ(" + jsonArg(judgeJsonJ) + ","
                            + judgeJmore + "," + refeshJ + ")");
                    refeshJ = false;
                }
            });
        }

        @JavascriptInterface
        public void getcanyuZ() {
            mHandler.post(new Runnable() {
                public void run() {
                    // Same three-argument shape as getJudgeInfoJ, for the participant list.
                    webView.loadUrl("javascript:canyuZ(" + jsonArg(canyuJson) + ","
                            + canyunMore + "," + refeshZ + ")");
                    refeshZ = false;
                }
            });

        }

        @JavascriptInterface
        public void getComment() {
            mHandler.post(new Runnable() {
                public void run() {
                        // Comments reach the page only for account states 0 and 2 with a bound
                        // phone; state 1 and other values push nothing.
                        switch (accountState) {
                            case 0:
                            case 2:
                                if (BingPhoneFlag) {
                                    webView.loadUrl("javascript:commentInfo(" + jsonArg(commentJson) + ")");
                                }
                                break;
                            case 1:
                                break;
                            default:
                                break;
                        }

                }


            });

        }

        @JavascriptInterface
        public void getCommentC() {
            mHandler.post(new Runnable() {
                public void run() {
                    // Skips the push while commentJsonC is null or has been cleared to "" by
                    // jumpComment or refresh.
                    if (commentJsonC != null && commentJsonC != "") {
                        webView.loadUrl("javascript:commentInfoC(" + jsonArg(commentJsonC)
                                + "," + commentCmore + "," + refeshC + ")");

                        if (refeshC) {
                            refeshC = false;
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public void opcomment() {
            mHandler.post(new Runnable() {
                public void run() {

                        // Same gate as the other user actions: states 0 and 2 open the dialog or
                        // the binding page, state 1 shows a notice, and other states do nothing.
                        switch (accountState) {
                            case 0:
                            case 2:
                                if (BingPhoneFlag) {
                                    numDialog = DialogUtils.getMyInputDialog(DetailsPageActivity.this,
                                            "发表评论");
                                    final EditText edNumber = (EditText) numDialog.getEditText();
                                    // Limits a comment to 80 characters.
                                    edNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
                                    numDialog.setOnPositiveListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Blank input leaves the dialog open with a toast.
                                            // Otherwise the comment is sent, the page input is
                                            // cleared, the keyboard is closed and the dialog is
                                            // dismissed, in that order.
                                            comInfo = edNumber.getText().toString();
                                            if (!StringUtils.isBlank(comInfo)) {
                                                insertComment(comInfo);
                                                commentDismiss();
                                                SoftKeyboardUtil.closeKeybord(edNumber, DetailsPageActivity.this);
                                                numDialog.dismiss();
                                            } else {
                                                Toast.makeText(DetailsPageActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    numDialog.setOnNegativeListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            commentDismiss();
                                            numDialog.dismiss();
                                        }
                                    });
                                } else {
                                    toBingPhone();
                                }
                                break;
                            case 1:
                                ToastUtils.show(DetailsPageActivity.this,
                                        R.string.square_tishi2);
                                break;
                            default:
                                break;
                        }
                }
            });


        }

        @JavascriptInterface
        public void sendcomInfo(final String comInfo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // refeshC is raised in the same task that starts the insert, so the reload
                    // that follows a successful insert replaces the paged list.
                    insertComment(comInfo);
                    refeshC = true;
                }
            });
        }

        @JavascriptInterface
        public void replyComment() {
            mHandler.post(new Runnable() {
                public void run() {
                    // Unlike getComment, this push has no account or phone gate.
                    webView.loadUrl("javascript:commentInfo(" + jsonArg(commentJson) + ")");
                }
            });
        }

        @JavascriptInterface
        public void getTopicLocation() {
            Intent intent = new Intent(DetailsPageActivity.this, GeocoderActivity.class);
            Bundle bundle = new Bundle();
            // Topic travels to the map screen as a Serializable extra.
            bundle.putSerializable("topic", topic);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @JavascriptInterface
        public void sendreplayInfo(final String comInfo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The reply attaches to whichever comment cetUserId currently names.
                    insertReplay(comInfo);

                }
            });
        }

        @JavascriptInterface
        public void receiveInfo() {
            mHandler.post(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:receivezige(" + jsonArg(reMessage) + ")");
                }
            });
        }

        @JavascriptInterface
        public void userState() {
            mHandler.post(new Runnable() {
                public void run() {
                    // Sends the numeric account state, e.g. accountStates(2).
                    webView.loadUrl("javascript:accountStates(" + accountState + ")");
                }
            });
        }

        @JavascriptInterface
        public void ZhuLiInfo() {
            mHandler.post(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:ifZhuLi(" + jsonArg(ifZhuLi) + ")");
                }
            });
        }

        @JavascriptInterface
        public void toChangePhone() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    toBingPhone();
                }
            });
        }

        @JavascriptInterface
        public void getThemeImg() {
            mHandler.post(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:setSuoluetu (" + jsonArg(picJson) + ")");
                }
            });
        }

        @JavascriptInterface
        public void getStar() {
            mHandler.post(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:getStar1(" + jsonArg(starJson) + ")");
                }
            });
        }

        @JavascriptInterface
        public void getText(final String reportinfo) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stores the report text; sendReport reads gettext, so it has to be set before
                    // the request starts.
                    gettext = reportinfo;
                    if (gettext != null && !gettext.equals("")) {
                        sendReport();
                    } else {
                        Toast.makeText(DetailsPageActivity.this, R.string.detail_tishi6,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        @JavascriptInterface
        public void getReceiveInfo(final String receiveInfo) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // The value is stored even when null, after which a toast is shown; save()
                    // later sends reInfo as it stands.
                    reInfo = receiveInfo;
                    if (reInfo == null) {
                        Toast.makeText(DetailsPageActivity.this, R.string.detail_tishi7, Toast.LENGTH_SHORT)
                                .show();
                    }
                    Log.i("qq", receiveInfo);
                }
            });
        }

        @JavascriptInterface
        public void zhuanfaling() {
            mHandler.post(new Runnable() {
                public void run() {
                    switch (accountState) {
                        case 0:
                        case 2:
                            if (BingPhoneFlag) {
                                // The platform list is rebuilt before the share board opens so its
                                // items match the five targets.
                                initPlatforms();
                                showCustomUI(false);
                            } else {
                                toBingPhone();
                            }
                            break;
                        case 1:
                            ToastUtils.show(DetailsPageActivity.this, R.string.square_tishi2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @JavascriptInterface
        public void zhuLiQiangZF() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, "即刻发起助力，拼颜值拼人品的时候到啦~", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    intent.setClass(DetailsPageActivity.this, HelpShareActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("topic", topic);
                    intent.putExtras(bundle);
                    // Participation is recorded before the help-share screen opens; that screen's
                    // result reaches onActivityResult with request code 0.
                    insertParticipate2();
                    startActivityForResult(intent, 0);
                }
            });
        }

        @JavascriptInterface
        public void makeSettingWindow() {
            mHandler.post(new Runnable() {
                public void run() {
                    switch (accountState) {
                        case 0:
                        case 2:
                            if (BingPhoneFlag) {
                                showSettingUI(false);
                            } else {
                                toBingPhone();

                            }
                            break;
                        case 1:
                            ToastUtils.show(DetailsPageActivity.this, R.string.square_tishi2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @JavascriptInterface
        public void zhuliperqiang() {
            mHandler.post(new Runnable() {
                public void run() {
                        webView.loadUrl("javascript:perzhuliqiang(" + jsonArg(zhuliPerJson) + ")");
                }
            });
        }

        @JavascriptInterface
        public void zhulitopicqiang() {
            mHandler.post(new Runnable() {
                public void run() {
                   // Ends the pull-to-refresh spinner before pushing the list, then clears
                   // refeshZLQ and flagju so later pushes append and stop touching the spinner.
                   pullToRefreshWebView.onRefreshComplete();
                    webView.loadUrl("javascript:topiczhuliqiang("
                            + jsonArg(zhuliTopicJson) + ","+refeshZLQ+")"
                    );
                    refeshZLQ=false;
                    flagju=false;

                }
            });
        }

        @JavascriptInterface
        public void zhulitopicqiang2() {
            mHandler.post(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:topiczhuliqiang2("
                            + jsonArg(zhuliqiangHeadJson) + ")"
                    );
                }
            });
        }

        @JavascriptInterface
        public void sendParticipateNum() {
            mHandler.post(new Runnable() {
                public void run() {
                    webView.loadUrl("javascript:ParticipateNum("
                            + ParticipateNum + ")"
                    );
                }
            });
        }

        @JavascriptInterface
        public void showZhuLiQiang() {
            mHandler.post(new Runnable() {
                public void run() {
                    // Sets FirstShow so the coming list response skips the detail re-fetch; the
                    // counter is reset to 1 again when that response arrives.
                    FirstShow=true;
                    getTopicZhuliList();
                    currentPageZLQ=1;
                }
            });
        }

        @JavascriptInterface
        public void participateId(final String particId, final String nickname) {
            mHandler.post(new Runnable() {
                public void run() {
                    // The id is stored before the request starts because getZhuliList reads
                    // partTopicId; the nickname is stored for addNickName.
                    partTopicId = particId;
                    getZhuliList();
                    ZLQNickName = nickname;
                }
            });
        }

        @JavascriptInterface
        public void commentId(final String name, final String tupian, final String time, final String content, final String userid) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Saves the clicked comment's fields for the reply header, then loads its
                    // replies.
                    name1 = name;
                    tupian2 = tupian;
                    time3 = time;
                    content4 = content;
                    cetUserId = userid;
                    getRePlyDate(cetUserId);
                }
            });
        }

        @JavascriptInterface
        public void cetInfo() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    // 以 JS 字符串字面量转义传入的用户内容
                    webView.loadUrl("javascript:cetperinfo(" + JSONObject.quote(String.valueOf(name1)) + ","
                            + JSONObject.quote(String.valueOf(tupian2)) + "," + JSONObject.quote(String.valueOf(time3)) + ","
                            + JSONObject.quote(String.valueOf(content4)) + "," + JSONObject.quote(String.valueOf(cetUserId)) + ")");
                }
            });
        }

        @JavascriptInterface
        public void getreplay() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:replayList(" + jsonArg(replyJson) + ")");
                }
            });
        }

        @JavascriptInterface
        public void readNum() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:getReadNum(" + jsonArg(readJson) + ")");
                }
            });
        }

        @JavascriptInterface
        public void nullReceiveInfo() {
            // Replaces loadingDialog with a new instance, which save()'s callbacks dismiss.
            loadingDialog = CustomProgressDialog.createDialog(DetailsPageActivity.this, R.drawable.loading1);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    save();
                }
            });
        }

        @JavascriptInterface
        public void inSertCanYu() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Records participation without a prior share; success refreshes the list and
                    // eligibility.
                    insertParticipate();
                }
            });
        }

        @JavascriptInterface
        public void inSertGet() {
            loadingDialog = CustomProgressDialog.createDialog(DetailsPageActivity.this, R.drawable.loading1);

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    save();
                }
            });
        }

        @JavascriptInterface
        public void CheckDecisison() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The account type is passed as a single-quoted string, e.g.
                    // panduantype('comp').
                    webView.loadUrl("javascript:panduantype('"
                            + accountType + "')");
                }
            });
        }

        @JavascriptInterface
        public void addCompFriends() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    addFriends();
                }
            });
        }

        @JavascriptInterface
        public void insertProme(final String particId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Promotes the participant whose id the page passes; the response decides
                    // whether lists are refreshed or the server message is shown.
                    insertTopicPromote(particId);
                }
            });
        }

        @JavascriptInterface
        public void reFreshTopicZL() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getTopicZhuliList();
                }
            });
        }

        @JavascriptInterface
        public void openPerZhuLi() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // Moves the page to the personal promote list, which then pulls its data
                        // through zhuliperqiang.
                        webView.loadUrl("javascript:window.location.href=\"zhuliqianglist.html\"");
                }
            });
        }

        @JavascriptInterface
        public void openPerZhuLi1() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:window.location.href=\"zhuliqianglist.html\"");
                }
            });
        }

        @JavascriptInterface
        public void openMinePomorte() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:minepomorte(" + jsonArg(minePoroteJson) + ")");
                }
            });
        }

        @JavascriptInterface
        public void openMinePomorte2() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:minepomorte1(" + jsonArg(mineZhuLiInfo) + ")");
                }
            });
        }

        @JavascriptInterface
        public void writeReceiveInfo() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:writeReceive(" + jsonArg(receiveInfo) + ")");
                }
            });
        }

        @JavascriptInterface
        public void gojubaoWindow() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // Moves the page to the report form; its text comes back through
                        // getText(...).
                        webView.loadUrl("javascript:window.location.href=\"jubao.html\"");
                }
            });
        }

        @JavascriptInterface
        public void jumpSearch() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // Moves the page to the search results, which then pull searchPo through
                        // searchPomote.
                        webView.loadUrl("javascript:window.location.href=\"searchpomoate.html\"");
                }
            });
        }

        @JavascriptInterface
        public void searchPomote() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:writeReceive1(" + jsonArg(searchPo) + ")");
                }
            });
        }

        @JavascriptInterface
        public void goback() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:history.back(-1)");
                }
            });
        }

        @JavascriptInterface
        public void lianjie() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both branches register the same one-shot layout listener. On each layout
                    // pass it takes the root height minus the visible bottom as the keyboard size
                    // in pixels and converts it to dp. For example 840 px at density 3.0 gives 280
                    // dp. The first value above zero is sent to the page and the listener removes
                    // itself; a zero reading means the keyboard is not shown yet, so it keeps
                    // listening.
                    if (!isclickkeybord) {
                        globle_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                                new ViewTreeObserver.OnGlobalLayoutListener() {
                                    // removeOnGlobalLayoutListener exists only from API 16, which
                                    // the annotation declares.
                                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                    public void onGlobalLayout(){
                                        Rect r = new Rect();

                                        DetailsPageActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                                        int screenHeight = DetailsPageActivity.this.getWindow().getDecorView().getRootView().getHeight();
                                        int heightDifference = screenHeight - r.bottom;

                                        Log.d("Keyboard Size", "Size: " + heightDifference);
                                        final float scale = getResources().getDisplayMetrics().density;
                                        mkeybordHeight = (int) (heightDifference / scale + 0.5f);
                                        Log.d("Keyboard px", "Size: " + (int) (heightDifference / scale + 0.5f));

                                        if (mkeybordHeight > 0) {
                                            isclickkeybord = true;
                                            webView.loadUrl("javascript:keybordHeight(" + mkeybordHeight + ")");
                                            globle_layout.getViewTreeObserver().
                                                    removeOnGlobalLayoutListener(this);
                                        }
                                    }
                                });
                    } else {
                        if (isclickkeybord) {
                            globle_layout.getViewTreeObserver().addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                                        public void onGlobalLayout(){
                                            Rect r = new Rect();

                                            DetailsPageActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

                                            int screenHeight = DetailsPageActivity.this.getWindow().getDecorView().getRootView().getHeight();
                                            int heightDifference = screenHeight - r.bottom;

                                            Log.d("Keyboard Size", "Size: " + heightDifference);
                                            final float scale = getResources().getDisplayMetrics().density;
                                            mkeybordHeight = (int) (heightDifference / scale + 0.5f);
                                            Log.d("Keyboard px", "Size: " + (int) (heightDifference / scale + 0.5f));
                                            if (mkeybordHeight > 0) {
                                                isclickkeybord = true;
                                                webView.loadUrl("javascript:keybordHeight(" + mkeybordHeight + ")");
                                                globle_layout.getViewTreeObserver().
                                                        removeOnGlobalLayoutListener(this);
                                            }
                                        }
                                    });
                        }
                    }
                }
            });
        }


        @JavascriptInterface
        public void closeWindow() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // Sends the page back to the detail view, e.g. after a report succeeds.
                        webView.loadUrl("javascript:window.location.href=\"xiangqing.html\"");
                }
            });
        }

        @JavascriptInterface
        public void closeDetails() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {


                    // Same order as onKeyDown: web history first, refreshing the promote list,
                    // then the exit chosen by intentType or the launch URI.
                    bundle = new Bundle();
                    if (webView.canGoBack()) {
                        webView.goBack();
                        getTopicZhuliList();
                    } else if (!StringUtils.isBlank(intentType) && StringUtils.isEquals(intentType, "collect")) {
                        // Leaving a page opened from the collection list returns the current
                        // favorite state to that list.
                        Intent intent = new Intent(DetailsPageActivity.this, MyCollectActivity.class);
                        intent.putExtra("ifCollect", ifCollect);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (!StringUtils.isBlank(intentType) && StringUtils.isEquals(intentType, "main")) {
                        // Home launches and link launches both return to MainActivity with state 3
                        // instead of just closing.
                        bundle.putInt("state", 3);
                        openActivity(MainActivity.class, bundle);
                        finish();
                    } else if (!StringUtils.isBlank(webData)) {
                        bundle.putInt("state", 3);
                        openActivity(MainActivity.class, bundle);
                        finish();
                    } else {
                        finish();
                    }

                }
            });
        }


        @JavascriptInterface
        public void CollectYesOrNo() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:CollectionYes(" + collectYesOrNo
                            + ")");
                }
            });
        }

        @JavascriptInterface
        public void isCollect() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    switch (accountState) {
                        case 0:
                        case 2:
                            // Toggles the favorite through isCollection once the account and phone
                            // gates pass.
                            if (BingPhoneFlag) {
                                isCollection();
                            } else {
                                toBingPhone();

                            }
                            break;
                        case 1:
                            ToastUtils.show(DetailsPageActivity.this, R.string.square_tishi2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @JavascriptInterface
        public void collectYes() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:yesCollection()");
                }
            });
        }

        @JavascriptInterface
        public void collectNo() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:noCollection()");
                }
            });
        }

        @JavascriptInterface
        public void friendsYes() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:yesFriends()");
                }
            });
        }

        @JavascriptInterface
        public void friendsNot() {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    webView.loadUrl("javascript:notFriends()");
                }
            });
        }

        @JavascriptInterface
        public void addNickName() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // The nickname is quoted as a JS string; null becomes "null".
                        webView.loadUrl("javascript:addnickName(" + JSONObject.quote(String.valueOf(ZLQNickName)) + ")");
                }
            });
        }

        @JavascriptInterface
        public void isPoromote() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:isPomoteSucess(" + insertPromoteSucess + ")");
                }
            });
        }

        @JavascriptInterface
        public void shareType(final String shareId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    shareType = shareId;
                }
            });
        }

        @JavascriptInterface
        public void pubMsg() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:publishmsg(" + jsonArg(publishMessage) + ")");


                }
            });
        }

        @JavascriptInterface
        public void detailsForZLQ() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:detailsForZ(" + jsonArg(jsonDate) + ")");

                }
            });
        }

        @JavascriptInterface
        public void sendUserId() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // Both ids go in single quotes, e.g. useUserId('42','person').
                        webView.loadUrl("javascript:useUserId('" + userId + "','" + accountType + "')");

                }
            });
        }

        @JavascriptInterface
        public void sendUserId2() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // userId goes in without quotes, so it is read as a JS number, e.g.
                        // useUserId2(42).
                        webView.loadUrl("javascript:useUserId2(" + userId + ")");
                }
            });
        }

        //清空评论输入框
        @JavascriptInterface
        public void commentDismiss() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:comDismiss()");
                }
            });
        }


        @JavascriptInterface
        public void searchHelper(final String nickName) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    searchName = nickName;
                    // The name is kept in searchName so findHelper1 can repeat the search after a
                    // promote succeeds.
                    findHelper(nickName);
                    Log.i("nickname", nickName);
                }
            });
        }

        @JavascriptInterface
        public void JumpCanYu() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Passes "notGet" only on the first call when the "DetailsJump" extra was
                    // "notGet"; later calls pass ''. JumpCommentList shares the Jump flag, so
                    // whichever jump happens first uses it up.
                    String notGet = "";
                        if (StringUtils.isEquals("notGet", touchuanJump) && Jump) {
                            notGet = "notGet";
                            Jump = false;
                        }
                        webView.loadUrl("javascript:JumpZhuLiList('" + notGet + "')");


                }
            });
        }

        @JavascriptInterface
        public void JumpCommentList() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // Jumps to comments only once, and only when the "DetailsJump" extra was
                        // "comment".
                        if (StringUtils.isEquals("comment", touchuanJump) && Jump) {
                            String comment = "comment";
                            webView.loadUrl("javascript:JumpComment('" + comment + "')");
                            Jump = false;
                        }
                }
            });
        }

        @JavascriptInterface
        public void checkFocus() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:checkFocus(" + checkFriends + ")");
                }
            });
        }

        @JavascriptInterface
        public void isFriends() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (accountState) {
                        case 0:
                        case 2:
                            // Toggles following the publisher once the gates pass: checkFriends1
                            // removes an existing contact or adds a new one.
                            if (BingPhoneFlag) {
                                checkFriends1();
                            } else {
                                toBingPhone();

                            }
                            break;
                        case 1:
                            ToastUtils.show(DetailsPageActivity.this, R.string.square_tishi2);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        @JavascriptInterface
        public void sendWidth() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:widthLock(" + width + ")");
                }
            });
        }

        @JavascriptInterface
        public void sendEnd() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:timeEnd(" + STARTEND + ")");
                }
            });
        }

        @JavascriptInterface
        public void sendStart() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        webView.loadUrl("javascript:timeStart(" + STARTEND + ")");


                }
            });
        }

        @JavascriptInterface
        public void loadcommentmore() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        getCommentListC();
                }
            });
        }

        @JavascriptInterface
        public void loadjudgemore() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        getJudgeJ();

                }
            });
        }

        @JavascriptInterface
        public void loadcanyumore() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        getCanyuListZ();
                }
            });
        }

        @JavascriptInterface
        public void jumpComment() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // Resets to page 0 so getCommentListCC asks page 1. From the second call
                        // on, the old list is cleared so getCommentC stays silent until new data
                        // arrives. refeshC makes the next push replace the list.
                        currentPage = 0;
                        if (click) {
                            commentJsonC = "";
                        }
                        click = true;
                        refeshC = true;
                        getCommentListCC();
                }
            });
        }

        @JavascriptInterface
        public void jumpJudge() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        // Resets to page 0 and clears the old text so getJudgeJ asks page 1 and
                        // pushes it with the replace flag.
                        currentPageJ = 0;
                        refeshJ = true;
                        judgeJsonJ = "";
                        getJudgeJ();

                }
            });
        }

        @JavascriptInterface
        public void loadMoreZlq() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        getZLQListMore();


                }
            });
        }

        @JavascriptInterface
        public void jumpcanyuList() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                        // Resets the counter to 0; getCanyuListZz raises it to 1 and asks page 1
                        // without pushing, so the page pulls the result through getcanyuZ.
                        refeshZ = true;
                        canyuJson = "";
                        currentPageZ = 0;
                        getCanyuListZz();

                }
            });
        }

        @JavascriptInterface
        public void jumpComandPerson() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                        Intent intent = new Intent(DetailsPageActivity.this, CompAndPersonInfoActivity.class);
                        Bundle bundle = new Bundle();
                        // The publisher's id and type are taken from the loaded topic, and
                        // "yemian" tells the profile screen it was opened from the detail page.
                        bundle.putString("pubId", topic.getUserId() + "");
                        bundle.putString("pubType", topic.getUserType());
                        bundle.putString("yemian", "xiangqing");
                        intent.putExtras(bundle);
                        startActivity(intent);
                }
            });
        }

        /**
         * The Toast... methods show fixed notices the page picks by result code; only Toastb10
         * does more, opening the user's existing claim record through getDetailsId.
         */
        @JavascriptInterface
        public void Toastb5b6() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, "哎呀来晚啦，下次要早点儿哦~", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void Toastb7() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, "活动未开始—请耐心等待表捉急哦~", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void ToastState() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, R.string.square_tishi2, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void Toastberror() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, "哎呀服务器走神啦，请您稍后领取哦~", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void Toastb12() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, "正在为你关注TA，马上可以领取啦~", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void Toastb10() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getDetailsId();
                    Toast.makeText(DetailsPageActivity.this, "呃，你已经领取过了呢不要太贪心哦~", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void Toastb13() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, "呵呵，今天已经到上限了呢，明天早点儿来哦~", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void Toastb21() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, "您不在领取范围内吆~", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void Toastb22() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, "您和发布者不是好友!赶快成为他的好友吧！", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void Toastb17() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, "加油加油，继续转发获取助力吧~", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void Toastb14() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(DetailsPageActivity.this, "嘻嘻，好东东要分享之后才能领取哦~", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void canyuH5back() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The h5 fields are sent as single-quoted strings, so an unchanged field
                    // arrives as ''.
                    webView.loadUrl("javascript:canyuisH5('" + h5canyulist + "')");
                }
            });
        }

        @JavascriptInterface
        public void commentH5back() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:commentisH5('" + h5comment + "')");
                }
            });
        }

        @JavascriptInterface
        public void jubaoH5back() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:jubaoisH5('" + h5jubao + "')");
                }
            });
        }

        @JavascriptInterface
        public void zhulqH5back() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:zhulqisH5('" + h5zhuliq + "')");
                }
            });
        }


        @JavascriptInterface
        public void ifticket() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:saleticket(" + JSONObject.quote(String.valueOf(ticketsign)) + ")");
                }
            });

        }

        @JavascriptInterface
        public void zlqcurrentpage() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The page number is sent as a quoted string, e.g. currentPages('2').
                    webView.loadUrl("javascript:currentPages('" +currentPageZLQ+"')");
                }
            });

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled binding leaves BingPhoneFlag false.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == BINDPHONE_CODE) {
                    // A non-blank bound phone in the result re-enables gated actions. userId is
                    // then re-read from the personal key and the same set of requests as onCreate
                    // is repeated, so eligibility and data reflect the bound account.
                    if (data != null && !StringUtils.isBlank(data.getStringExtra("KEY_PERSON_PHONE"))) {
                        BingPhoneFlag=true;
                        userId = myACache.getAsString("userId");
                        if (commentId != null && commentId != "") {
                            commentPersonData();
                        }
                        getDetailsInfo();
                        getJudgeJ1();
                        CollectYesOrNo();
                        checkReceive();
                        getTopicZhuliList();
                        getxiangHead();
                        getPerAccount();
                    }
                } else {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        b.getBoolean("success");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Back first walks the web history and refreshes the promote list. When the history is empty
     * it leaves by intentType or launch URI the same way as closeDetails. Returning true consumes
     * the key, and other keys use the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        bundle = new Bundle();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
                getTopicZhuliList();
            } else if (!StringUtils.isBlank(intentType) && StringUtils.isEquals(intentType, "collect")) {
                Intent intent = new Intent(DetailsPageActivity.this, MyCollectActivity.class);
                intent.putExtra("ifCollect", ifCollect);
                setResult(RESULT_OK, intent);
                finish();
            } else if (!StringUtils.isBlank(intentType) && StringUtils.isEquals(intentType, "main")) {
                bundle.putInt("state", 3);
                openActivity(MainActivity.class, bundle);
                finish();
            } else if (!StringUtils.isBlank(webData)) {
                bundle.putInt("state", 3);
                openActivity(MainActivity.class, bundle);
                finish();
            } else {
                finish();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 请求接口(实现转发数次数+1)
    public void ShareTopic() {

        // Raises the topic's share count; it sends the publisher and type fields filled by the
        // detail response, so a share before that response sends nulls.
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("topic.topicType", topic_topicType);
        params.put("topic.userId", topic_userId);
        params.put("topic.userType", topic_userType);

        String maiVotifyUrl = "http://www.appserver.example/app/publishs!transform.action?";

        IRequest.post(this, maiVotifyUrl, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("增加分享数", json);

                        boolean success = JSONUtils.getBoolean(json, "success", false);
                        if (success == true) {
                            // Refreshes the read and share counts shown on the page.
                            topicNum();
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {

                    }
                });
    }

    /**
     * 根据屏幕密度将dip转换为像素
     *
     * @param context
     * @param dpValue dp值
     * @return 像素值
     */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5, truncated to
        // 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Refresh variant of getStarNum: it only stores the counts and does not continue the load
     * chain.
     */
    public void getStarNumrefush() {
        String getMark = "http://www.appserver.example/app/comments!getRankCountMap.action?";
        JSONObject object = new JSONObject();
        try {
            object.put("businessId", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        RequestParams params = new RequestParams();
        params.put("commentPara", jsonresult);
        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取星星", json);
                boolean starbool = JSONUtils.getBoolean(json, "success", false);
                if (starbool == true) {
                    starJson = JSONUtils.getString(json, "data", null);
                    Log.i("获取星星data", starJson);
                }

            }

            @Override
            public void requestError(VolleyError e) {

            }
        });

    }

    /**
     * Unlike getTopicPic it ends with counts and publisher statistics, not initData, so refreshing
     * does not reload the page.
     */
    public void getTopicPicrefush() {

        String getMark = "http://www.appserver.example/app/publishs!getTopicPic.action?";

        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);

        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("图片信息", json);
                boolean picbool = JSONUtils.getBoolean(json, "success", false);
                if (picbool == true) {
                    picJson = JSONUtils.getString(json, "data", null);
                    Log.i("图片data", picJson);
                    topicNum();
                    lookPv();
                }
            }

            @Override
            public void requestError(VolleyError e) {

            }
        });

    }

    /**
     * Refresh variant of the detail request. It skips the template redirect, also loads
     * mineZhuliInfo and pushes details, data and ids straight to the page. The visitor id is
     * cached under the plain "freelaUVID" key here.
     */
    public void getDetailsInforefush() {
        String userType = myACache.getAsString("accouttypes");
        String getDetailsUrl = "http://www.appserver.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", userType);
        params.put("userId", userId);
        params.put("freelaUVID", freelaUVID);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                com.umeng.socialize.utils.Log.i("获取详情信息页", json);
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool == true) {
                    jsonDate = JSONUtils.getString(json, "data", null);
                    jsonDataj = json;
                    Log.i("jsonDate", jsonDate);
                    topic = JSON.parseObject(jsonDate, Topic.class);
                    topic_topicType = topic.getTopicType();
                    topic_userId = topic.getUserId() + "";
                    topic_userType = topic.getUserType();
                    freelaUVID = topic.getFreelaUVID();
                    Log.i("收藏数", topic.getFavNum() + "");
                    // Any difference clears the cached id, and a non-null server value is stored
                    // again, so a null reply leaves nothing cached under this key.
                    if (!StringUtils.isEquals(freelaUVID, myACache.getAsString("freelaUVID"))) {
                        myACache.remove("freelaUVID");
                        if (freelaUVID != null) {
                            myACache.put("freelaUVID", freelaUVID);
                        }
                    }
                    checkFriends();
                    if (topic.getParticipateId() != null) {
                        participateId = topic.getParticipateId();
                        getMinePromote(participateId);
                        mineZhuliInfo(participateId);
                    }
                    myACache.put("xiangqing", jsonDate);
                    if (topic.getPartInfo() != null) {
                        Log.i("partInfo", topic.getPartInfo());
                        getReceiveInfo(topic.getPartInfo());
                    }
                    new SimpleDateFormat("yyyy-MM-dd HH:mm");

                    Date creatTime = topic.getCreateTime();

                    Date endTime = topic.getEndTime();
                    long days = (endTime.getTime() - creatTime.getTime()) / (1000 * 60 * 60 * 24);
                    Log.i("days", days + "");
                    // Pushes the whole response, the data alone and the user ids in that order.
                    go().getDetails();
                    go().detailsForZLQ();
                    go().sendUserId();
                } else {
                    Toast.makeText(DetailsPageActivity.this, R.string.network_wushuju, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    private void showSettingUI(boolean isDirectShare) {
        settingWindow = new SettingPopWindow(DetailsPageActivity.this, itemsOnClick);
        // A newly inflated list-item view supplies the window token anchor; the window sits at the
        // bottom edge.
        settingWindow.showAtLocation(getLayoutInflater().inflate(R.layout.listitem_topic, null),
                Gravity.BOTTOM, 0, 0);
        makeShare();
    }

    public void makeShare() {
        GridView gd_shares = (GridView) settingWindow.getContentView().findViewById(R.id.gd_shares);

        // A transparent selector hides the grid's press highlight.
        gd_shares.setSelector(new ColorDrawable(0));


        gd_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first grid item does anything here: it opens the report form and closes
                // the window.
                switch (position) {
                    case 0:
                        go().gojubaoWindow();
                        settingWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showCustomUI(boolean isDirectShare) {
        menuWindow = new SharePopupWindow(DetailsPageActivity.this, itemsOnClick);
        menuWindow.showAtLocation(getLayoutInflater().inflate(R.layout.listitem_topic, null),
                Gravity.BOTTOM, 0, 0);
        toShare();
    }

    public void toShare() {
        GridView gd_shares = (GridView) menuWindow.getContentView().findViewById(R.id.gd_shares);

        gd_shares.setSelector(new ColorDrawable(0));


        gd_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Sharing starts with the grid position, listener, target list and topic, and
                // shareListener receives the result.
                ShareUtils.initSocialSDK(DetailsPageActivity.this, position, shareListener, platforms, topic, topic.getTopicTheme(), topic.getThumbnail() + "", "我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~", userId);

                TopicInfoTools.getTopicShareContent(DetailsPageActivity.this, topic.getTopicId() + "", new TopicListRequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        loadingDialog.cancel();
                        loadingDialog.dismiss();
                        Log.i("自定义转发标题数据", json);
                        boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                        if (isSuccess) {
                            TopicPlan topicPlan = JSON.parseObject(JSONUtils.getString(json, "data", ""), TopicPlan.class);
                            if (topicPlan != null) {
                                String topicTitle = "";
                                String topicContent = "";
                                // Builds a title from the share plan type. 1 is participant +
                                // text2, 2 is publisher + text2, 3 is text2, 4 is text1 +
                                // participant + text2, 5 is text1 + publisher + text2 and 6 is
                                // text1 + theme. Any other or missing type gives the theme. For
                                // example, type 4 with "A", "Bob", "B" gives "ABobB".
                                if (topicPlan.getPlanType() != null && !StringUtils.isBlank(topicPlan.getPlanType() + "")) {

                                    if (topicPlan.getPlanType() == 1) {
                                        topicTitle = participaterName + topicPlan.getFixedContent2();
                                    } else if (topicPlan.getPlanType() == 2) {
                                        topicTitle = topic.getNickName() + topicPlan.getFixedContent2();
                                    } else if (topicPlan.getPlanType() == 3) {
                                        topicTitle = topicPlan.getFixedContent2();
                                    } else if (topicPlan.getPlanType() == 4) {
                                        topicTitle = topicPlan.getFixedContent1() + participaterName + topicPlan.getFixedContent2();
                                    } else if (topicPlan.getPlanType() == 5) {
                                        topicTitle = topicPlan.getFixedContent1() + topic.getNickName() + topicPlan.getFixedContent2();
                                    } else if (topicPlan.getPlanType() == 6) {
                                        topicTitle = topicPlan.getFixedContent1() + topic.getTopicTheme();
                                    } else {
                                        topicTitle = topic.getTopicTheme();
                                    }
                                } else {
                                    topicTitle = topic.getTopicTheme();
                                }
                                if (topicPlan.getRemark() != null && !StringUtils.isBlank(topicPlan.getRemark())) {
                                    topicContent = topicPlan.getRemark();
                                }
                            }
                        }
                    }

                    @Override
                    public void requestError() {
                        loadingDialog.cancel();
                        loadingDialog.dismiss();
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
            }
        });
    }

    //跳转绑定手机号页
    public void toBingPhone() {
        // Uses BINDPHONE_CODE so the result reloads the topic when a phone is bound.
        Toast.makeText(DetailsPageActivity.this, "绑定手机号就可以马上参与活动啦~", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(DetailsPageActivity.this, PhChangeActivity1.class);
        startActivityForResult(intent, BINDPHONE_CODE);
    }

    /**
     * Records the user as a participant, with the user also as creator. Counts are refreshed
     * whatever the outcome, and the list and eligibility are refreshed after. Topics keyed
     * "ZHULIQIANG" also re-run getDetailsInfo, which repeats the chain and reloads the page.
     */
    public void insertParticipate() {
        String insertParticipate = "http://www.appserver.example/app/publishs!insertParticipate.action?";

        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", accountType);
        params.put("participate.creator", userId);

        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("是否转发，助力，关注", json);
                        boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                        topicNum();
                        if (isSuccess == true) {
                            // getTopicConditionKey is read from the loaded topic, so the detail
                            // response has to arrive first.
                            if (topic.getTopicConditionKey().equals("ZHULIQIANG")) {
                                getTopicZhuliList();
                                checkReceive();
                                getDetailsInfo();
                                Log.i("助力抢插入成功", "成功");
                            } else {
                                getTopicZhuliList();
                                checkReceive();
                            }
                        } else {
                            checkReceive();
                        }

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });

    }

    /**
     * Variant used after a share typed "zlq" and before the help-share screen. Promote topics
     * refresh the list and use checkReceive2, other topics use checkReceive, and a failed insert
     * refreshes nothing.
     */
    public void insertParticipate2() {
        String insertParticipate = "http://www.appserver.example/app/publishs!insertParticipate.action?";

        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", accountType);
        params.put("participate.creator", userId);

        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("是否转发，助力，关注2", json);
                        boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                        topicNum();
                        if (isSuccess == true) {
                            if (topic.getTopicConditionKey().equals("ZHULIQIANG")) {
                                getTopicZhuliList();
                                checkReceive2();
                                Log.i("助力抢插入成功", "成功");
                            } else {
                                checkReceive();
                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });

    }

    // 保存领取信息
    public void save() {
        // Saves the user's claim message in reInfo. On success it opens the success screen with
        // the time and record id and passes on commentId, type and DetailsJump so that screen can
        // come back in the same context, then closes this one.
        String insertParticipate = "http://www.appserver.example/app/publishs!insertDetailes.action?";

        RequestParams params = new RequestParams();
        params.put("participateDetailes.topicId", topicId);
        params.put("participateDetailes.userId", userId);
        params.put("participateDetailes.userType", accountType);
        params.put("participateDetailes.creator", userId);
        params.put("participateDetailes.message", reInfo);

        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("判断领取成功", json);
                        boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                        loadingDialog.cancel();
                        loadingDialog.dismiss();
                        if (isSuccess) {
                            String getTime = JSONUtils.getString(json, "time", null);
                            detailsid = JSONUtils.getString(json, "detailsid", null);
                            Bundle data = new Bundle();
                            data.putString("getTime", getTime);
                            data.putString("detailsid", detailsid);
                            if (!StringUtils.isBlank(commentId)) {
                                data.putString("commentId", commentId);
                            }
                            if (!StringUtils.isBlank(intentType)) {
                                data.putString("type", intentType);
                            }
                            if (!StringUtils.isBlank(touchuanJump)) {
                                data.putString("DetailsJump", touchuanJump);
                            }
                            openActivity(ReceiveSucessActivity.class, data);
                            finish();
                        } else {
                            Toast.makeText(DetailsPageActivity.this, R.string.detail_tishi8, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        loadingDialog.cancel();
                        loadingDialog.dismiss();
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });

    }

    // 是否收藏
    public void CollectYesOrNo() {

        // The "success" flag of the favorite check is read as whether this topic is already saved.
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("userId", userId);
        params.put("token", token);

        IRequest.post(this, "http://www.appserver.example/app/collections!isCollection.action?", params,
                new RequestListener() {

                    @Override
                    public void requestSuccess(String json) {

                        Log.i("是否收藏（进入详情页触发）", json);

                        collectYesOrNo = JSONUtils.getBoolean(json, "success", false);
                        ifCollect = collectYesOrNo;
                        go().CollectYesOrNo();

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });

    }

    /**
     * Checks whether the user may claim the topic and keeps the whole response for receivezige.
     * buttonKey "b2" marks a missing phone binding. An eligible reply pushes eligibility and
     * details, plus extra pushes for "b17", "b15", "b11" or "b12". An ineligible reply only pushes
     * eligibility.
     */
    public void checkReceive() {
        String checkReceive = "http://www.appserver.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", accountType);
        params.put("participate.creator", userId);
        IRequest.post(this, checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                receiveBoolean = JSONUtils.getBoolean(json, "success", false);
                String msg = JSONUtils.getString(json, "msg", null);
                String savekey = JSONUtils.getString(json, "buttonKey", null);
                reMessage = json;
                // This only ever clears BingPhoneFlag; onActivityResult sets it back after a
                // binding.
                if(savekey.equals("b2")){
                    BingPhoneFlag=false;

                }
                if (receiveBoolean == true) {
                    go().receiveInfo();
                    go().getDetails();
                    if(savekey.equals("b17")){
                        go().receiveInfo();
                        Log.i("i","wocao");
                    }else if(savekey.equals("b15")){
                        go().receiveInfo();
                        go().getDetailsave();
                        Log.i("ig","xifa");
                    }else if(savekey.equals("b11")){
                        go().getDetailsave();
                    }else if(savekey.equals("b12")){
                        go().getDetailsave();
                    }
                } else if (receiveBoolean == false) {
                    go().receiveInfo();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    /**
     * Same check, but it pushes only when "msg" equals one fixed server text, so other answers
     * update reMessage without telling the page.
     */
    public void checkReceive2() {
        String checkReceive = "http://www.appserver.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", accountType);
        params.put("participate.creator", userId);
        IRequest.post(this, checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                receiveBoolean = JSONUtils.getBoolean(json, "success", false);
                String competency = JSONUtils.getString(json, "msg", null);
                reMessage = json;
                if (competency.equals("请继续发起助力")) {
                    go().receiveInfo();
                    go().getDetails();
                    Log.i("i","wocao");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    /**
     * Same check, always pushing eligibility; used after removing a friend, since friendship can
     * change it.
     */
    public void checkReceive3() {
        String checkReceive = "http://www.appserver.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", accountType);
        params.put("participate.creator", userId);
        IRequest.post(this, checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                receiveBoolean = JSONUtils.getBoolean(json, "success", false);
                reMessage = json;
                go().receiveInfo();
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    //获取保存信息详情id
    public void getDetailsId() {
        // Looks up the record of a claim the user already made and opens its success screen with
        // that id and the topic.
        String insertParticipate = "http://www.appserver.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";

        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("userId", userId);

        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("获取领取记录id", json);
                        boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                        if (isSuccess) {
                            String detailsId = JSONUtils.getString(json, "data", null);
                            Bundle data = new Bundle();
                            data.putString("detailsid", detailsId);
                            data.putString("topicId", topicId);
                            openActivity(ARreceiveSucessActivity.class, data);
                        }

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        loadingDialog.cancel();
                        loadingDialog.dismiss();
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });

    }

    //添加好友接口
    private void addFriends() {
        String addFriends = "http://www.appserver.example/app/chats!AddFriends.action?";

        RequestParams params = new RequestParams();
        // Both names use the "type_id" form, e.g. "person_42" and "comp_7".
        params.put("owerName", accountType + "_" + userId);
        params.put("friendName", topic.getUserType() + "_" + topic.getUserId());
        IRequest.post(this, addFriends, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("添加好友成功", json);
                        // "data" is itself a JSON object; its "statusCode" defaults to "500" when
                        // absent, so only an explicit "200" counts as success.
                        String getSucess = JSONUtils.getString(json, "data", null);
                        String isSucess = JSONUtils.getString(getSucess, "statusCode", "500");


                        if (isSucess != null && isSucess.equals("200")) {
                            if (!StringUtils.isBlank(topic.getUserType()) && StringUtils.isEquals(topic.getUserType(), "comp")) {
                                Toast.makeText(DetailsPageActivity.this, R.string.detail_tishi1, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DetailsPageActivity.this, R.string.detail_tishi9, Toast.LENGTH_SHORT).show();
                            }
                            // After a follow the page shows the followed state and eligibility is
                            // checked again, since following can be a claim condition.
                            go().friendsYes();
                            checkReceive();
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });

    }

    private void checkFriends() {
        String addFriends = "http://www.appserver.example/app/publishs!checkFriend.action?";

        RequestParams params = new RequestParams();
        params.put("imOwerName", accountType + "_" + userId);
        params.put("imFriendName", topic.getUserType() + "_" + topic.getUserId());
        IRequest.post(this, addFriends, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("是否为好友", json);
                        // A missing or non-boolean "data" counts as not friends.
                        checkFriends = JSONUtils.getBoolean(json, "data", false);
                        go().checkFocus();
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });

    }

    /**
     * Toggles following. If already friends, the contact is deleted through the IM client, the
     * page shows the unfollowed state and eligibility is rechecked. A failed delete shows an error
     * and stops. If not friends, addFriends runs.
     */
    private void checkFriends1() {
        String addFriends = "http://www.appserver.example/app/publishs!checkFriend.action?";

        RequestParams params = new RequestParams();
        params.put("imOwerName", accountType + "_" + userId);
        params.put("imFriendName", topic.getUserType() + "_" + topic.getUserId());
        IRequest.post(this, addFriends, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("是否为好友", json);
                        checkFriends = JSONUtils.getBoolean(json, "data", false);
                        if (checkFriends) {
                            try {
                                EMContactManager.getInstance().deleteContact(topic.getUserType() + "_" + topic.getUserId());
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                                return;
                            }
                            go().friendsNot();
                            checkReceive3();
                            if (!StringUtils.isBlank(topic.getUserType()) && StringUtils.isEquals(topic.getUserType(), "comp")) {
                                Toast.makeText(DetailsPageActivity.this, R.string.detail_tishi2, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(DetailsPageActivity.this, R.string.detail_tishi10, Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            addFriends();
                        }

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });

    }

    //获取个人的助力抢列表
    public void getZhuliList() {
        String lookPerParticipate = "http://www.appserver.example/app/publishs!findTopicPromoteList.action?";

        RequestParams params = new RequestParams();
        params.put("page.currentPage", "1");
        // A page size of 1000 fetches the participant's promote list in one request.
        params.put("page.pageSize", "1000");
        params.put("topicPromote.topicId", topicId);
        params.put("topicPromote.participateId", partTopicId);
        IRequest.post(this, lookPerParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("个人助力抢列表接口", json);
                        zhuliPerJson = JSONUtils.getString(json, "data", null);
                        // The response does not push data itself; it moves the page to the list,
                        // which then pulls zhuliPerJson.
                        go().openPerZhuLi();
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    /**
     * Same query with the user's own participate id; the whole response waits in mineZhuLiInfo
     * until openMinePomorte2.
     */
    public void mineZhuliInfo(int participateId) {
        String lookPerParticipate = "http://www.appserver.example/app/publishs!findTopicPromoteList.action?";

        RequestParams params = new RequestParams();
        params.put("page.currentPage", "1");
        params.put("page.pageSize", "1000");
        params.put("topicPromote.topicId", topicId);
        params.put("topicPromote.participateId", participateId+"");
        IRequest.post(this, lookPerParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("个人助力抢列表接口", json);
                        mineZhuLiInfo = json;
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    //获取自己的助力抢信息
    public void getMinePromote(int topicPromoteId) {
        String lookMineParticipate = "http://www.appserver.example/app/publishs!findRank.action?";

        RequestParams params = new RequestParams();
        params.put("participate.topicId", topicId);
        params.put("participate.participateId", topicPromoteId + "");//自己的id
        // The rank query carries zlqRule "FIRST" only when the topic uses that rule.
        if(topic.getZlqRule()!=null&&topic.getZlqRule().equals("FIRST")){
            params.put("participate.zlqRule", "FIRST");
        }

        IRequest.post(this, lookMineParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("自己的助力抢信息", json);

                        if (json != null) {
                            minePoroteJson = json;
                        }

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    /**
     * Loads the first 20 participants for the header. It stores the list and the "total" count,
     * refreshes the details, and pushes count, account type and header list.
     */
    public void getxiangHead() {
        String insertParticipate = "http://www.appserver.example/app/publishs!findParticipateList.action?";
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("participate.topicId", topicId);
        params.put("page.currentPage", "1");
        params.put("page.pageSize", "20");
        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("活动助力抢列表接口Head", json);
                        if (JSONUtils.getString(json, "data", null) != null) {
                            zhuliqiangHeadJson = JSONUtils.getString(json, "data", null);
                            ParticipateNum = JSONUtils.getInt(json, "total", null);
                            getDetailsInforefush();
                            go().sendParticipateNum();
                            go().CheckDecisison();
                            go().zhulitopicqiang2();
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    //获取公共的助力抢列表
    public void getTopicZhuliList() {
        // Loads page 1 of the promote list, which also refreshes the header copy and count and
        // resets the load-more counter to 1. The details are re-fetched only while FirstShow is
        // false, and the full list is pushed only while flagju is set.
        String insertParticipate = "http://www.appserver.example/app/publishs!findParticipateList.action?";
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("participate.topicId", topicId);
        params.put("page.currentPage", "1");
        params.put("page.pageSize", "20");
        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("活动助力抢列表接口（第一页）", json);
                        if (JSONUtils.getString(json, "data", null) != null) {
                            zhuliTopicJson = JSONUtils.getString(json, "data", null);
                            zhuliqiangHeadJson = JSONUtils.getString(json, "data", null);
                            ParticipateNum = JSONUtils.getInt(json, "total", null);
                            currentPageZLQ=1;
                            if(!FirstShow){
                                getDetailsInforefush();
                                FirstShow=false;
                            }
                            go().sendParticipateNum();
                            go().CheckDecisison();
                            go().zlqcurrentpage();
                            go().zhulitopicqiang2();
                            if(flagju){
                                go().zhulitopicqiang();
                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    public void getZLQListMore() {
        // Pre-increments, so after page 1 it asks page 2; the page number is pushed before the
        // rows.
        ++currentPageZLQ;
        String insertParticipate = "http://www.appserver.example/app/publishs!findParticipateList.action?";
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("participate.topicId", topicId);
        params.put("page.currentPage", currentPageZLQ + "");
        params.put("page.pageSize", "20");
        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("活动助力抢列表接口(加载更多)", json);
                        if (JSONUtils.getString(json, "data", null) != null) {
                            zhuliTopicJson = JSONUtils.getString(json, "data", null);
                            go().zlqcurrentpage();
                            go().zhulitopicqiang();
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    public void getCanyuListZ() {
        // Pre-increments like the other pagers and marks the end when fewer or more than 20 rows
        // return.
        ++currentPageZ;
        String insertParticipate = "http://www.appserver.example/app/publishs!findParticipateList.action?";
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("participate.topicId", topicId);
        params.put("page.currentPage", currentPageZ + "");
        params.put("page.pageSize", "20");
        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("活动助力抢列表接口", json);
                        if (JSONUtils.getString(json, "data", null) != null) {
                            canyuJson = JSONUtils.getString(json, "data", null);
                            JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                            canyunMore = jsonArray.length() != 20;
                            go().getcanyuZ();
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    public void getCanyuListZz() {
        // Raises the counter but always asks page 1, so after jumpcanyuList the next getCanyuListZ
        // asks page 2.
        ++currentPageZ;
        String insertParticipate = "http://www.appserver.example/app/publishs!findParticipateList.action?";
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("participate.topicId", topicId);
        params.put("page.currentPage", "1");
        params.put("page.pageSize", "20");
        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("活动助力抢列表接口", json);
                        if (JSONUtils.getString(json, "data", null) != null) {
                            canyuJson = JSONUtils.getString(json, "data", null);
                            JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
                            canyunMore = jsonArray.length() != 20;
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    /**
     * Searches participants by nickname. A match refreshes the list, moves the page to the search
     * view and stores the result for searchPomote, while no match shows a toast. searchPo is set
     * in this callback, before the posted navigation runs.
     */
    public void findHelper(final String nickName) {
        String insertParticipate = "http://www.appserver.example/app/publishs!findParticipateList.action?";
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("participate.topicId", topicId);
        params.put("participate.nickname", nickName);
        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("根据昵称搜索一个活动助力者", json);
                        boolean findsucess =JSONUtils.getBoolean(json, "success", false);
                        if (findsucess==true){
                            JSONArray jsonArray=JSONUtils.getJSONArray(json,"data",null);
                            if (jsonArray.length()!=0){
                                getTopicZhuliList();
                                go().jumpSearch();

                                searchPo = json;
                            }else {
                                Toast.makeText(DetailsPageActivity.this, "该用户没有参与", Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    /**
     * Repeats the last search with searchName and pushes the result straight to the open search
     * view.
     */
    public void findHelper1() {
        String insertParticipate = "http://www.appserver.example/app/publishs!findParticipateList.action?";
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("participate.topicId", topicId);
        params.put("participate.nickname", searchName);
        IRequest.post(this, insertParticipate, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("根据昵称搜索一个活动助力者1", json);
                        boolean findsucess =JSONUtils.getBoolean(json, "success", false);
                        if (findsucess==true){
                            JSONArray jsonArray=JSONUtils.getJSONArray(json,"data",null);
                            if (jsonArray.length()!=0) {
                                searchPo = json;
                                go().searchPomote();
                            }else {
                                Toast.makeText(DetailsPageActivity.this, "该用户没有参与", Toast.LENGTH_LONG).show();
                            }
                        }

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    //插入助力别人表新接口

    public void insertTopicPromote(String id) {
        // Records the current user promoting the given participant, with source "2". On success it
        // refreshes the promote list, search results and details; on failure it shows the server
        // message.
        String insertTopicPromote = "http://www.appserver.example/app/publishs!insertTopicPromote.action?";

        RequestParams params = new RequestParams();
        params.put("topicPromote.topicId", topicId);
        params.put("topicPromote.participateId", id);
        params.put("topicPromote.userToId", userId);
        params.put("topicPromote.sourceId", "2");
        IRequest.post(this, insertTopicPromote, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("插入助力抢列表接口", json);
                ifZhuLi = JSONUtils.getString(json, "msg", null);
                insertPromoteSucess = JSONUtils.getBoolean(json, "success", false);
                if (insertPromoteSucess) {
                    getTopicZhuliList();
                    findHelper1();
                    getDetailsInforefush();

                    Toast.makeText(DetailsPageActivity.this, R.string.detail_tishi3, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(DetailsPageActivity.this, ifZhuLi, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    public void getReceiveInfo(String partInfo) {
        String getreceiveinfo = "http://www.appserver.example/app/publishs!getUserReceiveInfo.action?";
        RequestParams params = new RequestParams();
        // The topic.userId parameter carries the viewer's id, not the publisher's.
        params.put("topic.userId", userId);
        params.put("topic.partInfo", partInfo);
        IRequest.post(this, getreceiveinfo, params,
                new RequestListener() {

                    @Override
                    public void requestSuccess(String json) {
                        Log.i("获领取填写信息，进行回填", json);
                        receiveInfo = JSONUtils.getString(json, "data", null);
                        // Overwrites the line above, so receiveInfo keeps the whole response
                        // rather than its "data".
                        receiveInfo = json;

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });

    }


    // 是否收藏(点击时触发)
    public void isCollection() {

        // Click-time toggle: it asks whether the topic is saved, then removes the favorite if it
        // is and adds it if not.
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("userId", userId);
        params.put("token", token);

        IRequest.post(this, "http://www.appserver.example/app/collections!isCollection.action?", params,
                new RequestListener() {

                    @Override
                    public void requestSuccess(String json) {
                        Log.i("是否收藏(点击时触发)", json);
                        isCollect = json;
                        boolean isSuccess = JSONUtils.getBoolean(json, "success", false);
                        ifCollect = isSuccess;
                        if (isSuccess == true) {
                            deleteCollection();

                        } else {
                            addCollection();
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    // 取消收藏
    public void deleteCollection() {
        String isCollection = "http://www.appserver.example/app/collections!deleteFavonites.action?";

        RequestParams params = new RequestParams();
        params.put("userFavonites.topicId", topicId);
        params.put("userFavonites.userId", userId);
        params.put("token", token);

        IRequest.post(this, isCollection, params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                Log.i("取消收藏", json);

                // The local state turns off without reading the response's "success" flag.
                ifCollect = false;
                go().collectNo();
                Toast.makeText(DetailsPageActivity.this, R.string.detail_tishi4, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    // 收藏
    public void addCollection() {
        String isCollection = "http://www.appserver.example/app/collections!add.action?";

        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("userId", userId);
        params.put("token", token);

        IRequest.post(this, isCollection, params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                Log.i("收藏成功", json);
                ifCollect = true;
                go().collectYes();
                // Details are fetched again so the page shows the new favorite count.
                getDetailsInforefush();
                Toast.makeText(DetailsPageActivity.this, R.string.detail_tishi5, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    public void lookPv() {
        String lookPvNum = "http://www.appserver.example/app/publishs!getPublisherMessage.action?";

        RequestParams params = new RequestParams();
        // Asks for the publisher's statistics as seen by the current user; it needs topic_userId
        // and topic_userType from the detail response.
        params.put("topic.userId", topic_userId);
        params.put("topic.userType", topic_userType);
        params.put("topic.checkUserId", userId);

        IRequest.post(this, lookPvNum, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("发布者的pv,发布数量", json);
                        publishMessage = json;
                        go().pubMsg();

                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

    // 评论人信息接口
    public void commentPersonData() {

        String commentPerson = "http://www.appserver.example/app/comments!findCommentById.action?";
        RequestParams params = new RequestParams();
        params.put("comment.commentId", commentId);

        IRequest.post(this, commentPerson, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("commentPersonData", json);
                // Loads the comment named by commentId and fills the same reply-header fields as
                // commentId(...) before loading its replies.
                commentPersonData = JSONUtils.getString(json, "data", null);
                Comment comment = JSON.parseObject(commentPersonData, Comment.class);

                name1 = comment.getNickname();
                tupian2 = comment.getAvatar();
                time3 = comment.getCreateTime();
                content4 = comment.getContent();
                // The comment's own id becomes cetUserId, so later replies attach to this comment.
                cetUserId = comment.getCommentId() + "";
                getRePlyDate(cetUserId);


            }
            @Override
            public void requestError(VolleyError e) {
                ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    private void initPlatforms() {
        // Clearing first keeps exactly five targets however often the share board opens.
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
    }

    public void sendReport() {
        String getMark = "http://www.appserver.example/app/publishs!insertReport.action?";


        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("report.topicId", topicId);
        params.put("report.userId", userId);  //用户ID
        params.put("report.reportDesc", gettext);

        IRequest.post(this, getMark, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        Log.i("举报信息", json);

                        boolean reportSucess = JSONUtils.getBoolean(json, "success", false);

                        String reprotMsg = JSONUtils.getString(json, "msg", null);

                        // The server's "msg" is shown either way; only success returns the page to
                        // the detail view.
                        if (reportSucess == true) {
                            Toast.makeText(DetailsPageActivity.this, reprotMsg, Toast.LENGTH_SHORT)
                                    .show();

                            go().closeWindow();
                        } else {
                            Toast.makeText(DetailsPageActivity.this, reprotMsg, Toast.LENGTH_SHORT)
                                    .show();

                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {

                    }
                });
    }

    /**
     * Last step of the entry chain: after the pictures arrive it refreshes counts and calls
     * initData, which loads the page.
     */
    public void getTopicPic() {

        String getMark = "http://www.appserver.example/app/publishs!getTopicPic.action?";

        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);

        IRequest.post(this, getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("图片信息", json);
                boolean picbool = JSONUtils.getBoolean(json, "success", false);
                if (picbool == true) {
                    picJson = JSONUtils.getString(json, "data", null);
                    Log.i("图片data", picJson);
                    topicNum();
                    initData();

                }
            }

            @Override
            public void requestError(VolleyError e) {

            }
        });

    }

    // 获取阅读数
    public void topicNum() {
        // Integer.parseInt throws NumberFormatException when topicId is not a decimal integer.
        TopicInfoTools.getTopicNum(this, Integer.parseInt(topicId), new TopicRequestListener() {
            @Override
            public void requestSuccess(JSONObject json) {
                readJson = json.toString();
                loadingDialog.dismiss();
                loadingDialog.cancel();
                // Pushes the count only when the response text is not empty; the dialog is
                // dismissed in either case.
                if (!StringUtils.isEmpty(readJson)) {
                    Log.i("获取阅读数", readJson);
                    go().readNum();
                }
            }
        });
    }

    /**
     * Leaves mVisibleHeight equal to the current visible frame height of the WebView's window.
     */
    private void getKeyboardHeight() {
        Rect r = new Rect();
        webView.getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.height();
        if (mVisibleHeight == 0) {
            mVisibleHeight = visibleHeight;
        } else if (mVisibleHeight != visibleHeight) {
            mVisibleHeight = visibleHeight;
        }
    }

    /**
     * Logs the pixel gap between the root view height and the bottom of the visible frame.
     */
    public void onGlobalLayout() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getRootView().getHeight();
        int heightDifference = screenHeight - r.bottom;
        Log.d("Keyboard Size", "Size: " + heightDifference);
    }

    public void getPerAccount() {
        String getPersonUrl = "http://www.appserver.example/users!seeInfo.action?";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accountType", "person");
        // Sends a value from RandomUtils.getRandomNumbers(5) with each lookup, so no two lookups
        // repeat the same parameters.
        params.put("randrom", RandomUtils.getRandomNumbers(5));
        IRequest.post(this, getPersonUrl, params,
                new RequestListener() {
                    @Override
                    public void requestSuccess(String json) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                        com.umeng.socialize.utils.Log.i("获取转发者信息", json);
                        // The whole response is parsed as a PerUser; the nickname feeds share
                        // titles and the state drives every action gate.
                        if (!StringUtils.isBlank(json)) {
                            PerUser perUser = JSON.parseObject(json, PerUser.class);
                            participaterName = perUser.getNickname();
                            accountState = perUser.getState();
                        }
                    }

                    @Override
                    public void requestError(VolleyError e) {
                        ToastUtils.show(DetailsPageActivity.this, R.string.network_fuwuqiyichang);
                    }
                });
    }

}
