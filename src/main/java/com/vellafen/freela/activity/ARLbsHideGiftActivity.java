/*
 * Lets a user publish a hidden AR gift topic in one of two modes, chosen from the launching
 * intent: a local mode, entered when an "images" extra exists, which tracks the device location
 * and uploads the first image, and a face mode, entered when an "mAuthid" extra is non-blank. Both
 * modes share one form and string fields that network and location callbacks fill in later. In
 * local mode the publish button calls toHide directly; face mode first adds the face to a group
 * and reaches toHide only from that callback. toHide validates the form and calls publishTopic,
 * which posts all collected values as one JSON parameter.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.jph.takephoto.model.TImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.TopicFaceGroup;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.CompareImgUtil;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ARLbsHideGiftActivity extends BaseActivity {
    /**
     * Form state read by toHide and publishTopic; callbacks fill several of these asynchronously,
     * so a field can still be null or blank when the button is pressed.
     */
    private String topicExplain, topicNum, topicAddress, topicRange, topicReceiveInfo, topicRangeStr, topicReceiveInfoStr, topicTheme, gif_url;
    private String topicThumbnail, topicType, publish_userId, publish_userAccounttype,
            publish_topicCreator, latitude, longittude, publish_userToken;
    /**
     * publish_url comes from the gift package result, and topic_pictureCode is the image hash
     * computed in showImg for local mode.
     */
    private String publish_url, topic_pictureCode;
    private EditText edt_ar_lbshide_topicnum, edt_ar_lbshide_topictheme;
    private TextView tv_ar_lbshide_topicaddress;
    private LinearLayout ll_arlbs_address, lbshide_ll_shiyongshuoming;//发布活动的显示地址
    private RadioGroup rg_ar_lbshide_topicrange, rg_ar_lbs_topicreceiveinfo;
    private RadioButton rbn_ar_lbshide_topicrange_stranger, rbn_ar_lbshide_topicrange_anyone, rbn_ar_lbshide_topicrange_friends,
            rbtn_need_write, rbtn_notneed_write;//活动范围
    private ImageView img_ar_lbshide_topicpic;
    private Button btn_ar_lbshide_tohide;
    private static ACache myACache;
    private Bitmap bitmap;
    private ArrayList<TImage> images;
    private ArrayList<TImage> suolueimages;
    private File suoluetuUrl;

    //人脸识别
    private String mAuthid, lunboUrl = "", faceId, group_Id;
    private IdentityVerifier mIdVerifier;
    private CustomProgressDialog loadingDialog;
    private Topics topic;
    /**
     * 1 means local mode, 2 means face mode; it stays 0 when neither intent extra is present, and
     * then the publish button does nothing.
     */
    private int publish_topicType;

    private final static int TOPIC_EXPLAIN = 5;
    /**
     * Request code for the gift package screen, matched in onActivityResult.
     */
    private final static int GFITPACKAGE_REQUEST_CODE = 4;


    @Bind(R.id.btn_arlbs_title)
    Button btnArlbsTitle;

    @Bind(R.id.tv_ar_lbshide_topictheme)
    TextView tvArLbshideTopictheme;

    @Bind(R.id.tv_arlbs_num)
    TextView tvArlbsNum;


    @Bind(R.id.ll_arlbs_renqun)
    LinearLayout llArlbsRenqun;//人群

    @Bind(R.id.ll_arlbs_lingqu)
    LinearLayout llArlbsLingqu;

    @Bind(R.id.ll_arlbs_topicnum)
    LinearLayout llArlbsTopicnum;

    @Bind(R.id.edt_arlbs_topicexplain)
    EditText edtArlbsTopicexplain;

    @Bind(R.id.ll_arlbs_mybags)
    LinearLayout llArlbsMybags;


    /**
     * Receives the result of the group-add command that addGroup sends for face mode, so it is the
     * only way face mode reaches toHide.
     */
    private IdentityListener minInitListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            // Parses the result JSON into TopicFaceGroup and publishes only when ret is 0; any
            // other ret, or a blank result, only reaches the log line below.
            if (!StringUtils.isBlank(result.getResultString())) {
                TopicFaceGroup topicFaceGroup = JSON.parseObject(result.getResultString(), TopicFaceGroup.class);
                if (topicFaceGroup != null && topicFaceGroup.getRet() == 0) {
                    toHide();
                }
            }
            Log.e("FaceDemo", result.getResultString());
        }

        @Override
        public void onError(SpeechError error) {
            // Shows the verifier's error text and does not publish.
            ToastUtils.show(ARLbsHideGiftActivity.this, error.getPlainDescription(true));
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initView and initData, because initData changes the visibility
        // and text of the bound views, and setClick attaches listeners to views that initView has
        // just found.
        setContentView(R.layout.activity_arlbs_hide_gift);
        ButterKnife.bind(this);
        initView();
        initData();
        setClick();
    }

    public void initView() {
        img_ar_lbshide_topicpic = (ImageView) $(R.id.img_ar_lbshide_topicpic);
        edt_ar_lbshide_topictheme = (EditText) $(R.id.edt_ar_lbshide_topictheme);
        edt_ar_lbshide_topicnum = (EditText) $(R.id.edt_ar_lbshide_topicnum);
        rg_ar_lbshide_topicrange = (RadioGroup) $(R.id.rg_ar_lbshide_topicrange);
        rg_ar_lbs_topicreceiveinfo = (RadioGroup) $(R.id.rg_ar_lbs_topicreceiveinfo);
        rbn_ar_lbshide_topicrange_stranger = (RadioButton) $(R.id.rbn_ar_lbshide_topicrange_stranger);
        rbn_ar_lbshide_topicrange_anyone = (RadioButton) $(R.id.rbn_ar_lbshide_topicrange_anyone);
        rbn_ar_lbshide_topicrange_friends = (RadioButton) $(R.id.rbn_ar_lbshide_topicrange_friends);
        lbshide_ll_shiyongshuoming = (LinearLayout) $(R.id.lbshide_ll_shiyongshuoming);
        rbtn_need_write = (RadioButton) $(R.id.rbtn_need_write);
        rbtn_notneed_write = (RadioButton) $(R.id.rbtn_notneed_write);
        btn_ar_lbshide_tohide = (Button) $(R.id.btn_ar_lbshide_tohide);
        tv_ar_lbshide_topicaddress = (TextView) $(R.id.tv_ar_lbshide_topicaddress);
        ll_arlbs_address = (LinearLayout) $(R.id.ll_arlbs_address);
        // Limits the gift count to four characters, so the largest count that can be typed is
        // 9999.
        edt_ar_lbshide_topicnum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});


    }

    public void initData() {
        // The presence of this extra selects local mode below.
        images = (ArrayList<TImage>) getIntent().getSerializableExtra("images");
        // Defaults used until a radio button changes them: open range ("OVERT") and no receiver
        // info (an empty partInfo).
        topicRangeStr = "任何人";
        topicReceiveInfoStr = "无需填写";
        topicReceiveInfo = "";
        topicRange = "OVERT";
        //获取登录信息
        myACache = ACache.get(this);
        publish_userToken = myACache.getAsString("sessionid");
        publish_userAccounttype = myACache.getAsString("accouttypes");
        // A "comp" account publishes with the company user id and topic type FREE; any other
        // account type uses userId and PERSONAL. The creator below is always the cached userId,
        // whatever the account type.
        if (StringUtils.isEquals("comp", publish_userAccounttype)) {
            publish_userId = myACache.getAsString("compuserid");
            topicType = "FREE";
        } else {
            publish_userId = myACache.getAsString("userId");
            topicType = "PERSONAL";
        }
        publish_topicCreator = myACache.getAsString("userId");
        // Local mode shows the range, receive-info, address and count rows, hides the bag and
        // instructions rows, then starts location updates and the image upload.
        if (images != null) {//是本地寻宝
            ll_arlbs_address.setVisibility(View.VISIBLE);
            llArlbsRenqun.setVisibility(View.VISIBLE);
            ll_arlbs_address.setVisibility(View.VISIBLE);
            llArlbsLingqu.setVisibility(View.VISIBLE);
            llArlbsTopicnum.setVisibility(View.VISIBLE);
            llArlbsMybags.setVisibility(View.GONE);
            lbshide_ll_shiyongshuoming.setVisibility(View.GONE);
            btnArlbsTitle.setText("本地寻宝");
            tvArLbshideTopictheme.setText("藏宝主题");
            tvArlbsNum.setText("礼包数量");
            publish_topicType = 1;
            initLocation();
            showImg();
        } else if (!StringUtils.isBlank(getIntent().getStringExtra("mAuthid"))) {//是人脸寻宝
            topicRange = "OVERT";
            mAuthid = getIntent().getStringExtra("mAuthid");
            lunboUrl = getIntent().getStringExtra("lunboUrl");
            tvArLbshideTopictheme.setText("个人简介");
            btn_ar_lbshide_tohide.setText("马上发布");
            btnArlbsTitle.setText("人脸寻宝");
            tvArlbsNum.setText("识别次数");
            //人脸识别初始化
            mIdVerifier = IdentityVerifier.createVerifier(this, null);
            lbshide_ll_shiyongshuoming.setVisibility(View.VISIBLE);
            llArlbsRenqun.setVisibility(View.GONE);
            ll_arlbs_address.setVisibility(View.GONE);
            llArlbsLingqu.setVisibility(View.GONE);
            llArlbsMybags.setVisibility(View.VISIBLE);
            llArlbsTopicnum.setVisibility(View.GONE);
            publish_topicType = 2;
            // The face group id comes from a string resource and is used by addGroup.
            group_Id = getString(R.string.face_group_id);

        }

    }

    /**
     * 人脸寻宝的头像加入分组
     */
    private void addGroup() {
        mIdVerifier.setParameter("scenes", "ipt");
        mIdVerifier.setParameter("auth_id", mAuthid);
        // With group id "g" and auth id "a" the parameter string is
        // "scope=person,group_id=g,auth_id=a".
        String params = "scope=person,group_id=" + group_Id + ",auth_id=" + mAuthid;
        String cmd = "add";
        mIdVerifier.execute("ipt", cmd, params, minInitListener);
    }

    /**
     * 计算图片哈希并上传轮播图
     */
    private void showImg() {
        // Uses only the first image in the list; its hash is taken before the bitmap is recycled
        // and is later sent as pictureCode.
        File suoluetu = new File(images.get(0).getCompressPath());
        Bitmap bm = BitmapFactory.decodeFile(images.get(0).getCompressPath());
        topic_pictureCode = CompareImgUtil.getHash(bm);
        bm.recycle();
        // The upload result lands in lunboUrl, which toHide requires before it will publish in
        // local mode.
        uploadImgLB(suoluetu);
    }

    private void setClick() {

        rg_ar_lbshide_topicrange.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button's label to a range code: "任何人" to OVERT, "陌生人" to
                // STRANGER, "仅朋友" to FRIEND. Any other label leaves topicRange unchanged. The
                // backgrounds mark only the chosen button.
                RadioButton rdo = (RadioButton) findViewById(rg_ar_lbshide_topicrange.getCheckedRadioButtonId());
                topicRangeStr = rdo.getText().toString();
                if (StringUtils.isEquals(topicRangeStr, "任何人")) {
                    topicRange = "OVERT";
                    rbn_ar_lbshide_topicrange_anyone.setBackgroundResource(R.drawable.ar_lbshide_xuanzhong);
                    rbn_ar_lbshide_topicrange_stranger.setBackgroundResource(R.drawable.ar_lbshide_weixuanzhongduan);
                    rbn_ar_lbshide_topicrange_friends.setBackgroundResource(R.drawable.ar_lbshide_weixuanzhongduan);
                } else if (StringUtils.isEquals(topicRangeStr, "陌生人")) {
                    topicRange = "STRANGER";
                    rbn_ar_lbshide_topicrange_anyone.setBackgroundResource(R.drawable.ar_lbshide_weixuanzhongduan);
                    rbn_ar_lbshide_topicrange_stranger.setBackgroundResource(R.drawable.ar_lbshide_xuanzhong);
                    rbn_ar_lbshide_topicrange_friends.setBackgroundResource(R.drawable.ar_lbshide_weixuanzhongduan);
                } else if (StringUtils.isEquals(topicRangeStr, "仅朋友")) {
                    topicRange = "FRIEND";
                    rbn_ar_lbshide_topicrange_friends.setBackgroundResource(R.drawable.ar_lbshide_xuanzhong);
                    rbn_ar_lbshide_topicrange_anyone.setBackgroundResource(R.drawable.ar_lbshide_weixuanzhongduan);
                    rbn_ar_lbshide_topicrange_stranger.setBackgroundResource(R.drawable.ar_lbshide_weixuanzhongduan);
                }
            }
        });
        rg_ar_lbs_topicreceiveinfo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The label "需填写" asks receivers for NAME,TEL,ADDRESS; any other label clears
                // partInfo to "".
                RadioButton rdo = (RadioButton) findViewById(rg_ar_lbs_topicreceiveinfo.getCheckedRadioButtonId());
                topicReceiveInfoStr = rdo.getText().toString();
                if (StringUtils.isEquals(topicReceiveInfoStr, "需填写")) {
                    topicReceiveInfo = "NAME,TEL,ADDRESS";
                    rbtn_notneed_write.setBackgroundResource(R.drawable.ar_lbshide_weixuanzhongduan);
                    rbtn_need_write.setBackgroundResource(R.drawable.ar_lbshide_xuanzhong);
                } else {
                    topicReceiveInfo = "";
                    rbtn_notneed_write.setBackgroundResource(R.drawable.ar_lbshide_xuanzhong);
                    rbtn_need_write.setBackgroundResource(R.drawable.ar_lbshide_weixuanzhongduan);
                }
            }

        });


        btn_ar_lbshide_tohide.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {

                // Face mode must register the face before publishing, so it goes through addGroup
                // and its listener; local mode publishes right away.
                if (publish_topicType == 2) {
                    addGroup();//人脸寻宝需要先添加到分组里面
                } else if (publish_topicType == 1) {
                    toHide();
                }
            }
        });

        // Tapping the picture opens the gift package picker; its choice comes back through
        // onActivityResult under request code 4.
        img_ar_lbshide_topicpic.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent();
                intent1.putExtra("pageName", "LBS");
                intent1.setClass(ARLbsHideGiftActivity.this, ARGiftPackageActivity.class);
                startActivityForResult(intent1, GFITPACKAGE_REQUEST_CODE);

            }

        });

    }

    /**
     * The client is created only in local mode; the listener object exists from construction.
     */
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = new MyAMapLocationListener();
    public AMapLocationClientOption mLocationOption = null;

    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(true);
        //获取最近3s内精度最高的一次定位结果：
        //设置setOnceLocationLatest(boolean b)接口为true，启动定位时SDK会返回最近3s内精度最高的一次定位结果。如果设置其为true，setOnceLocation(boolean b)接口也会被设置为true，反之不会，默认为false。
        mLocationOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息。默认是true
        mLocationOption.setMockEnable(false);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        // The client is null outside local mode, hence the check; it is stopped before being
        // destroyed and then dropped.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than cancelled is processed, not only RESULT_OK.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case GFITPACKAGE_REQUEST_CODE:
                    if (data != null) {
                        gif_url = data.getStringExtra("KEY_GIFTPACKAGE_GIFURL");
                        // A blank explain in the result keeps the previous topicExplain; toHide
                        // later replaces it with the explain field's text anyway.
                        if (StringUtils.isNotBlank(data.getStringExtra("KEY_GIFTPACKAGE_EXPLAIN"))) {
                            topicExplain = data.getStringExtra("KEY_GIFTPACKAGE_EXPLAIN");
                        }
                        // In local mode, a non-blank explain fixes the gift count at "1" and locks
                        // the field; otherwise the count stays editable. For example, explain "x"
                        // in mode 1 locks it, while any explain in mode 2 leaves it editable.
                        if (StringUtils.isBlank(topicExplain) || publish_topicType != 1) {
                            edt_ar_lbshide_topicnum.setFocusable(true);
                            edt_ar_lbshide_topicnum.setEnabled(true);
                        } else {
                            edt_ar_lbshide_topicnum.setText("1");
                            edt_ar_lbshide_topicnum.setFocusable(false);
                            edt_ar_lbshide_topicnum.setEnabled(false);
                        }

                        publish_url = data.getStringExtra("KEY_GIFTPACKAGE_URL");

                        // Decodes the first returned image, which is either uploaded below or
                        // discarded when a GIF URL is present.
                        if ((ArrayList<TImage>) data.getSerializableExtra("KEY_GIFTPACKAGE_IMG") != null) {
                            suolueimages = (ArrayList<TImage>) data.getSerializableExtra("KEY_GIFTPACKAGE_IMG");
                            suoluetuUrl = new File(suolueimages.get(0).getCompressPath());
                            bitmap = BitmapFactory.decodeFile(suolueimages.get(0).getCompressPath());
                        }
                        // A GIF URL is shown directly and later used as the thumbnail by toHide,
                        // so the decoded bitmap is not needed and is freed; without a GIF, the
                        // bitmap is shown and uploaded to obtain topicThumbnail.
                        if (!StringUtils.isBlank(gif_url)) {
                            ImageLoader.getInstance().displayImage(gif_url, img_ar_lbshide_topicpic, SysApplication.initoptions());
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                        } else {
                            if (bitmap != null) {
                                img_ar_lbshide_topicpic.setImageBitmap(bitmap);
                                uploadImg();//不是gif发布
                            }
                        }
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传的方法
     */
    private void uploadImg() {
        // The dialog is created lazily and shared by all three request methods.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        }
        loadingDialog.show();
        final String getPersonUrl = "https://www.service.example/app/publishs!uploadPic.action";
        final RequestParams params = new RequestParams();
        params.put("token", publish_userToken);
        // picType "4" marks this thumbnail upload; uploadImgLB sends "1" for the carousel image.
        params.put("picType", "4");
        params.put("imagefile", suoluetuUrl);
        params.put("userId", publish_userId);
        IRequest.post(this, getPersonUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                Log.i("上传轮播图", s);
                loadingDialog.dismiss();
                loadingDialog.cancel();
                // The filename is read from the nested "data" member. For example, a response with
                // success true and data {"filename":"f.jpg"} sets topicThumbnail to "f.jpg"; on
                // failure topicThumbnail is left as it was.
                Boolean flag = JSONUtils.getBoolean(s, "success", false);
                String filedata = JSONUtils.getString(s, "data", null);
                if (flag) {//上传成功
                    topicThumbnail = JSONUtils.getString(filedata, "filename", null);
                } else {//上传失败
                    ToastUtils.show(ARLbsHideGiftActivity.this, "图片上传失败，请稍后重试");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARLbsHideGiftActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 藏礼包
     */
    private void toHide() {
        // Checks run in a fixed order and stop at the first failure with a toast: theme, then
        // (local mode only) count, address and carousel image, then thumbnail, then (face mode
        // only) explain.
        topicTheme = edt_ar_lbshide_topictheme.getText().toString();
        if (StringUtils.isBlank(topicTheme)) {
            if (publish_topicType == 1) {
                ToastUtils.show(ARLbsHideGiftActivity.this, "请输入活动主题");
            } else {
                ToastUtils.show(ARLbsHideGiftActivity.this, "请输入一句话介绍");
            }
        } else {
            topicNum = edt_ar_lbshide_topicnum.getText().toString();
            if (publish_topicType == 1 && StringUtils.isBlank(topicNum)) {
                ToastUtils.show(ARLbsHideGiftActivity.this, "请输入活动数量");
            } else if (publish_topicType == 1 && StringUtils.isBlank(topicAddress)) {
                ToastUtils.show(ARLbsHideGiftActivity.this, "未获得地址信息，请检查权限");
            } else if (publish_topicType == 1 && StringUtils.isBlank(lunboUrl)) {
                ToastUtils.show(ARLbsHideGiftActivity.this, "图片上传中，请稍后重试");
            } else {
                // A GIF URL takes priority over an uploaded thumbnail filename.
                if (!StringUtils.isBlank(gif_url)) {
                    topicThumbnail = gif_url;
                }
                if (topicThumbnail != null && !StringUtils.isBlank(topicThumbnail)) {
                    // The explain text is always taken from the field at publish time.
                    topicExplain = edtArlbsTopicexplain.getText().toString();
                    if (publish_topicType == 2 && StringUtils.isBlank(topicExplain)) {
                        ToastUtils.show(ARLbsHideGiftActivity.this, "请输入我的宣言");
                    } else {
                        if (publish_topicType == 1 && !StringUtils.isBlank(edt_ar_lbshide_topicnum.getText().toString())) {
                            // A count below zero, such as "-5", stops here.
                            if (Integer.parseInt(edt_ar_lbshide_topicnum.getText().toString()) < 0) {//礼包数量不能为负
                                ToastUtils.show(ARLbsHideGiftActivity.this, R.string.publishrequired_shijiantishi10);
                                return;
                            }
                        } else if (publish_topicType == 1) {
                            ToastUtils.show(ARLbsHideGiftActivity.this, R.string.publishrequired_shijiantishi10);
                        }
                        // The flag lets only one publish request be in flight; publishTopic's
                        // callbacks reset it on both success and error.
                        if (!publishSuccess) {
                            publishSuccess = true;
                            publishTopic();
                        }
                    }
                } else {
                    ToastUtils.show(ARLbsHideGiftActivity.this, "请上传展示图");
                }

            }
        }
    }


    /**
     * Runs once from showImg in local mode; on success it stores the server filename in lunboUrl,
     * which unblocks toHide.
     */
    private void uploadImgLB(File lunboUrl2) {
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        }
        String getPersonUrl = "https://www.service.example/app/publishs!uploadPic.action";
        RequestParams params = new RequestParams();
        params.put("token", publish_userToken);
        params.put("picType", "1");
        params.put("imagefile", lunboUrl2);
        params.put("userId", publish_userId);
        IRequest.post(this, getPersonUrl, params, new RequestListener() {


            @Override
            public void requestSuccess(String s) {
                String filedata = JSONUtils.getString(s, "data", null);
                boolean success = JSONUtils.getBoolean(s, "success", false);
                if (success) {//上传成功
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    lunboUrl = JSONUtils.getString(filedata, "filename", null);
                } else {//藏宝失败
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(ARLbsHideGiftActivity.this, "藏宝失败，请稍后重试");
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(ARLbsHideGiftActivity.this, R.string.network_fuwuqiyichang);
            }

        });
    }

    private boolean publishSuccess = false;

    /**
     * Builds the topicPara JSON from shared state and posts it with the token; the dialog is shown
     * before the request and dismissed in every callback.
     */
    private void publishTopic() {
        String getPersonUrl = "https://www.service.example/app/publishs!saveTopic.action";
        RequestParams params = new RequestParams();
        JSONObject object = new JSONObject();
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);

        }
        loadingDialog.show();
        try {


            object.accumulate("state", "1");
            // startTime is the current date string; invalidTime and endTime come from
            // TimeUtils.getAfterNowDate with 7 and 14.
            object.accumulate("startTime", TimeUtils.getStringDate());
            object.accumulate("invalidTime", TimeUtils.getAfterNowDate(7));
            object.accumulate("endTime", TimeUtils.getAfterNowDate(14));
            object.accumulate("partInfo", topicReceiveInfo);//内容填写状态，如果是需要填写，partInfo：NAME,TEL,ADDRESS；不填写：partInfo：“”
            object.accumulate("topicCondition", "SUIXINLING");
            object.accumulate("rule", "ONCE");
            object.accumulate("topicType", topicType);
            object.accumulate("userId", publish_userId);
            object.accumulate("userType", publish_userAccounttype);
            object.accumulate("detailchart", topicThumbnail);
            // Mode-specific fields: local mode sends lbsOnly 1 with address, coordinates, image
            // hash and the typed count, while face mode sends lbsOnly 3, the face id and a fixed
            // count of "200".
            if (publish_topicType == 1) {
                object.accumulate("lbsOnly", 1);
                object.accumulate("address", topicAddress);
                object.accumulate("latitude", latitude);
                object.accumulate("longitude", longittude);
                object.accumulate("pictureCode", topic_pictureCode);
                object.accumulate("topicNum", topicNum);

            } else if (publish_topicType == 2) {
                object.accumulate("lbsOnly", 3);
                object.accumulate("topicFaceId", mAuthid);
                object.accumulate("topicNum", "200");
            }
            object.accumulate("topicRange", topicRange);
            object.accumulate("topicTheme", topicTheme);
            object.accumulate("creator", publish_topicCreator);
            // thumbnail carries the carousel filename (or, in face mode, the intent URL), while
            // detailchart above carries topicThumbnail.
            object.accumulate("thumbnail", lunboUrl);
            object.accumulate("topicTag", "AR礼包");
            object.accumulate("hideGift", "1");
            object.accumulate("topicExplain", topicExplain);
            object.accumulate("url", publish_url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole object travels as one string in the topicPara form field.
        String jsonresult = object.toString();
        params.put("token", publish_userToken);
        params.put("topicPara", jsonresult);
        IRequest.post(this, getPersonUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String s) {
                // Reset before the success check so that a failed response also allows another
                // attempt.
                publishSuccess = false;
                Log.i("ar发布", s);
                Boolean flag = JSONUtils.getBoolean(s, "success", false);
                if (flag) {//发布成功
                    loadingDialog.dismiss();
                    String publishJson = JSONUtils.getString(s, "data", null);
                    topic = JSON.parseObject(publishJson, Topics.class);
                    // Caches the new topic id under "ar_publish", then opens the success screen
                    // and closes this one.
                    myACache.put("ar_publish", topic.getTopicId() + "");
                    Toast.makeText(ARLbsHideGiftActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                    openActivity(ARHideSucessActivity.class);
                    finish();
                } else {//发布失败
                    loadingDialog.dismiss();
                    Toast.makeText(ARLbsHideGiftActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void requestError(VolleyError volleyError) {
                publishSuccess = false;
                loadingDialog.dismiss();
                ToastUtils.show(ARLbsHideGiftActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Updates the address and coordinates on every fix, so a later fix overwrites an earlier one.
     */
    private class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果
                if (loc.getErrorCode() == 0) {//定位成功回调信息，设置相关消息
                    // A blank address only changes the label, leaving topicAddress unset, so
                    // toHide keeps refusing to publish in local mode.
                    if (!StringUtils.isBlank(loc.getAddress())) {
                        topicAddress = loc.getAddress();
                        tv_ar_lbshide_topicaddress.setText(loc.getAddress());
                    } else {
                        tv_ar_lbshide_topicaddress.setText("暂无地址信息");
                    }
                    // Coordinates are stored as decimal strings for publishTopic even when the
                    // address is blank.
                    longittude = String.valueOf(loc.getLongitude());
                    latitude = String.valueOf(loc.getLatitude());
                    Log.e("位置：", loc.getAddress());
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());
                }
            }

        }

    }
}
