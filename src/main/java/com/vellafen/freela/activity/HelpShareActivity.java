/*
 * Lets the user share a topic, passed in under the "topic" extra, to one of five social platforms
 * through the Umeng SDK, with an optional description of at most 40 characters. On create it reads
 * the cached session and user ids, shows the topic thumbnail, fills the platform grid, and
 * requests the sharer's nickname into participaterName. Tapping a platform first configures the
 * share with the topic title and a default line. It then fetches the topic's share plan and
 * configures the share again with a title built from the plan type. A completed share writes
 * "success" true into the launch intent, posts a share-count increment and finishes; the back
 * button returns the current flag.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.ShareAdapter;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.model.TopicPlan;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.ShareUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;

public class HelpShareActivity extends BaseActivity implements View.OnClickListener {

    private ImageView regiser_back;
    private TextView register_biaoti;
    private ACache myACache;
    private GridView gd_shares;
    private ShareAdapter adapter;
    private String token;
    private String userId;
    /**
     * Maximum description length, used both by the LengthFilter and by the "n/40" counter text.
     */
    private int num = 40;
    /**
     * Order of this list fixes grid positions; the tapped position is passed to ShareUtils
     * together with this list.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
    private CustomProgressDialog loadingDialog;

    private Intent intent;
    private EditText share_tv_explain;
    private ImageView share_img_info;
    private TextView share_tv_textnum;
    /**
     * Kept across taps, so a later plan response uses the previous tap's description as
     * topicExplain ahead of the plan remark.
     */
    private String shareContent;
    private String topicTheme;
    /**
     * Starts empty, so plan types 1 and 4 produce only the fixed text if the nickname request has
     * not returned before a platform is tapped.
     */
    private String participaterName = "";
    private Topic topic;
    private String topicExplain;
    private String topicTitle;
    private String thumbnailPath;
    private String topicId;
    private RelativeLayout register_background;
    /**
     * False until the share listener reports a result; returned to the caller under the "success"
     * key.
     */
    private boolean shareSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_share);
        //添加Activity对象
        SysApplication.getInstance().addActivity(this);
        initView();
        initData();
        setClick();
        getPerAccount();
    }

    private void initView() {
        regiser_back = (ImageView) $(R.id.regiser_back);
        register_biaoti = (TextView) $(R.id.register_biaoti);
        gd_shares = (GridView) $(R.id.share_gd_disanfang);
        share_tv_explain = (EditText) $(R.id.share_tv_explain);
        share_tv_textnum = (TextView) $(R.id.share_tv_textnum);
        share_img_info = (ImageView) $(R.id.share_img_info);
        register_background = (RelativeLayout) $(R.id.register_background);
    }

    private void initData() {
        register_biaoti.setText("分享");
        myACache = ACache.get(this);
        // Session token for getPerAccount.
        token = myACache.getAsString("sessionid");
        SysApplication.initImageLoader(this);
        intent = getIntent();
        // Topic fields and the thumbnail are set only when the "topic" extra exists; initSocialSDK
        // and ShareTopic read topic directly, so callers must supply it.
        if (getIntent().getSerializableExtra("topic") != null) {
            topic = (Topic) intent.getSerializableExtra("topic");
            topicId = topic.getTopicId() + "";
            thumbnailPath = topic.getThumbnail();
            topicTitle = topic.getTopicTheme();
            // Prefixing "" turns a null thumbnail into the text "null" rather than passing null.
            String imageUrl = "" + thumbnailPath;
            ImageLoader.getInstance().displayImage(imageUrl, share_img_info, SysApplication.initoptions());
        }
        // Company accounts ("comp") share under compuserid; every other account type uses userId.
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        // Counter starts at 0/40 and afterTextChanged keeps it current.
        share_tv_textnum.setText("0/" + num);
        gd_shares.setSelector(new ColorDrawable(Color.TRANSPARENT));//Android清除GridView、ListView 默认的背景色
        // Platforms must be filled before the adapter is built from the list.
        initPlatforms();
        adapter = new ShareAdapter(this, platforms, false);
        gd_shares.setAdapter(adapter);
        gd_shares.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The grid position is the index into platforms chosen for the share.
                initSocialSDK(position);
            }
        });
    }

    private void setClick() {
        regiser_back.setOnClickListener(this);
        //创建具有最大长度的字符过滤器，并将它指定给EditText
        share_tv_explain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
        share_tv_explain.addTextChangedListener(new TextWatcher() {

            private CharSequence temp;
            private int selectionEnd;
            private int selectionStart;

            // Stores the full current text so afterTextChanged can compare its length with num.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void afterTextChanged(Editable s) {
                share_tv_textnum.setText(s.length() + "/" + num);
                selectionStart = share_tv_explain.getSelectionStart();
                selectionEnd = share_tv_explain.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed; for example 41
                // characters with the cursor at 41 deletes index 40, leaving 40.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    share_tv_explain.setText(s);
                    share_tv_explain.setSelection(tempSelection);
                }
            }
        });

    }


    //分享信息初始化
    private void initSocialSDK(final int position) {
        // Dismissed in both request callbacks below.
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        //分享信息赋值
        ShareUtils.initSocialSDK(this, position, shareListener, platforms, topic, topic.getTopicTheme(), topic.getThumbnail() + "", "我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~", userId);
        //获取分享信息赋值
        TopicInfoTools.getTopicShareContent(this, topic.getTopicId() + "", new TopicListRequestListener() {
            @Override
            public void requestSuccess(String result) {
                loadingDialog.dismiss();
                Log.i("自定义转发标题数据", result);
                // A missing or false "success" sends control to the else branch, where the plan is
                // ignored and the title stays the topic theme.
                boolean success = JSONUtils.getBoolean(result, "success", false);
                if (success) {
                    String data = JSONUtils.getString(result, "data", "");
                    TopicPlan topicPlan = JSON.parseObject(data, TopicPlan.class);
                    if (topicPlan != null) {
                        //判断主题类型
                        if (topicPlan.getPlanType() == null || StringUtils.isBlank(topicPlan.getPlanType() + "")) {
                            topicTheme = topic.getTopicTheme();
                        } else if (topicPlan.getPlanType() == 1) {
                            topicTheme = participaterName + topicPlan.getFixedContent2();
                        } else if (topicPlan.getPlanType() == 2) {
                            topicTheme = topic.getNickName() + topicPlan.getFixedContent2();
                        } else if (topicPlan.getPlanType() == 3) {
                            topicTheme = topicPlan.getFixedContent2();
                        } else if (topicPlan.getPlanType() == 4) {
                            topicTheme = topicPlan.getFixedContent1() + participaterName + topicPlan.getFixedContent2();
                        } else if (topicPlan.getPlanType() == 5) {
                            topicTheme = topicPlan.getFixedContent1() + topic.getNickName() + topicPlan.getFixedContent2();
                        } else if (topicPlan.getPlanType() == 6) {
                            topicTheme = topicPlan.getFixedContent1() + topic.getTopicTheme();
                        } else {
                            topicTheme = topic.getTopicTheme();
                        }
                        //发布描述
                        if (shareContent != null && !StringUtils.isBlank(shareContent)) {
                            topicExplain = shareContent;
                        } else {
                            if (topicPlan.getRemark() != null && !StringUtils.isBlank(topicPlan.getRemark())) {
                                topicExplain = topicPlan.getRemark();
                            } else {
                                topicExplain = "我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~";
                            }
                        }
                    }
                    //描述内容
                    if (!StringUtils.isBlank(share_tv_explain.getText().toString())) {
                        shareContent = share_tv_explain.getText().toString();
                    } else if (topicExplain != null && !StringUtils.isBlank(topicExplain)) {
                        shareContent = topicExplain;
                    } else {
                        shareContent = "我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~";
                    }
                    //设置分享内容
                    if (!(topicTheme == null || StringUtils.isBlank(topicTheme)) && !(shareContent == null || StringUtils.isBlank(shareContent))) {
                        ShareUtils.initSocialSDK(HelpShareActivity.this, position, shareListener, platforms, topic, topicTheme, topic.getThumbnail() + "", shareContent, userId);
                    } else {
                        ShareUtils.initSocialSDK(HelpShareActivity.this, position, shareListener, platforms, topic, topic.getTopicTheme(), topic.getThumbnail() + "", shareContent, userId);
                    }
                    // Before any share completes the caller is told false, so leaving by other
                    // paths still yields a result.
                    shareSuccess = false;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("success", shareSuccess);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                } else {
                    //描述内容
                    if (!StringUtils.isBlank(share_tv_explain.getText().toString())) {
                        shareContent = share_tv_explain.getText().toString();
                    } else if (topicExplain != null && !StringUtils.isBlank(topicExplain)) {
                        shareContent = topicExplain;
                    } else {
                        shareContent = "我在这里发现了免费的好东东，来一起玩耍吧，嘎嘎~";
                    }
                    if (!(topicTheme == null || StringUtils.isBlank(topicTheme)) && !(shareContent == null || StringUtils.isBlank(shareContent))) {
                        ShareUtils.initSocialSDK(HelpShareActivity.this, position, shareListener, platforms, topic, topic.getTopicTheme(), topic.getThumbnail() + "", shareContent, userId);
                    } else {
                        ShareUtils.initSocialSDK(HelpShareActivity.this, position, shareListener, platforms, topic, topic.getTopicTheme(), topic.getThumbnail() + "", shareContent, userId);
                    }
                    shareSuccess = false;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("success", shareSuccess);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                }
            }

            @Override
            public void requestError() {
                // The share setup from the first ShareUtils call stays in place after this error.
                loadingDialog.dismiss();
                ToastUtils.show(HelpShareActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    private void initPlatforms() {
        // Clearing first keeps the five entries from doubling if this runs again; index 0 WEIXIN,
        // 1 WEIXIN_CIRCLE, 2 QQ, 3 QZONE, 4 SINA.
        platforms.clear();
        platforms.add(SHARE_MEDIA.WEIXIN.toSnsPlatform());
        platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QQ.toSnsPlatform());
        platforms.add(SHARE_MEDIA.QZONE.toSnsPlatform());
        platforms.add(SHARE_MEDIA.SINA.toSnsPlatform());
    }


    /**
     * Passed to every ShareUtils call, so all share outcomes arrive here.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            /**分享的回调**/
            shareSuccess = true;
            // Records success in the launch intent before finishing so the caller receives true
            // with RESULT_OK.
            Bundle bundle = new Bundle();
            bundle.putBoolean("success", shareSuccess);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            // The share-count post is asynchronous; finish does not wait for it.
            ShareTopic();
            finish();
            Toast.makeText(HelpShareActivity.this, "成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Error and cancel show a toast but leave the activity open and shareSuccess
            // unchanged, so another platform can be tried.
            Toast.makeText(HelpShareActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(HelpShareActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regiser_back:/**返回/**/
                // Returns RESULT_OK with the current flag, so the caller reads "success" to tell
                // whether a share finished.
                Bundle bundle = new Bundle();
                bundle.putBoolean("success", shareSuccess);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**增加分享次数**/
    public void ShareTopic() {
        // Sends topicId, the topic's user type under both topicType and userType, and its userId;
        // the response is only logged.
        final RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("topic.topicType", topic.getUserType());
        params.put("topic.userId", topic.getUserId() + "");
        params.put("topic.userType", topic.getUserType());
        String maiVotifyUrl = "https://www.appserver.example/app/publishs!transform.action?";
        IRequest.post(this, maiVotifyUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                Log.i("增加分享数", result);
                JSONUtils.getBoolean(result, "success", false);
            }

            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    /**
     * 获取转发者账号个人信息
     */
    public void getPerAccount() {
        String getPersonUrl = "https://www.appserver.example/users!seeInfo.action?";
        RequestParams params = new RequestParams();
        // Token from the cache with account type "person" and a RandomUtils.getRandomNumbers(5)
        // value under "randrom".
        params.put("token", token);
        params.put("accountType", "person");
        params.put("randrom", RandomUtils.getRandomNumbers(5));
        IRequest.post(this, getPersonUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                com.umeng.socialize.utils.Log.i("获取转发者信息", result);
                // A non-blank response is parsed as PerUser; its nickname feeds plan types 1 and
                // 4.
                if (!StringUtils.isBlank(result)) {
                    PerUser perUser = JSON.parseObject(result, PerUser.class);
                    participaterName = perUser.getNickname();
                }
            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(HelpShareActivity.this, R.string.network_fuwuqiyichang);
            }
        });

    }
}
