/*
 * Shows and edits a company account's profile screen. On creation it binds views, routes taps to
 * one click handler, fills the fields from a cached JSON copy, and then refreshes them from the
 * server. Pulling down while the scroll view is at the top enlarges the 16:9 background image, and
 * releasing animates it back. A photo picked through the TakePhoto base class is shown with a
 * blurred backdrop and uploaded, and the returned path is sent in a profile update; name and
 * contact edits go through dialogs to the same update request. token is read only inside
 * getCompInfo and userId is set only when that request succeeds, so until then they hold null and
 * 0.
 */
package com.vellafen.freela.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.model.CompUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.FastBlur;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.CustomHelper;
import com.vellafen.freela.util.FileUtil;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending TakePhotoActivity makes capture and album results arrive through takeSuccess, takeFail
 * and takeCancel; implementing OnClickListener lets a single switch in onClick handle every
 * tappable view.
 */
public class CompanyDataActivity extends TakePhotoActivity implements View.OnClickListener {
    private ScrollView compinfo_sv_background;                      //上滑拉背景的scrollview
    private ImageView compinfo_img_background;                      //用户背景图下拉
    private LinearLayout compcomp_ll_simpleintruduct;               //商家一句话介绍选择布局
    private Button compcomp_btn_selectcompaccount;                  //账号管理的按钮
    private TextView compcomp_tv_simpleintruduct;                  //商家一句话介绍选择布局
    private ImageView compinfo_img_setting;                         //设置
    private TextView compinfo_tv_username;                          //商家用户名
    private RelativeLayout compinfo_layout_head;                    //用户头像的背景布局
    private CircleImageView compinfo_img_head;                      //用户头像
    /**
     * Filled in initView; widthPixels is the base width for both the resting and the zoomed size
     * of the background image.
     */
    private DisplayMetrics metric;
    private TextView compcom_tv_email;                              //客服邮箱
    private TextView compcom_tv_phone;                              //客服电话
    private TextView compcom_tv_person;                              //客服人
    private ImageView regiser_back;
    private TextView register_biaoti;                               //标题
    private LinearLayout comp_comp_ll_person;
    private LinearLayout comp_comp_ll_email;
    private LinearLayout comp_comp_ll_Industry;
    private TextView compcom_tv_Industry;
    /**
     * Session token read from cache key "copSessionid" when getCompInfo starts, and sent with
     * every profile update.
     */
    private String token;
    @Bind(R.id.btnPickByTake)
    Button btnPickByTake;
    @Bind(R.id.btnPickBySelect)
    Button btnPickBySelect;
    @Bind(R.id.ll_comp_takephoto)
    LinearLayout llCompTakephoto;
    /**
     * Created in getCompInfo and dismissed when the avatar bitmap finishes loading, when the
     * profile has no avatar, or when the info request fails. When setCompData runs from the cache,
     * this field is still null, which is why those dismiss calls check for null.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * Cache keys used here are "compjson" (raw profile JSON), "compuserid", "copSessionid" and
     * "myIcon" (a picked photo waiting for upload).
     */
    private ACache myACache;
    private String resultStr;
    /**
     * Path where showImg saved the picked photo; setMyIcon uploads the file at this path.
     */
    private String urlpath;
    private CustomHelper customHelper;
    private String[] items = new String[]{"选择本地图片", "拍照选取照片"};
    private static final int IMAGE_REQUEST_CODE = 0;            //选择照片Code
    private static final int CAMERA_REQUEST_CODE = 1;           //拍照Code
    private static final int RESULT_REQUEST_CODE = 2;           //裁剪图片的Code
    private static final String IMAGE_FILE_NAME = "compIcon.jpg";
    /**
     * Profile parsed from the cache or the server; it stays null until one of them succeeds.
     */
    private CompUser compUser = null;
    /**
     * Touch Y recorded while the scroll view sits at its top; the zoom distance is measured from
     * this point.
     */
    private float mFirstPosition = 0;
    /**
     * True once a pull-zoom has begun, so later move events keep zooming without checking the
     * scroll position again; ACTION_UP clears it.
     */
    private Boolean mScaling = false;
    /**
     * Set from the server response and sent with name and contact edits; the avatar update reads
     * the id from the cache instead.
     */
    private int userId;
    /**
     * Request code for IndustryActivity, matched in onActivityResult.
     */
    private static final int INDUSTRY_CHOICE = 3;                           //行业选择

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept so the same view tree can be given to both setContentView and
        // CustomHelper.of.
        View view = getLayoutInflater().inflate(R.layout.activity_company_data, null);
        setContentView(view);
        SysApplication.getInstance().addActivity(this);
        // Binding after setContentView lets the @Bind fields and the @OnClick picker buttons
        // resolve against the layout that was just set.
        ButterKnife.bind(this);
        /**初始化照片选择器**/
        customHelper = CustomHelper.of(view);
        //初始化控件
        initView();
        //控件点击
        setClick();
        //初始化数据
        initData();
    }

    public void initView() {
        compinfo_sv_background = (ScrollView) findViewById(R.id.compinfo_sv_background);
        compinfo_img_background = (ImageView) findViewById(R.id.compinfo_img_background);
        compcomp_ll_simpleintruduct = (LinearLayout) findViewById(R.id.compcomp_ll_simpleintruduct);
        compcomp_btn_selectcompaccount = (Button) findViewById(R.id.compcomp_btn_selectcompaccount);
        compcomp_tv_simpleintruduct = (TextView) findViewById(R.id.compcomp_tv_simpleintruduct);
        compinfo_img_setting = (ImageView) findViewById(R.id.compinfo_img_setting);
        compinfo_tv_username = (TextView) findViewById(R.id.compinfo_tv_username);
        compinfo_layout_head = (RelativeLayout) findViewById(R.id.compinfo_layout_head);
        compcom_tv_person = (TextView) findViewById(R.id.compcom_tv_person);
        compinfo_img_head = (CircleImageView) findViewById(R.id.compinfo_img_head);
        compcom_tv_email = (TextView) findViewById(R.id.compcom_tv_email);
        compcom_tv_phone = (TextView) findViewById(R.id.compcom_tv_phone);
        regiser_back = (ImageView) findViewById(R.id.regiser_back);
        comp_comp_ll_person = (LinearLayout) findViewById(R.id.comp_comp_ll_person);
        register_biaoti = (TextView) findViewById(R.id.register_biaoti);
        comp_comp_ll_email = (LinearLayout) findViewById(R.id.comp_comp_ll_email);
        comp_comp_ll_Industry = (LinearLayout) findViewById(R.id.comp_comp_ll_Industry);
        compcom_tv_Industry = (TextView) findViewById(R.id.compcom_tv_Industry);

        // Sizes the background to the full screen width at a 16:9 ratio. For example, a width of
        // 1080 px gives a height of 9720 / 16 = 607 after integer division.
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        ViewGroup.LayoutParams lp = compinfo_img_background.getLayoutParams();
        lp.width = metric.widthPixels;
        //将图片强行限制为宽高16：9的比例
        lp.height = (metric.widthPixels * 9) / 16;
        compinfo_img_background.setLayoutParams(lp);
        // Pull-to-zoom. A downward drag at the top of the scroll view widens the background image
        // instead of scrolling; any other gesture falls through to the scroll view.
        compinfo_sv_background.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup.LayoutParams lp = compinfo_img_background.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // Before zooming starts, each move at scrollY 0 resets the start point, so
                        // distance comes out as 0 and scaling begins. When the view is scrolled
                        // down, the break returns false and the view scrolls normally.
                        if (!mScaling) {
                            if (compinfo_sv_background.getScrollY() == 0) {
                                mFirstPosition = event.getY();// 滚动到顶部时记录位置
                            } else
                                break;
                        }
                        // The 0.6 factor damps the finger travel. A drag 100 px below the start
                        // gives a distance of 60, so a 1080 px screen gets width 1140 and height
                        // 1140 * 9 / 16 = 641.
                        int distance = (int) ((event.getY() - mFirstPosition) * 0.6);// 滚动距离乘以一个系数
                        // A drag above the start point gives a negative distance; returning false
                        // hands the event to the scroll view and leaves the image size unchanged.
                        if (distance < 0) {// 当前位置比记录位置要小，正常情况
                            break;
                        }
                        mScaling = true;
                        lp.width = metric.widthPixels + distance;
                        //将图片强行限制为宽高16：9的比例
                        lp.height = ((metric.widthPixels + distance) * 9) / 16;//同比例放大
                        compinfo_img_background.setLayoutParams(lp);
                        // Consuming the move keeps the scroll view from scrolling while the image
                        // grows.
                        return true;
                    // On release, the zoom ends and the image animates back to its resting size.
                    case MotionEvent.ACTION_UP:
                        mScaling = false;
                        replyImage();
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Animates over 200 ms from the current size to screen width at 16:9, mutating one
     * LayoutParams object each frame. Each frame uses size = start - (start - target) * t; with a
     * start width of 1140, a target of 1080 and t = 0.5, the width is 1110.
     */
    @SuppressLint("NewApi")
    public void replyImage() {
        ViewGroup.LayoutParams lp = compinfo_img_background.getLayoutParams();
        final float w = compinfo_img_background.getLayoutParams().width;
        final float h = compinfo_img_background.getLayoutParams().height;
        final float newW = metric.widthPixels;
        final float newH = ((metric.widthPixels * 9) / 16);
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);
                compinfo_img_background.setLayoutParams(lp);
            }
        });
        anim.start();
    }

    /**
     * Shows cached data first so the screen is filled at once, then asks the server for fresh data
     * when a network is available.
     */
    public void initData() {
        myACache = ACache.get(this);
        //初始化Imageloader
        SysApplication.initImageLoader(this);
        //标题语言
        register_biaoti.setText(R.string.companydata_biaoti);
        //如果缓存中存有基础信息则取出
        try {
            // Any exception from parsing or filling the views is swallowed, so a bad cache entry
            // leaves the screen as far as it got until the server answers.
            if (myACache.get("compjson") != null) {
                compUser = JSON.parseObject(myACache.getAsString("compjson"), CompUser.class);
                setCompData();
            }
        } catch (Exception e) {

        }
        // Offline, only a toast is shown; the cached values stay on screen, and token and userId
        // keep their initial values.
        if (NetWorkUtils.checkNetWork(this)) {
            getCompInfo();                                      //初始化数据
        } else {
            ToastUtils.show(this, R.string.network_jianchawangluo);
        }

    }

    public void setClick() {
        compcomp_btn_selectcompaccount.setOnClickListener(this);
        compcomp_ll_simpleintruduct.setOnClickListener(this);
        compinfo_img_setting.setOnClickListener(this);
        regiser_back.setOnClickListener(this);
        compinfo_img_head.setOnClickListener(this);
        comp_comp_ll_email.setOnClickListener(this);
        comp_comp_ll_Industry.setOnClickListener(this);
        compinfo_tv_username.setOnClickListener(this);
        comp_comp_ll_person.setOnClickListener(this);
    }

    /**
     * @category 解析商家基础数据
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setCompData() {
        if (compUser.getShortName() != null) {
            compinfo_tv_username.setText(compUser.getShortName());
        }
        // The avatar URL is used twice: displayImage puts it into the round head view, and
        // loadImage fetches a bitmap that is blurred into the background image.
        if (compUser.getAvatar() != null && !StringUtils.isBlank(compUser.getAvatar())) {
            String imageUrl = "" + compUser.getAvatar();
            //加载头像
            ImageLoader.getInstance().displayImage(imageUrl, compinfo_img_head, SysApplication.initoptions());
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The loading dialog closes only once a bitmap arrives; a load that fails or
                    // is cancelled leaves it open.
                    if (bitmap != null) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                        FastBlur fast = new FastBlur();
                        if (FastBlur.fastblur(CompanyDataActivity.this, bitmap, 80) != null) {
                            FastBlur fb = new FastBlur();
                            // The blurred avatar, with radius 80, becomes the background of the
                            // zooming image view, not of the head layout.
                            compinfo_img_background.setBackground(BitmapUtils.bitmap2Drawable(FastBlur.fastblur(CompanyDataActivity.this, bitmap, 80)));
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        } else {
            // With no avatar, the bundled myinfo_bg drawable is blurred into the head layout's
            // background instead.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
            Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                    R.drawable.myinfo_bg);
            compinfo_layout_head.setBackground(BitmapUtils.bitmap2Drawable(FastBlur.fastblur(this, bmp, 80)));
        }

        if (compUser.getEmail() != null) {
            compcom_tv_email.setText(compUser.getEmail());
        }
        if (compUser.getLegalPerson() != null) {
            compcom_tv_person.setText(compUser.getLegalPerson());
        }
        if (compUser.getPhone() != null) {
            compcom_tv_phone.setText(compUser.getPhone());
        }
        if (compUser.getDescription() != null) {
            compcomp_tv_simpleintruduct.setText(compUser.getDescription());
        }
        if (compUser.getIndustry() != null) {
            compcom_tv_Industry.setText(compUser.getIndustry());
        }

    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    /**
     * TakePhoto delivers the picked or captured images here after its own processing in super.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    /**
     * Only the first image is used, read from its compressed path. A null or empty list does
     * nothing, and the picker panel stays visible.
     */
    private void showImg(ArrayList<TImage> images) {
        if (images != null && images.size() > 0) {
            Bitmap photo = BitmapFactory.decodeFile(images.get(0).getCompressPath());

            Drawable drawable = new BitmapDrawable(photo);
            //获取照片路径
            urlpath = FileUtil.saveFile(this, "temphead.jpg", photo);
            // The bitmap is kept in the cache under "myIcon" until the upload succeeds and removes
            // it.
            myACache.put("myIcon", photo);
            compinfo_img_head.setImageDrawable(drawable);

            //设置模糊背景
            FastBlur fast = new FastBlur();
            if (FastBlur.fastblur(this, photo, 80) != null) {
                FastBlur fb = new FastBlur();
                compinfo_layout_head.setBackground(BitmapUtils.bitmap2Drawable(FastBlur.fastblur(this, photo, 80)));
            }
            // Hides the picker panel and then starts the upload right away, which is why tapping
            // the head requires a network.
            llCompTakephoto.setVisibility(View.GONE);
            setMyIcon();
        }
    }


    @Override
    @OnClick({R.id.btnPickBySelect, R.id.btnPickByTake})
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Both picker buttons hand the tapped view and the TakePhoto instance to customHelper,
            // which receives the view so it can tell which button was pressed.
            case R.id.btnPickByTake:
                //照片拍照
                customHelper.onClick(v, getTakePhoto());
                break;
            case R.id.btnPickBySelect:
                //相册选择
                customHelper.onClick(v, getTakePhoto());
                break;
            case R.id.compinfo_img_setting:
                intent = new Intent(CompanyDataActivity.this, SettingActivity.class);
                startActivity(intent);
                break;
            // Tapping the head only reveals the picker panel; the hardware back key hides it again
            // in onKeyDown.
            case R.id.compinfo_img_head:
                if (NetWorkUtils.checkNetWork(CompanyDataActivity.this)) {
                    llCompTakephoto.setVisibility(View.VISIBLE);
                } else {
                    ToastUtils.show(CompanyDataActivity.this, R.string.network_jianchawangluo);
                }

                break;
            // The nickname dialog caps input at 8 characters and accepts at least 2: "AB" is sent,
            // while "A" only shows a toast. The label changes before the request goes out, and a
            // server error shows only a toast from changeCompInfo.
            case R.id.compinfo_tv_username:
                if (NetWorkUtils.checkNetWork(CompanyDataActivity.this)) {
                    final EditText editText = new EditText(this);
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    //判断用户名是否为空
                    if (compUser.getShortName() != null) {
                        editText.setText(compUser.getShortName());
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(CompanyDataActivity.this);
                    builder.setTitle("修改昵称").setView(editText).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String s = editText.getText().toString();
                            if (s != null) {
                                if (s.length() >= 2) {
                                    compinfo_tv_username.setText(s);
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.accumulate("token", token);
                                        object.accumulate("shortName", s);
                                        object.accumulate("userId", userId);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    changeCompInfo(object);
                                    dialog.dismiss();
                                } else {
                                    ToastUtils.show(CompanyDataActivity.this, R.string.persondata_tishi6);
                                }
                            } else {
                                ToastUtils.show(CompanyDataActivity.this, R.string.persondata_tishi5);
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    ToastUtils.show(this, R.string.network_jianchawangluo);
                }

                break;
            // Starts the email screen and finishes this one, so this screen is not kept in the
            // back stack beneath it.
            case R.id.comp_comp_ll_email:
                //修改邮箱
                Intent intent5 = new Intent(CompanyDataActivity.this, EmailChangeActivity.class);
                startActivity(intent5);
                finish();
                break;
            // The chosen industry comes back in onActivityResult under "KEY_INDUSTRY"; only the
            // label is updated, with no request to the server.
            case R.id.comp_comp_ll_Industry:

                Intent intent6 = new Intent(CompanyDataActivity.this, IndustryActivity.class);
                startActivityForResult(intent6, INDUSTRY_CHOICE);
                break;
            // The contact dialog is prefilled from getCreator and sends the "creator" key,
            // although setCompData fills this label from getLegalPerson. There is an 8-character
            // cap and no minimum, so an empty entry is sent as well.
            case R.id.comp_comp_ll_person:
                if (NetWorkUtils.checkNetWork(CompanyDataActivity.this)) {
                    final EditText editText1 = new EditText(this);
                    //判断联系人是否为空
                    editText1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
                    if (compUser.getCreator() != null) {
                        editText1.setText(compUser.getCreator());
                    }
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(CompanyDataActivity.this);
                    builder1.setTitle("修改联系人").setView(editText1).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String s = editText1.getText().toString();
                            if (s != null) {
                                compcom_tv_person.setText(s);
                                JSONObject object = new JSONObject();
                                try {
                                    object.accumulate("token", token);
                                    object.accumulate("creator", s);
                                    object.accumulate("userId", userId);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                changeCompInfo(object);
                                dialog.dismiss();
                            }
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    ToastUtils.show(this, R.string.network_jianchawangluo);
                }

                break;
            // Passes the current description under "oneworddescription" and finishes this screen.
            case R.id.compcomp_ll_simpleintruduct:
                if(NetWorkUtils.checkNetWork(CompanyDataActivity.this)){
                    Intent intent1 = new Intent(CompanyDataActivity.this, OneWordDesActivity.class);
                    Bundle mybundle = new Bundle();
                    mybundle.putString("oneworddescription", compUser.getDescription());
                    intent1.putExtras(mybundle);
                    startActivity(intent1);
                    finish();
                }else{
                    ToastUtils.show(this, R.string.network_jianchawangluo);
                }

                break;
            case R.id.compcomp_btn_selectcompaccount:
                //账号管理页面
                Intent intent4 = new Intent(CompanyDataActivity.this, AccountManageActivity.class);
                startActivity(intent4);
                finish();
                break;
            // Same navigation as the hardware back key in onKeyDown: it reopens MainMyActivity
            // with state 1 and finishes this screen.
            case R.id.regiser_back:
                Intent intent2 = new Intent(CompanyDataActivity.this, MainMyActivity.class);
                Bundle mybundle2 = new Bundle();
                mybundle2.putInt("state", 1);
                intent2.putExtras(mybundle2);
                startActivity(intent2);
                finish();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_CANCELED is treated as a choice. super is still called
        // afterward so the TakePhotoActivity base class receives results for its own camera and
        // album requests.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case INDUSTRY_CHOICE:
                    String industry = data.getStringExtra("KEY_INDUSTRY");
                    compcom_tv_Industry.setText(industry);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 提交服务器，修改头像至服务器
     */
    public void setMyIcon() {
        Log.d("图片路径" + urlpath);
        String getPersonUrl = "https://www.jobsite.example/users!uploadSrcPic.action?";
        if (urlpath != null) {
            if (urlpath != "") {
                File file = new File(urlpath);
                RequestParams params = new RequestParams();
                params.put("imagefile", file);
                params.put("imagefileFileName", "comphead.jpg");
                IRequest.post(this, getPersonUrl, params, new RequestListener() {
                    @Override
                    public void requestSuccess(String jsonObject) {
                        //解析数据
                        resultStr = JSONUtils.getString(jsonObject, "result", "");
                        //移除该缓存
                        myACache.remove("myIcon");
                        android.util.Log.i("提交的头像路径", resultStr);
                        android.util.Log.i("提交的头像JSON", jsonObject);
                        JSONObject object = new JSONObject();
                        try {
                            object.accumulate("token", token);
                            object.accumulate("avatar", resultStr);
                            // The user id is read from the cache as a string here, unlike the name
                            // and contact edits, which send the int userId field.
                            object.accumulate("userId", myACache.getAsString("compuserid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        changeCompInfo(object);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        // On failure the "myIcon" cache entry is left in place and only a toast is
                        // shown.
                        ToastUtils.show(CompanyDataActivity.this, R.string.network_jianchawangluo);
                    }
                });
            }
        }
    }

    /**
     * @param obj 提交修改的商家信息
     */
    public void changeCompInfo(JSONObject obj) {
        String url = "https://www.jobsite.example/users!updateComp.action?";
        RequestParams params = new RequestParams();
        String jsonresult = obj.toString();
        params.put("compuser", jsonresult);
        IRequest.post(CompanyDataActivity.this, url, params, new RequestListener() {
            @Override
            public void requestSuccess(String jsonObject) {
                android.util.Log.i("修改商家信息资料", "修改成功" + jsonObject);
            }

            @Override
            public void requestError(VolleyError error) {
                android.util.Log.i("修改商家信息资料", "修改失败");
                ToastUtils.show(CompanyDataActivity.this, R.string.network_fuwuqiyichang);
            }
        });
    }


    // 获取商家信息 (accountType=personal或comp + userid + token)
    public void getCompInfo() {
        loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
        token = myACache.getAsString("copSessionid");
        String userid = myACache.getAsString("compuserid");
        String getCompUrl = "https://www.jobsite.example/users!seeInfo.action?";
        RequestParams params = new RequestParams();
        params.put("userid", userid);
        params.put("token", token);
        params.put("accountType", "comp");
        IRequest.post(this, getCompUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String jsonObject) {
                Log.i("获取商家信息", jsonObject);
                // On success the response replaces compUser, and the server's id overwrites the
                // cached "compuserid" before the views are filled.
                compUser = JSON.parseObject(jsonObject, CompUser.class);
                userId = compUser.getUserId();
                //先移除该缓存
                myACache.remove("compuserid");
                myACache.put("compuserid", "" + compUser.getUserId());
                setCompData();
                // Caching the raw response under "compjson" is what lets the next initData show
                // this data right away.
                myACache.put("compjson", jsonObject);
            }

            @Override
            public void requestError(VolleyError error) {
                // On failure only the dialog closes; the cached data, if any, stays on screen.
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
        });
    }


    /**
     * Back first closes an open picker panel. Otherwise it reopens MainMyActivity with state 1,
     * like the on-screen back button; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (llCompTakephoto.getVisibility() == View.VISIBLE) {
                llCompTakephoto.setVisibility(View.GONE);
                return true;
            }
            Intent intent3 = new Intent(CompanyDataActivity.this, MainMyActivity.class);
            Bundle mybundle3 = new Bundle();
            mybundle3.putInt("state", 1);
            intent3.putExtras(mybundle3);
            startActivity(intent3);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Removes the blurred backgrounds from their views before recycling their bitmaps, so neither
     * view is left drawing a recycled bitmap. A view with no background is skipped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        BitmapDrawable bd = (BitmapDrawable) compinfo_img_background.getBackground();
        BitmapDrawable bd1 = (BitmapDrawable) compinfo_layout_head.getBackground();

        if (bd != null) {
            compinfo_img_background.setBackgroundResource(0);
            bd.setCallback(null);
            bd.getBitmap().recycle();
        }

        if (bd1 != null) {
            compinfo_layout_head.setBackgroundResource(0);
            bd1.setCallback(null);
            bd1.getBitmap().recycle();
        }


    }


}
