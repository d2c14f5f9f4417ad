/*
 * Lets the user edit a free-text description of up to 300 characters and then either send it to
 * the server or hand it back to the calling screen, depending on the "type" extra. onCreate finds
 * the views, attaches listeners and only then fills the editor from the intent. For type 1 the
 * text is posted as the signature of a person or company account, and the cached account type
 * picks which one. On success the matching profile screen is reopened. Types 2 and 3 return the
 * text through setResult under KEY_DESRIPR, and for type 1 the back button and back key route to
 * the profile screens the same way.
 */
package com.vellafen.freela.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description  一句话简介
 */
public class OneWordDesActivity extends BaseActivity implements View.OnClickListener {

    private ImageView regiser_back;
    private EditText oneword_edt_setdescrip;
    private TextView oneworddes_tv_des;
    private TextView register_biaoti;
    private TextView oneword_tv_save;
    private ACache myACache;
    /**
     * Read from the cache only when type is 1; the back, key and save handlers compare it with
     * "person" and "comp" to choose the profile screen and the update request.
     */
    private String accountType; //判断是个人还是商家
    /**
     * Limit shown in the counter as "n/300" and checked in afterTextChanged; the input filter in
     * setClick hard-codes 300 separately, so both must change together.
     */
    private int num=300;
    /**
     * Screen mode from the "type" extra, left at 1 when that extra is absent: 1 saves a signature
     * to the server, while 2 and 3 return the text to the caller.
     */
    private int type=1;  //类别
    private LinearLayout ll_input;
    /**
     * Text passed in by the caller for types 2 and 3, used to prefill the editor.
     */
    private String topicExplain;//活动说明


