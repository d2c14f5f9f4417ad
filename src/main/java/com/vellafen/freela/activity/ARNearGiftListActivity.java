/*
 * Lists nearby AR gifts passed in through the intent and, when one is tapped, checks whether the
 * user may collect it. On creation the activity registers itself with SysApplication, picks the
 * user id by account type and fills VrGiftListAdapter with the parcelable list. A tap stores the
 * chosen topic id and picture code in fields. checkReceive then posts them to the server behind a
 * loading dialog, and the returned buttonKey decides between a toast and opening
 * ARTreasureActivity for that topic.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.VrGiftListAdapter;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class ARNearGiftListActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ar_close_img;
    private ListView listView;
    private VrGiftListAdapter adapter;

    private CustomProgressDialog loadingDialog;
    private ACache myACache;
    private String userId, userType;
    /**
     * Replaced in initData by the intent's list, which is the same list given to the adapter, so a
     * tapped position indexes it.
     */
    private List<MapData> myClickCloudItems = new ArrayList<MapData>();
    /**
     * Set from the tapped item just before checkReceive reads them.
     */
    private String ar_topicId = "", ar_topicPicCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar_neargitf);
        init();
        initData();
    }

    private void init() {
        ar_close_img = (ImageView) $(R.id.ar_close_img);
        ar_close_img.setOnClickListener(this);
        listView = (ListView) $(R.id.ar_near_lv);
        adapter = new VrGiftListAdapter(ARNearGiftListActivity.this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ar_topicId = myClickCloudItems.get(position).getTopicId();
                ar_topicPicCode = myClickCloudItems.get(position).getPictureCode();
                checkReceive();
            }
        });
    }

    private void initData() {
        myACache = ACache.get(ARNearGiftListActivity.this);
        // Registered through addActivity2; the b9 and b11 replies later call exit3 on the same
        // SysApplication instance.
        SysApplication.getInstance().addActivity2(ARNearGiftListActivity.this);
        // Company accounts use the id stored under compuserid and all others use userId; userType
        // is the raw account type either way.
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
            userId = myACache.getAsString("compuserid");
        } else {
            userId = myACache.getAsString("userId");
        }
        userType = myACache.getAsString("accouttypes");

        // Reads the list stored under the key list in the extras.
        myClickCloudItems = getIntent().getExtras().getParcelableArrayList("list");
        adapter.addendData(myClickCloudItems, true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Holds the code from the latest eligibility reply; each reply overwrites it.
     */
    private String buttonKey;//按钮标示符

    //是否可以领取(参与活动)
    public void checkReceive() {
        // The dialog is created on the first check and reused for later ones.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        }
        loadingDialog.show();

        String checkReceive = "http://www.app-host.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId", ar_topicId);
        params.put("participate.userId", userId);
        params.put("participate.userType", userType);
        // The user id is sent both as the participant and as the creator.
        params.put("participate.creator", userId);
        IRequest.post(ARNearGiftListActivity.this, checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("是否有领取资格", json);
                loadingDialog.dismiss();
                loadingDialog.cancel();
                // A reply without buttonKey yields 0, which matches no case and falls through to
                // the final toast.
                buttonKey = JSONUtils.getString(json, "buttonKey", "0");
                // b6 means the gift has already been taken by others.
                if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b6")) {//已经被抢光了
                    ToastUtils.show(ARNearGiftListActivity.this, "您已经来晚啦，已经被别人抢光了");
                }else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b9")) {
                    Bundle data = new Bundle();
                    data.putString("ar_topicId", ar_topicId);
                    data.putString("ar_topicPicCode", ar_topicPicCode);
                    data.putString("ar_page", "mapred");
                    openActivity(ARTreasureActivity.class, data);
                    SysApplication.getInstance().exit3();
                    ARNearGiftListActivity.this.finish();
                }else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b11")) {
                    Bundle data = new Bundle();
                    data.putString("ar_topicId", ar_topicId);
                    data.putString("ar_topicPicCode", ar_topicPicCode);
                    data.putString("ar_page", "mapred");
                    openActivity(ARTreasureActivity.class, data);
                    SysApplication.getInstance().exit3();
                    ARNearGiftListActivity.this.finish();
                }else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b23")) {
                    ToastUtils.show(ARNearGiftListActivity.this,"需要资格才可以领取哦~");
                }else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b7")) {//还未开始 b7
                    ToastUtils.show(ARNearGiftListActivity.this,"活动还未开始哦~");
                }else if (!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey, "b2")) {//未绑定手机 b2
                    ToastUtils.show(ARNearGiftListActivity.this,"您还没有绑定手机号哦~");
                }else{
                    ToastUtils.show(ARNearGiftListActivity.this,"需要资格才可以领取哦~");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // On error the dialog is dismissed and a server-error toast is shown; tapping an
                // item again repeats the check.
                loadingDialog.dismiss();
                ToastUtils.show(ARNearGiftListActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled, and it finishes the screen.
        switch (v.getId()) {
            case R.id.ar_close_img://关闭
                ARNearGiftListActivity.this.finish();
                break;
        }
    }
}
