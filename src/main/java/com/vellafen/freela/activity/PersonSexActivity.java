/*
 * Lets a person pick male, female or undisclosed. Each tap marks the chosen row, stores a code in
 * sexId and posts it at once to the person-update endpoint, since there is no separate save step.
 * On success the code goes back to the caller under KEY_PERSON_SEX with RESULT_OK and the screen
 * closes. On failure a toast appears and the user can pick again. The back button and back key
 * close the screen without a result.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
 * @Description  个人性别选择
 */
public class PersonSexActivity  extends BaseActivity implements View.OnClickListener {

    private LinearLayout sex_select_men;
    private LinearLayout sex_select_women;
    private LinearLayout sex_select_serect;
    private ImageView regiser_back;
    private TextView register_biaoti;
    private ImageView  sex_select_mencheck;
    private  ImageView  sex_select_womencheck;
    private  ImageView  sex_select_serectcheck;
    /**
     * Code sent to the server and returned to the caller: 1 for the men row, 0 for the women row,
     * 2 for the undisclosed row.
     */
    private  int sexId;
    private ACache  myACache;
    /**
     * Result extra key holding sexId as an int.
     */
    public static final  String KEY_PERSON_SEX="KEY_PERSON_SEX";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_select);
        SysApplication.getInstance().addActivity(this); //把创建的Activity添加进去
        initial();
        setClick();
    }

    public  void  initial(){
        sex_select_men=$(R.id.sex_select_men);
        sex_select_women=$(R.id.sex_select_women);
        sex_select_serect=$(R.id.sex_select_serect);
        sex_select_mencheck=$(R.id.sex_select_mencheck);
        sex_select_womencheck=$(R.id.sex_select_womencheck);
        sex_select_serectcheck=$(R.id.sex_select_serectcheck);
        register_biaoti=$(R.id.register_biaoti);
        register_biaoti.setText("选择性别");

         // Cache read by changePerInfo for the user id and session token.
         myACache=ACache.get(this);
        //返回键
        regiser_back=$(R.id.regiser_back);
    }

    public    void   setClick(){
        //设置监听
        regiser_back.setOnClickListener(this);
        sex_select_men.setOnClickListener(this);
        sex_select_women.setOnClickListener(this);
        sex_select_serect.setOnClickListener(this);
    }

    /**
     *    个人信息资料修改
     */
    public  void   changePerInfo(){
        // userId is parsed to an int, so a missing or non-numeric cache value throws before the
        // request is built.
        String userId=myACache.getAsString("userId"); //userId
        String sessionId=myACache.getAsString("sessionid");//获得sessionId
        RequestParams params=new RequestParams();
        String url="http://www.appsite.example/users!updatePer.action?";
        JSONObject object=new JSONObject();

        try {
            object.accumulate("token",sessionId);
            object.accumulate("userId", Integer.parseInt(userId));//实体类的属：对应json的key
            // sexId is read when the JSON is built, so it holds the row tapped just before this
            // call.
            object.accumulate("sex", sexId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult=object.toString();
        params.put("peruser", jsonresult);
        // The success callback reads sexId when the reply arrives, so the value returned to the
        // caller is the most recently tapped row.
        IRequest.post(this, url, params,null, new RequestListener() {

            @Override
            public void requestSuccess(String jsonresult) {
                Log.i("修改个人信息资料","修改成功"+jsonresult);
                Intent  intent=new Intent();
                intent.putExtra(KEY_PERSON_SEX,sexId);
                PersonSexActivity.this.setResult(RESULT_OK,intent);
                PersonSexActivity.this.finish();
            }

            @Override
            public void requestError(VolleyError error) {
                Log.i("修改个人信息资料","修改失败");
                // On failure the screen stays open and the check mark keeps showing the tapped
                // row.
                Toast.makeText(PersonSexActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch  (view.getId()){
            // Finishes without setting a result, so the caller receives RESULT_CANCELED.
            case  R.id.regiser_back:
                //返回上一步
                this.finish();
                break;
            // Each row hides the other two check marks, shows its own and sends the update
            // immediately.
            case  R.id.sex_select_men:
                //男
                sexId=1;
                sex_select_serectcheck.setVisibility(View.GONE);
                sex_select_mencheck.setVisibility(View.VISIBLE);
                sex_select_womencheck.setVisibility(View.GONE);
                changePerInfo();
                break;
            case  R.id.sex_select_women:
                //女
                sexId=0;
                sex_select_serectcheck.setVisibility(View.GONE);
                sex_select_mencheck.setVisibility(View.GONE);
                sex_select_womencheck.setVisibility(View.VISIBLE);
                changePerInfo();
                break;
            case  R.id.sex_select_serect:
                //保密
                sexId=2;
                sex_select_mencheck.setVisibility(View.GONE);
                sex_select_womencheck.setVisibility(View.GONE);
                sex_select_serectcheck.setVisibility(View.VISIBLE);
                changePerInfo();
                break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes without a result; super.onKeyDown still runs for every key.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            //返回上一步
            this.finish();

        }
        return super.onKeyDown(keyCode, event);
    }
}
