/*
 * Shows one comment passed in through the intent, loads its replies from the server into a list
 * under it, and lets non-company accounts post a new reply. onCreate finds the views, then
 * initData reads the comment and the cached account fields, then registers clicks, then makes the
 * first reply request. Both the reply request and the post depend on token, userId, userType and
 * parentId, which initData sets. Replies gather in a shared list that setData hands to the
 * adapter, and after a successful post the list is cleared and fetched again.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.ReplyAdapter;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评论的详情
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener {
    private ACache myACache;
    private ImageView regiser_back;
    private ImageView comment_img_head;
    private TextView register_biaoti, comment_tv_name, comment_tv_content, comment_tv_time;
    private LinearLayout replayLinear;
    private NoScrollListView comment_lv_nolist;
    /**
     * The comment being shown, read from the "comment" serializable extra; its id becomes parentId
     * for both requests.
     */
    private Comment selectComment;
    private String parentId;
    private String token, userId, userType;
    private EditText commentEdit;
    private Button commentButton;
    /**
     * Replies parsed from the fetches. Each successful fetch appends to it, and it is cleared only
     * before the reload after a post, so a fetch without clearing would repeat earlier entries.
     */
    private List<Comment> list = null;
    private ReplyAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        SysApplication.getInstance().addActivity(this);
        // Views must be found before initData fills them and setClick registers listeners on them.
        initView();
        initData();
        setClick();
        getRePlyDate();
    }

    private void initView() {
        comment_tv_content = (TextView) $(R.id.comment_tv_content);
        comment_lv_nolist = (NoScrollListView) $(R.id.comment_lv_nolist);
        comment_img_head = (ImageView) $(R.id.comment_img_head);
        comment_tv_name = (TextView) $(R.id.comment_tv_name);

        register_biaoti = (TextView) $(R.id.register_biaoti);
        comment_tv_time = (TextView) $(R.id.comment_tv_time);
        commentButton = (Button) $(R.id.commentButton);
        replayLinear = (LinearLayout) $(R.id.replayLinear);

        regiser_back = (ImageView) $(R.id.regiser_back);
        commentEdit = (EditText) $(R.id.commentEdit);
    }

    /**
     * 设置监听
     */
    public void setClick() {
        commentButton.setOnClickListener(this);
        regiser_back.setOnClickListener(this);
    }

    private void initData() {
        myACache = ACache.get(this);
        register_biaoti.setText("评论详情");
        SysApplication.initImageLoader(this);
        selectComment = (Comment) getIntent().getSerializableExtra("comment");
        // Prefixing "" turns a null avatar into the text "null", so the loader always receives a
        // string.
        ImageLoader.getInstance().displayImage("" + selectComment.getAvatar(), comment_img_head, SysApplication.initoptions());
        comment_tv_name.setText(selectComment.getNickname());
        comment_tv_time.setText(selectComment.getCreateTime());
        comment_tv_content.setText(selectComment.getContent());
        list = new ArrayList<Comment>();
        adapter = new ReplyAdapter(this);

        // The account type picks which cached id and session are sent. "comp" uses the company id
        // and session and hides the reply bar. Otherwise the personal id and session are used and
        // the bar is shown.
        token = myACache.getAsString("sessionid");
        userType = myACache.getAsString("accouttypes");
        // 公司账号不能回复
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
            token = myACache.getAsString("copSessionid");
            replayLinear.setVisibility(View.GONE);
        } else {
            userId = myACache.getAsString("userId");
            token = myACache.getAsString("sessionid");
            replayLinear.setVisibility(View.VISIBLE);
        }


        // Kept as text, so a comment id of 42 becomes "42"; it is the parent for both listing and
        // inserting replies.
        parentId = "" + selectComment.getCommentId();

    }

    /**
     * 设置评论的数据源
     */
    public void setData() {
        // Each call passes the whole accumulated list and sets the adapter on the list view again
        // so it redraws.
        adapter.addendData(list, true);
        comment_lv_nolist.setAdapter(adapter);
    }

    /**
     * 获得评论的回复
     */
    public void getRePlyDate() {

        // Replies come from the response's "data" array. An absent or empty array returns early,
        // so setData is skipped and the list view keeps what it showed before. Each element is
        // turned back into JSON text and parsed by fastjson into a Comment. Request errors are
        // ignored.
        TopicInfoTools.getListReply(this, token, userId, userType, parentId, new TopicListRequestListener() {

            @Override
            public void requestSuccess(String result) {
                JSONArray jsonArray = JSONUtils.getJSONArray(result, "data", null);
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject js = JSONUtils.getJSONObject(jsonArray, i,
                                null);
                        Log.i("获取评价", js.toString());
                        Comment comment = JSON.parseObject(js.toString(),
                                Comment.class);

                        list.add(comment);
                    }

                    setData();

                }
            }

            @Override
            public void requestError() {

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commentButton:

                // The trimmed text is sent; whitespace-only input counts as blank and shows a hint
                // toast instead of making a request.
                String comment = commentEdit.getText().toString().trim();
                if (!StringUtils.isBlank(comment)) {

                    TopicInfoTools.insertComment(this, token, userId, userType, parentId, comment, new TopicListRequestListener() {

                        @Override
                        public void requestSuccess(String result) {
                            // After a successful post the input is emptied, the list is cleared
                            // and every reply is fetched again, so the new reply appears without
                            // earlier entries being repeated.
                            ScreenUtils.initInputMethod(CommentActivity.this);
                            commentEdit.setText("");
                            list.clear();
                            getRePlyDate();
                        }

                        @Override
                        public void requestError() {

                        }
                    });

                } else {
                    ToastUtils.show(this, R.string.comment_tishi1);
                }


                break;
            //评论的返回键
            case R.id.regiser_back:
                finish();
                break;
            default:
                break;
        }
    }


}
