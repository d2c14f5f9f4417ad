/*
 * Runs the last step of creating an activity: picking a tag, then saving it as a draft or
 * publishing it. onCreate reads the draft Topic and the user's ids from ACache, fetches the user's
 * tags into the grid, and pre-selects the draft's tag. The "+自定义" entry always sits at the end of
 * the grid and opens a dialog that creates a tag on the server. Save, publish and back each
 * collect the selected tag name; save and publish send the whole Topic as JSON. Static fields let
 * the static initTagData and delTag reach the cache, adapter and tag list, so initData must run
 * before them.
 */
package com.vellafen.freela.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.TopicTagsAdapter;
import com.vellafen.freela.model.Tag;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.CustomDialog;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.DialogUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.MygGridView;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布页面（选择标签并保存或发布活动）
 */
public class PublishToPublish extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    //上下文
    private static Context context;
    /**
     * 标签GideView
     */
    private static MygGridView topublish_gd_topictags;
    /**
     * 活动标题
     */
    private EditText publishto_edt_topictheme;
    /**
     * 活动标签
     */
    private String publish_topicTags;
    /**
     * Scratch list of selected tag names, filled by the save, publish and back handlers; only its
     * first element is used.
     */
    private List<String> tagsIds = null;
    /**
     * 加载进度
     */
    private CustomProgressDialog loadingDialog;
    /**
     * 发布活动
     */
    private Button topublish_btn_publish;
    /**
     * 保存
     */
    private Button topublish_btn_save;
    /**
     * 活动主题
     */
    private String public_topicTheme;
    /**
     * 用户ID
     */
    private String publish_userId;
    /**
     * Session id read in initData and sent as the token in publishTopic.
     */
    private String publish_userToken;
    /**
     * Account type from the cache; the value "comp" makes initData read the user id from
     * "compuserid" instead of "userId".
     */
    private String publish_userAccounttype;
    /**
     * 标签数据源
     */
    private static List<Tag> topicTags;
    /**
     * 标签数据适配器
     */
    private static TopicTagsAdapter adapter;
    private boolean ifPublishAgain = false;
    /**
     * Copied from the draft in setPublishData and sent as topicType when not null.
     */
    private String publish_topicType;
    /**
     * 活动创建者
     */
    private String publish_topicCreator;
    /**
     * 活动经度
     */
    private String publish_topicLongittude;
    /**
     * 活动纬度
     */
    private String publish_topicLatitude;
    /**
     * 活动规则
     */
    private String publish_topicRule;
    /**
     * 活动主图
     */
    private ImageView publishto_topicthmail;
    /**
     * 活动主图地址
     */
    private String topicSuoLueTu;
    /**
     * 追粒规则
     */
    private String publish_topicZhuliRule;
    /**
     * 添加标签对话框
     */
    private CustomDialog addTagDialog;
    /**
     * Input field of the add-tag dialog, read again by the positive button listener.
     */
    private EditText addTagEdt;
    /**
     * Delete mode for the tag grid; a long press toggles it, and the back key clears it before it
     * leaves the screen.
     */
    private boolean isShowDelete;
    /**
     * Tag of the draft as loaded in setPublishData; setTopicsTag reads the tag from topic
     * directly.
     */
    private String publish_topicTag;

    /**
     * 缓存系统
     */
    private static ACache myACache;
    private TextView register_biaoti;
    private ImageView regiser_back;
    /**
     * Draft being edited: loaded from the "publishTopic" cache entry or created empty, and written
     * back to that entry when leaving with back.
     */
    private Topic topic;

    /**
     * Order matters: views must exist before initData fills them, and initData must set the cache,
     * adapter and user id before setClick, getTags and setPublishData use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_to_publish);
        SysApplication.getInstance().addActivity1(this);

        initView();
        initData();
        setClick();

        //请求标签数据
        getTags();
        //加载页面数据
        setPublishData();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        // Binds the title field, tag grid, two buttons, cover image, header title and back icon.
        publishto_edt_topictheme = $(R.id.publishto_edt_topictheme);
        topublish_gd_topictags = $(R.id.topublish_gd_topictags);
        topublish_btn_publish = $(R.id.topublish_btn_publish);
        publishto_topicthmail = $(R.id.publishto_topicthmail);
        topublish_btn_save = $(R.id.topublish_btn_save);
        register_biaoti = $(R.id.register_biaoti);
        regiser_back = $(R.id.regiser_back);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Sets the static cache used by delTag and the network methods.
        myACache = ACache.get(this);

        // Reuses the draft left by the previous screen if one is cached, so the fields typed there
        // reach the request.
        if(myACache.getAsObject("publishTopic")!=null) {
            topic = (Topic) myACache.getAsObject("publishTopic");
        } else {
            topic = new Topic();
        }
        /* 初始化图片加载器 */
        SysApplication.initImageLoader(this);

        //sessionid
        publish_userToken = myACache.getAsString("sessionid");
        //accounttype
        publish_userAccounttype = myACache.getAsString("accouttypes");
        // Company accounts use their company user id for requests; every other account type uses
        // "userId".
        if (StringUtils.isEquals("comp", publish_userAccounttype)) {
            //compuserid
            publish_userId = myACache.getAsString("compuserid");
        } else {
            publish_userId = myACache.getAsString("userId");
        }

        // The creator is always the plain "userId", even for company accounts.
        publish_topicCreator = myACache.getAsString("userId");

        // Fresh list each time the screen is created, so tags from an earlier instance are not
        // kept in the static field.
        topicTags = new ArrayList<Tag>();
        register_biaoti.setText("发布");
        tagsIds = new ArrayList<String>();
        // context must be set before the adapter is built and before delTag or the toasts in
        // onClick use it.
        context = this;
        adapter = new TopicTagsAdapter(context);
        topublish_gd_topictags.setAdapter(adapter);

    }

    /**
     * 加载界面数据
     */
    public void setPublishData() {
        // Copies the draft's fields into the ones publishTopic sends.
        if (topic != null) {
            public_topicTheme = this.topic.getTopicTheme();
            publish_topicRule = this.topic.getRule();
            publish_topicTag = this.topic.getTopicTag();
            publish_topicType = this.topic.getTopicType();
            publish_topicZhuliRule = this.topic.getZlqRule();
            publish_topicLongittude = this.topic.getLongitude();
            publish_topicLatitude = this.topic.getLatitude();
        }//直接显示封面
        // The cover is shown only if the draft has a non-empty thumbnail.
        if (topic.getThumbnail() != null && !topic.getThumbnail().equals(
                "")) {
            // A relative thumbnail path is joined to the app host; a value that already contains
            // "http" is used unchanged.
            String imageUrl = "http://www.app-host.example"
                    + topic.getThumbnail();
            if (topic.getThumbnail().contains("http")) {
                imageUrl = topic.getThumbnail();
            }
            ImageLoader.getInstance().displayImage(
                    imageUrl,
                    publishto_topicthmail,
                    SysApplication.initoptions()
            );
        }
        //直接显示标题
        publishto_edt_topictheme.setText(topic.getTopicTheme());
    }

    /**
     * 设置监听器
     */
    public void setClick() {
        // Long press toggles delete mode and a tap selects a tag or opens the add dialog.
        topublish_gd_topictags.setOnItemLongClickListener(this);
        topublish_gd_topictags.setOnItemClickListener(this);
        //去掉GridView默认的选中背景
        topublish_gd_topictags.setSelector(new ColorDrawable(0));
        topublish_btn_publish.setOnClickListener(this);
        topublish_btn_save.setOnClickListener(this);
        regiser_back.setOnClickListener(this);
    }

    /**
     * 类实现点击监听器接口
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topublish_btn_save:
                // Gathers the names of every selected tag; only the first is sent. Example: with
                // tags A unselected and B selected, tagsIds becomes [B] and publish_topicTags
                // becomes "B".
                for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                    if (adapter.getAdapterData().get(i).isIfSelected()) {
                        tagsIds.add(adapter.getAdapterData().get(i)
                                .getTagName());
                    }
                }
                if (tagsIds.size() > 0) {
                    publish_topicTags = tagsIds.get(0);
                    // Cleared before the request, so a second press starts from an empty list.
                    tagsIds.clear();
                    // Mode 0 saves the draft.
                    publishTopic(0);
                    Log.i("活动标签", publish_topicTags);
                } else {
                    // With no tag selected nothing is sent and a hint is shown.
                    ToastUtils.show(context, R.string.publishtopublish_tishi);
                }
                break;
            case R.id.topublish_btn_publish:
                // Same tag check, then publishes with mode 1.
                uploadData();
                break;
            case R.id.regiser_back:

                // Stores the current title and tag in the draft and returns to
                // PublishSimpleActivity, so the previous screen can reload them from
                // "publishTopic".
                topic.setTopicTheme(publishto_edt_topictheme.getText().toString());
                topic.setTopicTag(publish_topicTags);
                myACache.remove("publishTopic");
                myACache.put("publishTopic", topic);
                openActivity(PublishSimpleActivity.class);
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * 标签点击监听器
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "+自定义" entry opens the add dialog; any other entry is selected.
        if (StringUtils.isEquals(adapter.getAdapterData().get(position)
                .getTagName(), "+自定义")) {

            addTagDialog = DialogUtils.getMyInputDialog(this,
                    "添加标签");
            addTagEdt = (EditText) addTagDialog.getEditText();

            addTagEdt
                    .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId,
                                                      KeyEvent event) {

                            // Returns true only for Enter key events, so the field consumes Enter
                            // instead of passing the action on.
                            return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                        }

                    });
            // Caps typing at 4 characters; the length check below repeats this limit for the value
            // read back.
            addTagEdt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                    4)});
            addTagDialog.setOnPositiveListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String s = addTagEdt.getText().toString();
                    // Checks run in order: isHasNumOrHanzi, then not blank, then at most 4
                    // characters, then no tag in the grid with the same name; only then is the tag
                    // sent to the server.
                    if (StringUtils.isHasNumOrHanzi(s)) {//判断是否有特殊字符
                        boolean ifRepeat = false;
                        if (!StringUtils.isBlank(s)) {
                            if (s.length() <= 4) {//判断是否超过四个字
                                // Exact, case-sensitive comparison against every tag name in the
                                // adapter, including the placeholder.
                                for (int i = 0; i < adapter.getAdapterData()
                                        .size(); i++) {
                                    if (adapter.getAdapterData().get(i)
                                            .getTagName().equals(s)) {
                                        ifRepeat = true;
                                    }
                                }
                                if (ifRepeat) {
                                    ToastUtils.show(PublishToPublish.this, R.string.publishtopublish_tishi1);
                                } else {
                                    //初始化输入法
                                    ScreenUtils.initInputMethod(PublishToPublish.this);
                                    // The dialog stays open here; addTag closes it only when the
                                    // server reports success.
                                    addTag(s);
                                }
                            } else {
                                ToastUtils.show(PublishToPublish.this, R.string.publishtopublish_tishi2);
                            }
                        } else {
                            ToastUtils.show(PublishToPublish.this, R.string.publishtopublish_tishi3);
                        }
                    } else {
                        ToastUtils.show(PublishToPublish.this, R.string.publish_simple_tishi7);
                    }
                }
            });
            addTagDialog.setOnNegativeListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog and calls initInputMethod for the keyboard.
                    addTagDialog.dismiss();
                    ScreenUtils.initInputMethod(PublishToPublish.this);
                }
            });
        } else {
            // Single selection: every other item is cleared and the tapped item is selected,
            // unless the entry at that index in topicTags is the placeholder.
            for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                if (i != position) {
                    adapter.getAdapterData().get(i).setIsIfSelected(false);
                } else {//第i个Item视为点击
                    if (!StringUtils.isEquals(topicTags.get(i).getTagName(),
                            "+自定义")) {
                        adapter.getAdapterData().get(i).setIsIfSelected(true);
                    } else {
                        adapter.getAdapterData().get(i).setIsIfSelected(false);
                    }
                }
            }
            // Redraws the grid so the new selection shows.
            adapter.notifyDataSetChanged();
        }

    }

    /*
     * 长按删除标签
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Toggles the flag on every long press, but the adapter only switches delete mode when the
        // pressed item is not the placeholder.
        isShowDelete = !isShowDelete;
        if (!StringUtils.isEquals(adapter.getAdapterData().get(position)
                .getTagName(), "+自定义")) {
            adapter.setIsShowDelete(isShowDelete);
        }
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    /**
     * 获取标签
     */
    public void getTags() {
        // Reads the token and account type fresh from the cache; the user id comes from initData.
        String token = myACache.getAsString("sessionid");
        String accountType = myACache.getAsString("accouttypes");

        String getPersonUrl = "http://www.app-host.example/app/publishs!tagList.action";

        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("userId", publish_userId);
        params.put("userType", accountType);

        IRequest.post(PublishToPublish.this, getPersonUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String result) {
                Log.i("我的活动分类", result);


                // An absent or non-array "data" yields null, and the loop then adds nothing.
                JSONArray jaTags = JSONUtils.getJSONArray(result, "data", null);

                for (int i = 0; jaTags != null && i < jaTags.length(); i++) {
                    JSONObject jsTag = JSONUtils.getJSONObject(jaTags, i, null);
                    // Each element is mapped to a Tag by fastjson and starts unselected.
                    Tag tag = JSON.parseObject(jsTag.toString(), Tag.class);
                    tag.setIsIfSelected(false);
                    // Tags with blank names are skipped.
                    if (!StringUtils.isBlank(tag.getTagName()) && tag.getTagName() != null) {
                        topicTags.add(tag);
                    }


                }

                // The placeholder is appended only after the server tags, so it ends up last; then
                // the draft's tag is selected.
                initTagData();
                setTopicsTag();
            }

            @Override
            public void requestError(VolleyError error) {
                // On a network error the grid stays empty, with no placeholder, so no tag can be
                // added on this screen.
                ToastUtils.show(PublishToPublish.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    /**
     * 数据添加到标签数组
     */
    public static void initTagData() {
        // Builds the "+自定义" placeholder, appends it to topicTags and hands the whole list to the
        // adapter.
        Tag tag = new Tag();
        tag.setAuthType(1);
        tag.setTagName("+自定义");
        tag.setIsIfSelected(false);
        topicTags.add(tag);
        // The adapter receives the list through addendData; the effect of its true flag is not
        // shown here.
        adapter.addendData(topicTags, true);
        adapter.notifyDataSetChanged();
    }

    /**
     * 添加标签
     */
    public void addTag(final String tagName) {
        // The creator sent is always the cached "userId", while userId carries publish_userId.
        String token = myACache.getAsString("sessionid");
        String creator = myACache.getAsString("userId");
        String accountType = myACache.getAsString("accouttypes");

        String getPersonUrl = "http://www.app-host.example/app/publishs!addTag.action";

        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        try {
            // publish_userId must hold a decimal integer; Integer.parseInt throws
            // NumberFormatException otherwise, and only JSONException is caught here.
            object.accumulate("userId", Integer.parseInt(publish_userId));
            object.accumulate("creator", creator);
            object.accumulate("userType", accountType);
            object.accumulate("tagName", tagName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        params.put("token", token);
        // The tag fields travel as one JSON string in the "topicTag" parameter.
        params.put("topicTag", jsonresult);
        IRequest.post(PublishToPublish.this, getPersonUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String result) {
                Log.i("添加标签", result);
                // A "total" of zero or less shows tishi5; a positive total with "success" false
                // shows tishi4.
                int total = JSONUtils.getInt(result, "total", null);
                if (total > 0) {
                    boolean success = JSONUtils.getBoolean(result, "success", null);
                    if (success) {
                        if (addTagDialog != null) {
                            addTagDialog.dismiss();
                        }
                        String resultData = JSONUtils.getString(result, "data", null);
                        // The server's "data" is parsed as the new Tag, which becomes the only
                        // selected one.
                        Tag tag = JSON.parseObject(resultData, Tag.class);
                        tag.setIsIfSelected(true);
                        for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                            adapter.getAdapterData().get(i).setIsIfSelected(false);
                        }
                        // The new tag is placed at the top of the grid, ahead of the server tags
                        // and the placeholder.
                        adapter.appendDataTop(tag, false);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(PublishToPublish.this, R.string.publishtopublish_tishi4);
                    }
                } else {
                    ToastUtils.show(PublishToPublish.this, R.string.publishtopublish_tishi5);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(PublishToPublish.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 退出 （保存草稿）
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves delete mode; only a second press saves the draft and leaves.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowDelete) {
                adapter.setIsShowDelete(false);
                isShowDelete = false;
            } else {
                // Like the save button, but with no selection the tag kept earlier in
                // publish_topicTags is stored unchanged.
                for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                    if (adapter.getAdapterData().get(i).isIfSelected()) {
                        tagsIds.add(adapter.getAdapterData().get(i)
                                .getTagName());
                    }
                }

                if (tagsIds.size() > 0) {
                    publish_topicTags = tagsIds.get(0);
                }

                topic.setTopicTheme(publishto_edt_topictheme.getText().toString());
                topic.setTopicTag(publish_topicTags);
                myACache.remove("publishTopic");
                myACache.put("publishTopic", topic);
                openActivity(PublishSimpleActivity.class);
                finish();
            }
            // Back is always consumed here, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 删除标签
     */
    public static void delTag(final Tag tag1) {
        // Static so other code can remove a tag; it depends on initData having set myACache,
        // context and adapter.
        String token = myACache.getAsString("sessionid");
        String userid = myACache.getAsString("userId");
        String accountType = myACache.getAsString("accouttypes");

        String getPersonUrl = "http://www.app-host.example/app/publishs!delTag.action";

        RequestParams params = new RequestParams();
        params.put("token", token);

        params.put("userId", userid);
        // The tag id is sent as text; a null id becomes "null".
        params.put("tag.id", tag1.getId() + "");
        params.put("userType", accountType);

        IRequest.post(context, getPersonUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String result) {
                Log.i("删除标签", result);
                boolean success = JSONUtils.getBoolean(result, "success", null);
                // On success the keyboard is toggled with HIDE_NOT_ALWAYS and the tag is removed
                // from the grid.
                if (success) {
                    ((InputMethodManager) context.getSystemService(
                            Context.INPUT_METHOD_SERVICE)).toggleSoftInput(
                            0, InputMethodManager.HIDE_NOT_ALWAYS);

                    adapter.deleteData(tag1, false);
                    adapter.notifyDataSetChanged();
                } else {
                    // A failed delete leaves the grid unchanged and shows tishi6.
                    ToastUtils.show(context, R.string.publishtopublish_tishi6);
                }
            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(context, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 提交数据  验证标签
     */
    public void uploadData() {
        // Same collection as the save button; only the mode passed on differs.
        for (int i = 0; i < adapter.getAdapterData().size(); i++) {
            if (adapter.getAdapterData().get(i).isIfSelected()) {
                tagsIds.add(adapter.getAdapterData().get(i)
                        .getTagName());
            }
        }
        if (tagsIds.size() > 0) {
            publish_topicTags = tagsIds.get(0);
            tagsIds.clear();
            publishTopic(1);
            Log.i("活动标签", publish_topicTags);
        } else {
            ToastUtils.show(context, R.string.publishtopublish_tishi);
        }
    }

    /**
     * 保存(发布)活动请求网络
     *
     * @param i 0 保存，1 发布
     */
    public void publishTopic(final int i) {
        // The loading dialog is dismissed only in the success callback.
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);

        // The title is read from the field at send time, so edits made on this screen are
        // included.
        public_topicTheme = publishto_edt_topictheme.getText().toString();

        String getPersonUrl = "http://www.app-host.example/app/publishs!saveTopic.action";

        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        try {
            // A null topicId turns into the text "null", which is not blank, so the null test is
            // what catches it; a new topic then sends neither topicId nor operType.
            if (StringUtils.isBlank(topic.getTopicId() + "") || topic.getTopicId() == null) {

            } else {
                // An existing topic in state 0 sends operType 0 and, only when saving, its
                // detailId; a topic in state 1 sends operType 1.
                if (topic.getState() == 0) {
                    if (topic.getTopicId() != null) {
                        object.accumulate("topicId", topic.getTopicId());
                    }
                    object.accumulate("operType", 0);
                    if (i == 0) {
                        if (topic.getDetailId() != null) {
                            object.accumulate("detailId", topic.getDetailId());
                        }
                    }

                } else if (topic.getState() == 1) {
                    if (topic.getTopicId() != null) {
                        object.accumulate("topicId", topic.getTopicId());
                    }
                    object.accumulate("operType", 1);
                }
            }
            // "state" is the mode: 0 saves, 1 publishes.
            object.accumulate("state", i);

            if (topic.getInvalidTime() != null) {
                object.accumulate("invalidTime",TimeUtils.dateToStrLong(topic.getInvalidTime()));
            }
            ArrayList<String> topicDetailChart = new ArrayList<String>(); // 活动详情图片

            // Each element returned by stringToShuZu passes through stringToShuZu2, and the list
            // is joined back by shuzuToString below.
            for (int j = 0; j < StringUtils.stringToShuZu(topic.getDetailchart()).size(); j++) {
                topicDetailChart.add(StringUtils.stringToShuZu2((StringUtils.stringToShuZu(topic.getDetailchart())).get(j)));
            }

            // Start and end times are formatted by dateToStrLong and sent only when that result is
            // not null.
            if (TimeUtils.dateToStrLong(topic.getStartTime()) != null) { // 活动开始时间
                object.accumulate("startTime", TimeUtils.dateToStrLong(topic.getStartTime()));
            }
            if (TimeUtils.dateToStrLong(topic.getEndTime()) != null) { // 活动结束时间
                object.accumulate("endTime", TimeUtils.dateToStrLong(topic.getEndTime()));
            }
            if (topic.getPartInfo() != null) { // 参与信息
                object.accumulate("partInfo", topic.getPartInfo());
            }
            if (topic.getTopicConditionKey() != null) { // 参与条件
                object.accumulate("topicCondition", topic.getTopicConditionKey());
            }


            if (publish_topicType != null) {
                object.accumulate("topicType", publish_topicType);
            }
            if (publish_userId != null) {
                object.accumulate("userId", publish_userId);
            }

            if (topic.getTopicExplain() != null) {
                object.accumulate("topicExplain", topic.getTopicExplain());
            }

            if (publish_userAccounttype != null) {
                object.accumulate("userType", publish_userAccounttype);
            }

            if (StringUtils.shuzuToString(topicDetailChart) != null) {
                object.accumulate("detailchart", StringUtils.shuzuToString(topicDetailChart));
            }
            // topicPrice is always sent, unlike most fields, which are skipped when null.
            object.accumulate("topicPrice", topic.getTopicPrice());
            if (topic.getTopicRange() != null) {
                object.accumulate("topicRange", topic.getTopicRange());
            }
            if (topic.getRanges() != null) {
                object.accumulate("ranges", topic.getRanges());
            }
            if (topic.getLowestNum() != null) {
                object.accumulate("lowestNum", topic.getLowestNum());
            }
            if (publish_topicZhuliRule != null) {
                object.accumulate("zlqRule", publish_topicZhuliRule);
            }
            if (publish_topicLongittude != null) {
                object.accumulate("longitude", publish_topicLongittude);
            }
            if (public_topicTheme != null) {
                object.accumulate("topicTheme",
                        public_topicTheme);
            }
            if (publish_topicCreator != null) {
                object.accumulate("creator",
                        publish_topicCreator);
            }
            // The thumbnail goes through stringToShuZu2 before sending.
            if (StringUtils.stringToShuZu2(topic.getThumbnail()) != null) {
                object.accumulate("thumbnail", StringUtils.stringToShuZu2(topic.getThumbnail()));
            }
            if (topic.getTopicNum() != null) {
                object.accumulate("topicNum", topic.getTopicNum());
            }
            if (topic.getRuleTimes() != null) {
                object.accumulate("ruleTimes", topic.getRuleTimes());
            }
            if (publish_topicLatitude != null) {
                object.accumulate("latitude", publish_topicLatitude);
            }
            // Every width="..." and height="..." attribute is removed from the details. Each loop
            // pass removes the first match, rebuilds the string and matches again until none
            // remain. Example: '<img width="300" height="200" src="a">' becomes '<img
            // height="200" src="a">' and then '<img   src="a">'.
            String topicDetails = topic.getDetails();
            if (!StringUtils.isBlank(topicDetails)) {
                // 去掉详情中所有的 width 和 height 属性
                String regxpForWidth = "width=\"([^\"]+)\"";
                String regxpForHeight = "height=\"([^\"]+)\"";
                Pattern patternForWidth = Pattern.compile(regxpForWidth);
                Matcher matcherForWidth = patternForWidth.matcher(topicDetails);
                while (matcherForWidth.find()) {
                    StringBuffer temp = new StringBuffer();
                    matcherForWidth.appendReplacement(temp, "");
                    matcherForWidth.appendTail(temp);
                    topicDetails = temp.toString();
                    patternForWidth = Pattern.compile(regxpForWidth);
                    matcherForWidth = patternForWidth.matcher(topicDetails);
                }

                Pattern patternForHeight = Pattern.compile(regxpForHeight);
                Matcher matcherForHeight = patternForHeight.matcher(topicDetails);
                while (matcherForHeight.find()) {
                    StringBuffer temp1 = new StringBuffer();
                    matcherForHeight.appendReplacement(temp1, "");
                    matcherForHeight.appendTail(temp1);
                    topicDetails = temp1.toString();
                    patternForHeight = Pattern.compile(regxpForHeight);
                    matcherForHeight = patternForHeight.matcher(topicDetails);
                }
            }
            if (topicDetails != null) {
                // The app host prefix is stripped from the details, leaving relative paths.
                object.accumulate("details", topicDetails
                        .replace("http://www.app-host.example", ""));
            }
            if (publish_topicTags != null) {
                object.accumulate("topicTag", publish_topicTags);
            }
            if (topic.getAddress() != null) {
                object.accumulate("address", topic.getAddress());
            }
            if (publish_topicRule != null) {
                object.accumulate("rule", publish_topicRule);
            }
            // hideGift is always 1.
            object.accumulate("hideGift", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();
        // All topic fields travel as one JSON string in "topicPara".
        params.put("token", publish_userToken);
        params.put("topicPara", jsonresult);
        IRequest.post(PublishToPublish.this, getPersonUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String result) {

                Log.i("biaoqianshuju", result);
                loadingDialog.dismiss();
                loadingDialog.cancel();
                boolean success = JSONUtils.getBoolean(result, "success", null);
                if (success) {
                    if (i == 0) {
                        ToastUtils.show(PublishToPublish.this, R.string.publishtopublish_tishi7);
                    } else {
                        ToastUtils.show(PublishToPublish.this, R.string.publishtopublish_tishi8);
                    }

                    // After success the draft is removed from the cache so it is not reloaded,
                    // exit1 is called on SysApplication, and MainActivity is started.
                    myACache.remove("publishTopic");
                    SysApplication.getInstance().exit1();
                    Intent intent = new Intent(PublishToPublish.this,
                            MainActivity.class);
                    PublishToPublish.this.startActivity(intent);

                } else {
                    // On failure the draft stays cached and the toast depends on the mode.
                    if (i == 0) {
                        ToastUtils.show(PublishToPublish.this, R.string.publishtopublish_tishi9);
                    } else {
                        ToastUtils.show(PublishToPublish.this, R.string.publishtopublish_tishi10);
                    }
                }
            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(PublishToPublish.this, R.string.network_fuwuqiyichang);
            }
        });

    }

    /**
     * 选中活动绑定标签
     */
    public void setTopicsTag() {
        // Runs after the tag list loads. Each tag whose name equals the draft's tag is selected
        // and all others are cleared, but the placeholder is never selected. If nothing matched,
        // the tag is created on the server through addTag. Example: draft tag "Run" not in the
        // list leads to addTag("Run"), which prepends it selected.
        boolean ifExit = false;
        if (!StringUtils.isBlank(topic.getTopicTag())) {
            for (int i = 0; i < adapter.getAdapterData().size(); i++) {
                if (StringUtils.isEquals(
                        adapter.getAdapterData().get(i).getTagName(),
                        topic.getTopicTag())) {
                    if (!StringUtils.isEquals(topicTags.get(i).getTagName(),
                            "+自定义")) {
                        ifExit = true;
                        adapter.getAdapterData().get(i).setIsIfSelected(true);
                    }
                } else {
                    adapter.getAdapterData().get(i).setIsIfSelected(false);
                }
            }
            adapter.notifyDataSetChanged();
        }

        if (!ifExit && !StringUtils.isBlank(topic.getTopicTag())) {
            addTag(topic.getTopicTag());
        }
    }

    // 自动去除软键盘(触摸任意位置去除)
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch down, the keyboard is hidden when ScreenUtils judges it should be, then the
        // event is dispatched as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (ScreenUtils.isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }
}
