/*
 * Displays a received ticket. On Android M and later it first needs storage read and write
 * permission, then binds views, reads the topic and detail ids from the launching intent and
 * starts a chain of POST requests. Each request is sent from the previous one's success callback:
 * ticket detail, then ticket code, then the user profile, then the topic detail, whose result
 * feeds setData to fill the screen and draw a QR code of the detail id. The use button opens the
 * topic URL and, unless the ticket is already marked used, reports the use to the server.
 * Ticketstate is shared by setData, the use button and useTickets so that a used ticket is not
 * reported again.
 */
package com.vellafen.freela.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.ParticipateDetailes;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.QRCodeUtil;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.json.JSONException;

public class ARreceiveSucessActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Topic parsed from the topic detail response in getDetailsInfo; it is set only after the
     * whole request chain has succeeded.
     */
    private Topics topic;
    private TextView ticket_tv_guoqitime;
    private LinearLayout ar_suc_ll_hidden;
    private TextView ticket_tv_explain;
    private Button ticket_btn_use;
    private String h5receive;
    private ImageView ticket_img_qrcode;
    private String topicId = "";
    private TextView ticket_tv_ticketnum;
    private TextView ticket_tv_time;
    private TextView ticket_tv_endtime;
    private Button ticket_btn_paste;
    private CircleImageView received_ticket_pericon;
    private TextView received_ticket_nickname;
    private ImageView ticket_img_state;
    private TextView ticket_tv_shiyongshuoming;
    /**
     * Ticket detail parsed in getPaticipateDetail; here a state of 1 means used, and setData and
     * useTickets read its create time and publisher id.
     */
    private ParticipateDetailes participateDetailes;
    private String participateId;
    private ACache myACache;
    /**
     * Becomes true once the ticket is known to be used, either from state 1 in setData or from a
     * successful useTickets call; nothing here sets it back to false.
     */
    private boolean Ticketstate = false;
    private PerUser perUser;
    private String touchuanJump;
    private String userId;
    private String token;
    private String commentId;
    private ImageView regiser_back;
    private String intentType;
    private LinearLayout ticket_ll_ticketnum;
    /**
     * Text encoded in the QR code; it equals the detailsid extra.
     */
    private String qr_content;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int BAIDU_READ_PHONE_STATE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_activity);
        SysApplication.getInstance().addActivity(this);
        // Below M, storage permissions are granted at install, so setup runs at once; the four
        // calls stay in this order because later steps use the views bound by initView and the ids
        // read by initData.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showContacts();
        } else {
            initView();
            initData();
            setOnclick();
            getPaticipateDetail();
        }
    }

    public void showContacts() {
        // If either permission is missing, both are requested; if both are held, setup runs at
        // once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "请手动开启SD卡权限", Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, BAIDU_READ_PHONE_STATE);
        } else {
            initView();
            initData();
            setOnclick();
            getPaticipateDetail();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case BAIDU_READ_PHONE_STATE:
                // Only the first result, the read permission, is checked; on denial the views are
                // never bound and no request is sent, so the screen stays unpopulated.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initView();
                    initData();
                    setOnclick();
                    getPaticipateDetail();
                } else {
                    Toast.makeText(getApplicationContext(), "请手动开启SD卡权限", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化
     */
    public void initView() {
        // Views bound here are used by every later step; regiser_back is the only view that gets
        // the activity itself as its click listener.
        ticket_ll_ticketnum = $(R.id.ticket_ll_ticketnum);
        ticket_tv_ticketnum = $(R.id.ticket_tv_ticketnum);
        ticket_btn_paste = $(R.id.ticket_btn_paste);
        ticket_img_state = $(R.id.ticket_img_state);
        ticket_tv_explain = $(R.id.ticket_tv_explain);
        ticket_img_qrcode = $(R.id.ticket_img_qrcode);
        received_ticket_pericon = $(R.id.received_ticket_pericon);
        received_ticket_nickname = $(R.id.received_ticket_nickname);
        ticket_btn_use = $(R.id.ticket_btn_use);
        ticket_tv_endtime = $(R.id.ticket_tv_endtime);
        ticket_tv_guoqitime = $(R.id.ticket_tv_guoqitime);
        ar_suc_ll_hidden = $(R.id.ar_suc_ll_hidden);
        regiser_back = $(R.id.regiser_back);
        regiser_back.setOnClickListener(this);
    }

    public void setOnclick() {
        ticket_btn_use.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the topic URL in whatever app handles it, then reports the use only if the
                // ticket is not already used; useTickets sends nothing for a blank URL.
                Uri uri = Uri.parse(topic.getUrl());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(it);
                if (!Ticketstate) {
                    useTickets(topic.getUrl());
                }
            }
        });
        ticket_btn_paste.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Strips the label that getTicketNum prepends, so "券码：ABC123" is copied as
                // "ABC123"; an empty code copies nothing.
                if (!StringUtils.isBlank(ticket_tv_ticketnum.getText().toString())) {
                    StringUtils.copy(ticket_tv_ticketnum.getText().toString().replace("券码：", ""),
                            ARreceiveSucessActivity.this);
                    ToastUtils.show(ARreceiveSucessActivity.this, R.string.ticket_tishi1);
                }
            }
        });
    }

    public void initData() {
        // The extras must carry topicId and detailsid; the token and user id come from the cache,
        // and getPerAccount later replaces userId with the profile's id.
        myACache = ACache.get(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        topicId = bundle.getString("topicId");
        participateId = bundle.getString("detailsid");
        qr_content = participateId;
        SysApplication.initImageLoader(this);
        token = myACache.getAsString("sessionid");
        userId = myACache.getAsString("userId");
    }

    /**
     * Last request in the chain, called from getPerAccount; it sends the topic id with the person
     * user type and, on a true success flag, parses the data object into topic and fills the
     * screen.
     */
    public void getDetailsInfo() {
        String getDetailsUrl = "https://www.ticketapp.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId", topicId);
        params.put("userType", "person");
        params.put("userId", userId);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String jsonStr) {
                Log.i("获取详情信息页", jsonStr);
                boolean detailbool = JSONUtils.getBoolean(jsonStr, "success", false);
                if (detailbool) {
                    topic = JSON.parseObject(JSONUtils.getString(jsonStr, "data", null), Topics.class);
                    setData();
                } else {
                    Toast.makeText(ARreceiveSucessActivity.this, R.string.network_wushuju,
                            Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(ARreceiveSucessActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Needs both topic and participateDetailes; the detail is parsed in the same callback that
     * starts the chain, right after getTicketNum is sent, so it is set before the later responses
     * reach this method.
     */
    private void setData() {
        if (!StringUtils.isBlank(topic.getTopicExplain())) {
            ar_suc_ll_hidden.setVisibility(View.VISIBLE);
            ticket_tv_explain.setText(topic.getTopicExplain());
        } else {
            ar_suc_ll_hidden.setVisibility(View.GONE);
        }
        // A used ticket shows the used stamp below and stops the use button from reporting again.
        if (participateDetailes.getState() == 1) {
            Ticketstate = true;
        }
        if (!StringUtils.isBlank(topic.getUrl())) {
            ticket_btn_use.setVisibility(View.VISIBLE);
        } else {
            ticket_btn_use.setVisibility(View.GONE);
        }

        // Formats the detail's create time as year-month-day hour:minute and appends the received
        // label.
        ticket_tv_endtime.setText(TimeUtils.getWantDate(participateDetailes.getCreateTime(), "yyyy-MM-dd HH:mm")
                + " 领取");
        if (Ticketstate) {
            ticket_img_state.setVisibility(View.VISIBLE);
            ticket_img_state.setBackgroundResource(R.drawable.ticket_used);
        }
        // The expiry line appears only when the topic has an invalid time.
        if (!StringUtils.isBlank(topic.getInvalidTime())) {
            ticket_tv_guoqitime.setVisibility(View.VISIBLE);
            ticket_tv_guoqitime.setText("过期时间:"
                    + TimeUtils.getWantDate(topic.getInvalidTime(), "yyyy-MM-dd HH:mm"));
        } else {
            ticket_tv_guoqitime.setVisibility(View.GONE);
        }

        String fileRoot = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";

        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Encodes qr_content at 800 by 800 pixels, passing the applogoar bitmap,
                        // and sets the result as the view background; the drawing runs through
                        // runOnUiThread on the main thread.
                        ticket_img_qrcode.setBackgroundDrawable(BitmapUtils.bitmap2Drawable(QRCodeUtil.createQRImage(
                                qr_content.trim(), 800, 800, BitmapFactory.decodeResource(getResources(),
                                        R.mipmap.applogoar))));
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // Closes the screen when the back image registered in initView is tapped.
        switch (v.getId()) {
            case R.id.ticket_btn_use:
                useTickets(topic.getUrl());
                break;
            case R.id.regiser_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the activity, and the default key handling still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 返回file根目录(自动根据是否有SD卡获取存储目录(路径))
     */
    private String getFileRoot(Context context) {
        // Uses the app-specific external files directory when storage is mounted and that
        // directory exists; otherwise it uses the internal files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 使用票券
     */
    public void useTickets(String url) {
        // Reports the use with the token, detail id, topic id, publisher id and user type; on
        // success it shows the used stamp and sets Ticketstate so that later taps skip the call.
        if (!StringUtils.isBlank(url)) {
            TopicInfoTools.toYanPiao(ARreceiveSucessActivity.this, token, participateId + "", topic.getTopicId() + "",
                    participateDetailes.getPublisherId() + "", topic.getUserType(), "", new TopicListRequestListener() {
                        @Override
                        public void requestSuccess(String jsonStr) {
                            ticket_img_state.setVisibility(View.VISIBLE);
                            ticket_img_state.setBackgroundResource(R.drawable.ticket_used);
                            Ticketstate = true;
                        }

                        @Override
                        public void requestError() {
                            ToastUtils.show(ARreceiveSucessActivity.this, R.string.network_fuwuqiyichang);
                        }
                    });
        }
    }

    /**
     * 获取票券信息
     */
    public void getPaticipateDetail() {
        // First request in the chain; on a true success flag it starts getTicketNum, then parses
        // the detail and shows the used stamp for state 1, hiding it otherwise.
        String getDetailsUrl = "https://www.ticketapp.example/app/publishs!getParticipateDetailesById.action?";
        RequestParams params = new RequestParams();
        params.put("participateDetailes.detailsid", participateId);
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String jsonStr) {
                com.umeng.socialize.utils.Log.i("获取票券信息", jsonStr);
                boolean detailbool = JSONUtils.getBoolean(jsonStr, "success", false);
                if (detailbool) {
                    getTicketNum();
                    participateDetailes = JSON.parseObject(JSONUtils.getString(jsonStr, "data", null),
                            ParticipateDetailes.class);
                    if (participateDetailes.getState() == 1) {
                        ticket_img_state.setVisibility(View.VISIBLE);
                        ticket_img_state.setBackgroundResource(R.drawable.ticket_used);
                    } else {
                        ticket_img_state.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(ARreceiveSucessActivity.this, R.string.network_wushuju, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(ARreceiveSucessActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 获取券码
     */
    public void getTicketNum() {
        // Sends the topic id, detail id and user id; the profile request starts on every response
        // before the success flag is checked, so the chain goes on even when no ticket code comes
        // back.
        String getDetailsUrl = "https://www.ticketapp.example/app/publishs!getTicketNum.action?";
        RequestParams params = new RequestParams();
        params.put("topicId", topicId);
        params.put("detailsId", participateId);
        params.put("userId", userId + "");
        IRequest.post(this, getDetailsUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String jsonStr) {
                com.umeng.socialize.utils.Log.i("获取券码", jsonStr);
                getPerAccount();
                boolean detailbool = JSONUtils.getBoolean(jsonStr, "success", false);
                if (detailbool) {
                    JSONUtils.getJSONObject(jsonStr, "data", null);
                    try {
                        // The code row is shown only when cardnum is non-blank, with the label
                        // that the copy button strips; a JSON error leaves the row as it was.
                        if (!StringUtils.isBlank(JSONUtils.getJSONObject(jsonStr, "data", null).getString(
                                "cardnum"))) {
                            ticket_ll_ticketnum.setVisibility(View.VISIBLE);
                            ticket_tv_ticketnum.setText("券码："
                                    + JSONUtils.getJSONObject(jsonStr, "data", null).getString("cardnum"));
                        } else {
                            ticket_ll_ticketnum.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(ARreceiveSucessActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 根据token获取个人信息
     */
    public void getPerAccount() {
        // Reads the token again so that the session cached at this moment is the one sent.
        token = myACache.getAsString("sessionid");
        String getPersonUrl = "https://www.ticketapp.example/users!seeInfo.action?";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accountType", "person");
        params.put("randrom", RandomUtils.getRandomNumbers(5));
        IRequest.post(this, getPersonUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String jsonStr) {
                com.umeng.socialize.utils.Log.i("获取个人信息页", jsonStr);
                // Any non-blank response replaces the cached perjson entry and is parsed as the
                // profile; its user id overwrites userId before getDetailsInfo sends it.
                if (!StringUtils.isBlank(jsonStr)) {
                    myACache.remove("perjson");
                    myACache.put("perjson", jsonStr);
                    perUser = JSON.parseObject(jsonStr, PerUser.class);
                    userId = perUser.getUserId() + "";
                    if (perUser != null) {
                        // The nickname is set only when non-empty and the avatar only when
                        // present, so missing fields keep the layout's defaults.
                        if (perUser.getNickname() != null && !perUser.getNickname().equals("")) {
                            received_ticket_nickname.setText(perUser.getNickname());
                        }
                        if (perUser.getAvatar() != null) {
                            String imageUrl = perUser.getAvatar() + "";
                            ImageLoader.getInstance().displayImage(imageUrl, received_ticket_pericon,
                                    SysApplication.initoptions());
                        }
                        getDetailsInfo();
                    }
                }
            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(ARreceiveSucessActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

}
