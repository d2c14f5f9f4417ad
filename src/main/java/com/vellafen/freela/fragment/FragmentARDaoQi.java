/*
 * Shows an AR-style overlay of nearby posts and lets the user claim the one they tap. On view
 * creation it starts a sensor-driven StreetViewHelper over the street layer, sets two rows of
 * eight frames drifting, and asks for a single location fix. When a fix with a city arrives,
 * getFlagData posts the coordinates to a search endpoint and fills up to eight slots with
 * publisher icons, images and topic ids, repeating earlier results when fewer than eight come
 * back. onXunzhuan shows or hides the street layer from the y value of each rotation callback. A
 * tap runs getDetailsInfo, then checkReceive, then either insertParticipate and save or
 * getDetailsId, and the step that ends the chain closes the shared loading dialog and opens a
 * result screen.
 */
package com.vellafen.freela.fragment;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.ARNewGetSuccessActivity;
import com.vellafen.freela.activity.ARReceiveInfoActivity;
import com.vellafen.freela.gyro.StreetViewHelper;
import com.vellafen.freela.model.Comment;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.ExtendFrameLayout;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 显示AR界面
 */
public class FragmentARDaoQi extends Fragment implements StreetViewHelper.XunzhuanListener,View.OnClickListener{

    /**
     * Root view inflated in onCreateView and returned to the host; the hand lookups of fl_street
     * and the tv_ views are done against it.
     */
    private View view;
    /**
     * tv_y and tv_z get the raw rotation values written into them on every onXunzhuan callback, as
     * on-screen readouts of the sensor data.
     */
    private TextView tv_y,tv_x,tv_z;
    /**
     * Created in onCreateView with the street layer and started there; stopped in onDestroyView.
     * It calls onXunzhuan on this fragment for each rotation update.
     */
    private StreetViewHelper parallelViewHelper;

    /**
     * Found by hand in onCreateView before ButterKnife.bind runs, because the StreetViewHelper is
     * built before binding. It is the layer that onXunzhuan and getFlagData hide and show;
     * mFlStreet is bound to the same id.
     */
    private FrameLayout fl_street;
    @Bind(R.id.fl_street)
    ExtendFrameLayout mFlStreet;
    @Bind(R.id.tv_x)
    TextView mTvX;
    @Bind(R.id.tv_y)
    TextView mTvY;
    @Bind(R.id.tv_z)
    TextView mTvZ;

    /**
     * True until the first onXunzhuan callback, so the first reading can only hide the street
     * layer when y is below -120, not when it is above -65.
     */
    private boolean isFirst = true;
    /**
     * Set to true once getFlagData receives an empty or missing data array. After that onXunzhuan
     * stops changing the street layer's visibility, so it stays GONE.
     */
    private boolean nothingFound = false;
    private  LocationManager mgr = null;
    /**
     * Set by getDetailsInfo when the fetched topic has a non-blank partInfo. It decides whether
     * insertParticipate and save open ARReceiveInfoActivity or go on to record the claim and open
     * ARNewGetSuccessActivity.
     */
    private boolean ifAddReceiveInfo = false;
    /**
     * Id of the most recent tap, written at the start of getDetailsInfo before any request goes
     * out.
     */
    private String topicId = "";
    private boolean ifSuccess = false;
    /**
     * rePartInfo and PicUrl hold the tapped topic's partInfo and avatar. getDetailsInfo clears
     * them before each fill, so a topic without partInfo never sends on the values from an earlier
     * tap.
     */
    private String rePartInfo = "";
    private String PicUrl = "";
    /**
     * Sent as the string "2" in the extras that save passes on; nothing shown here changes it.
     */
    private int ischild = 2;
    /**
     * headN holds the publisher icon URL of result index N-1 from getFlagData. The fill step for
     * short lists reads these back to repeat earlier items into empty slots.
     */
    private String head1,head2,head3,head4,head5,head6,head7,head8;
    /**
     * contentN holds the picture URL built for result index N-1. Its ".gif" check chooses between
     * an animated and a static Glide load when the image is repeated into another slot.
     */
    private String content1,content2,content3,content4,content5,content6,content7,content8;
    /**
     * topicIdN is the id opened by a tap on the frames that show result N-1. For a short list,
     * some of these are pointed at earlier ids so repeated slots open the same topic.
     */
    private String topicId1,topicId2,topicId3,topicId4,topicId5,topicId6,topicId7,topicId8;

    /**
     * Created in initLocation with the application context and set back to null in
     * destroyLocation, which makes the null checks in startLocation and stopLocation skip work
     * after teardown.
     */
    private AMapLocationClient locationClient = null;
    /**
     * The instance created here is replaced in initLocation by the option from getDefaultOption,
     * before startLocation applies it again.
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * location_City comes from the fix and is sent as the search city. xiansuoUrl is reused on
     * each loop pass in getFlagData to hold the picture URL just built for the current result.
     */
    private String location_City,xiansuoUrl = "";

    /**
     * Built from the location fix just before getFlagData is called. getFlagData reads it without
     * a null check, so it must be set before that call.
     */
    private LatLonPoint mCenterPoint;


    private List<Comment> mCloudItems;
    private String[] listTopicidCollectNum;

    /**
     * Head and content image pairs for the first group of slots. getFlagData loads result index i
     * into pair 9-i, so index 0 goes to pair 9 and index 7 to pair 2; pair 1 is bound but not
     * loaded here.
     */
    @Bind(R.id.ar_street_head1)
    CircleImageView mArStreetHead1;
    @Bind(R.id.ar_street_content1)
    ImageView mArStreetContent1;
    @Bind(R.id.ar_street_head2)
    CircleImageView mArStreetHead2;
    @Bind(R.id.ar_street_content2)
    ImageView mArStreetContent2;
    @Bind(R.id.ar_street_head3)
    CircleImageView mArStreetHead3;
    @Bind(R.id.ar_street_content3)
    ImageView mArStreetContent3;
    @Bind(R.id.ar_street_head4)
    CircleImageView mArStreetHead4;
    @Bind(R.id.ar_street_content4)
    ImageView mArStreetContent4;
    @Bind(R.id.ar_street_head5)
    CircleImageView mArStreetHead5;
    @Bind(R.id.ar_street_content5)
    ImageView mArStreetContent5;
    @Bind(R.id.ar_street_head6)
    CircleImageView mArStreetHead6;
    @Bind(R.id.ar_street_content6)
    ImageView mArStreetContent6;
    @Bind(R.id.ar_street_head7)
    CircleImageView mArStreetHead7;
    @Bind(R.id.ar_street_content7)
    ImageView mArStreetContent7;
    @Bind(R.id.ar_street_head8)
    CircleImageView mArStreetHead8;
    @Bind(R.id.ar_street_content8)
    ImageView mArStreetContent8;
    @Bind(R.id.ar_street_content9)
    ImageView mArStreetContent9;
    @Bind(R.id.ar_street_head9)
    CircleImageView mArStreetHead9;

