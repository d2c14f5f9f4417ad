/*
 * Rich-text editor page for an activity's usage note. When started with a "type" extra, it
 * preloads the editor with HTML from the "topicExplain" extra. Save returns the editor's HTML
 * under KEY_DESRIPR with RESULT_OK. Back closes the page without setting a result. A text-change
 * listener cuts content longer than 100 characters.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;

import jp.wasabeef.richeditor.RichEditor;

/** 接到的活动页面,富文本编辑器 */

public class UseExplainActivity extends BaseActivity implements View.OnClickListener{
    //初始化控件
    private ImageView regiser_back;
    private TextView register_biaoti;
    private RichEditor mEditor;
    private TextView useexplain_tv_save; //保存按钮
    private TextView useexplain_tv_des;  //描述说明字数

    //初始化参数
    private String topicExplain; //活动说明
    /**
     * Length limit, in characters of the text the change listener receives.
     */
    private int num = 100;
    /**
     * Intent extra key under which Save returns the editor HTML to the caller.
     */
    public static final String KEY_DESRIPR = "KEY_DESRIPR"; //填写的描述内容


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_explain);
        SysApplication.getInstance().addActivity(this);

        // initView must run first, because initData and initClick use the views it looks up.
        initView();
        initData();
        initClick();
    }

    /**
     * 初始化控件
     */
    public void initView(){
        useexplain_tv_save = $(R.id.useexplain_tv_save);
        register_biaoti = $(R.id.register_biaoti);
        regiser_back = $(R.id.regiser_back);
        mEditor = $(R.id.useexplain_edt_topiccontent); //富文本框控件
        useexplain_tv_des = $(R.id.useexplain_tv_des);
    }

    /**
     * 初始化参数
     */
    public void initData(){
        mEditor.setEditorHeight(200);   //设置编辑框高度
        mEditor.setEditorFontSize(16);  //设置字体大小
        mEditor.setEditorFontColor(Color.parseColor("#a6a6a6")); //设置字体颜色
        mEditor.setPadding(10, 10, 10, 10);  //设置编辑框内边距
        mEditor.setPlaceholder("请输入活动使用说明");

        Intent intent=getIntent();
        // "topicExplain" is read only when "type" is present. Otherwise the editor starts empty
        // and shows the placeholder.
        if(intent !=null && intent.getStringExtra("type") != null){
            topicExplain = intent.getStringExtra("topicExplain");
            mEditor.setHtml(topicExplain);
        }
    }

    /**
     * 初始化点击事件
     */
    public void initClick(){
        regiser_back.setOnClickListener(this);
        useexplain_tv_save.setOnClickListener(this);

        //内容超过字数限制时回显到描述和编辑框
        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                int zishu = num - text.length();
                // Example: 105 characters are cut to the first 100, which then replace both the
                // description label and the editor content. At 100 or fewer nothing is written, so
                // the label changes only after the limit is passed.
                if(text.length() >num){
                    text = text.substring(0, num);
                    useexplain_tv_des.setText(text);
                    mEditor.setHtml(text);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.regiser_back:
                finish();
                break;
            case R.id.useexplain_tv_save:
                Intent intent = new Intent();
                // Returns whatever HTML the editor holds at that moment, including any cut made by
                // the listener.
                intent.putExtra(KEY_DESRIPR,mEditor.getHtml().toString());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
