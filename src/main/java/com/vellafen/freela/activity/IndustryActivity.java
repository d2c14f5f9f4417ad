/*
 * Shows industries fetched from the server and saves the one the user taps to the company profile.
 * onCreate builds the views and requests the list; only after a successful response does the list
 * become the adapter data and the item click listener get attached. A tap keeps the item's
 * dicValue for display and its dicName as the industry id, then posts the company update. On
 * success it returns dicValue under KEY_INDUSTRY with RESULT_OK and finishes; the back button
 * finishes without setting a result.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.IndustryAdapter;
import com.vellafen.freela.model.Dictionary;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 增加修改行业
 */
public class IndustryActivity extends BaseActivity implements View.OnClickListener{

    private ImageView regiser_back;
    private TextView register_biaoti;
    private ListView listView;
    private List<Dictionary> dictionaryList;
    private IndustryAdapter industryAdapter;
    /**
     * Holds the tapped item's dicName, sent as the "industry" field.
     */
    String industryId;

    private ACache myAcahe;
    /**
     * Extra key under which the chosen dicValue is returned.
     */
    public static final String KEY_INDUSTRY = "KEY_INDUSTRY";
    private String dicValue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_industrychoice);
        SysApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        initail();
        geIndustrytData();
    }

    public void initail() {
        regiser_back = (ImageView) $(R.id.regiser_back);
        register_biaoti = (TextView) $(R.id.register_biaoti);
        register_biaoti.setText(R.string.industry_biaoti);
        listView = (ListView) $(R.id.industrychoice_listview);
        dictionaryList = new ArrayList<>();
        industryAdapter = new IndustryAdapter(this);
        myAcahe = ACache.get(this);


        regiser_back.setOnClickListener(this);
    }

    public void setItemClick(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dicValue = dictionaryList.get(position).getDicValue();
                industryId = dictionaryList.get(position).getDicName();
                changeCompInfo();
            }
        });
    }

    /**
     * 行业
     */
    public void geIndustrytData() {
        // The list request uses "sessionid", while changeCompInfo uses "copSessionid".
        String token = myAcahe.getAsString("sessionid");
        String getComIndustryUrl = "http://www.appserver.example/userinfo/users!industry.action";
        RequestParams params = new RequestParams();
        params.put("token",token);
        IRequest.post(this, getComIndustryUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                Log.i("industry",result);
                // Replaces the empty initial list with the parsed array; the click listener is
                // attached afterwards so tapped positions index this same list.
                dictionaryList = JSON.parseArray(result, Dictionary.class);
                    industryAdapter.addendData(dictionaryList,false);
                    listView.setAdapter(industryAdapter);
                    setItemClick();
            }

            // On error nothing happens: the list stays empty and no click listener is attached.
            @Override
            public void requestError(VolleyError e) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 增加/修改商家资料/行业
     * */
    public void changeCompInfo(){
        // Parsed with Integer.parseInt below; a missing or non-numeric value throws
        // NumberFormatException, which the JSONException catch does not handle.
        final String userId = myAcahe.getAsString("compuserid");
        String sessionId = myAcahe.getAsString("copSessionid");
        String url = "http://www.appserver.example/users!updateComp.action?";
        RequestParams params = new RequestParams();
        // Token, numeric user id and industry are packed into one JSON string sent as the
        // "compuser" parameter.
        JSONObject object = new JSONObject();
        try {
            object.accumulate("token", sessionId);
            object.accumulate("userId", Integer.parseInt(userId));
            object.accumulate("industry",industryId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonresult = object.toString();


        params.put("compuser", jsonresult);
        IRequest.post(IndustryActivity.this, url, params, new RequestListener() {
            @Override
            public void requestSuccess(String result) {
                // Any successful response counts as saved; the response body is only logged.
                Intent intent = new Intent();
                intent.putExtra(KEY_INDUSTRY,dicValue);
                setResult(RESULT_OK,intent);
                finish();
                Log.i("修改商家信息资料","修改成功"+ result);
            }

            @Override
            public void requestError(VolleyError e) {
                // Failure is only logged; the activity stays open so the user can tap again.
                Log.i("修改商家信息资料","修改失败");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.regiser_back:
                finish();
                break;
        }
    }
}