    /**
     * Matching head and content pairs for the second group of slots, loaded with the same URL as
     * the pair with the same number in the first group.
     */
    @Bind(R.id.ar_street_headl1)
    CircleImageView mArStreetHeadl1;
    @Bind(R.id.ar_street_contentl1)
    ImageView mArStreetContentl1;
    @Bind(R.id.ar_street_headl2)
    CircleImageView mArStreetHeadl2;
    @Bind(R.id.ar_street_contentl2)
    ImageView mArStreetContentl2;
    @Bind(R.id.ar_street_headl3)
    CircleImageView mArStreetHeadl3;
    @Bind(R.id.ar_street_contentl3)
    ImageView mArStreetContentl3;
    @Bind(R.id.ar_street_headl4)
    CircleImageView mArStreetHeadl4;
    @Bind(R.id.ar_street_contentl4)
    ImageView mArStreetContentl4;
    @Bind(R.id.ar_street_headl5)
    CircleImageView mArStreetHeadl5;
    @Bind(R.id.ar_street_contentl5)
    ImageView mArStreetContentl5;
    @Bind(R.id.ar_street_headl6)
    CircleImageView mArStreetHeadl6;
    @Bind(R.id.ar_street_contentl6)
    ImageView mArStreetContentl6;
    @Bind(R.id.ar_street_headl7)
    CircleImageView mArStreetHeadl7;
    @Bind(R.id.ar_street_contentl7)
    ImageView mArStreetContentl7;
    @Bind(R.id.ar_street_headl8)
    CircleImageView mArStreetHeadl8;
    @Bind(R.id.ar_street_contentl8)
    ImageView mArStreetContentl8;
    @Bind(R.id.ar_street_contentl9)
    ImageView mArStreetContentl9;
    @Bind(R.id.ar_street_headl9)
    CircleImageView mArStreetHeadl9;

    /**
     * F2 to F9 get click listeners and the rightward drift in onCreateView; F1 is bound but given
     * neither. In onClick, frame N opens topicId(10-N), matching the numbering used when images
     * are loaded.
     */
    @Bind(R.id.ar_street_f1)
    FrameLayout mArStreetF1;
    @Bind(R.id.ar_street_f2)
    FrameLayout mArStreetF2;
    @Bind(R.id.ar_street_f3)
    FrameLayout mArStreetF3;
    @Bind(R.id.ar_street_f4)
    FrameLayout mArStreetF4;
    @Bind(R.id.ar_street_f5)
    FrameLayout mArStreetF5;
    @Bind(R.id.ar_street_f6)
    FrameLayout mArStreetF6;
    @Bind(R.id.ar_street_f7)
    FrameLayout mArStreetF7;
    @Bind(R.id.ar_street_f8)
    FrameLayout mArStreetF8;
    @Bind(R.id.ar_street_f9)
    FrameLayout mArStreetF9;

    /**
     * Fl2 to Fl9 get click listeners and the leftward drift, with the same tap mapping as the F
     * frames; Fl1 is bound only.
     */
    @Bind(R.id.ar_street_fl1)
    FrameLayout mArStreetFl1;
    @Bind(R.id.ar_street_fl2)
    FrameLayout mArStreetFl2;
    @Bind(R.id.ar_street_fl3)
    FrameLayout mArStreetFl3;
    @Bind(R.id.ar_street_fl4)
    FrameLayout mArStreetFl4;
    @Bind(R.id.ar_street_fl5)
    FrameLayout mArStreetFl5;
    @Bind(R.id.ar_street_fl6)
    FrameLayout mArStreetFl6;
    @Bind(R.id.ar_street_fl7)
    FrameLayout mArStreetFl7;
    @Bind(R.id.ar_street_fl8)
    FrameLayout mArStreetFl8;
    @Bind(R.id.ar_street_fl9)
    FrameLayout mArStreetFl9;

