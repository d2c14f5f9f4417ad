/*
 * Shows and edits a person's profile. On create it binds views, reads the session token from
 * ACache and posts to the account endpoint; the parsed PerUser fills the header, phone, name,
 * address, signature, birthday, sex and tag flow. Each edit (nickname or address dialog, birthday
 * picker, avatar photo, tag add or delete) builds a JSONObject with token, a user id and one
 * field, then hands it to changePerInfo, which posts it and redraws the tags on success. Sex and
 * phone changes return through onActivityResult and photos through the TakePhotoActivity
 * callbacks. A pull-down on the scroll view enlarges the blurred header image, which springs back
 * on release.
 */
package com.vellafen.freela.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.bigkoo.alertview.AlertView;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.vellafen.freela.R;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.CustomDialog;
import com.vellafen.freela.tools.FastBlur;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.CustomHelper;
import com.vellafen.freela.util.DialogUtils;
import com.vellafen.freela.util.FileUtil;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.NetWorkUtils;
import com.vellafen.freela.util.RandomUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.XCFlowLayout;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料完善页面
 */
public class PersonalDataActivity extends TakePhotoActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * These request codes are passed to startActivityForResult and matched in onActivityResult.
     * PHONE_CHANGE_CODE is used when a phone number is already shown and PHONE_CHANGE_CODE1 when
     * none is; only the latter reloads the account afterwards.
     */
    private static final int RESULT_SEX_CODE = 3;
    private static final int PHONE_CHANGE_CODE = 4;
    private static final int PHONE_CHANGE_CODE1 = 5;

    private String[] items = new String[] { "选择本地图片", "拍照选取照片" };
    private String IMAGE_FILE_NAME = "faceImage.jpg";

    // 用户属性
    private String accountType = "1"; // 账户类型
    /**
     * Filled once in initial() with the display size. Its widthPixels is the base for the header's
     * 16:9 size, for the pull-to-zoom growth and for the spring-back target.
     */
    private DisplayMetrics metric;

    /**
     * Set in getPerAccount when the user's source is "4", "5", "6" or "7". While true, the
     * merchant-account button also requires a non-blank phone label before it navigates.
     */
    private boolean ifDisanFang = false; // 判断是否为第三方登陆

    private JSONObject perjson = null;      //存储个人信息 JSONObject对象
    /**
     * Null until getPerAccount succeeds. The head, nickname, birthday, sex, address, signature,
     * merchant-account and tag handlers all refuse to act until it is loaded with a non-blank
     * phone. Phone change, back and settings do not check it.
     */
    private PerUser perUser = null;      //存个人信息 对象

    private AlertView mAlertView;

    // 动态标签数据
    private ArrayList<String> topicTags;
    /**
     * topicTags holds the server tags followed by the "    +    " sentinel, which renders as the
     * add button. topicTags1 is cleared and refilled from topicTags on every setTopicTags call,
     * and changeTags uploads topicTags1 after removing the sentinel.
     */
    private ArrayList<String> topicTags1;
    public String[] tags; // 放标签数据
    /**
     * A long press on a tag toggles this flag, and the back key clears it. While it is true,
     * setTopicTags shows the delete mark on every tag except the sentinel.
     */
    private boolean ifShowDelete = false; // 标记是否显示删除标记
    /**
     * Reset to false on each confirm in the tag dialog, then set if any existing tag equals the
     * input.
     */
    private boolean ifRepeat;
    private ScrollView myinfo_sv_background; // 背景SV
    private ImageView myinfo_img_background; // 背景Img
    /**
     * Recorded from the touch's Y only while not already scaling and while the scroll view is at
     * its top, so the zoom distance is measured from the point where pulling began.
     */
    private float mFirstPosition = 0;// 手指第一次按下时纵坐标
    /**
     * True from the first frame that enlarges the header until ACTION_UP. While it is true,
     * mFirstPosition is no longer overwritten.
     */
    private Boolean mScaling = false; // 是否在进行缩放操作
    // 控件
    private View view;
    private LinearLayout my_layout_sex;
    private LinearLayout my_layout_age;
    private LinearLayout my_layout_address;
    private LinearLayout my_layout_phchange;
    private RelativeLayout myinfo_layout_head; // 头像背景布局
    private LinearLayout myinfo_layout_oneworddescible; // 个性签名布局
    private LinearLayout myinfo_layout_label; // 标签添加图标布局点击事件
    private LinearLayout myinfo_taggroup_label; // 标签组
    private TextView myinfo_tv_age;
    private TextView myinfo_tv_sex;
    private TextView myinfo_tv_username;
    private TextView myinfo_tv_phnumer;
    private TextView myinfo_tv_address;
    private TextView myinfo_tv_oneworddescribe;
    private TextView register_biaoti1;
    private ImageView regiser_back1;
    private ImageView myinfo_img_setting;
    private Button myinfo_btn_selectmeraccount;
    private CircleImageView myinfo_img_head;
    private XCFlowLayout myinfo_xfc_tags;
    /**
     * One shared margin object reused for every tag view added to the flow layout, with 5 px on
     * each side. It is shadowed by a local lp inside initial() and the touch listener.
     */
    private ViewGroup.MarginLayoutParams lp; // 定义一个LayoutParams
    private CustomDialog nameDialog;
    private CustomDialog addressDialog;
    private CustomDialog tagDialog;
    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    /**
     * Holds the values this screen reads and writes under the keys "sessionid", "perjson",
     * "myIcon", "changeph" and "userId".
     */
    private com.vellafen.freela.tools.ACache myACache; // 本地缓存
    private CustomHelper customHelper;
    //选择照片
    @Bind(R.id.btnPickByTake)
    Button btnPerTakephoto;
    /**
     * The photo-source panel that these two buttons sit in. It is shown by tapping the head image
     * and hidden after a photo arrives or when back is pressed.
     */
    @Bind(R.id.btnPickBySelect)
    Button btnPerSelectphoto;
    //布局
    @Bind(R.id.ll_per_takephoto)
    LinearLayout llPerTakephoto;

    /**
     * Holds the last picked photo, or the default header bitmap decoded in setData. It is recycled
     * in onDestroy.
     */
    private Bitmap bmp;
    private ProgressDialog pd;
    private Context context; // 本类的上下文
    /**
     * Server-side avatar path read from the upload response's "result" field. It is then sent as
     * "avatar" through changePerInfo.
     */
    private String resultStr; // 返回的头像路径
    /**
     * 0 shows 女 (female), 1 shows 男 (male), and 2 shows 保密 (kept private); a missing value from
     * the server becomes 2.
     */
    private int per_sex; // 个人性别属性
    /**
     * Copied from perUser.getUserId() when the account loads. It is sent as userId in the
     * nickname, address, birthday and avatar updates; changeTags reads userId from the cache
     * instead.
     */
    private int chageUserId; // 个人账号ID
    private String token; // 访问令牌
    private String date; //选择的日期
    /**
     * pickTime is the chosen date formatted for comparison with today. date holds the same string
     * once it has been accepted.
     */
    private String pickTime;
    private String urlpath; // 照片地址
    private CustomProgressDialog loadingDialog;
    private String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view=getLayoutInflater().inflate(R.layout.activity_myinfo_setting, null);
        setContentView(view);
        customHelper = CustomHelper.of(view);
        ButterKnife.bind(this);
        SysApplication.getInstance().addActivity(this);
        initial();
        initData();
        setClick();
    }

    /**
     * 获得本界面控件
     */
    public void initial() {
        // Plain findViewById lookups for every view not bound by ButterKnife. The later listener
        // setup and the data filling depend on these fields being non-null.
        myinfo_img_background = (ImageView) findViewById(R.id.myinfo_img_background);
        myinfo_sv_background = (ScrollView) findViewById(R.id.myinfo_sv_background);
        myinfo_layout_oneworddescible = (LinearLayout) findViewById(R.id.myinfo_layout_oneworddescible);
        myinfo_btn_selectmeraccount = (Button) findViewById(R.id.myinfo_btn_selectmeraccount);
        myinfo_tv_oneworddescribe = (TextView) findViewById(R.id.myinfo_tv_oneworddescible);
        myinfo_taggroup_label = (LinearLayout) findViewById(R.id.myinfo_taggroup_label);
        myinfo_tv_phnumer = (TextView) findViewById(R.id.myinfo_tv_phonenumber);
        myinfo_layout_label = (LinearLayout) findViewById(R.id.myinfo_layout_label);
        myinfo_tv_username = (TextView) findViewById(R.id.myinfo_tv_username);
        myinfo_img_setting = (ImageView) findViewById(R.id.myinfo_img_setting);
        my_layout_phchange = (LinearLayout) findViewById(R.id.my_layout_phchange);
        myinfo_layout_head = (RelativeLayout) findViewById(R.id.myinfo_layout_head);
        my_layout_address = (LinearLayout) findViewById(R.id.my_layout_address);
        myinfo_tv_address = (TextView) findViewById(R.id.myinfo_tv_address);
        register_biaoti1 = (TextView) findViewById(R.id.register_biaoti1);
        myinfo_img_head = (CircleImageView) findViewById(R.id.myinfo_img_head);
        myinfo_xfc_tags = (XCFlowLayout) findViewById(R.id.myinfo_xfc_tags);
        myACache = ACache.get(this);
        myinfo_tv_age = (TextView) findViewById(R.id.myinfo_tv_age);
        myinfo_tv_sex = (TextView) findViewById(R.id.myinfo_tv_sex);
        my_layout_age = (LinearLayout) findViewById(R.id.my_layout_age);
        my_layout_sex = (LinearLayout) findViewById(R.id.my_layout_sex);
        regiser_back1 = (ImageView) findViewById(R.id.regiser_back1);
        SysApplication.initImageLoader(this);
        // These margins are applied to each tag view in setTopicTags.
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 5;
        lp.rightMargin = 5;
        lp.topMargin = 5;
        lp.bottomMargin = 5;
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Sizes the header to full screen width at 16:9 using integer arithmetic; a width of 1080
        // gives a height of 1080*9/16 = 607.
        ViewGroup.LayoutParams lp = myinfo_layout_head.getLayoutParams();
        lp.width = (int) metric.widthPixels;
        lp.height = metric.widthPixels * 9 / 16;
        myinfo_layout_head.setLayoutParams(lp);
        // 监听背景滑动
        myinfo_sv_background.setOnTouchListener(new View.OnTouchListener() {

            @SuppressLint({ "ClickableViewAccessibility", "NewApi" })
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup.LayoutParams lp = myinfo_img_background.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // When the scroll view is not at its top, break falls through to return
                        // false, so the ScrollView scrolls normally and no zoom starts.
                        if (!mScaling) {
                            if (myinfo_sv_background.getScrollY() == 0) {
                                mFirstPosition = event.getY();// 滚动到顶部时记录位置，否则正常返回
                            } else {
                                break;
                            }
                        }
                        // The drag is damped to 60%. With widthPixels 1080 and a 100 px pull,
                        // distance is 60, width becomes 1140 and height 1140*9/16 = 641.
                        int distance = (int) ((event.getY() - mFirstPosition) * 0.6);// 滚动距离乘以一个系数
                        // A drag above the start point is ignored, so the image never shrinks
                        // below its base size.
                        if (distance < 0) { // 当前位置比记录的位置要小，正常情况
                            break;
                        }
                        mScaling = true;
                        lp.width = metric.widthPixels + distance;
                        lp.height = (metric.widthPixels + distance) * 9 / 16;
                        myinfo_img_background.setLayoutParams(lp);

                        // Returning true consumes the move, so the ScrollView does not scroll
                        // while the image is being zoomed.
                        return true;

                    // This runs on every finger lift. It clears mScaling so the next pull records
                    // a fresh start point, then animates the size back.
                    case MotionEvent.ACTION_UP:
                        mScaling = false;
                        replyImage();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 回弹效果
     */
    @SuppressLint("NewApi")
    public void replyImage() {

        // The current width and height are captured once as the animation's start values. lp is
        // the same object that is mutated and re-applied on every frame.
        final ViewGroup.LayoutParams lp = myinfo_img_background.getLayoutParams();
        final float w = myinfo_img_background.getLayoutParams().width; // 图片当前宽度
        final float h = myinfo_img_background.getLayoutParams().height;// 图片当前高度
        final float newW = metric.widthPixels;// 图片原宽度
        // Integer division happens before conversion to float, so 1080 gives 607 rather than
        // 607.5.
        final float newH = (metric.widthPixels * 9 / 16);// 图片原高度

        // A 200 ms animator of the fraction 0 to 1. Each frame interpolates the size linearly from
        // its current value to the base value.
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0f, 1.0f).setDuration(200);

        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                // For example, with w 1140, newW 1080 and cVal 0.5 the width is 1140 - 60*0.5 =
                // 1110. At cVal 1 it reaches exactly newW.
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);

                myinfo_img_background.setLayoutParams(lp);
            }
        });
        anim.start();
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Only successful picks reach showImg. Cancel and failure are left to the superclass.
        showImg(result.getImages());
    }

    /**
     * Only the first returned image is used. It is decoded from its compressed path, shown in the
     * head, saved, cached, blurred into the background and uploaded.
     */
    private void showImg(ArrayList<TImage> images) {
        if (images !=null && images.size() > 0) {
            bmp = BitmapFactory.decodeFile(images.get(0).getCompressPath());
            Drawable drawable = new BitmapDrawable(bmp);
            // 保存图片文件
            urlpath = FileUtil.saveFile(this, "temphead.jpg", bmp);
            // 存储图片到缓存
            myACache.put("myIcon", bmp);
            myinfo_img_head.setImageDrawable(drawable);
            FastBlur fastBlur=new FastBlur();
            // The background is replaced with a radius-80 blur only when fastblur returns a
            // bitmap.
            if (fastBlur.fastblur(this, bmp, 80) != null) {
                FastBlur fastBlur1=new FastBlur();
                myinfo_img_background.setBackground(BitmapUtils.bitmap2Drawable(fastBlur1.fastblur(this,bmp,80)));
            }
            // setMyIcon posts the file and then the resulting avatar path. The panel is hidden
            // right away without waiting for the upload.
            setMyIcon();
            llPerTakephoto.setVisibility(View.GONE);
        }
    }
    /**
     * 自定义控件添加点击事件
     */
    public void setClick() {
        // Every view routes to this activity's onClick, which switches on the view id.
        myinfo_layout_oneworddescible.setOnClickListener(this);
        myinfo_btn_selectmeraccount.setOnClickListener(this);
        myinfo_tv_oneworddescribe.setOnClickListener(this);
        myinfo_layout_label.setOnClickListener(this);
        my_layout_phchange.setOnClickListener(this);
        myinfo_img_setting.setOnClickListener(this);
        myinfo_tv_username.setOnClickListener(this);
        myinfo_tv_phnumer.setOnClickListener(this);
        my_layout_address.setOnClickListener(this);
        myinfo_img_head.setOnClickListener(this);
        myinfo_tv_age.setOnClickListener(this);
        myinfo_tv_sex.setOnClickListener(this);
        regiser_back1.setOnClickListener(this);
        my_layout_age.setOnClickListener(this);
        my_layout_sex.setOnClickListener(this);
        btnPerTakephoto.setOnClickListener(this);
        btnPerSelectphoto.setOnClickListener(this);
    }

    /**
     * 初始化标题并获取个人信息
     */
    public void initData() {
        // The token is read here and read again in getPerAccount. The tag lists must exist before
        // setData runs, and context must be set before changePerInfo or setTopicTags use it.
        // Without a network only a toast is shown and nothing loads.
        token = myACache.getAsString("sessionid");
        register_biaoti1.setText("个人信息");
        topicTags = new ArrayList<>();
        topicTags1 = new ArrayList<>();
        context = this;

        if (NetWorkUtils.checkNetWork(this)) {
            // 访问服务器  获取个人信息
            getPerAccount();
        } else {
            ToastUtils.show(this,R.string.network_jianchawangluo);
        }
    }

    /**
     * Pushes the loaded PerUser into the views. It is called only from getPerAccount's success
     * path, so perUser is non-null here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setData() {
        // The comma-separated tags string is split, so "a,b" becomes [a, b, "    +    "]. A null
        // or empty string leaves only the sentinel.
        topicTags.clear();
        if (perUser.getTags() != null && !perUser.getTags().equals("")) {
            tags = perUser.getTags().split(",");
            for (int i = 0; i < tags.length; i++) {
                topicTags.add(tags[i]);
            }
        }
        topicTags.add("    +    ");
        setTopicTags();
        //生日
        if (!StringUtils.isBlank(perUser.getBirthday())) {
            myinfo_tv_age.setText(perUser.getBirthday());
        }
        // 手机号码
        if (perUser.getPhone() != null) {
            // A cached "changeph" number takes precedence over the server phone. That cached value
            // is masked without a blank check.
            if (myACache.getAsString("changeph")==null) {
                String mobile = perUser.getPhone();
                if (!StringUtils.isBlank(mobile)) {
                    // Keeps the first three characters and everything from index 7, so
                    // "13812345678" shows as "138****5678". A number shorter than 7 characters
                    // makes substring throw StringIndexOutOfBoundsException.
                    String maskNumber = mobile.substring(0,3) + "****" + mobile.substring(7,mobile.length());
                    myinfo_tv_phnumer.setText(maskNumber);
                }
            } else {
                String mobile = myACache.getAsString("changeph");
                String maskNumber = mobile.substring(0,3) + "****" + mobile.substring(7,mobile.length());
                myinfo_tv_phnumer.setText(maskNumber);
            }
        }
        // 名字
        if (perUser.getNickname() != null) {
            myinfo_tv_username.setText(perUser.getNickname());
        }
        // 地址
        if (perUser.getAddress() != null) {
            myinfo_tv_address.setText(perUser.getAddress());
        }
        // 个性签名
        if (perUser.getDescription() != null) {
            myinfo_tv_oneworddescribe.setText(perUser.getDescription());
        }
        // 头像
        if (perUser.getAvatar() != null && !StringUtils.isBlank(perUser.getAvatar())) {
            // Avatar paths without "http" are treated as relative and prefixed with the server
            // host. The image is displayed in the circle view, then loaded a second time to get a
            // bitmap for the blurred background.
            String imageUrl = "" + perUser.getAvatar();
            if (!perUser.getAvatar().contains("http")) {
                imageUrl = "http://www.app-host.example" + perUser.getAvatar();
            }
            ImageLoader.getInstance().displayImage(imageUrl, myinfo_img_head, SysApplication.initoptions());
            ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // Only a completed load with a bitmap replaces the background. Start, failure
                    // and cancel callbacks do nothing.
                    if(bitmap!=null){
                        FastBlur fastBlur=new FastBlur();
                        if (fastBlur.fastblur(PersonalDataActivity.this, bitmap, 80) != null) {
                            FastBlur fastBlur1=new FastBlur();
                            myinfo_img_background.setBackground(BitmapUtils.bitmap2Drawable(fastBlur1.fastblur(PersonalDataActivity.this, bitmap, 80)));
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }else {
            //没有头像的话，提供一张默认头像
            bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.myinfo_bg);
            // 将本地的图片读取出来，然后对其进行高斯模糊处理
            myinfo_layout_head.setBackground(BitmapUtils.bitmap2Drawable(FastBlur.fastblur(this, bmp, 80)));
        }

        // 性别
        if (perUser.getSex() != null) {
            // A null sex from the server is treated as 2, and the label is chosen from per_sex.
            per_sex = perUser.getSex();
        } else {
            per_sex = 2;
        }
        if (per_sex == 0) {
            myinfo_tv_sex.setText("女");
        } else if (per_sex == 1) {
            myinfo_tv_sex.setText("男");
        } else if (per_sex == 2) {
            myinfo_tv_sex.setText("保密");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String nowTime = TimeUtils.getStringDateShort();
        Log.i("nowTime", nowTime);
        if (monthOfYear + 1 < 10) {
            if (dayOfMonth < 10) {
                pickTime = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
            } else {
                pickTime = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
        } else {
            if (dayOfMonth < 10) {
                pickTime = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
            } else {
                pickTime = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
            }
        }

        // When TimeUtils.After1(pickTime, nowTime) returns true the date is kept and shown.
        // Otherwise a toast is shown and the method returns before any request is built.
        boolean after = TimeUtils.After1(pickTime, nowTime);
        if (after) {
            if ((monthOfYear + 1) < 10) {
                if (dayOfMonth < 10) {
                    date = year + "-0" + (monthOfYear + 1) + "-0" + dayOfMonth;
                } else {
                    date = year + "-0" + (monthOfYear + 1) + "-" + dayOfMonth;
                }
            } else {
                if (dayOfMonth < 10) {
                    date = year + "-" + (monthOfYear + 1) + "-0" + dayOfMonth;
                } else {
                    date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                }
            }
            if (!StringUtils.isBlank(date)) {
                myinfo_tv_age.setText(date);
            } else {
                if (!StringUtils.isBlank(perUser.getBirthday())) {
                    myinfo_tv_age.setText(perUser.getBirthday());
                }
            }
        } else {
            Toast.makeText(this, "必须小于当前日期", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the birthday field is sent, together with token and chageUserId, through
        // changePerInfo.
        JSONObject object = new JSONObject();
        try {
            object.accumulate("token", token);
            object.accumulate("birthday", date);
            object.accumulate("userId", chageUserId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 修改个人信息
        changePerInfo(object);

    }

    /**
     * 添加点击事件实现
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View v) {
        // Each case checks the network first and, for edits, that perUser is loaded with a phone.
        // A return inside a case ends the method just as break does.
        Intent intent;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.myinfo_img_head:
                if (NetWorkUtils.checkNetWork(this)) {
                    if (perUser == null || StringUtils.isBlank(perUser.getPhone())) {
                        ToastUtils.show(this,R.string.persondata_tishi1);
                        return;
                    } else {
                        // Tapping the head only reveals the photo-source panel. The actual pick
                        // starts from the two buttons inside it.
                        llPerTakephoto.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.show(this,R.string.network_jianchawangluo);
                    return;
                }
                break;
            case R.id.btnPickByTake:
                // Both buttons hand the clicked view and the TakePhoto instance to customHelper.
                // The result comes back through takeSuccess, takeFail or takeCancel.
                customHelper.onClick(v,getTakePhoto());
                break;
            case R.id.btnPickBySelect:
                customHelper.onClick(v,getTakePhoto());
                break;
            case R.id.myinfo_tv_username:
                if (NetWorkUtils.checkNetWork(this)) {
                    if (perUser == null || StringUtils.isBlank(perUser.getPhone())) {
                        ToastUtils.show(this,R.string.persondata_tishi1);
                        return;
                    }
                    // 弹出Dialog
                    nameDialog = DialogUtils.getMyInputDialog(this,"修改昵称");
                    editText1 = (EditText) nameDialog.getEditText();
                    // 设置昵称限制8个字
                    InputFilter filter1 = new InputFilter.LengthFilter(8);
                    InputFilter[] filters1 = { filter1 };
                    editText1.setFilters(filters1);
                    editText1.setText(myinfo_tv_username.getText().toString());
                    // 监听键盘事件
                    editText1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            // Consumes hardware Enter key events so they take no default action.
                            // Editor actions arriving with a null event are not consumed.
                            return event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER;
                        }
                    });
                    nameDialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {// 确认
                            // 获得输入框的内容
                            String userName = editText1.getText().toString();
                            // 不能为空
                            if (userName == null || StringUtils.isBlank(userName)) {
                                ToastUtils.show(context,R.string.persondata_tishi5);
                                return;
                            } else {
                                // 昵称大于等于2个字
                                if (userName.length() >= 2) {
                                    // The label changes before the request is sent. If the server
                                    // call fails, only a toast appears and the label keeps the new
                                    // name.
                                    myinfo_tv_username.setText(userName);
                                    JSONObject object = new JSONObject();
                                    try {
                                        object.accumulate("token", token);
                                        object.accumulate("nickname", userName);
                                        object.accumulate("userId", chageUserId);

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // 修改个人信息
                                    changePerInfo(object);
                                    // 取消Dialog
                                    nameDialog.dismiss();
                                } else {
                                    ToastUtils.show(context,R.string.persondata_tishi6);
                                    return;
                                }
                            }
                        }
                    });
                    nameDialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            nameDialog.dismiss();
                            // 收键盘
                            ScreenUtils.initInputMethod(PersonalDataActivity.this);
                        }
                    });
                } else {
                    ToastUtils.show(this,R.string.network_jianchawangluo);
                    return;
                }
                break;
            case R.id.my_layout_phchange:
                if (NetWorkUtils.checkNetWork(this)) {
                    // A blank phone label opens PhChangeActivity1, whose result also reloads the
                    // account. Otherwise PhChangeActivity is opened for changing an existing
                    // number.
                    if(StringUtils.isBlank(myinfo_tv_phnumer.getText().toString())){
                        intent = new Intent(PersonalDataActivity.this, PhChangeActivity1.class);
                        startActivityForResult(intent, PHONE_CHANGE_CODE1);
                    }else{
                        intent = new Intent(PersonalDataActivity.this, PhChangeActivity.class);
                        startActivityForResult(intent, PHONE_CHANGE_CODE);
                    }
                } else {
                    ToastUtils.show(this,R.string.network_jianchawangluo);
                    return;
                }
                // 换手机
                break;
            case R.id.my_layout_age:
                // 生日
                if (NetWorkUtils.checkNetWork(this)) {
                    if (perUser == null || StringUtils.isBlank(perUser.getPhone())) {
                        ToastUtils.show(this,R.string.persondata_tishi1);
                        return;
                    }
                    // 选择年龄
                    Calendar now = Calendar.getInstance();
                    // The picker opens on today's date, and its choice comes back through
                    // onDateSet.
                    DatePickerDialog dpd = DatePickerDialog.newInstance(PersonalDataActivity.this, now.get(Calendar.YEAR),  now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                    dpd.setAccentColor(Color.parseColor("#f73c33"));
                    dpd.show(getFragmentManager(), "Datepickerdialog");
                } else {
                    ToastUtils.show(this,R.string.network_jianchawangluo);
                    return;
                }
                break;
            case R.id.my_layout_sex:
                if (NetWorkUtils.checkNetWork(this)) {
                    if (perUser == null || StringUtils.isBlank(perUser.getPhone())) {
                        ToastUtils.show(this,R.string.persondata_tishi1);
                        return;
                    }
                    // 修改性别
                    intent = new Intent();
                    intent.setClass(PersonalDataActivity.this, PersonSexActivity.class);
                    // The chosen sex returns in onActivityResult under RESULT_SEX_CODE.
                    startActivityForResult(intent, RESULT_SEX_CODE);
                } else {
                    ToastUtils.show(this,R.string.network_jianchawangluo);
                    return;
                }
                break;
            case R.id.my_layout_address:
                if (NetWorkUtils.checkNetWork(this)) {
                    if (perUser == null || StringUtils.isBlank(perUser.getPhone())) {
                        ToastUtils.show(this,R.string.persondata_tishi1);
                        return;
                    }
                    // 修改地址
                    addressDialog = DialogUtils.getMyInputDialog(this,"地址");
                    editText2 = (EditText) addressDialog.getEditText();
                    // 限制32个字符
                    InputFilter addressFilter = new InputFilter.LengthFilter(32);
                    InputFilter[] addressfilters = { addressFilter };
                    editText2.setFilters(addressfilters);
                    editText2.setText(myinfo_tv_address.getText().toString());
                    editText2.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            return event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER;
                        }
                    });
                    addressDialog.setOnPositiveListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 获得输入框的内容
                            String userAddress = editText2.getText().toString();
                            // getText().toString() always returns a String, so this branch always
                            // runs.
                            if (userAddress != null) {
                                myinfo_tv_address.setText(userAddress);
                                JSONObject object = new JSONObject();
                                try {
                                    object.accumulate("token", token);
                                    object.accumulate("address", userAddress);
                                    object.accumulate("userId", chageUserId);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // 修改个人信息
                                changePerInfo(object);
                                // 取消Dialog
                                addressDialog.dismiss();
                                // 收键盘
                                ScreenUtils.initInputMethod(PersonalDataActivity.this);
                            }
                        }
                    });
                    addressDialog.setOnNegativeListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            addressDialog.dismiss();
                            // 收键盘
                            ScreenUtils.initInputMethod(PersonalDataActivity.this);
                        }
                    });
                } else {
                    ToastUtils.show(this,R.string.network_jianchawangluo);
                    return;
                }
                break;
            case R.id.myinfo_layout_oneworddescible:
                if (NetWorkUtils.checkNetWork(this)) {
                    if (perUser == null || StringUtils.isBlank(perUser.getPhone())) {
                        ToastUtils.show(this,R.string.persondata_tishi1);
                        return;
                    }
                    intent = new Intent(PersonalDataActivity.this, OneWordDesActivity.class);
                    bundle = new Bundle();
                    // The current description is passed as "oneworddescription", and this activity
                    // finishes after starting the editor.
                    bundle.putString("oneworddescription", perUser.getDescription());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtils.show(this,R.string.network_jianchawangluo);
                    return;
                }
                break;
            case R.id.myinfo_btn_selectmeraccount:
                if (NetWorkUtils.checkNetWork(this)) {
                    if (perUser == null || StringUtils.isBlank(perUser.getPhone())) {
                        ToastUtils.show(this,R.string.persondata_tishi1);
                        return;
                    }
                    // For users with ifDisanFang set, the merchant-account screen opens only once
                    // a phone number is shown. All other users go straight there.
                    if (ifDisanFang) {
                        if (!StringUtils.isBlank(myinfo_tv_phnumer.getText().toString())) {
                            intent = new Intent(this, SelectOrRegisterMerAccount.class);
                            startActivity(intent);
                            finish();
                        }else{
                            ToastUtils.show(this,R.string.persondata_tishi1);
                            return;
                        }
                    } else {
                        intent = new Intent(this, SelectOrRegisterMerAccount.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    ToastUtils.show(this,R.string.network_jianchawangluo);
                    return;
                }
                break;
            case R.id.regiser_back1:
                // Leaves through MainMyActivity with state 1 and finishes this screen, the same as
                // the final branch of onKeyDown.
                intent = new Intent(PersonalDataActivity.this, MainMyActivity.class);
                bundle = new Bundle();
                bundle.putInt("state", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
                break;
            case R.id.myinfo_img_setting:
                // 设置
                if (NetWorkUtils.checkNetWork(this)) {
                    // Settings opens without the perUser check and without finishing this
                    // activity.
                    intent = new Intent(this, SettingActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtils.show(this,R.string.network_jianchawangluo);
                    return;
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 0 is RESULT_CANCELED, so cancelled results update nothing. super is called
        // afterwards for every result so TakePhotoActivity still receives its own photo requests.
        if (resultCode != 0) {
            switch (requestCode) {
                case RESULT_SEX_CODE:
                    // Only the label changes here, and a missing extra falls back to 2.
                    per_sex = data.getIntExtra("KEY_PERSON_SEX", 2);
                    if (per_sex == 0) {
                        myinfo_tv_sex.setText("女");
                    } else if (per_sex == 1) {
                        myinfo_tv_sex.setText("男");
                    } else if (per_sex == 2) {
                        myinfo_tv_sex.setText("保密");
                    }
                    break;
                case PHONE_CHANGE_CODE:
                    String phone = data.getStringExtra("KEY_PERSON_PHONE");
                    // The returned number is masked as in setData. It must be non-null and at
                    // least 7 characters long, or substring throws.
                    String maskNumber = phone.substring(0,3) + "****" + phone.substring(7,phone.length());
                    myinfo_tv_phnumer.setText(maskNumber);
                    break;
                case PHONE_CHANGE_CODE1:
                    String phone1 = data.getStringExtra("KEY_PERSON_PHONE");
                    String maskNumber1 = phone1.substring(0,3) + "****" + phone1.substring(7,phone1.length());
                    myinfo_tv_phnumer.setText(maskNumber1);
                    // After a number is bound from a blank state, the whole account is reloaded so
                    // perUser picks up the new phone.
                    getPerAccount();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back dismisses things in order: the photo panel, then the alert view, then delete mode.
        // Only when none is showing does it navigate to MainMyActivity. Every back event returns
        // true, including repeats, so the system default never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if(llPerTakephoto.getVisibility()==View.VISIBLE){
                llPerTakephoto.setVisibility(View.GONE);
            }else if (mAlertView != null && mAlertView.isShowing()) {
                mAlertView.dismiss();
            } else if (ifShowDelete) {
                ifShowDelete = false;
                setTopicTags();
            } else {
                Intent intent = new Intent(PersonalDataActivity.this, MainMyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("state", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    /**
     * The upload happens in two steps: the saved file is posted as multipart "imagefile", then the
     * path returned in "result" is saved as the user's avatar via changePerInfo.
     */
    public void setMyIcon() {
        com.umeng.socialize.utils.Log.d("图片路径" + urlpath);
        String getPersonUrl = "https://www.app-host.example/users!uploadSrcPic.action?";
        if (urlpath != null && urlpath != "") {
            File file = new File(urlpath);
            RequestParams params = new RequestParams();
            params.put("imagefile", file);
            params.put("imagefileFileName", "temphead.jpg");
            IRequest.post(this, getPersonUrl, params, new RequestListener() {

                @Override
                public void requestSuccess(String json) {
                    // A response without "result" yields an empty string, which is still sent as
                    // the avatar.
                    resultStr = JSONUtils.getString(json, "result", "");
                    // 删除之前缓存的图片
                    myACache.remove("myIcon");
                    Log.i("提交的头像路径", resultStr);
                    Log.i("提交的头像JSON", json);
                    JSONObject object = new JSONObject();
                    try {
                        object.accumulate("token", token);
                        object.accumulate("avatar", resultStr);
                        object.accumulate("userId", chageUserId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 提交头像
                    changePerInfo(object);
                }

                @Override
                public void requestError(VolleyError error) {
                    ToastUtils.show(PersonalDataActivity.this,R.string.network_fuwuqiyichang);
                }
            });
        }
    }

    /**
     * Serializes the whole object into the single "peruser" parameter. On success it redraws the
     * tags from topicTags, which matters after tag edits because the lists change before the
     * request. On failure only a toast appears, and local changes stay.
     */
    public void changePerInfo(JSONObject object) {
        // 将对象转换为String类型
        String url = "https://www.app-host.example/users!updatePer.action?";
        RequestParams params = new RequestParams();
        String jsonresult = object.toString();
        params.put("peruser", jsonresult);
        IRequest.post(context, url, params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                Log.i("修改个人信息资料", "修改成功" + json);
                // 刷新标签
                setTopicTags();
            }

            @Override
            public void requestError(VolleyError error) {
                Log.i("修改个人信息资料", "修改失败");
                ToastUtils.show(PersonalDataActivity.this,R.string.network_fuwuqiyichang);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The picked or default bitmap is recycled first, before the backgrounds are released.
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
            bmp = null;
        }
        System.gc();
        // The backgrounds are cast to BitmapDrawable. Each view's background is cleared and its
        // callback detached before recycling, so the view does not try to draw a recycled bitmap.
        BitmapDrawable bd = (BitmapDrawable) myinfo_img_background.getBackground();
        BitmapDrawable bd1 = (BitmapDrawable) myinfo_layout_head.getBackground();

        if (bd != null) {
            myinfo_img_background.setBackgroundResource(0);
            bd.setCallback(null);
            bd.getBitmap().recycle();
        }
        if (bd1 != null) {
            myinfo_layout_head.setBackgroundResource(0);
            bd1.setCallback(null);
            bd1.getBitmap().recycle();
        }
        super.onDestroy();
    }

    /**
     * 获取个人账号信息
     */
    public void getPerAccount() {
        // The token is re-read so a reload after a phone change uses the current session. The
        // loading dialog is created once and reused on later calls.
        token = myACache.getAsString("sessionid");
        if(loadingDialog == null){
            loadingDialog= CustomProgressDialog.createDialog(this,R.drawable.loading1);
        }
        String getPersonUrl = "https://www.app-host.example/users!seeInfo.action?";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("accountType", "person");
        // Adds five random digits as "randrom", so repeated requests carry differing parameters.
        params.put("randrom", RandomUtils.getRandomNumbers(5));
        IRequest.post(this, getPersonUrl, params, new RequestListener() {

            @Override
            public void requestSuccess(String json) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                com.umeng.socialize.utils.Log.i("获取个人信息页", json);

                // A blank response is ignored. Otherwise the raw JSON replaces the cached
                // "perjson", is parsed with fastjson into PerUser, and drives userId, the
                // ifDisanFang flag and setData.
                if (!StringUtils.isBlank(json)) {
                    // 缓存个人信息
                    myACache.remove("perjson");
                    myACache.put("perjson", json);
                    perUser = JSON.parseObject(json, PerUser.class);
                    if (perUser != null) {
                        chageUserId = perUser.getUserId();
                        if (StringUtils.isEquals(perUser.getSource(), "4") || StringUtils.isEquals(perUser.getSource(), "5") || StringUtils.isEquals(perUser.getSource(), "6")
                                || StringUtils.isEquals(perUser.getSource(), "7")) {
                            ifDisanFang = true;
                        } else {
                            ifDisanFang = false;
                        }
                        setData();
                    }
                }
            }

            @Override
            public void requestError(VolleyError error) {
                ToastUtils.show(PersonalDataActivity.this,R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * 设置标签
     */
    public void changeTags() {
        // The add-button sentinel must not be uploaded, so it is removed from topicTags1 before
        // joining. topicTags still holds it, and the next setTopicTags restores it in topicTags1.
        // The userId here comes from the cache rather than from chageUserId.
        topicTags1.remove("    +    ");
        com.umeng.socialize.utils.Log.i("上传标签", StringUtils.shuzuToString(topicTags1));
        JSONObject object = new JSONObject();
        try {
            object.accumulate("token", token);
            object.accumulate("userId", myACache.getAsString("userId"));
            object.accumulate("tags", StringUtils.shuzuToString(topicTags1));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        changePerInfo(object);
    }

    /**
     * 动态加载标签
     */
    private void setTopicTags() {
        // Rebuilds the flow layout from topicTags. topicTags1 is refilled in the same order, so
        // both lists match after every call.
        myinfo_xfc_tags.removeAllViews();
        topicTags1.clear();
        for (int i = 0; i < topicTags.size(); i++) {
            topicTags1.add(topicTags.get(i));
            View getView = LayoutInflater.from(context).inflate(R.layout.item_grid_myinfotags, null);
            final TextView view = (TextView) getView.findViewById(R.id.myinfo_name_tv);
            view.setTextSize(14);
            view.setTextColor(Color.parseColor("#999999"));
            final ImageView myinfo_delete_markView = (ImageView) getView.findViewById(R.id.myinfo_delete_markView);
            view.setText(topicTags.get(i));
            view.setTag(topicTags.get(i));
            getView.setBackgroundDrawable(getResources().getDrawable(R.drawable.textview_bg));
            // In delete mode every tag except the sentinel shows its mark. Outside delete mode all
            // marks are hidden.
            if (ifShowDelete) {
                if (!view.getText().equals("    +    ")) {
                    myinfo_delete_markView.setVisibility(View.VISIBLE);
                }
            } else {
                myinfo_delete_markView.setVisibility(View.GONE);
            }
            // 请求删除接口
            myinfo_delete_markView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deleting removes the tag text from both lists and uploads at once. The view
                    // is redrawn when changePerInfo succeeds.
                    if (perUser == null || StringUtils.isBlank(perUser.getPhone())) {
                        ToastUtils.show(PersonalDataActivity.this,R.string.persondata_tishi1);
                        return;
                    }
                    topicTags.remove(view.getText().toString());
                    topicTags1.remove(view.getText().toString());
                    changeTags();
                }
            });
            // The sentinel opens the add dialog, and every other tag gets the long-press toggle
            // instead.
            if (view.getText().equals("    +    ")) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (perUser == null || StringUtils.isBlank(perUser.getPhone())) {
                            ToastUtils.show(PersonalDataActivity.this,R.string.persondata_tishi1);
                            return;
                        }
                        // The size includes the sentinel, so adding is allowed only with at most 2
                        // real tags. For example, [a, b, +] has size 3 and may add a third, while
                        // [a, b, c, +] has size 4 and shows a toast.
                        if (topicTags.size() < 4) {
                            tagDialog = DialogUtils.getMyInputDialog(PersonalDataActivity.this,"标签");
                            editText3 = (EditText) tagDialog.getEditText();
                            // Tags are capped at 4 characters and must pass
                            // StringUtils.isHasNumOrHanzi.
                            InputFilter filter = new InputFilter.LengthFilter(4);
                            InputFilter[] filters = { filter };
                            editText3.setFilters(filters);
                            editText3.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    return event != null && event.getKeyCode() == android.view.KeyEvent.KEYCODE_ENTER;
                                }
                            });
                            tagDialog.setOnPositiveListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String addTag = editText3.getText().toString();
                                    ifRepeat = false;
                                    if (!StringUtils.isBlank(addTag)) {
                                        if (StringUtils.isHasNumOrHanzi(addTag)) {
                                            // Compares against every existing entry, including the
                                            // sentinel, and any exact match blocks the add.
                                            for (int j = 0; j < topicTags.size(); j++) {
                                                if (StringUtils.isEquals(topicTags.get(j), addTag)) {
                                                    ifRepeat = true;
                                                }
                                            }
                                            if (!ifRepeat) {
                                                // Inserts just before the sentinel in both lists.
                                                // The index is computed from topicTags1 before
                                                // either list grows, so [a, +] becomes [a, new, +].
                                                topicTags.add(topicTags1.size() - 1, addTag);
                                                topicTags1.add(topicTags1.size() - 1, addTag);
                                                // 设置对应标签
                                                changeTags();
                                                // 取消Dialog
                                                tagDialog.dismiss();
                                                // 收键盘
                                                ScreenUtils.initInputMethod(PersonalDataActivity.this);
                                            } else {
                                                ToastUtils.show(PersonalDataActivity.this,R.string.persondata_tishi2);
                                                return;
                                            }
                                        } else {
                                            ToastUtils.show(PersonalDataActivity.this,R.string.publish_simple_tishi7);
                                            return;
                                        }
                                    } else {
                                        ToastUtils.show(PersonalDataActivity.this,R.string.persondata_tishi3);
                                        return;
                                    }
                                }
                            });
                            tagDialog.setOnNegativeListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tagDialog.dismiss();
                                    // 收键盘
                                    ScreenUtils.initInputMethod(PersonalDataActivity.this);
                                }
                            });
                        } else {
                            ToastUtils.show(PersonalDataActivity.this,R.string.persondata_tishi4);
                            return;
                        }
                    }
                });
            } else {
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // A long press flips delete mode for all tags and redraws them.
                        if (ifShowDelete) {
                            ifShowDelete = false;
                        } else {
                            ifShowDelete = true;
                        }
                        setTopicTags();
                        return true;
                    }
                });
            }
            // Each tag is added with the shared 5 px margins.
            myinfo_xfc_tags.addView(getView, lp);
        }
    }
}
