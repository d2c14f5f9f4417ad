/*
 * Runs a merchant account sign-up form, and a re-submission form when the launching intent passes
 * "s" equal to "1". Picking an avatar or licence image goes through a picker activity; the image
 * is saved locally and uploaded at once, and the server's returned path is kept for later
 * requests. Submitting validates the fields and then runs a chain of asynchronous POSTs, each
 * started from the previous one's success callback: email count checks, short-name check,
 * bound-company count, account creation and finally the authentication record. In re-submission
 * mode the chain is instead the short-name check, an account update and the authentication record.
 * State such as s, state, token, randnumber, the loading dialog and the upload results is held in
 * fields and read across these callbacks.
 */
package com.vellafen.freela.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.jph.takephoto.model.TImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.model.CompAuth;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.ClickUtil;
import com.vellafen.freela.util.FileUtil;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.RegExpValidatorUtils;
import com.vellafen.freela.util.ScrollViewListener;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.ObservableScrollView;
import com.vellafen.freela.view.SubmitView;
import com.vellafen.freela.view.UISwitchButton;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册商家账户
 */
public class RegisteredMerAccountActivity extends BaseActivity implements View.OnClickListener
{

    private EditText merregister_edt_businessLicenseNum;// 营业执照编号
    private ImageView registeredmer_img_businesslicense;// 商家执照
    private EditText registmer_edt_phonenumber;// 法人电话号码
    private EditText merregister_edt_shortname;// 商家昵称
    private EditText merregister_edt_username;// 商家名称
    private EditText merregister_edt_password, merregister_edt_email;// 商家密码、邮箱
    private ImageView merregister_cimg_avator;// 商家头像
    private EditText registmer_edt_tuijianren;
    private UISwitchButton register_sb_beizhu;
    private LinearLayout register_ll_tuijianren;
    private TextView merregister_tv_getnum;// 验证码发送
    private TextView regiser_tv_submit;// 注册按钮
    private ObservableScrollView merregister_sl;// 滚动条
    private ImageView regiser_back;// 返回
    private TextView register_biaoti;
    private Bitmap photo;// 图片
    private EditText merregister_edt_num;// 验证码输入
    /**
     * Copy of the short-name field taken when checkShortName runs; re-submission compares it with
     * the short name in compAuth to decide whether the uniqueness check can be skipped.
     */
    private String checkShortNames;// 昵称验证
    /**
     * Shown only when a cached personal phone number was found in setData.
     */
    private TextView registmer_tv_notchange;// 检验数字号是否需要更改
    /**
     * resultStr holds the licence upload result and resultStr1 the avatar upload result, both read
     * from the "result" key of upload responses, or copied from the loaded record in setseriable;
     * submit refuses to go on while resultStr1 is blank.
     */
    private String phone, email, resultStr, resultStr1;// 手机号码、邮箱、图片上传结果
    private ACache myACache;// 获取缓存数字号码
    private PerUser perUser;// 个人信息
    /**
     * avatorUrl and urlpath are the local file paths returned by FileUtil.saveFile for the picked
     * avatar and licence images; setBusinessLicense uploads from them and a new registration
     * requires urlpath.
     */
    private String businessLicensePic, avatorUrl, urlpath;
    private Bitmap bm1;
    /**
     * "1" selects re-submission of a rejected application; any other value is a new registration.
     * It is replaced from the intent extras in initData.
     */
    private String s = "0";
    private String[] items = new String[] { "选择本地图片", "拍照选取照片" };
    private LinearLayout register_ll_school, merregister_ll_pass;// 学校
    private EditText registmer_edt_school;// 学校输入
    private TextView registmer_tv_person;// 个人手机数字号码验证
    private ArrayList<TImage> images;
    private CustomProgressDialog loadingDialog;// 判断转圈
    /**
     * count is the raw "count" string from the email check response and is parsed as a double
     * before comparing.
     */
    private String count, creator, shortName, username, token, businessLicenseNum, accountUserId;
    private String password;
    /**
     * Set to 1 before picking the avatar and to 2 before picking the licence, so the shared picker
     * result in onActivityResult knows which image it carries.
     */
    private int state;
    private SubmitView mSubmit;
    /**
     * Cleared while the create-account request is in flight so ifHaveCompAccount cannot start a
     * second one; set back on failure.
     */
    private boolean ifCanRegister = true;
    /**
     * compUser comes from the launching intent in re-submission mode; compAuth is the latest
     * authentication record fetched for it and stays null until that request succeeds.
     */
    private CompUser compUser;// 获取用户的信息
    private CompAuth compAuth;// 获取用户信息
    /**
     * Five random digits made once per screen and sent as the "d" parameter of the email check and
     * account creation requests.
     */
    private String randnumber;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merregister);
        // Registers the screen with the application object, which keeps its own list of open
        // activities.
        SysApplication.getInstance().addActivity(this);

        // Views must be bound before initData, because re-submission mode may fill them from an
        // asynchronous callback started there.
        initView();
        initData();
        setClick();
        setData();
    }

    public void initView()
    {
        merregister_edt_businessLicenseNum = $(R.id.merregister_edt_businessLicenseNum);// 营业执照编号
        registeredmer_img_businesslicense = $(R.id.registeredmer_img_businesslicense);// 商家执照
        registmer_edt_phonenumber = $(R.id.registmer_edt_phonenumber);// 法人代表
        merregister_edt_shortname = $(R.id.merregister_edt_shortname);// 商家昵称
        merregister_edt_username = $(R.id.merregister_edt_username);// 商家名称
        merregister_edt_password = $(R.id.merregister_edt_password);// 商家密码
        merregister_cimg_avator = $(R.id.merregister_cimg_avator);// 商家头像
        registmer_edt_tuijianren = $(R.id.registmer_edt_tuijianren);
        registmer_tv_notchange = $(R.id.registmer_tv_notchange);
        register_ll_tuijianren = $(R.id.register_ll_tuijianren);
        merregister_edt_email = $(R.id.merregister_edt_email);// 个人注册的邮箱
        registmer_edt_school = $(R.id.registmer_edt_school);// 学校
        registmer_tv_person = $(R.id.registmer_tv_person);
        merregister_ll_pass = $(R.id.merregister_ll_pass);
        register_ll_school = $(R.id.register_ll_school);// 学校
        register_sb_beizhu = $(R.id.register_sb_beizhu);
        regiser_tv_submit = $(R.id.regiser_tv_submit);// 注册确定
        register_biaoti = $(R.id.register_biaoti);
        merregister_sl = $(R.id.merregister_sl);// 滚动
        regiser_back = $(R.id.regiser_back);// 返回
    }

    public void initData()
    {
        // Generated once here, so every request from this screen that sends "d" sends the same
        // value.
        randnumber = RandomUtils.getRandomNumbers(5);
        myACache = ACache.get(RegisteredMerAccountActivity.this);
        // The cached session id is sent as the token for account creation and authentication.
        token = myACache.getAsString("sessionid");
        // 点击的标记
        s = this.getIntent().getExtras().getString("s");
        // The launching intent must carry extras with a string under "s". With "1", the password
        // row is hidden and the last authentication record is loaded to prefill the form.
        if (s.equals("1")) {
            merregister_ll_pass.setVisibility(View.GONE);
            getShenHeXinxi();// 判断审核的失败原因，执行重新注册
        }

    }

    public void setClick()
    {
        regiser_back.setOnClickListener(this);
        registeredmer_img_businesslicense.setOnClickListener(this);
        regiser_tv_submit.setOnClickListener(this);
        merregister_cimg_avator.setOnClickListener(this);
        // Any scroll hides the soft keyboard, using the decor view's window token; if the decor
        // view does not exist yet there is nothing to hide.
        merregister_sl.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy)
            {

                View view = getWindow().peekDecorView();
                if (view != null) {
                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        // Starts unchecked, so the referrer and school rows stay hidden until the switch is turned
        // on.
        register_sb_beizhu.setChecked(false);
        register_sb_beizhu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Both optional rows show and hide together; merRegister sends their text only
                // when it is not blank.
                if (isChecked) {
                    register_ll_tuijianren.setVisibility(View.VISIBLE);
                    register_ll_school.setVisibility(View.VISIBLE);
                } else {
                    register_ll_tuijianren.setVisibility(View.GONE);
                    register_ll_school.setVisibility(View.GONE);
                }
            }
        });

    }

    /***
     * 设置个人手机数字号码
     */
    public void setData()
    {
        register_biaoti.setText(R.string.registermer_biaoti);
        myACache = ACache.get(this);
        // Any parse failure of the cached personal profile is swallowed, leaving the phone view
        // and its label as the layout defines them.
        try {
            if (myACache.get("perjson") != null) {
                perUser = JSON.parseObject(myACache.getAsString("perjson"), PerUser.class);
                // With no cached phone the label is hidden; otherwise the phone is shown and later
                // sent as the account's "phone" value by merRegister.
                if (perUser == null || perUser.getPhone() == null) {
                    registmer_tv_notchange.setVisibility(View.GONE);
                } else if (perUser != null && perUser.getPhone() != null) {
                    registmer_tv_person.setText(perUser.getPhone());
                    registmer_tv_notchange.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v)
    {

        // Taps that come too soon after the previous one do nothing except show a toast.
        if (!ClickUtil.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.regiser_back:
                openActivity(PersonalDataActivity.class);
                finish();
                break;
            case R.id.merregister_cimg_avator:// 商家头像上
                // The request code is 100 for both images; only this field tells the result apart.
                state = 1;
                Intent intent1 = new Intent(RegisteredMerAccountActivity.this, NormalTakePictureActivity.class);
                startActivityForResult(intent1, 100);
                break;
            case R.id.registeredmer_img_businesslicense:// 商家执照上传
                state = 2;
                Intent intent = new Intent(RegisteredMerAccountActivity.this, NormalTakePictureActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.regiser_tv_submit:// 保存
                // Checks run in a fixed order and the first one that fails decides the toast. For
                // example, a valid email with a one-character company name stops at the length
                // check and shows registermer_tishi10, whatever the later fields hold.
                if (StringUtils.isEmail(merregister_edt_email.getText().toString())) {
                    if (!(merregister_edt_username.getText().toString().equals(""))) {
                        if (merregister_edt_username.getText().toString().length() >= 2) {
                            if (!(merregister_edt_shortname.getText().toString().equals(""))) {
                                if (merregister_edt_shortname.getText().toString().length() >= 2) {
                                    if (!(merregister_edt_businessLicenseNum.getText().toString()
                                            .equals(""))) {
                                        if ((!merregister_edt_username.getText().toString().equals(""))) {
                                            // 法人代表
                                            if ((!registmer_edt_phonenumber.getText().toString()
                                                    .equals(""))) {
                                                if ((!merregister_edt_email.getText()
                                                        .toString()
                                                        .equals(""))) {
                                                    // resultStr1 is set asynchronously by the avatar
                                                    // upload, so an avatar must have been uploaded
                                                    // successfully (or loaded in setseriable) before
                                                    // submit can go on.
                                                    if (!StringUtils.isBlank(resultStr1)) {
                                                        if ((!merregister_edt_password.getText()
                                                                .toString().equals(""))) {
                                                            if (RegExpValidatorUtils.IsPassword(merregister_edt_password.getText()
                                                                    .toString())) {
                                                                // Re-submission skips the email checks and goes
                                                                // straight to the short-name check.
                                                                if (s.equals("1")) {// 只用网络请求审核
                                                                    checkShortName();
                                                                } else {
                                                                    // A new registration needs a licence image saved
                                                                    // locally; the licence upload result itself is not
                                                                    // checked here.
                                                                    if (!StringUtils.isBlank(urlpath)) {
                                                                        ifCanRegistered();// 判断邮箱是否已经注册
                                                                    } else {
                                                                        ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi1);
                                                                    }
                                                                }
                                                            } else {
                                                                ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi2);
                                                            }
                                                        } else {
                                                            ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi3);
                                                        }

                                                    } else {
                                                        ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi4);
                                                    }
                                                } else {
                                                    ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi5);
                                                }
                                            } else {
                                                ToastUtils.show(RegisteredMerAccountActivity.this,
                                                        R.string.registermer_tishi6);
                                            }
                                        } else {
                                            ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi7);
                                        }
                                    } else {
                                        ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi8);
                                    }
                                } else {
                                    ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi9);
                                }
                            } else {
                                ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi9);
                            }
                        } else {
                            ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi10);
                        }
                    } else {
                        ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi10);
                    }
                } else {
                    ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi11);
                }
                break;

            default:
                break;
            }
        } else {
            ToastUtils.show(RegisteredMerAccountActivity.this, R.string.frogetpass_tishi3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Result code 20 is what this screen expects from the picker; any other code or request
        // code leaves the form unchanged.
        if (requestCode == 100 && resultCode == 20) {
            // Only the first selected image is used, decoded from its compressed file path.
            images = (ArrayList<TImage>) data.getSerializableExtra("images");
            if (images != null && images.size() > 0) {
                photo = BitmapFactory.decodeFile(images.get(0).getCompressPath());
                Drawable drawable = new BitmapDrawable(photo);
                // With state 1 the bitmap is saved as the avatar file, with state 2 as the licence
                // file; any other state saves nothing but the upload is still attempted.
                switch (state) {
                case 1:
                    avatorUrl = FileUtil.saveFile(RegisteredMerAccountActivity.this, "compavator.jpg", photo);
                    merregister_cimg_avator.setImageDrawable(drawable);
                    break;
                case 2:
                    urlpath = FileUtil.saveFile(RegisteredMerAccountActivity.this, "businesslicense.jpg", photo);
                    registeredmer_img_businesslicense.setImageDrawable(drawable);
                    break;
                }
                // Uploading right after picking lets resultStr1 or resultStr be filled before
                // submit reads them.
                setBusinessLicense();// 图片上传
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /****
     * 邮箱验证
     */
    public void ifCanRegistered()
    {

        // The dialog created here is the one that the later steps of the chain dismiss on failure
        // or on completion.
        loadingDialog = CustomProgressDialog.createDialog(RegisteredMerAccountActivity.this, R.drawable.loading1);
        email = merregister_edt_email.getText().toString();
        RequestParams params = new RequestParams();
        params.put("d", randnumber);
        params.put("email", email);

        String url = "https://www.freela.com.cn/users!selectRegBusinessCount.action?";
        IRequest.post(RegisteredMerAccountActivity.this, url, params, new RequestListener() {
            public void requestSuccess(String json)
            {
                Log.d("邮箱验证" + json);
                // A missing "count" key gives an empty string, which the parse below does not
                // accept as a number.
                count = JSONUtils.getString(json, "count", ""); // 获取条目

                Log.d("邮箱注册的个数" + json);
                // 邮箱未注册时进行下一步
                if (s.equals("1")) {
                    ifCanRegistered1();
                } else {
                    // Only a count below 1, such as "0" or "0.0", lets registration continue; "1"
                    // means the email is already taken.
                    if (Double.parseDouble(count) < 1) {
                        ifCanRegistered1();
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi12);
                    }
                }

            }

            public void requestError(VolleyError e)
            {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            };
        });
    }

    /****
     * 邮箱验证
     */
    public void ifCanRegistered1()
    {

        // Repeats the same email count query as ifCanRegistered and, when the count is below 1,
        // continues the chain with checkShortName.
        email = merregister_edt_email.getText().toString();
        RequestParams params = new RequestParams();
        params.put("d", randnumber);
        params.put("email", email);
        String url = "https://www.freela.com.cn/users!selectRegBusinessCount.action?";
        IRequest.post(RegisteredMerAccountActivity.this, url, params, new RequestListener() {
            public void requestSuccess(String json)
            {
                Log.d("邮箱验证" + json);
                count = JSONUtils.getString(json, "count", ""); // 获取条目

                Log.d("邮箱注册的个数" + json);
                // 邮箱未注册时进行下一步
                if (Double.parseDouble(count) < 1) {
                    // The email is free on the second check as well.
                    checkShortName();
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi12);
                }

            }

            public void requestError(VolleyError e)
            {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            };
        });
    }

    /**
     * 商家注册
     */
    public void merRegister()
    {
        // Blocks ifHaveCompAccount from starting another account creation until this request
        // fails.
        ifCanRegister = false;
        password = merregister_edt_password.getText().toString();// 商家密码
        email = merregister_edt_email.getText().toString();
        String recommendUnit = registmer_edt_school.getText().toString();// 推荐商家
        String recommendPeople = registmer_edt_tuijianren.getText().toString();// 推荐人
        JSONObject object = new JSONObject();
        try {
            // In re-submission mode the existing user id is sent so the account record is
            // identified; businessLicensePic is taken from it, though setAuthentication overwrites
            // that field before using it.
            if (s.equals("1")) {
                object.put("userId", "" + compUser.getUserId());
                businessLicensePic = compUser.getBusinessLicensePic();
            }
            // Company name, short name, licence data and legal person go empty here; they are sent
            // afterwards in the authentication request built by setAuthentication.
            object.put("username", "");
            object.put("shortName", "");
            object.put("password", password);
            object.put("grade", 0);
            object.put("businessLicenseNum", "");
            object.put("businessLicensePic", "");
            // Optional referral fields are left out of the JSON entirely when blank rather than
            // sent as empty strings.
            if (!StringUtils.isBlank(recommendUnit)) {
                object.put("recommendUnit", recommendUnit);
            }
            if (!StringUtils.isBlank(recommendPeople)) {
                object.put("recommendPeople", recommendPeople);
            }
            // The avatar value is the server path from the avatar upload, not the local file.
            object.put("avatar", resultStr1);
            object.put("email", email);
            // The phone comes from the read-only personal phone view filled by setData or
            // setseriable.
            object.put("phone", registmer_tv_person.getText().toString());
            object.put("legalPerson", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String results = object.toString();
        RequestParams params = new RequestParams();
        // The whole account object travels as one JSON string in the "compuser" parameter, with
        // the shared random number and the session token.
        params.put("d", randnumber);
        params.put("token", token);
        params.put("compuser", results);
        String url = "https://www.freela.com.cn/users!insertcompUser.action?";

        IRequest.post(this, url, params, new RequestListener() {

            public void requestSuccess(String json)
            {
                // The server reports success through a boolean "info" key; a missing key counts as
                // failure.
                boolean ifSuccess = JSONUtils.getBoolean(json, "info", false);// 上传成功的标记
                Log.i("注册是否成功", json);
                if (ifSuccess) {
                    // The new account's id is kept so setAuthentication can attach the
                    // authentication record to it.
                    accountUserId = JSONUtils.getString(json, "userId", "");
                    setAuthentication();
                } else {
                    // On a rejected registration the screen closes and returns to account
                    // management after re-enabling registration.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog.cancel();
                    }
                    ifCanRegister = true;
                    openActivity(AccountManageActivity.class);
                    finish();
                    ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi13);
                }
            };

            public void requestError(VolleyError e)
            {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                // On a network error the screen stays open with its input, and registration can be
                // tried again.
                ifCanRegister = true;
                ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi13);
            };
        });
    }

    /*****
     * 网络请求审核
     */
    public void setAuthentication()
    {

        // The creator of the authentication record is the cached id of the signed-in personal
        // user, not the merchant account.
        String userId = myACache.getAsString("userId");

        username = merregister_edt_username.getText().toString();
        shortName = merregister_edt_shortname.getText().toString();
        businessLicenseNum = merregister_edt_businessLicenseNum.getText().toString();
        // The licence path sent is the upload result kept in resultStr, from a fresh upload or
        // from the loaded record.
        businessLicensePic = resultStr;
        // The creator field is filled from the legal-person input and is sent as
        // compAuth.legalPerson below.
        creator = registmer_edt_phonenumber.getText().toString();// 法人
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", token);
        // Re-submission sends both the existing user id and authId from compAuth; a new
        // registration sends only the id returned by merRegister.
        if (StringUtils.isEquals(s, "1")) {
            requestParams.put("compAuth.userId", "" + compAuth.getUserId());
            requestParams.put("compAuth.authId", "" + compAuth.getAuthId());
        } else {
            requestParams.put("compAuth.userId", accountUserId);
        }
        // The remaining parameters are the company details that merRegister sent as empty strings.
        requestParams.put("compAuth.userType", "comp");
        requestParams.put("compAuth.creator", userId);
        requestParams.put("compAuth.compName", username);
        requestParams.put("compAuth.shortName", shortName);
        requestParams.put("compAuth.legalPerson", creator);
        requestParams.put("compAuth.businessLicenseNum", businessLicenseNum);
        requestParams.put("compAuth.businessLicensePic", businessLicensePic);
        String url = "https://www.freela.com.cn/app/users!addCompAuth.action?";
        IRequest.post(this, url, requestParams, new RequestListener() {
            @Override
            public void requestSuccess(String json)
            {
                // Success is read from a boolean "success" key, defaulting to false when absent.
                boolean ifSuccess = JSONUtils.getBoolean(json, "success", false);// 上传成功的标记
                Log.i("审核是否成功", json);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                // Either way the screen finishes: on success it opens account management,
                // otherwise the merchant selection screen.
                if (ifSuccess) {
                    ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi14);
                    openActivity(AccountManageActivity.class);
                    finish();
                } else {
                    ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi20);
                    openActivity(SelectOrRegisterMerAccount.class);
                    finish();
                }
            }

            public void requestError(VolleyError e)
            {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi13);
            };
        });
    }

    /**
     * 商家昵称验证
     */
    public void checkShortName()
    {
        // The short name is read again at this step, so edits made while earlier requests ran are
        // what get checked.
        checkShortNames = merregister_edt_shortname.getText().toString();

        // Re-submission needs the record loaded by getShenHeXinxi; if it never arrived the chain
        // stops here with a toast.
        if (s.equals("1") && compAuth == null) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi18);
            return;
        }
        // An unchanged short name in re-submission is already the applicant's own, so the
        // uniqueness request is skipped.
        if (s.equals("1") && StringUtils.isEquals(compAuth.getShortName(), checkShortNames)) {
            JSONObject object = new JSONObject();
            try {
                // The update JSON carries the stored token and user id of compUser plus the
                // current avatar path and email.
                object.accumulate("token", compUser.getToken());
                object.accumulate("avatar", resultStr1);
                object.accumulate("userId", compUser.getUserId());
                object.put("email", merregister_edt_email.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            changeCompInfo(object);
        } else {
            // The parameter key "nikeName" is the exact name sent to the server for the short
            // name.
            RequestParams params = new RequestParams();
            params.put("nikeName", checkShortNames);
            Log.d("sdddddddddd", email + "ddddddddd" + checkShortNames);
            String CheckCodeUrl = "https://www.freela.com.cn/users!getCountByShortName.action?";
            IRequest.post(this, CheckCodeUrl, params, new RequestListener() {
                public void requestSuccess(String json)
                {
                    Log.d("昵称验证接口" + json);
                    // A missing "count" defaults to 1, so an unreadable response is treated as the
                    // name being taken.
                    int isSuccess = JSONUtils.getInt(json, "count", 1);// 返回1条记录
                    // Any positive count stops the chain with a toast.
                    if (isSuccess > 0) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi15);
                    } else {
                        // A free short name leads to the account update in re-submission mode, or
                        // to the bound-company limit check for a new account.
                        if (s.equals("1")) {
                            JSONObject object = new JSONObject();
                            try {
                                object.accumulate("token", compUser.getToken());
                                object.accumulate("avatar", resultStr1);
                                object.accumulate("userId", compUser.getUserId());
                                object.put("email", merregister_edt_email.getText().toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            changeCompInfo(object);
                        } else {
                            ifHaveCompAccount();
                        }
                    }
                }

                public void requestError(VolleyError e)
                {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // A network failure here shows a long toast and ends the chain.
                    Toast.makeText(RegisteredMerAccountActivity.this, R.string.registermer_tishi16, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /*****
     * 商家头像或执照图片上传
     */
    public void setBusinessLicense()
    {
        // If neither state 1 nor state 2 applies, the URL stays empty while the request is still
        // posted.
        String url = "";
        RequestParams requestParams = new RequestParams();
        // Captured so the response is stored in the slot matching the image that was uploaded,
        // even if state changes before it returns.
        final int uploadState = state;
        // Nothing is uploaded until at least one image has been saved locally.
        if (urlpath != null || avatorUrl != null) {
            // The avatar and the licence go to different upload endpoints, each with a fixed file
            // name.
            if (state == 1) {
                url = "https://www.freela.com.cn/users!uploadSrcPic.action?";
                File file = new File(avatorUrl);
                requestParams.put("imagefileFileName", "compavator.jpg");
                requestParams.put("imagefile", file);
            } else if (state == 2) {
                url = "https://www.freela.com.cn/app/users!uploadAuthPic.action?";
                File file = new File(urlpath);
                requestParams.put("imagefileFileName", "businesslicense.jpg");
                requestParams.put("imagefile", file);
            }
            // Success does not dismiss any dialog, because uploads run outside the submit chain.
            IRequest.post(this, url, requestParams, new RequestListener() {
                @Override
                public void requestSuccess(String json)
                {
                    Log.d("sssssssssssssssssss" + json);
                    // An empty or missing "result" gives an empty string, which the submit check
                    // treats as blank for the avatar.
                    if (uploadState == 1) {
                        resultStr1 = JSONUtils.getString(json, "result", "");
                    } else if (uploadState == 2) {
                        resultStr = JSONUtils.getString(json, "result", "");
                    }
                }

                public void requestError(VolleyError e)
                {
                    // Upload failures leave the previous result value in place and show a long
                    // toast.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    Toast.makeText(RegisteredMerAccountActivity.this, R.string.registermer_tishi17, Toast.LENGTH_LONG).show();
                };
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back leaves for account management in re-submission mode and for the merchant selection
        // screen otherwise, finishing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 返回键退出
            if (s.equals("1")) {
                openActivity(AccountManageActivity.class);
                finish();
            } else {
                openActivity(SelectOrRegisterMerAccount.class);
                finish();
            }
           
        }
        // The key event is still passed to the superclass after the navigation above.
        return super.onKeyDown(keyCode,event); // 让系统处理返回键
    }

    // 毫秒转换为秒
    public static String changeTimerFormat(long millisUntilFinished)
    {
        // Integer division drops the remainder; for example 59999 ms gives "59".
        return String.valueOf(millisUntilFinished / 1000L);
    }

    /***
     * 设置数据
     */
    public void setseriable()
    {
        // 先来设置邮箱密码是不能编辑
        merregister_edt_email.setKeyListener(null);
        // Email, password and phone become non-editable by removing their key listeners, since
        // re-submission keeps the stored account values.
        merregister_edt_password.setKeyListener(null);
        registmer_tv_person.setKeyListener(null);
        // Each field is overwritten only when the loaded record has a non-empty value, so the
        // layout's text stays otherwise.
        if (!StringUtils.isEmpty(compAuth.getCompName())) {
            merregister_edt_username.setText(compAuth.getCompName());
        }
        if (!StringUtils.isEmpty(compAuth.getShortName())) {
            merregister_edt_shortname.setText(compAuth.getShortName());
        }
        if (!StringUtils.isEmpty(compAuth.getBusinessLicenseNum())) {
            merregister_edt_businessLicenseNum.setText(compAuth.getBusinessLicenseNum());
        }
        if (!StringUtils.isEmpty(compAuth.getLegalPerson())) {
            registmer_edt_phonenumber.setText(compAuth.getLegalPerson());
        }
        if (!StringUtils.isEmpty(compUser.getEmail())) {
            merregister_edt_email.setText(compUser.getEmail());
        }
        // Stored images are shown from their server paths through the shared image loader with the
        // application's display options.
        if (!StringUtils.isEmpty(compAuth.getBusinessLicensePic())) {
            String imageUrl = "" + compAuth.getBusinessLicensePic();
            ImageLoader.getInstance().displayImage(imageUrl, registeredmer_img_businesslicense, SysApplication.initoptions());
        }
        if (!StringUtils.isEmpty(compUser.getAvatar())) {
            String imageUrl = "" + compUser.getAvatar();
            ImageLoader.getInstance().displayImage(imageUrl, merregister_cimg_avator, SysApplication.initoptions());
        }
        // The stored password is placed in the field so the submit password checks can pass
        // without new input.
        if (!StringUtils.isEmpty(compUser.getPassword())) {
            merregister_edt_password.setText(compUser.getPassword());
        }
        // Refreshes creator from the legal-person field just filled.
        creator = registmer_edt_phonenumber.getText().toString();
        // Copying the stored paths lets re-submission pass the avatar check and reuse the old
        // licence image; a new upload replaces either value.
        resultStr1 = compUser.getAvatar();
        resultStr = compAuth.getBusinessLicensePic();
    }

    /***
     * 获取最新一条审核信息
     */
    public void getShenHeXinxi()
    {
        // The account being re-submitted arrives as a serializable extra; if it is absent no
        // request is made and compAuth stays null.
        compUser = (CompUser) this.getIntent().getSerializableExtra("标记");// 获取到我们的用户信息
        if (compUser != null) {
            RequestParams params = new RequestParams();
            params.put("compAuth.userId", "" + compUser.getUserId());
            String url = "https://www.freela.com.cn/users!getWSHCompAuth.action?";
            IRequest.post(this, url, params, new RequestListener() {
                @Override
                public void requestSuccess(String json)
                {
                    Log.i("获取最新一条审核信息", json);
                    // A false or missing "success" means no record could be loaded, which is
                    // reported with the same toast as a network error.
                    boolean ifHasRequest = JSONUtils.getBoolean(json, "success", false);

                    if (ifHasRequest) {
                        // The "data" object is converted to a string and parsed into CompAuth,
                        // then used to prefill the form.
                        compAuth = JSON.parseObject(JSONUtils.getJSONObject(json, "data", null).toString(), CompAuth.class);
                        setseriable();// 设置界面
                    } else {
                        ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi18);
                    }
                }

                public void requestError(VolleyError e)
                {
                    ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi18);
                }
            });
        }
    }

    /***
     * 修改商家的信息资料，成功后提交审核
     * 
     * @param object
     */
    public void changeCompInfo(JSONObject object)
    {
        // A new dialog is created because this path starts from onClick without going through
        // ifCanRegistered.
        loadingDialog = CustomProgressDialog.createDialog(RegisteredMerAccountActivity.this, R.drawable.loading1);
        // 修改信息网络请求
        String url = "https://www.freela.com.cn/users!updateComp.action?";
        RequestParams params = new RequestParams();
        String jsonresult = object.toString();
        // The update object travels as a JSON string under "compuser", like the create request in
        // merRegister.
        params.put("compuser", jsonresult);
        IRequest.post(this, url, params, new RequestListener() {
            @Override
            public void requestSuccess(String json)
            {
                android.util.Log.i("修改商家信息资料", json);
                // The update response body is not inspected; any successful reply moves on to the
                // authentication request.
                setAuthentication();// 商家账户审核预约网络请求
            }

            @Override
            public void requestError(VolleyError e)
            {
                android.util.Log.i("修改商家信息资料", "修改失败");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // On a network error the chain stops and the form stays as entered.
                ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi13);
            }

        });

    }

    /***
     * 判断绑定的公司个数是否达到五个
     */
    public void ifHaveCompAccount()
    {
        // 判断token是否存在
        if (!StringUtils.isBlank(myACache.getAsString("sessionid"))) {
            // The check runs only with a cached session id; without one nothing further happens.
            RequestParams params = new RequestParams();
            params.put("token", myACache.getAsString("sessionid"));
            String url = "https://www.freela.com.cn/users!getBindCompCountByToken.action?";
            IRequest.post(this, url, params, new RequestListener() {
                @Override
                public void requestSuccess(String json)
                {
                    android.util.Log.i("获取绑定个数", json);
                    // The number of companies already bound to the session user decides whether
                    // another may be created.
                    int lengths = JSONUtils.getInt(json, "count", null);

                    // Up to four bound companies allow one more; a count of 5 or more stops with a
                    // toast.
                    if (lengths < 5) {
                        // Ignored while a previous account creation is still pending, which
                        // prevents duplicate accounts from repeated submits.
                        if (ifCanRegister) {
                            merRegister();// 商家的方法注册
                        }
                    } else {
                        ToastUtils.show(RegisteredMerAccountActivity.this, R.string.registermer_tishi19);
                    }
                }

                @Override
                public void requestError(VolleyError e)
                {
                    // A failed limit check is only logged and the chain stops without a message to
                    // the user.
                    android.util.Log.i("获取信息失败", "获取失败");
                }

            });
        }
    }

    @Override
    protected void onDestroy()
    {

        // Bitmaps are recycled only if not already recycled, then cleared so later code sees null.
        if (photo != null && !photo.isRecycled()) {
            photo.recycle(); // 回收图片所占的内存
            photo = null;
        }
        if (bm1 != null && !bm1.isRecycled()) {
            bm1.recycle(); // 回收图片所占的内存
            bm1 = null;
        }
        // Asks the runtime to collect garbage once the bitmap memory has been released.
        System.gc(); // 提醒系统及时回收

        super.onDestroy();
    }

}