    //帖子
    private Topic topic;
    /**
     * One dialog shared by the whole claim chain. It is created in getDetailsInfo, and whichever
     * callback ends the chain dismisses and cancels it, whether on success, a refusal or a network
     * error.
     */
    private CustomProgressDialog loadingDialog;
    /**
     * userType is the cached account type. userId is read from a different cache key depending on
     * whether that type equals "comp". Both are sent with every request made here.
     */
    private String userType,userId;
    /**
     * App-wide key/value cache; it supplies account data in onCreateView and stores the raw detail
     * JSON under "arxiangqing".
     */
    private ACache myACache;
    /**
     * Null until a details response sets it. Each getDetailsInfo request sends the value from the
     * previous response, so the first tap sends it unset.
     */
    private String freelaUVID;
    /**
     * Key returned by checkReceive; its value chooses the next step of the claim chain.
     */
    private String buttonKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_daoqi, container, false);

        mCloudItems = new ArrayList<Comment>();
        // A cached account type of "comp" selects the company user id key; any other value,
        // including a missing one, selects the regular user id key.
        myACache = ACache.get(getActivity());
        if (StringUtils.isEquals(myACache.getAsString("accouttypes"),"comp")){

            userId = myACache.getAsString("compuserid");
        }else {

            userId = myACache.getAsString("userId");
        }

        // Looked up by hand rather than through binding, because the helper two steps below needs
        // it before ButterKnife.bind runs.
        fl_street = (FrameLayout) view.findViewById(R.id.fl_street);

        userType = myACache.getAsString("accouttypes");

        tv_x = (TextView) view.findViewById(R.id.tv_x);
        tv_y = (TextView) view.findViewById(R.id.tv_y);
        tv_z = (TextView) view.findViewById(R.id.tv_z);

        // Starting the helper here begins onXunzhuan callbacks before the location and list data
        // exist. Those callbacks only touch fl_street and the text views, which are all looked up
        // by this point.
        parallelViewHelper = new StreetViewHelper(getActivity(), fl_street, 15);
        parallelViewHelper.setXuanzhuanListener(this);
        parallelViewHelper.start();

        // Every @Bind field is null until this call, so the listeners and animations below must
        // come after it.
        ButterKnife.bind(this, view);

        // The fragment handles all sixteen taps itself, and onClick tells the frames apart by view
        // id.
        mArStreetF2.setOnClickListener(this);
        mArStreetF3.setOnClickListener(this);
        mArStreetF4.setOnClickListener(this);
        mArStreetF5.setOnClickListener(this);
        mArStreetF6.setOnClickListener(this);
        mArStreetF7.setOnClickListener(this);
        mArStreetF8.setOnClickListener(this);
        mArStreetF9.setOnClickListener(this);

        mArStreetFl2.setOnClickListener(this);
        mArStreetFl3.setOnClickListener(this);
        mArStreetFl4.setOnClickListener(this);
        mArStreetFl5.setOnClickListener(this);
        mArStreetFl6.setOnClickListener(this);
        mArStreetFl7.setOnClickListener(this);
        mArStreetFl8.setOnClickListener(this);
        mArStreetFl9.setOnClickListener(this);

        // Each Fl frame starts 1000 ms after the previous one, and every cycle lasts 7000 ms. Fl9
        // starts at 1000 ms and Fl2 at 8000 ms, the same moment Fl9 begins its second cycle. After
        // the first cycle each frame repeats without its start delay.
        animationSet(mArStreetFl9,1000,7000);
        animationSet(mArStreetFl8,2000,7000);
        animationSet(mArStreetFl7,3000,7000);
        animationSet(mArStreetFl6,4000,7000);
        animationSet(mArStreetFl5,5000,7000);
        animationSet(mArStreetFl4,6000,7000);
        animationSet(mArStreetFl3,7000,7000);
        animationSet(mArStreetFl2,8000,7000);

        // The F row uses the same timing as the Fl row but drifts right instead of left, so frames
        // with the same number move as mirror images.
        animationSet1r(mArStreetF9,1000,7000);
        animationSet1r(mArStreetF8,2000,7000);
        animationSet1r(mArStreetF7,3000,7000);
        animationSet1r(mArStreetF6,4000,7000);
        animationSet1r(mArStreetF5,5000,7000);
        animationSet1r(mArStreetF4,6000,7000);
        animationSet1r(mArStreetF3,7000,7000);
        animationSet1r(mArStreetF2,8000,7000);

        //启动定位
        initLocation();
        // Requests one fix. The listener then loads the list and stops the client, so the slots
        // stay empty until a fix with a city has arrived.
        startLocation();


        return view;
    }

    @Override
    public void onClick(View view) {
        // Fl9 and F9 open topicId1, Fl8 and F8 open topicId2, and so on down to Fl2 and F2, which
        // open topicId8. This mirrors getFlagData, which loads result index 0 into slot 9. The
        // blank check keeps a slot with no id from starting the request chain.
        switch (view.getId()) {
            case R.id.ar_street_fl9:
                if(!StringUtils.isBlank(topicId1)){
                    getDetailsInfo(topicId1);
                }
                break;
            case R.id.ar_street_fl8:
                if(!StringUtils.isBlank(topicId2)){
                    getDetailsInfo(topicId2);
                }
                break;
            case R.id.ar_street_fl7:
                if(!StringUtils.isBlank(topicId3)){
                    getDetailsInfo(topicId3);
                }
                break;
            case R.id.ar_street_fl6:
                if(!StringUtils.isBlank(topicId4)){
                    getDetailsInfo(topicId4);
                }
                break;
            case R.id.ar_street_fl5:
                if(!StringUtils.isBlank(topicId5)){
                    getDetailsInfo(topicId5);
                }
                break;
            case R.id.ar_street_fl4:
                if(!StringUtils.isBlank(topicId6)){
                    getDetailsInfo(topicId6);
                }
                break;
            case R.id.ar_street_fl3:
                if(!StringUtils.isBlank(topicId7)){
                    getDetailsInfo(topicId7);
                }
                break;
            case R.id.ar_street_fl2:
                if(!StringUtils.isBlank(topicId8)){
                    getDetailsInfo(topicId8);
                }
                break;
            case R.id.ar_street_f9:
                if(!StringUtils.isBlank(topicId1)){
                    getDetailsInfo(topicId1);
                }
                break;
            case R.id.ar_street_f8:
                if(!StringUtils.isBlank(topicId2)){
                    getDetailsInfo(topicId2);
                }
                break;
            case R.id.ar_street_f7:
                if(!StringUtils.isBlank(topicId3)){
                    getDetailsInfo(topicId3);
                }
                break;
            case R.id.ar_street_f6:
                if(!StringUtils.isBlank(topicId4)){
                    getDetailsInfo(topicId4);
                }
                break;
            case R.id.ar_street_f5:
                if(!StringUtils.isBlank(topicId5)){
                    getDetailsInfo(topicId5);
                }
                break;
            case R.id.ar_street_f4:
                if(!StringUtils.isBlank(topicId6)){
                    getDetailsInfo(topicId6);
                }
                break;
            case R.id.ar_street_f3:
                if(!StringUtils.isBlank(topicId7)){
                    getDetailsInfo(topicId7);
                }
                break;
            case R.id.ar_street_f2:
                if(!StringUtils.isBlank(topicId8)){
                    getDetailsInfo(topicId8);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 旋转回调，根据y轴偏移量显示或隐藏街景
     * @param horizontalShift 水平偏移
     * @param verticalShift   垂直偏移
     * @param x               x轴的偏移量
     * @param y               y轴的偏移量
     * @param z               z轴的偏移量
     */
    @Override
    public void onXunzhuan(float horizontalShift, float verticalShift, float x, float y, float z) {


        // The labels are written on every sensor update, before and whatever the visibility
        // decision below.
        tv_y.setText("y轴坐标" + verticalShift);
        tv_z.setText("x偏移量" + x + "  y偏移量" + y + "  z偏移量" + z);
        // When a search has come back empty, this block is skipped so getFlagData's GONE is never
        // undone by later rotation updates.
        if (!nothingFound) {
            // && binds tighter than ||, so the layer hides when y is above -65 on any call after
            // the first, or when y is below -120, and shows otherwise. Examples: y=-30 on the
            // first call shows it, the same y later hides it, y=-90 shows it and y=-130 hides it.
            if (y > (-65) && !isFirst || y < (-120)) {
                isFirst = false;
                nothingFound = false;
                fl_street.setVisibility(View.GONE);

            } else {
                isFirst = false;
                fl_street.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs a translate and a scale together on the view, repeating forever. type is the delay
     * before the first cycle and duration is the length of each cycle, both in milliseconds.
     */
    private void animationSet(View views, int type,int duration){

        AnimationSet animationSet = new AnimationSet(true);

        // Moves the view 700 px left and 300 px down over one cycle. The F row's version moves 700
        // px right instead.
        Animation translateAnimation = new  TranslateAnimation( 0.0f ,  -700.0f ,  0.0f ,  300.0f );
        translateAnimation.setStartOffset( type );
        translateAnimation.setDuration( duration );
        translateAnimation.setRepeatCount( Animation. INFINITE);
        translateAnimation.setFillEnabled( false);
        translateAnimation.setZAdjustment( Animation. ZORDER_TOP);
        translateAnimation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Resets the delay when a cycle repeats, so only the first cycle waits for the
                // staggered offset. The later cycles of all eight frames then keep the spacing set
                // by their first start.
                animation.setStartOffset(0);
            }
        });

        //缩放动画
        final Animation scaleAnimation = new ScaleAnimation(1f, 1.8f, 1f, 2.1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        // The scale grows the view to 1.8 times its width and 2.1 times its height around its
        // bottom-right corner, the pivot given as 1f of its own size. It shares the delay,
        // duration and endless repeat of the translate so both restart together.
        scaleAnimation.setDuration(duration);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setStartOffset(type);
        scaleAnimation.setRepeatCount(Animation.INFINITE);//无限循环
        scaleAnimation.setFillEnabled(false);
        scaleAnimation.setInterpolator(getActivity(), android.R.anim.decelerate_interpolator);// 减速
        scaleAnimation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animation.setStartOffset(0);
            }
        });

        // Both children are added before startAnimation, so the translate and the scale begin on
        // the same frame for each cycle.
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(scaleAnimation);

        views.startAnimation(animationSet);

        if(!nothingFound){

        }


    }
    /**
     * Same as animationSet except that the horizontal move is +700 px, used for the F row.
     */
    private void animationSet1r(View view,int type,int duration){

        AnimationSet animationSet1 = new AnimationSet(true);

        // Moves 700 px right and 300 px down; every other setting matches the leftward version.
        Animation translateAnimation1 = new  TranslateAnimation( 0.0f ,  700.0f ,  0.0f ,  300.0f );
        translateAnimation1.setStartOffset( type );
        translateAnimation1.setDuration( duration );
        translateAnimation1.setRepeatCount( Animation. INFINITE);
        translateAnimation1.setFillEnabled( false);
        translateAnimation1.setZAdjustment( Animation. ZORDER_TOP);
        translateAnimation1.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animation.setStartOffset(0);
            }
        });

        //缩放动画
        final Animation scaleAnimation1 = new ScaleAnimation(1f, 1.8f, 1f, 2.1f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
        scaleAnimation1.setDuration(duration);
        scaleAnimation1.setRepeatMode(Animation.RESTART);
        scaleAnimation1.setStartOffset(type);
        scaleAnimation1.setRepeatCount(Animation.INFINITE);//无限循环
        scaleAnimation1.setFillEnabled(false);
        scaleAnimation1.setInterpolator(getActivity(), android.R.anim.decelerate_interpolator);// 减速
        scaleAnimation1.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                animation.setStartOffset(0);
            }
        });

        animationSet1.addAnimation(translateAnimation1);
        animationSet1.addAnimation(scaleAnimation1);
        view.startAnimation(animationSet1);


    }
    /**
     * Posts the current position to the nearby search and fills the eight slots from the response.
     * It runs from the location listener after mCenterPoint and location_City are set. Its results
     * set nothingFound, the head, content and topicId fields, and the images of both slot groups.
     */
    public void getFlagData() {

        // mCenterPoint must be non-null here, since it is dereferenced without a check.
        double longitude = mCenterPoint.getLongitude();
        double latitude = mCenterPoint.getLatitude();
        String getMark = "http://www.appserver.example/app/users!lbsSearchTypeTopic.action?";
        RequestParams params = new RequestParams();
        params.put("city",location_City);
        // The point is built as (latitude, longitude) but sent longitude first. A fix at latitude
        // 30.5 and longitude 114.3 is sent as "114.3,30.5".
        params.put("positon",longitude + ","+ latitude);
        params.put("distance","10000");
        params.put("userid",userId);
        params.put("lbsOnly","5");
        IRequest.post(getActivity(), getMark, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                Log.i("获取道旗列表", json);
                // A missing "data" key yields null through the default argument, which the next
                // check treats the same as an empty list.
                JSONArray jsonArray = JSONUtils.getJSONArray(json,"data",null);
                {
                    // An empty result sets nothingFound before hiding the layer, so onXunzhuan
                    // does not show it again on the next sensor update.
                    if(jsonArray == null || jsonArray.length()==0) {
                        nothingFound =true;
                        fl_street.setVisibility(View.GONE);
                        ToastUtils.show(getActivity(), "哎呀!这里什么都没有发现!", 2);
                    }else {
                        // 不足8条时，用已有的数据填充剩余的道旗
                        for (int i = 0; i < 8 ; i++){
                            // The loop always runs eight times. Results beyond the eighth are
                            // ignored, and when there are fewer than eight, later passes take the
                            // repeat branch and reuse the fields filled on earlier passes.
                            MapData topic = null;

                            // Only passes with a real result parse one; on the repeat passes topic
                            // stays null and xiansuoUrl keeps the last result's URL.
                            if (i < (jsonArray.length())) {
                                JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
                                topic = JSON.parseObject(js.toString(), MapData.class);
                            }
                            // The picture URL is built from the detail chart URL, the viewer's
                            // account type and the publisher's user id, and reused for content
                            // storage and both image loads of this pass.
                            if (topic != null) {
                                xiansuoUrl = StringUtils.getPictureUrl(1, topic.getDetilschartUrl(), userType, "" + topic.getUserId());
                            }

                            // Pass i stores into headN, contentN and topicIdN with N=i+1, and
                            // loads both slot groups numbered 9-i. For example, pass 7 fills the
                            // index-8 fields and slot 2.
                            if (i == 7 && (i < jsonArray.length())){
                                head8 = topic.getTopicPublisherIcon();
                                content8 = xiansuoUrl;
                                topicId8 = topic.getTopicId();
                                //头像2
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHead2);
                                // A ".gif" anywhere in the URL selects Glide's animated decode;
                                // any other URL loads as a still image.
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContent2);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContent2);
                                }
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHeadl2);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContentl2);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContentl2);
                                }
                            }else if (i == 6 && (i < jsonArray.length())){
                                head7 = topic.getTopicPublisherIcon();
                                content7 = xiansuoUrl;
                                topicId7 = topic.getTopicId();
                                //头像3
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHead3);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContent3);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContent3);
                                }
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHeadl3);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContentl3);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContentl3);
                                }
                            }else if (i == 5 && (i < jsonArray.length())){
                                head6 = topic.getTopicPublisherIcon();
                                content6 = xiansuoUrl;
                                topicId6 = topic.getTopicId();
                                //头像4
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHead4);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContent4);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContent4);
                                }
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHeadl4);
                                Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContentl4);
                            }else if (i == 4 && (i < jsonArray.length())){
                                head5 = topic.getTopicPublisherIcon();
                                content5 = xiansuoUrl;
                                topicId5 = topic.getTopicId();
                                //头像5
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHead5);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContent5);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContent5);
                                }
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHeadl5);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContentl5);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContentl5);
                                }

                            }else if (i == 3 && (i < jsonArray.length())){
                                head4 = topic.getTopicPublisherIcon();
                                content4 = xiansuoUrl;
                                topicId4= topic.getTopicId();
                                //头像6
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHead6);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContent6);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContent6);
                                }
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHeadl6);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContentl6);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContentl6);
                                }
                            }else if (i == 2 && (i < jsonArray.length())){
                                head3 = topic.getTopicPublisherIcon();
                                content3 = xiansuoUrl;
                                topicId3 = topic.getTopicId();
                                //头像7
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHead7);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContent7);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContent7);
                                }
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHeadl7);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContentl7);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContentl7);
                                }
                            }else if (i == 1 && (i < jsonArray.length())){
                                head2 = topic.getTopicPublisherIcon();
                                content2 = xiansuoUrl;
                                topicId2 = topic.getTopicId();
                                //头像8
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHead8);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContent8);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContent8);
                                }
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHeadl8);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContentl8);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContentl8);
                                }
                            }else if (i == 0 && (i < jsonArray.length())){
                                head1 = topic.getTopicPublisherIcon();
                                content1 = xiansuoUrl;
                                topicId1 = topic.getTopicId();
                                //头像9
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHead9);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContent9);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContent9);
                                }
                                Glide.with(getActivity()).load(topic.getTopicPublisherIcon()).into(mArStreetHeadl9);
                                if(xiansuoUrl.contains(".gif")){
                                    Glide.with(getActivity()).load(xiansuoUrl).asGif().into(mArStreetContentl9);
                                }else {
                                    Glide.with(getActivity()).load(xiansuoUrl).into(mArStreetContentl9);
                                }
                            }else if((7 - jsonArray.length()) >= 0){

                                // One result (7-1=6): every other id is pointed at topicId1, and
                                // passes 1 to 7 copy head1 and content1 into slots 8 down to 2.
                                // These passes run after pass 0, so head1 and content1 are already
                                // set when read.
                                if((7 - jsonArray.length()) == 6){
                                    topicId2 = topicId3 = topicId4 = topicId5 = topicId6 = topicId7 = topicId8 = topicId1;

                                    if (i == 7){
                                        //头像2
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead2);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent2);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent2);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl2);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl2);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl2);
                                        }
                                    }else if (i == 6){
                                        //头像3
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead3);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent3);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent3);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl3);
                                        Glide.with(getActivity()).load(content1).into(mArStreetContentl3);
                                    }else if (i == 5){
                                        //头像4
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead4);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent4);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent4);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl4);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl4);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl4);
                                        }
                                    }else if (i == 4){
                                        //头像5
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead5);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent5);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent5);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl5);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl5);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl5);
                                        }
                                    }else if (i == 3){

                                        //头像6
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead6);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent6);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent6);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl6);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl6);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl6);
                                        }
                                    }else if (i == 2){

                                        //头像7
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead7);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent7);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent7);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl7);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl7);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl7);
                                        }
                                    }else if (i == 1){

                                        //头像8
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead8);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent8);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent8);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl8);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl8);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl8);
                                        }
                                    }
                                }else if((7 - jsonArray.length()) ==5){
                                    // Two results (7-2=5): odd ids repeat topicId1 and even ids
                                    // repeat topicId2. Slots 7, 5 and 3 show result 0 and slots 6,
                                    // 4 and 2 show result 1, matching those ids.
                                    topicId3 = topicId5 = topicId7 = topicId1; topicId4 = topicId6 = topicId8 = topicId2;

                                    if (i == 7){
                                        //头像2
                                        Glide.with(getActivity()).load(head2).into(mArStreetHead2);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContent2);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContent2);
                                        }
                                        Glide.with(getActivity()).load(head2).into(mArStreetHeadl2);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContentl2);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContentl2);
                                        }
                                    }else if (i == 6){
                                        //头像3
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead3);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent3);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent3);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl3);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl3);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl3);
                                        }
                                    }else if (i == 5){
                                        //头像4
                                        Glide.with(getActivity()).load(head2).into(mArStreetHead4);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContent4);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContent4);
                                        }
                                        Glide.with(getActivity()).load(head2).into(mArStreetHeadl4);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContentl4);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContentl4);
                                        }
                                    }else if (i == 4){
                                        //头像5
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead5);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent5);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent5);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl5);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl5);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl5);
                                        }
                                    }else if (i == 3){

                                        //头像6
                                        Glide.with(getActivity()).load(head2).into(mArStreetHead6);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContent6);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContent6);
                                        }
                                        Glide.with(getActivity()).load(head2).into(mArStreetHeadl6);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContentl6);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContentl6);
                                        }
                                    }else if (i == 2){

                                        //头像7
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead7);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent7);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent7);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl7);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl7);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl7);
                                        }
                                    }
                                }else if((7 - jsonArray.length()) ==4){
                                    // Three results (7-3=4): ids 4 and 7 repeat id 1, ids 5 and 8
                                    // repeat id 2, and id 6 repeats id 3. Pass 5 fills slot 4 with
                                    // the third result to match topicId6.
                                    topicId4 = topicId7 = topicId1; topicId5 = topicId8 = topicId2; topicId6 = topicId3;

                                    if (i == 7){
                                        //头像2
                                        Glide.with(getActivity()).load(head2).into(mArStreetHead2);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContent2);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContent2);
                                        }
                                        Glide.with(getActivity()).load(head2).into(mArStreetHeadl2);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContentl2);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContentl2);
                                        }
                                    }else if (i == 6){
                                        //头像3
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead3);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent3);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent3);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl3);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl3);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl3);
                                        }
                                    }else if (i == 5){
                                        //头像4
                                        Glide.with(getActivity()).load(head3).into(mArStreetHead4);
                                        if(content3.contains(".gif")){
                                            Glide.with(getActivity()).load(content3).asGif().into(mArStreetContent4);
                                        }else {
                                            Glide.with(getActivity()).load(content3).into(mArStreetContent4);
                                        }
                                        Glide.with(getActivity()).load(head3).into(mArStreetHeadl4);
                                        if(content3.contains(".gif")){
                                            Glide.with(getActivity()).load(content3).asGif().into(mArStreetContentl4);
                                        }else {
                                            Glide.with(getActivity()).load(content3).into(mArStreetContentl4);
                                        }
                                    }else if (i == 4){
                                        //头像5
                                        Glide.with(getActivity()).load(head2).into(mArStreetHead5);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContent5);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContent5);
                                        }
                                        Glide.with(getActivity()).load(head2).into(mArStreetHeadl5);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContentl5);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContentl5);
                                        }
                                    }else if (i == 3){

                                        //头像6
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead6);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent6);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent6);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl6);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl6);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl6);
                                        }
                                    }
                                }else if((7 - jsonArray.length()) ==3){
                                    // Four results (7-4=3): ids 5 to 8 repeat ids 1 to 4 in order.
                                    // Pass 4 fills slot 5 from result 0 and pass 7 fills slot 2
                                    // from result 3.
                                    topicId5 = topicId1; topicId6 = topicId2; topicId7 = topicId3; topicId8 = topicId4;

                                    if (i == 7){
                                        //头像2
                                        Glide.with(getActivity()).load(head4).into(mArStreetHead2);
                                        if(content4.contains(".gif")){
                                            Glide.with(getActivity()).load(content4).asGif().into(mArStreetContent2);
                                        }else {
                                            Glide.with(getActivity()).load(content4).into(mArStreetContent2);
                                        }
                                        Glide.with(getActivity()).load(head4).into(mArStreetHeadl2);
                                        if(content4.contains(".gif")){
                                            Glide.with(getActivity()).load(content4).asGif().into(mArStreetContentl2);
                                        }else {
                                            Glide.with(getActivity()).load(content4).into(mArStreetContentl2);
                                        }
                                    }else if (i == 6){
                                        //头像3
                                        Glide.with(getActivity()).load(head3).into(mArStreetHead3);
                                        if(content3.contains(".gif")){
                                            Glide.with(getActivity()).load(content3).asGif().into(mArStreetContent3);
                                        }else {
                                            Glide.with(getActivity()).load(content3).into(mArStreetContent3);
                                        }
                                        Glide.with(getActivity()).load(head3).into(mArStreetHeadl3);
                                        if(content3.contains(".gif")){
                                            Glide.with(getActivity()).load(content3).asGif().into(mArStreetContentl3);
                                        }else {
                                            Glide.with(getActivity()).load(content3).into(mArStreetContentl3);
                                        }
                                    }else if (i == 5){
                                        //头像4
                                        Glide.with(getActivity()).load(head2).into(mArStreetHead4);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContent4);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContent4);
                                        }
                                        Glide.with(getActivity()).load(head2).into(mArStreetHeadl4);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContentl4);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContentl4);
                                        }
                                    }else if (i == 4){
                                        //头像5
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead5);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent5);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent5);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl5);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl5);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl5);
                                        }
                                    }
                                }
                                // Five results (7-5=2): ids 6, 7 and 8 repeat ids 1, 2 and 3, and
                                // passes 5, 6 and 7 fill slots 4, 3 and 2 from results 0, 1 and 2.
                                // This test is a plain if rather than part of the chain above, but
                                // those earlier tests cannot hold at the same time.
                                if ((7 - jsonArray.length()) ==2){
                                    topicId6 = topicId1; topicId7 = topicId2; topicId8 = topicId3;

                                    if (i == 5){

                                        //头像
                                        Glide.with(getActivity()).load(head1).into(mArStreetHead4);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContent4);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContent4);
                                        }
                                        Glide.with(getActivity()).load(head1).into(mArStreetHeadl4);
                                        if(content1.contains(".gif")){
                                            Glide.with(getActivity()).load(content1).asGif().into(mArStreetContentl4);
                                        }else {
                                            Glide.with(getActivity()).load(content1).into(mArStreetContentl4);
                                        }
                                    }else if (i == 6){
                                        //头像
                                        Glide.with(getActivity()).load(head2).into(mArStreetHead3);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContent3);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContent3);
                                        }
                                        Glide.with(getActivity()).load(head2).into(mArStreetHeadl3);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContentl3);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContentl3);
                                        }
                                    }else if (i == 7){
                                        //头像
                                        Glide.with(getActivity()).load(head3).into(mArStreetHead2);
                                        if(content3.contains(".gif")){
                                            Glide.with(getActivity()).load(content3).asGif().into(mArStreetContent2);
                                        }else {
                                            Glide.with(getActivity()).load(content3).into(mArStreetContent2);
                                        }
                                        Glide.with(getActivity()).load(head3).into(mArStreetHeadl2);
                                        if(content3.contains(".gif")){
                                            Glide.with(getActivity()).load(content3).asGif().into(mArStreetContentl2);
                                        }else {
                                            Glide.with(getActivity()).load(content3).into(mArStreetContentl2);
                                        }
                                    }
                                }else if ((7 - jsonArray.length()) ==1){
                                    // Six results (7-6=1): only pass 6 and pass 7 reach here. They
                                    // repeat the second and third results, not the first two, and
                                    // topicId7 and topicId8 follow the same choice.
                                    topicId7 = topicId2; topicId8 = topicId3;

                                    if (i == 6){
                                        //头像3
                                        Glide.with(getActivity()).load(head2).into(mArStreetHead3);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContent3);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContent3);
                                        }
                                        Glide.with(getActivity()).load(head2).into(mArStreetHeadl3);
                                        if(content2.contains(".gif")){
                                            Glide.with(getActivity()).load(content2).asGif().into(mArStreetContentl3);
                                        }else {
                                            Glide.with(getActivity()).load(content2).into(mArStreetContentl3);
                                        }
                                    }else if (i == 7){
                                        //头像2
                                        Glide.with(getActivity()).load(head3).into(mArStreetHead2);
                                        if(content3.contains(".gif")){
                                            Glide.with(getActivity()).load(content3).asGif().into(mArStreetContent2);
                                        }else {
                                            Glide.with(getActivity()).load(content3).into(mArStreetContent2);
                                        }
                                        Glide.with(getActivity()).load(head3).into(mArStreetHeadl2);
                                        if(content3.contains(".gif")){
                                            Glide.with(getActivity()).load(content3).asGif().into(mArStreetContentl2);
                                        }else {
                                            Glide.with(getActivity()).load(content3).into(mArStreetContentl2);
                                        }
                                    }
                                }else if((7 - jsonArray.length()) ==0){
                                    // Seven results: only pass 7 repeats, filling slot 2 and
                                    // topicId8 from the third result.
                                    topicId8 = topicId3;

                                    if (i == 7){
                                        //头像2
                                        Glide.with(getActivity()).load(head3).into(mArStreetHead2);
                                        if(content3.contains(".gif")){
                                            Glide.with(getActivity()).load(content3).asGif().into(mArStreetContent2);
                                        }else {
                                            Glide.with(getActivity()).load(content3).into(mArStreetContent2);
                                        }
                                        Glide.with(getActivity()).load(head3).into(mArStreetHeadl2);
                                        if(content3.contains(".gif")){
                                            Glide.with(getActivity()).load(content3).asGif().into(mArStreetContentl2);
                                        }else {
                                            Glide.with(getActivity()).load(content3).into(mArStreetContentl2);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // A failed search leaves nothingFound false and the slots empty; no retry is made
                // from here.
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });

    }
    /**
     * First step of a claim. It fetches the topic's details, records whether extra receive info
     * applies, then hands off to checkReceive. The loading dialog created here is dismissed only
     * by the callback that ends the chain.
     */
    public void getDetailsInfo(final String topicId){
        this.topicId = topicId;   // the gift tapped

        // A new dialog is made on each tap and replaces the reference, so later callbacks dismiss
        // the dialog of the most recent tap.
        loadingDialog = CustomProgressDialog.createDialog(getActivity(), R.drawable.loading1);
        String getDetailsUrl = "http://www.appserver.example/app/publishs!view.action";
        RequestParams params = new RequestParams();
        params.put("topic.topicId",topicId);
        params.put("userType", userType);
        params.put("userId",userId);
        // The previous response's value is sent here; the new value is stored only after this
        // response arrives.
        params.put("freelaUVID",freelaUVID);

        IRequest.post(getActivity(), getDetailsUrl, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {

                Log.i("获取详情信息页", json);
                // A missing or unparsable "success" reads as false, which closes the dialog and
                // ends the chain.
                boolean detailbool = JSONUtils.getBoolean(json, "success", false);
                if (detailbool){
                    String jsonDate=JSONUtils.getString(json,"data",null);
                    // The raw detail JSON is cached under "arxiangqing" before parsing, so the
                    // cached copy is stored even when parsing gives no topic.
                    myACache.put("arxiangqing",jsonDate);
                    topic = JSON.parseObject(jsonDate,Topic.class);
                    if (topic != null){
                        // The three receive-info fields are reset before they are filled, so a
                        // topic without partInfo does not inherit the previous tap's values.
                        ifAddReceiveInfo = false;
                        rePartInfo = "";
                        PicUrl = "";
                        if (!StringUtils.isBlank(topic.getPartInfo())){
                            ifAddReceiveInfo = true;
                            rePartInfo = topic.getPartInfo();
                            PicUrl = topic.getAvatar();
                        }
                        // checkReceive starts its own request, so storing freelaUVID after it
                        // still happens before that request's callback runs. The value is meant
                        // for the next details call.
                        checkReceive(topicId);
                        freelaUVID = topic.getFreelaUVID();
                    }
                }else {
                    // A response without success ends the chain here, so the dialog is closed.
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
            }
        });
    }
    /**
     * Asks the server whether this user may claim the topic and branches on the returned
     * buttonKey. b11 leads to insertParticipate, b6 and b10 lead to getDetailsId, and every other
     * key ends the chain with a toast.
     */
    public void checkReceive(final String topicIds){

        String checkReceive = "http://www.appserver.example/app/publishs!checkReceiveInfo.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId",topicIds);
        params.put("participate.userId",userId);
        params.put("participate.userType",userType);
        params.put("participate.creator",userId);

        IRequest.post(getActivity(), checkReceive, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {

                Log.i("是否有领取资格", json);

                // A missing key defaults to "0", which matches no branch and falls to the final
                // else with the no-eligibility toast.
                buttonKey = JSONUtils.getString(json,"buttonKey","0");

                // Terminal branches close the dialog themselves. The branches that call another
                // step leave it open for that step's callbacks to close.
                if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey,"b2")){
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(getActivity(), "请绑定手机号");

                }else if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey,"b6")){
                    // b6 and b10 both skip claiming and fetch the user's existing record id for
                    // this topic.
                    getDetailsId(topicIds);
                }else if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey,"b11")){
                    //领取
                    insertParticipate(topicIds);
                }else if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey,"b10")){
                    getDetailsId(topicIds);
                }else if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey,"b23")){
                    // b23 and b22 give the same result: close the dialog and show the
                    // no-eligibility message.
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    //您没有领取资格
                    ToastUtils.show(getActivity(),"您没有领取资格");
                }else if(!StringUtils.isBlank(buttonKey) && StringUtils.isEquals(buttonKey,"b22")){
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    //您没有领取资格
                    ToastUtils.show(getActivity(),"您没有领取资格");
                }else {
                    // Any unlisted key, including the "0" default, ends the chain in the same way
                    // as b22 and b23.
                    ToastUtils.show(getActivity(), "您没有领取资格");
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Records the user's participation in the topic. Both a fresh success and an "already
     * participated" reply continue the same way: receive-info topics open ARReceiveInfoActivity
     * directly, and the others go on to save.
     */
    public void insertParticipate(final String ptopicId){

        String insertParticipate = "http://www.appserver.example/app/publishs!insertParticipate.action?";
        RequestParams params = new RequestParams();
        params.put("participate.topicId",ptopicId);
        params.put("participate.userId",userId);
        params.put("participate.userType",userType);
        params.put("participate.creator",userId);
        IRequest.post(getActivity(), insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {

                Log.i("插入参与记录", json);
                boolean isSuccess = JSONUtils.getBoolean(json,"success",false);
                String msg = JSONUtils.getString(json,"msg",null);
                // Both the success path and the already-participated path check ifAddReceiveInfo,
                // which was set by getDetailsInfo for this tap.
                if(isSuccess){
                    // Receive-info topics open ARReceiveInfoActivity with the topic id, its
                    // partInfo and its avatar URL, without calling save, so the dialog is closed
                    // here.
                    if(ifAddReceiveInfo){

                        loadingDialog.dismiss();
                        loadingDialog.cancel();

                        Bundle data = new Bundle();
                        data.putString("arTopicId",ptopicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url",PicUrl);
                        startActivity(new Intent(getActivity(), ARReceiveInfoActivity.class).putExtras(data));




                    }else {

                        save(ptopicId);

                    }

                }else if("已参与过".equals(msg)){
                    // A refusal whose msg is exactly "已参与过" is handled like a success, so a user
                    // who has already joined still reaches the same screen or save call.
                    if(ifAddReceiveInfo){

                        loadingDialog.dismiss();
                        loadingDialog.cancel();

                        Bundle data = new Bundle();
                        data.putString("arTopicId",ptopicId);
                        data.putString("receiveInfo", rePartInfo);
                        data.putString("url",PicUrl);
                        startActivity(new Intent(getActivity(), ARReceiveInfoActivity.class).putExtras(data));


                    }else {

                        save(ptopicId);
                    }
                }else {
                    // Any other refusal ends the chain. The server's msg is shown when present,
                    // otherwise the generic network error string.
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    if(!StringUtils.isBlank(msg)){
                        ToastUtils.show(getActivity(), msg);
                    }else {
                        ToastUtils.show(getActivity(), R.string.network_fuwuqiyichang);
                    }
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(getActivity(),R.string.network_fuwuqiyichang);
            }
        });
    }

    /**
     * Writes the claim detail record and opens the result screen with the returned time and detail
     * id. Called from insertParticipate only when ifAddReceiveInfo is false, so the
     * ARReceiveInfoActivity branch below is reached only if that field changes between the calls.
     */
    public void save(final String stopicId){

        String insertParticipate = "http://www.appserver.example/app/publishs!insertDetailes.action?";
        RequestParams params = new RequestParams();
        params.put("participateDetailes.topicId",stopicId);
        params.put("participateDetailes.userId",userId);
        params.put("participateDetailes.userType",userType);
        params.put("participateDetailes.creator",userId);
        // The detail record is posted with an empty message.
        params.put("participateDetailes.message","");

        IRequest.post(getActivity(), insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {

                Log.i("判断领取成功", json);
                boolean isSuccess = JSONUtils.getBoolean(json,"success",false);

                // A missing "success" counts as failure and shows the generic network error.
                if (isSuccess) {
                    ifSuccess = true;
                    String getTime = JSONUtils.getString(json,"time",null);
                    String detailsid = JSONUtils.getString(json,"detailsid",null);


                        Bundle data = new Bundle();
                        data.putString("getTime",getTime);
                        data.putString("detailsid",detailsid);
                        data.putString("arTopicId",stopicId);
                        // ischild is converted to a string, like every other extra in this bundle.
                        data.putString("ischild", ischild+"");
                        data.putString("receiveInfo", rePartInfo);

                        loadingDialog.dismiss();
                        loadingDialog.cancel();

                    // The dialog is closed before either screen starts, so it is not left showing
                    // behind the new activity.
                    if(ifAddReceiveInfo){
                        startActivity(new Intent(getActivity(), ARReceiveInfoActivity.class).putExtras(data));
                    }else {
                        startActivity(new Intent(getActivity(), ARNewGetSuccessActivity.class).putExtras(data));
                    }
                }else {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                    ToastUtils.show(getActivity(),R.string.network_fuwuqiyichang);
                }
            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(getActivity(),R.string.network_fuwuqiyichang);
            }
        });
    }
    /**
     * Used when checkReceive reports an existing claim. It fetches the user's detail record id for
     * the topic and opens ARNewGetSuccessActivity with it, or shows a sold-out toast when the
     * server reports failure.
     */
    public void getDetailsId(final String topicIds){

        String insertParticipate = "http://www.appserver.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
        RequestParams params = new RequestParams();
        params.put("topicId",topicIds);
        params.put("userId",userId);

        IRequest.post(getActivity(), insertParticipate, params, new RequestListener() {
            @Override
            public void requestSuccess(String json) {

                Log.i("获取领取记录id", json);
                boolean isSuccess = JSONUtils.getBoolean(json,"success",false);

                if(isSuccess){

                    // The id is read as a string from "data"; a missing key gives null, which goes
                    // into the extras unchanged.
                    String detailsId = JSONUtils.getString(json,"data",null);

                    Bundle data = new Bundle();
                    data.putString("detailsid",detailsId);
                    data.putString("arTopicId",topicIds);
                    startActivity(new Intent(getActivity(), ARNewGetSuccessActivity.class).putExtras(data));

                }else {
                    ToastUtils.show(getActivity(),"对不起，抢光了咧！！");
                }
                // Both outcomes share this dismissal, so the dialog closes whether the screen
                // opens or the toast shows.
                loadingDialog.dismiss();
                loadingDialog.cancel();

            }

            @Override
            public void requestError(VolleyError e) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                ToastUtils.show(getActivity(),R.string.network_fuwuqiyichang);
            }
        });


    }




    /**
     * 初始化定位
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(SysApplication.getContext());
        //设置定位参数
        locationOption = getDefaultOption();
        // The option set here is set again in startLocation from the same field before starting,
        // so the client is configured even if startLocation is called on its own.
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Builds the fix settings: high accuracy, network first, a 30000 ms request timeout,
        // address lookup on, and a single fix rather than repeated updates.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 设置定位模式为高精度
        mOption.setGpsFirst(false);// 设置不使用gps优先
        mOption.setHttpTimeOut(30000);// 设置网络请求超时时间
        mOption.setInterval(120000);// 设置定位间隔
        mOption.setNeedAddress(true);// 设置返回逆地理地址信息
        // With single-fix mode on, the 120000 ms interval set above does not trigger repeated
        // fixes.
        mOption.setOnceLocation(true);// 设置单次定位
        mOption.setOnceLocationLatest(false);// 设置不等待wifi刷新
        // setLocationProtocol is static, so choosing HTTP applies to the whole location class, not
        // just to this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);// 设置不使用传感器
        mOption.setWifiScan(true); // 设置开启wifi扫描
        mOption.setLocationCacheEnable(false); // 设置不使用缓存定位
        return mOption;
    }
    /**
     * 定位监听
     */
    private final AMapLocationListener locationListener = new AMapLocationListener() {
        // Runs on each fix. A fix with a non-blank city sets the search city and point, loads the
        // list once and stops the client.
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                //解析定位结果

                location_City = loc.getCity();//得到城市
                // A fix without a city is ignored, since the search needs it, and leaves the
                // client running.
                if(!StringUtils.isBlank(location_City)){

                    // LatLonPoint takes latitude first; getFlagData later reads it back and sends
                    // longitude first.
                    mCenterPoint = new LatLonPoint(loc.getLatitude(),loc.getLongitude());


                    // mCenterPoint and location_City are assigned before this call because
                    // getFlagData reads both when building the request.
                    getFlagData();

                    // Stopping after the first usable fix keeps the list from being requested
                    // again by later fixes.
                    stopLocation();
                }
            }
        }
    };

    /**
     * 开始定位
     */
    private void startLocation(){
        // 设置定位参数
        if(locationClient != null) {
            // The null check skips starting after destroyLocation has cleared the client.
            locationClient.setLocationOption(locationOption);
            // 启动定位
            locationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    private void stopLocation(){
        // 停止定位
        if(locationClient != null) {
            // Guarded like startLocation, so calls after teardown do nothing.
            locationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    private void destroyLocation(){
        // Releases the client and clears the field so startLocation and stopLocation become no-ops
        // from then on.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
        }
    }
    /**
     * Tears down in this order: the location client, then the sensor helper, then the ButterKnife
     * bindings, which clears the bound view fields.
     */
    @Override
    public void onDestroyView(){
        super.onDestroyView();
        destroyLocation();
        parallelViewHelper.stop();
        ButterKnife.unbind(this);
    }
}