    /**
     * Result extra key under which types 2 and 3 return the edited text with RESULT_OK.
     */
    public static final String KEY_DESRIPR="KEY_DESRIPR";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_word_des);
        SysApplication.getInstance().addActivity(this);

        // initData runs last so the views exist and the text watcher is attached when the
        // prefilled text is set, which also refreshes the counter through the watcher.
        initView();
        setClick();
        initData();
    }

    public  void  initView(){
        oneword_edt_setdescrip=$(R.id.oneword_edt_setdescrip);
        oneworddes_tv_des=$(R.id.oneworddes_tv_des);//编辑框内容显示
        register_biaoti=$(R.id.register_biaoti);
        oneword_tv_save=$(R.id.oneword_tv_save);  //保存
        regiser_back=$(R.id.regiser_back);
        ll_input = $(R.id.ll_input);


    }

    public void  setClick(){
        regiser_back.setOnClickListener(this);
        oneword_tv_save.setOnClickListener(this);
        ll_input.setOnClickListener(this);
        // The length filter stops input at 300 characters before the watcher runs, so the overflow
        // branch in afterTextChanged acts only as a second guard.
        oneword_edt_setdescrip.setFilters(new InputFilter.LengthFilter[]{
                new InputFilter.LengthFilter(300)});
        /**
         *    用户动态显示编辑框内容
         */
        oneword_edt_setdescrip.addTextChangedListener(new TextWatcher() {
            // temp keeps the text from the latest onTextChanged so afterTextChanged can compare
            // its length with num.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Counter is the current length over the limit, e.g. 42 characters gives "42/300".
                oneworddes_tv_des.setText(s.length()+"/"+num);
                selectionStart = oneword_edt_setdescrip.getSelectionStart();
                selectionEnd = oneword_edt_setdescrip.getSelectionEnd();
                // On overflow the range from one before the selection start to the selection end
                // is deleted, e.g. 301 characters with the cursor at 301 removes index 300,
                // leaving 300. The text is then reset and the cursor put back at the old selection
                // end.
                if (temp.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    oneword_edt_setdescrip.setText(s);
                    oneword_edt_setdescrip.setSelection(tempSelection);
                }
            }
        });
    }

    public  void  initData(){
        Intent intent = getIntent();
        // type is replaced only when a "type" extra exists; it arrives as a string and goes
        // through Integer.parseInt, so a non-numeric value throws NumberFormatException.
        if(intent!=null&&intent.getStringExtra("type")!=null){
            type = Integer.parseInt(intent.getStringExtra("type"));//1:设置签名
            topicExplain=intent.getStringExtra("topicExplain");//2:活动4:背景故事/使用说明;3:项目4:背景故事/使用说明
        }
        // Type 1 prefills from the "oneworddescription" extra, puts the cursor at the end and
        // loads the account type from the cache.
        if(type==1){ //设置签名
            myACache=ACache.get(this);
            register_biaoti.setText("设置签名");
            Bundle  bundle=intent.getExtras();
            String oneworddescription=bundle.getString("oneworddescription"); //一句话简介
            oneword_edt_setdescrip.setText(oneworddescription);
            oneword_edt_setdescrip.setSelection(oneword_edt_setdescrip.getText().toString().length());
            // A null or empty description shows "0/300".
            if(oneworddescription!=null&&!oneworddescription.equals("")){
                oneworddes_tv_des.setText(oneworddescription.length()+"/"+num);
            }else {
                oneworddes_tv_des.setText(0+"/"+num);
            }
            accountType =myACache.getAsString("accouttypes");//判断身份；
        }else    if(type==2){  //活动使用说明
            register_biaoti.setText("使用说明");
            // With no text passed in, a hint and a zero count are shown; otherwise the text is
            // prefilled with the cursor at its end.
            if(topicExplain==null||topicExplain.equals("")){
                oneword_edt_setdescrip.setHint("请输入活动使用说明~~~");
                oneworddes_tv_des.setText(0+"/"+num);
            }else {
                oneword_edt_setdescrip.setText(topicExplain);
                if(topicExplain.length()!=0)
                    oneword_edt_setdescrip.setSelection(topicExplain.length());
                oneworddes_tv_des.setText((topicExplain.length()+"/"+num));
            }

        }else    if(type==3){ //项目背景故事和使用说明
            register_biaoti.setText("使用说明");
            if(topicExplain==null||topicExplain.equals("")){
                oneword_edt_setdescrip.setHint("请输入活动使用说明~~~");
                oneworddes_tv_des.setText(0+"/"+num);
            }else {
                oneword_edt_setdescrip.setText(topicExplain);//显示原信息
                if(topicExplain.length()!=0)
                    oneword_edt_setdescrip.setSelection(topicExplain.length());//把光标设置到最后
                oneworddes_tv_des.setText((topicExplain.length()+"/"+num));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // For type 1, back opens the profile screen matching the account type and finishes. An
            // account type other than "person" or "comp" leaves this screen open, and any other
            // type simply finishes.
            case  R.id.regiser_back:
                //返回上一步
                if(type==1){//类别为1是表示修改签名
                    if(accountType.equals("person")){
                        openActivity(PersonalDataActivity.class);
                        this.finish();
                    } else   if(accountType.equals("comp")){
                        openActivity(CompanyDataActivity.class);
                        this.finish();
                    }
                }else {
                    this.finish();
                }
                break;
            // Tapping the container around the editor makes it focusable, focuses it and asks the
            // input method to show the soft keyboard.
            case R.id.ll_input:
                oneword_edt_setdescrip.setFocusable(true);
                oneword_edt_setdescrip.setFocusableInTouchMode(true);
                oneword_edt_setdescrip.requestFocus();
                InputMethodManager inputManager =(InputMethodManager)oneword_edt_setdescrip.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(oneword_edt_setdescrip,0);
                break;
            // For type 1 the screen closes only after the update request succeeds; other types
            // return the text at once with RESULT_OK.
            case  R.id.oneword_tv_save:
                //保存
                if(type==1) {  //个人参数为1为设置签名
                    if (accountType.equals("person")) {
                        changePerInfo();
                    } else if (accountType.equals("comp")) {
                        changeCompInfo();
                    }
                }else{
                        Intent intent=new Intent();
                        intent.putExtra(KEY_DESRIPR,oneword_edt_setdescrip.getText().toString());
                        this.setResult(RESULT_OK,intent);
                    this.finish();
                }
                break;
        }
    }


        /**
         *     监听安卓返回键
         */
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // For type 1 the back key opens the matching profile screen and finishes;
            // super.onKeyDown still runs afterwards for every key.
            if(type==1) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //返回上一步
                    if (accountType.equals("person")) {
                        openActivity(PersonalDataActivity.class);
                        this.finish();
                    } else if (accountType.equals("comp")) {
                        openActivity(CompanyDataActivity.class);
                        this.finish();
                    }
                }
            }
            return super.onKeyDown(keyCode, event);
        }

    /**
     *    个人信息资料修改
     */
   public  void   changePerInfo(){
        // Person updates use the "userId" and "sessionid" cache entries. userId is parsed to an
        // int, so a missing or non-numeric value throws before any request is sent.
        String userId=myACache.getAsString("userId"); //userId
        String sessionId=myACache.getAsString("sessionid");//获得sessionId
        RequestParams params=new RequestParams();
        String url="http://www.appsite.example/users!updatePer.action?";
        JSONObject object=new JSONObject();
       try {
           // Each key is set once on a fresh object, giving JSON such as
           // {"token":…,"userId":12,"description":"…"}.
           object.accumulate("token",sessionId);
        object.accumulate("userId", Integer.parseInt(userId));//实体类的属：对应json的key
        object.accumulate("description", oneword_edt_setdescrip.getText().toString());
        } catch (JSONException e) {
        e.printStackTrace();
        }
        String jsonresult=object.toString();
        // The whole JSON string is sent as the single form field "peruser".
        params.put("peruser", jsonresult);
        IRequest.post(this, url, params,null, new RequestListener() {

     // On success the personal profile screen is reopened and this one finished; on error only a
     // log line is written, and the screen stays open with the text intact.
     @Override
       public void requestSuccess(String jsonresult) {
            Log.i("修改个人信息资料","修改成功"+jsonresult);
            openActivity(PersonalDataActivity.class);
            OneWordDesActivity.this.finish();
            }

             @Override
               public void requestError(VolleyError error) {
           Log.i("修改个人信息资料","修改失败");
            }
        });
    }

    /**
     *    商家信息资料修改
     */
    public  void   changeCompInfo(){
        // Company updates read the separate "compuserid" and "copSessionid" cache entries and send
        // the same JSON shape under the "compuser" field.
        String userId=myACache.getAsString("compuserid"); //userId
        String sessionId=myACache.getAsString("copSessionid");//获得sessionId
        RequestParams params=new RequestParams();
        String url="http://www.appsite.example/users!updateComp.action?";
        JSONObject object=new JSONObject();
        try {
            object.accumulate("token",sessionId);
            object.accumulate("userId",Integer.parseInt(userId));//实体类的属：对应json的key
            object.accumulate("description", oneword_edt_setdescrip.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult=object.toString();
        params.put("compuser", jsonresult);
        IRequest.post(this, url, params,null, new RequestListener() {

            @Override
            public void requestSuccess(String jsonresult) {
                Log.i("修改商家信息资料","修改成功"+jsonresult);
                openActivity(CompanyDataActivity.class);
                OneWordDesActivity.this.finish();
            }

            @Override
            public void requestError(VolleyError error) {
                Log.i("修改商家信息资料","修改失败");
            }
        });
    }

}
