/*
 * Shows a street-view style screen in which up to eight nearby topics float across the display as
 * animated banners, each with a publisher avatar and a picture, and takes a tapped topic through a
 * chain of server checks that ends on a sign-up or success screen. onCreate starts the
 * sensor-driven StreetViewHelper, wires the clicks, starts the staggered banner animations and
 * requests one device location. The location listener then calls getPageComments, which loads the
 * banners. A tap runs getDetailsInfo, then checkReceive, which branches to insertParticipate (and
 * from there save) or to getDetailsId. These steps share loadingDialog and the flags and strings
 * set by the detail response, so they must run in that order.
 */
package com.vellafen.freela.activity;

import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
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
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the helper's rotation callback (onXunzhuan) and acts as the single click listener for
 * every mode button and banner frame; onClick dispatches on the view id.
 */
public class ARStreetLightActivity extends BaseActivity implements
		StreetViewHelper.XunzhuanListener, View.OnClickListener {
	/**
	 * 外部容器
	 */
	@Bind(R.id.fl_street)
	FrameLayout mFlStreet;
	/**
	 * 显示横向旋转角度
	 */
	@Bind(R.id.tv_x)
	TextView mTvX;
	/**
	 * 显示纵向旋转角度
	 */
	@Bind(R.id.tv_y)
	TextView mTvY;
	/**
	 * Shows the raw x, y and z values that onXunzhuan receives.
	 */
	@Bind(R.id.tv_z)
	TextView mTvZ;
	/**
	 * 街景视图控制类
	 */
	private StreetViewHelper parallelViewHelper;
	/**
	 * 第一次进入
	 */
	private boolean isFirst = true;
	/**
	 * 标识是否进入场景
	 */
	private boolean nothingFound = false;
	/**
	 * 外部容器
	 */
	private FrameLayout fl_street;
	/**
	 * Second references to the rotation text views, looked up in onCreate through $; onXunzhuan
	 * writes only to tv_y and tv_z.
	 */
	private TextView tv_x;
	private TextView tv_y;
	private TextView tv_z;
	private ImageView ar_zhuanpan;
	/**
	 * Mode button that opens ARPictureMyGoldActivity; like the other two mode buttons, it stops
	 * the view helper and finishes this activity first.
	 */
	@Bind(R.id.ar_wodetian)
	Button mArWodetian;
	@Bind(R.id.ar_qiqiu)
	Button mArQiqiu;
	@Bind(R.id.ar_gift)
	Button mArGift;
	/**
	 * 广场频道
	 */
	@Bind(R.id.ar_guangchang)
	Button mArGuangchang;
	/**
	 * 道路频道
	 */
	@Bind(R.id.ar_daolu)
	Button mArDaolu;
	/**
	 * 抽奖
	 */
	@Bind(R.id.ar_choujiang)
	Button mArChoujiang;
	/**
	 * Left-drifting banner frames numbered 1 to 9. onCreate animates frames 2 to 9 and gives them
	 * click listeners. Frame n opens topicId(10 - n), so frame 9 is the first search result and
	 * frame 2 the eighth.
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
	/**
	 * Right-drifting banner frames; frame n maps to the same topic as ar_street_fl n and moves in
	 * step with it, mirrored.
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
	 * Avatar views of the left-drifting frames; getPageComments loads result i (counting from 0)
	 * into head number 9 - i.
	 */
	@Bind(R.id.ar_street_head1)
	CircleImageView mArStreetHead1;
	@Bind(R.id.ar_street_head2)
	CircleImageView mArStreetHead2;
	@Bind(R.id.ar_street_head3)
	CircleImageView mArStreetHead3;
	@Bind(R.id.ar_street_head4)
	CircleImageView mArStreetHead4;
	@Bind(R.id.ar_street_head5)
	CircleImageView mArStreetHead5;
	@Bind(R.id.ar_street_head6)
	CircleImageView mArStreetHead6;
	@Bind(R.id.ar_street_head7)
	CircleImageView mArStreetHead7;
	@Bind(R.id.ar_street_head8)
	CircleImageView mArStreetHead8;
	@Bind(R.id.ar_street_head9)
	CircleImageView mArStreetHead9;
	/**
	 * Picture views paired with mArStreetHead1..9 and filled by the same index rule.
	 */
	@Bind(R.id.ar_street_content1)
	ImageView mArStreetContent1;
	@Bind(R.id.ar_street_content2)
	ImageView mArStreetContent2;
	@Bind(R.id.ar_street_content3)
	ImageView mArStreetContent3;
	@Bind(R.id.ar_street_content4)
	ImageView mArStreetContent4;
	@Bind(R.id.ar_street_content5)
	ImageView mArStreetContent5;
	@Bind(R.id.ar_street_content6)
	ImageView mArStreetContent6;
	@Bind(R.id.ar_street_content7)
	ImageView mArStreetContent7;
	@Bind(R.id.ar_street_content8)
	ImageView mArStreetContent8;
	@Bind(R.id.ar_street_content9)
	ImageView mArStreetContent9;
	/**
	 * Picture views of the right-drifting frames, loaded with the same URL as the matching
	 * mArStreetContent view.
	 */
	@Bind(R.id.ar_street_contentl1)
	ImageView mArStreetContentl1;
	@Bind(R.id.ar_street_contentl2)
	ImageView mArStreetContentl2;
	@Bind(R.id.ar_street_contentl3)
	ImageView mArStreetContentl3;
	@Bind(R.id.ar_street_contentl4)
	ImageView mArStreetContentl4;
	@Bind(R.id.ar_street_contentl5)
	ImageView mArStreetContentl5;
	@Bind(R.id.ar_street_contentl6)
	ImageView mArStreetContentl6;
	@Bind(R.id.ar_street_contentl7)
	ImageView mArStreetContentl7;
	@Bind(R.id.ar_street_contentl8)
	ImageView mArStreetContentl8;
	@Bind(R.id.ar_street_contentl9)
	ImageView mArStreetContentl9;
	/**
	 * Avatar views of the right-drifting frames, loaded with the same URL as the matching
	 * mArStreetHead view.
	 */
	@Bind(R.id.ar_street_headl1)
	CircleImageView mArStreetHeadl1;
	@Bind(R.id.ar_street_headl2)
	CircleImageView mArStreetHeadl2;
	@Bind(R.id.ar_street_headl3)
	CircleImageView mArStreetHeadl3;
	@Bind(R.id.ar_street_headl4)
	CircleImageView mArStreetHeadl4;
	@Bind(R.id.ar_street_headl5)
	CircleImageView mArStreetHeadl5;
	@Bind(R.id.ar_street_headl6)
	CircleImageView mArStreetHeadl6;
	@Bind(R.id.ar_street_headl7)
	CircleImageView mArStreetHeadl7;
	@Bind(R.id.ar_street_headl8)
	CircleImageView mArStreetHeadl8;
	@Bind(R.id.ar_street_headl9)
	CircleImageView mArStreetHeadl9;
	/**
	 * 所在城市
	 */
	private String location_City;
	/**
	 * 地理坐标点
	 */
	private LatLonPoint mCenterPoint;

	/**
	 * Key-value cache. onCreate reads the account type and user id from it, and getDetailsInfo
	 * writes the latest topic detail JSON to it under "arxiangqing".
	 */
	private ACache myACache;
	/**
	 * 云数据返回结果
	 */
	private List<Comment> mCloudItems;

	/**
	 * 判断是否有领取资格
	 */
	private String buttonKey;
	/**
	 * 详情页返回的话题内容
	 */
	private Topic topic;
	/**
	 * Raw value of the "accouttypes" cache entry, sent with the detail and participation requests.
	 */
	private String userType;
	/**
	 * Holds the "compuserid" entry when the account type equals "comp" and the "userId" entry
	 * otherwise; it is sent both as the user id and as the creator.
	 */
	private String userId;
	/**
	 * Holds nothing until the first detail response arrives; each detail response replaces it, and
	 * the next getDetailsInfo call sends the stored value.
	 */
	private String freelaUVID;
	/**
	 * 加载提示框
	 */
	private CustomProgressDialog loadingDialog;

	private LocationManager mgr = null;
	/**
	 * getDetailsInfo sets this for each topic: it is true when the topic has non-blank partInfo.
	 * When it is true, insertParticipate opens ARReceiveInfoActivity; when it is false,
	 * insertParticipate calls save.
	 */
	private boolean ifAddReceiveInfo = false;
	/**
	 * 话题id
	 */
	private String topicId = "";
	/**
	 * Set to true by save after the detail record is inserted successfully.
	 */
	private boolean ifSuccess = false;

	/**
	 * 领取或者报名成功后传递的信息
	 */
	private String rePartInfo = "";
	/**
	 * Topic avatar URL, stored together with rePartInfo and passed under "url" to
	 * ARReceiveInfoActivity.
	 */
	private String PicUrl = "";

	/**
	 * Passed to the next screen as the string "2" under "ischild" in save's result bundle.
	 */
	private int ischild = 2;
	/**
	 * Topic ids of search results 1 to 8 in server order. onClick reads them, and a tap on a frame
	 * whose id is blank does nothing.
	 */
	private String topicId1,topicId2,topicId3,topicId4,topicId5,topicId6,topicId7,topicId8;
	/**
	 * Avatar and picture URLs of results 1 to 8. They are kept so that getPageComments can reuse
	 * earlier results to fill slots the server did not return.
	 */
	private String head1,head2,head3,head4,head5,head6,head7,head8;
	private String content1,content2,content3,content4,content5,content6,content7,content8;
	/**
	 * 地图定位发起端
	 */
	private AMapLocationClient locationClient = null;
	/**
	 * 地图定位设置
	 */
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	private String[] listTopicidCollectNum;
	/**
	 * 地图定位回调监听
	 */
	private final AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation loc) {
			// A result without a non-blank city is ignored, and stopLocation is not called for it.
			// Once a city is known, the search is sent and location updates are stopped.
			if (null != loc) {
				location_City = loc.getCity();
				if (!StringUtils.isBlank(location_City)) {
					// mCenterPoint must be set before getPageComments runs, because that method
					// reads the coordinates from it.
					mCenterPoint = new LatLonPoint(loc.getLatitude(),
							loc.getLongitude());
					getPageComments();
					stopLocation();

				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_street);
		ButterKnife.bind(this);
		mCloudItems = new ArrayList<Comment>();

		// The cache is read before any request, because userId and userType go into every call
		// that follows.
		myACache = ACache.get(this);
		if (StringUtils.isEquals(myACache.getAsString("accouttypes"), "comp")) {
			userId = myACache.getAsString("compuserid");
		} else {
			userId = myACache.getAsString("userId");
		}
		fl_street = (FrameLayout) $(R.id.fl_street);
		userType = myACache.getAsString("accouttypes");
		tv_x = (TextView) $(R.id.tv_x);
		tv_y = (TextView) $(R.id.tv_y);
		tv_z = (TextView) $(R.id.tv_z);
		// The helper gets fl_street, the container whose visibility onXunzhuan switches as the
		// device tilts.
		parallelViewHelper = new StreetViewHelper(this, fl_street, 15);
		parallelViewHelper.setXuanzhuanListener(this);
		parallelViewHelper.start();
		
		// Banner frame clicks go to onClick, which maps each frame to a stored topic id.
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

		
		ar_zhuanpan = (ImageView) $(R.id.ar_zhuanpan);
		mArGuangchang.setOnClickListener(this);
		mArDaolu.setOnClickListener(this);
		mArChoujiang.setOnClickListener(this);

		mArWodetian.setOnClickListener(this);
		mArQiqiu.setOnClickListener(this);
		mArGift.setOnClickListener(this);

		// Staggered start: each frame begins 1000 ms after the previous one and runs 7000 ms
		// cycles. fl9 starts at 1 s and fl2 at 8 s, so the banners enter one after another instead
		// of all at once.
		animationSet(mArStreetFl9, 1000, 7000);
		animationSet(mArStreetFl8, 2000, 7000);
		animationSet(mArStreetFl7, 3000, 7000);
		animationSet(mArStreetFl6, 4000, 7000);
		animationSet(mArStreetFl5, 5000, 7000);
		animationSet(mArStreetFl4, 6000, 7000);
		animationSet(mArStreetFl3, 7000, 7000);
		animationSet(mArStreetFl2, 8000, 7000);

		// Same delays for the right-drifting set, so frames with the same number in the two sets
		// start together and move as mirror images.
		animationSet1r(mArStreetF9, 1000, 7000);
		animationSet1r(mArStreetF8, 2000, 7000);
		animationSet1r(mArStreetF7, 3000, 7000);
		animationSet1r(mArStreetF6, 4000, 7000);
		animationSet1r(mArStreetF5, 5000, 7000);
		animationSet1r(mArStreetF4, 6000, 7000);
		animationSet1r(mArStreetF3, 7000, 7000);
		animationSet1r(mArStreetF2, 8000, 7000);
		// Location is requested last; its callback is what starts the banner search.
		initLocation();
		startLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Leaving for another AR mode stops the sensor helper first and finishes this screen, so
		// it does not stay on the back stack.
		case R.id.ar_wodetian:
			parallelViewHelper.stop();
			openActivity(ARPictureMyGoldActivity.class);
			finish();
			break;
		case R.id.ar_qiqiu:
			parallelViewHelper.stop();
			openActivity(ARPictureSearchLbsActivity.class);
			finish();
			break;

		case R.id.ar_gift:
			parallelViewHelper.stop();
			openActivity(ARFlyGiftActivity.class);
			finish();
			break;
		case R.id.ar_street_fl1:
			if (!StringUtils.isBlank(topicId1)) {
				getDetailsInfo(topicId1);
			}
			break;
		// In both sets, frame n opens topicId(10 - n): frame 9 opens topicId1 and frame 2 opens
		// topicId8, matching how getPageComments filled the views. A blank id means that slot had
		// no result of its own, and the tap is ignored.
		case R.id.ar_street_fl2:
			if (!StringUtils.isBlank(topicId8)) {
				getDetailsInfo(topicId8);
			}
			break;
		case R.id.ar_street_fl3:
			if (!StringUtils.isBlank(topicId7)) {
				getDetailsInfo(topicId7);
			}
			break;
		case R.id.ar_street_fl4:
			if (!StringUtils.isBlank(topicId6)) {
				getDetailsInfo(topicId6);
			}
			break;
		case R.id.ar_street_fl5:
			if (!StringUtils.isBlank(topicId5)) {
				getDetailsInfo(topicId5);
			}
			break;
		case R.id.ar_street_fl6:
			if (!StringUtils.isBlank(topicId4)) {
				getDetailsInfo(topicId4);
			}
			break;
		case R.id.ar_street_fl7:
			if (!StringUtils.isBlank(topicId3)) {
				getDetailsInfo(topicId3);
			}
			break;
		case R.id.ar_street_fl8:
			if (!StringUtils.isBlank(topicId2)) {
				getDetailsInfo(topicId2);
			}
			break;
		case R.id.ar_street_fl9:
			if (!StringUtils.isBlank(topicId1)) {
				getDetailsInfo(topicId1);
			}
			break;
			
		case R.id.ar_street_f1:
			if (!StringUtils.isBlank(topicId1)) {
				getDetailsInfo(topicId1);
			}
			break;
		// Same frame-to-topic mapping for the right-drifting set as for the left-drifting frames
		// above.
		case R.id.ar_street_f2:
			if (!StringUtils.isBlank(topicId8)) {
				getDetailsInfo(topicId8);
			}
			break;
		case R.id.ar_street_f3:
			if (!StringUtils.isBlank(topicId7)) {
				getDetailsInfo(topicId7);
			}
			break;
		case R.id.ar_street_f4:
			if (!StringUtils.isBlank(topicId6)) {
				getDetailsInfo(topicId6);
			}
			break;
		case R.id.ar_street_f5:
			if (!StringUtils.isBlank(topicId5)) {
				getDetailsInfo(topicId5);
			}
			break;
		case R.id.ar_street_f6:
			if (!StringUtils.isBlank(topicId4)) {
				getDetailsInfo(topicId4);
			}
			break;
		case R.id.ar_street_f7:
			if (!StringUtils.isBlank(topicId3)) {
				getDetailsInfo(topicId3);
			}
			break;
		case R.id.ar_street_f8:
			if (!StringUtils.isBlank(topicId2)) {
				getDetailsInfo(topicId2);
			}
			break;
		case R.id.ar_street_f9:
			if (!StringUtils.isBlank(topicId1)) {
				getDetailsInfo(topicId1);
			}
			break;

		}
	}

	/**
	 * @param horizontalShift
	 *            横向位移量
	 * @param verticalShift
	 *            纵向位移量
	 * @param x
	 *            x轴坐标
	 * @param y
	 *            y轴坐标
	 * @param z
	 *            z轴坐标
	 */
	@Override
	public void onXunzhuan(float horizontalShift, float verticalShift, float x,
			float y, float z) {
		tv_y.setText("y轴坐标" + verticalShift);
		tv_z.setText("x偏移量" + x + "  y偏移量" + y + "  z偏移量" + z);
		// After a search has come back empty, nothingFound stays true and rotation no longer
		// touches the container, which stays hidden. Otherwise && binds before ||: the container
		// is hidden when y < -120, or when y > -65 on any call after the first, and shown in all
		// other cases. Examples: a first call with y = -30 shows it, a later y = -30 hides it, y =
		// -90 shows it, and y = -130 always hides it.
		if (!nothingFound) {
			if (y > -65 && !isFirst ||  y< -120) {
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
	 * 特效动画
	 */
	/**
	 *
	 * @param view
	 *            作用于组件
	 * @param delay
	 *            起始偏移量
	 * @param duration
	 *            动画时长
	 */
	private void animationSet(View view, int delay, int duration) {
		// Both child animations run for duration and repeat without end, so each banner keeps
		// sliding and growing in a loop.
		AnimationSet animationSet = new AnimationSet(true);

		// The deltas are in pixels: the banner moves from its laid-out position to 700 px left and
		// 300 px down.
		Animation translateAnimation = new TranslateAnimation(0.0f, -700f,
				0.0f, 300f);
		translateAnimation.setStartOffset(delay);
		// 设置动画执行时间
		translateAnimation.setDuration(duration);

		translateAnimation.setRepeatCount(Animation.INFINITE);

		translateAnimation.setFillEnabled(false);
		// ZORDER_TOP keeps the moving banner drawn above other content while it animates.
		translateAnimation.setZAdjustment(Animation.ZORDER_TOP);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				// Clears the start offset when a cycle repeats, so later cycles are not delayed by
				// the stagger again.
				animation.setStartOffset(0);
			}
		});
		// 缩放动画
		Animation scaleAnimation = new ScaleAnimation(1, 1.8f, 1, 2.1f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		// The scale at the constructor above grows width from 1 to 1.8 and height from 1 to 2.1,
		// pivoted on the view's own bottom-right corner (1.0, 1.0). The banner therefore swells
		// toward the upper left while it moves.
		scaleAnimation.setDuration(duration);
		scaleAnimation.setRepeatMode(Animation.INFINITE);
		// Same delay as the translation, so the movement and the growth begin together.
		scaleAnimation.setStartOffset(delay);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		scaleAnimation.setFillEnabled(false);
		scaleAnimation.setInterpolator(ARStreetLightActivity.this,
				android.R.anim.decelerate_interpolator);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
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
		// 将动画添加到AnimationSet
		animationSet.addAnimation(translateAnimation);
		// Putting both animations in one set lets a single startAnimation drive the translation
		// and the scale together.
		animationSet.addAnimation(scaleAnimation);

		view.startAnimation(animationSet);

		if (!nothingFound) {
		}
	}

	/**
	 * Mirror of animationSet with the same scale, timing and repeat handling, except that the
	 * banner moves 700 px right and 300 px down.
	 */
	private void animationSet1r(View view, int delay, int duration) {
		AnimationSet animationSet = new AnimationSet(true);

		Animation translateAnimation = new TranslateAnimation(0.0f, 700f, 0.0f,
				300f);// 从左到右
		translateAnimation.setStartOffset(delay);
		// 设置动画执行时间
		translateAnimation.setDuration(duration);

		translateAnimation.setRepeatCount(Animation.INFINITE);

		translateAnimation.setFillEnabled(false);
		translateAnimation.setZAdjustment(Animation.ZORDER_TOP);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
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
		// 缩放动画
		Animation scaleAnimation = new ScaleAnimation(1, 1.8f, 1, 2.1f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		scaleAnimation.setDuration(duration);
		scaleAnimation.setRepeatMode(Animation.INFINITE);
		scaleAnimation.setStartOffset(delay);
		scaleAnimation.setRepeatCount(Animation.INFINITE);
		scaleAnimation.setFillEnabled(false);
		scaleAnimation.setInterpolator(ARStreetLightActivity.this,
				android.R.anim.decelerate_interpolator);
		scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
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
		// 将动画添加到AnimationSet
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(scaleAnimation);

		view.startAnimation(animationSet);
	}

	/**
	 * 获取附近坐标点
	 */
	public void getPageComments() {
		// Requires mCenterPoint and location_City, which only the location listener sets before
		// calling this method.
		double longitude = mCenterPoint.getLongitude();
		String latitudeText = "," + mCenterPoint.getLatitude();
		String getMark;
		getMark = "http://app.example/app/users!lbsSearchTypeTopic.action?";
		RequestParams params = new RequestParams();
		params.put("city", location_City);
		// The position is sent as "longitude,latitude"; for example, longitude 10.5 and latitude
		// 20.25 give "10.5,20.25".
		params.put("positon", longitude + latitudeText);
		params.put("distance", "10000");
		params.put("userid", userId);
		params.put("lbsOnly", "5");

		// The response is read as a JSON object with a "data" array; fastjson parses each element
		// into MapData.
		IRequest.post(this, getMark, params, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				Log.i("获取道旗列表", json);
				final JSONArray jsonArray = JSONUtils.getJSONArray(json, "data",
						null);
				// A missing data array leaves the screen unchanged. An empty array sets
				// nothingFound, hides the container for good and shows a toast saying nothing was
				// found here.
				if (null != jsonArray) {
					if (jsonArray == null || jsonArray.length() == 0) {
						nothingFound = true;
						fl_street.setVisibility(View.GONE);
						ToastUtils.show(ARStreetLightActivity.this, "哎呀!这里什么都没有发现!",
								2);
					} else {
						MapData topicsinfo;
						// Exactly eight slots are visited. Result i (0 to 7) is stored in
						// topicId/head/content number i + 1 and shown in the views numbered 9 - i,
						// so the first result lands on frame 9 and the eighth on frame 2. Results
						// past the eighth are ignored.
						for (int i = 0; i < 8; i++) {
							topicsinfo = null;
							// topicsinfo stays null for slots past the end of the array; the i <
							// length tests below keep those slots out of the branches that read
							// it.
							if (i < jsonArray.length()) {
								JSONObject js = JSONUtils.getJSONObject(
										jsonArray, i, null);
								topicsinfo = JSON.parseObject(js.toString(),
										MapData.class);
							}
							if(i == 7  && i < jsonArray.length()){
								head8 = topicsinfo.getTopicPublisherIcon();
								content8 = topicsinfo.getDetilschartUrl();
								topicId8 = topicsinfo.getTopicId();
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHead2);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContent2);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHeadl2);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContentl2);
							} else if (i == 6  && i < jsonArray.length()) {
								head7 = topicsinfo.getTopicPublisherIcon();
								content7 = topicsinfo.getDetilschartUrl();
								topicId7 = topicsinfo.getTopicId();
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHead3);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContent3);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHeadl3);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContentl3);
							
							}  else if (i == 5  && i < jsonArray.length()) {
								head6 = topicsinfo.getTopicPublisherIcon();
								content6 = topicsinfo.getDetilschartUrl();
								topicId6 = topicsinfo.getTopicId();
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHead4);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContent4);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHeadl4);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContentl4);
								
							} else if (i == 4  && i < jsonArray.length()) {
								head5 = topicsinfo.getTopicPublisherIcon();
								content5 = topicsinfo.getDetilschartUrl();
								topicId5 = topicsinfo.getTopicId();
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHead5);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContent5);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHeadl5);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContentl5);
							} else if (i == 3  && i < jsonArray.length()) {
								head4 = topicsinfo.getTopicPublisherIcon();
								content4 = topicsinfo.getDetilschartUrl();
								topicId4 = topicsinfo.getTopicId();
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHead6);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContent6);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHeadl6);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContentl6);
								
							} else if (i == 2  && i < jsonArray.length()) {
								head3 = topicsinfo.getTopicPublisherIcon();
								content3 = topicsinfo.getDetilschartUrl();
								topicId3 = topicsinfo.getTopicId();
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHead7);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContent7);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHeadl7);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContentl7);
							} else if (i == 1  && i < jsonArray.length()) {
								head2 = topicsinfo.getTopicPublisherIcon();
								content2 = topicsinfo.getDetilschartUrl();
								topicId2 = topicsinfo.getTopicId();
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHead8);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContent8);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHeadl8);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContentl8);
							} else if (i == 0  && i < jsonArray.length()) {
								head1 = topicsinfo.getTopicPublisherIcon();
								content1 = topicsinfo.getDetilschartUrl();
								topicId1 = topicsinfo.getTopicId();
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHead9);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContent9);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getTopicPublisherIcon()).into(mArStreetHeadl9);
								Glide.with(ARStreetLightActivity.this).load(topicsinfo.getDetilschartUrl()).into(mArStreetContentl9);
							}else if(7 - jsonArray.length() >= 0){
								
								// One result (7 - 1 = 6): slots i = 1 to 7 all repeat result 1, in
								// views 8 down to 2.
								if( 7 - jsonArray.length() == 6){
									
									if (i == 7) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead2);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent2);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl2);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl2);
									} else if (i == 6) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead3);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent3);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl3);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl3);
										
									}  else if (i == 5) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead4);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent4);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl4);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl4);
										
									} else if (i == 4) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead5);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent5);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl5);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl5);
									} else if (i == 3) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead6);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent6);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl6);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl6);
									} else if (i == 2) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead7);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent7);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl7);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl7);
									} else if (i == 1) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead8);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent8);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl8);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl8);
									}
								} else if( 7 - jsonArray.length() == 5){
									
									// Two results: from i = 7 down to i = 2 the slots take results
									// 2, 1, 2, 1, 2, 1, which fills views 2 to 7.
									if (i == 7) {
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHead2);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContent2);
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHeadl2);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContentl2);
									} else if (i == 6) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead3);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent3);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl3);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl3);
									}  else if (i == 5) {
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHead4);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContent4);
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHeadl4);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContentl4);
									} else if (i == 4) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead5);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent5);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl5);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl5);
									} else if (i == 3) {
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHead6);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContent6);
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHeadl6);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContentl6);
									} else if (i == 2) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead7);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent7);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl7);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl7);
									}
								}else if( 7 - jsonArray.length() == 4){
									
									// Three results: i = 7 down to 3 take results 2, 1, 3, 2, 1,
									// which fills views 2 to 6.
									if (i == 7) {
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHead2);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContent2);
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHeadl2);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContentl2);
									} else if (i == 6) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead3);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent3);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl3);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl3);
									}  else if (i == 5) {
										Glide.with(ARStreetLightActivity.this).load(head3).into(mArStreetHead4);
										Glide.with(ARStreetLightActivity.this).load(content3).into(mArStreetContent4);
										Glide.with(ARStreetLightActivity.this).load(head3).into(mArStreetHeadl4);
										Glide.with(ARStreetLightActivity.this).load(content3).into(mArStreetContentl4);
									} else if (i == 4) {
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHead5);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContent5);
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHeadl5);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContentl5);
									} else if (i == 3) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead6);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent6);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl6);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl6);
									}
								}else if( 7 - jsonArray.length() == 3){
									
									// Four results: i = 7 down to 4 take results 4, 3, 2, 1, which
									// fills views 2 to 5.
									if (i == 7) {
										Glide.with(ARStreetLightActivity.this).load(head4).into(mArStreetHead2);
										Glide.with(ARStreetLightActivity.this).load(content4).into(mArStreetContent2);
										Glide.with(ARStreetLightActivity.this).load(head4).into(mArStreetHeadl2);
										Glide.with(ARStreetLightActivity.this).load(content4).into(mArStreetContentl2);
									} else if (i == 6) {
										Glide.with(ARStreetLightActivity.this).load(head3).into(mArStreetHead3);
										Glide.with(ARStreetLightActivity.this).load(content3).into(mArStreetContent3);
										Glide.with(ARStreetLightActivity.this).load(head3).into(mArStreetHeadl3);
										Glide.with(ARStreetLightActivity.this).load(content3).into(mArStreetContentl3);
									}  else if (i == 5) {
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHead4);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContent4);
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHeadl4);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContentl4);
									} else if (i == 4) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead5);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent5);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl5);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl5);
									}
								}
								// This is a separate if rather than else-if, but its lengths (5,
								// 6, 7) never overlap those of the chain above, so at most one
								// fill pattern runs per slot. Five results: i = 5, 6 and 7 take
								// results 1, 2 and 3 into views 4, 3 and 2.
								if( 7 - jsonArray.length() == 2){
									
									
									if (i == 5) {
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHead4);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContent4);
										Glide.with(ARStreetLightActivity.this).load(head1).into(mArStreetHeadl4);
										Glide.with(ARStreetLightActivity.this).load(content1).into(mArStreetContentl4);
									} else if (i == 6) {
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHead3);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContent3);
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHeadl3);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContentl3);
									} else if (i == 7) {
										Glide.with(ARStreetLightActivity.this).load(head3).into(mArStreetHead2);
										Glide.with(ARStreetLightActivity.this).load(content3).into(mArStreetContent2);
										Glide.with(ARStreetLightActivity.this).load(head3).into(mArStreetHeadl2);
										Glide.with(ARStreetLightActivity.this).load(content3).into(mArStreetContentl2);
									}
								}else if( 7 - jsonArray.length() == 1){
									
									// Six results: i = 6 and 7 take results 2 and 3 into views 3
									// and 2.
									if (i == 6) {
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHead3);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContent3);
										Glide.with(ARStreetLightActivity.this).load(head2).into(mArStreetHeadl3);
										Glide.with(ARStreetLightActivity.this).load(content2).into(mArStreetContentl3);
									} else if (i == 7) {
										Glide.with(ARStreetLightActivity.this).load(head3).into(mArStreetHead2);
										Glide.with(ARStreetLightActivity.this).load(content3).into(mArStreetContent2);
										Glide.with(ARStreetLightActivity.this).load(head3).into(mArStreetHeadl2);
										Glide.with(ARStreetLightActivity.this).load(content3).into(mArStreetContentl2);
									}
								}else if( 7 - jsonArray.length() == 0){
									
									// Seven results: the last slot (view 2) repeats result 3.
									if (i == 7) {
										Glide.with(ARStreetLightActivity.this).load(head3).into(mArStreetHead2);
										Glide.with(ARStreetLightActivity.this).load(content3).into(mArStreetContent2);
										Glide.with(ARStreetLightActivity.this).load(head3).into(mArStreetHeadl2);
										Glide.with(ARStreetLightActivity.this).load(content3).into(mArStreetContentl2);
									}
								}
							}
						}

					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				// A network failure only shows the server-error string; the banners keep whatever
				// they showed before.
				ToastUtils.show(ARStreetLightActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * 获取详情信息
	 */
	public void getDetailsInfo(final String topicId) {
		// 页面加载提示出现
		loadingDialog = CustomProgressDialog.createDialog(
				ARStreetLightActivity.this, R.drawable.loading1);

		// Creates the loadingDialog shared by the whole chain; each later step dismisses it on its
		// final path. The request sends the topic id, the cached user type and id, and the
		// freelaUVID stored from the previous detail response.
		String getDetailsUrl = "http://app.example/app/publishs!view.action";
		RequestParams params = new RequestParams();

		params.put("topic.topicId", topicId);
		params.put("userType", userType);
		params.put("userId", userId);
		params.put("freelaUVID", freelaUVID);

		IRequest.post(ARStreetLightActivity.this, getDetailsUrl, params,
				new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						Log.i("获取详情信息页", json);
						boolean detailbool = JSONUtils.getBoolean(json,
								"success", false);
						// On success the raw data JSON is cached before parsing. If success is
						// false, the chain ends here and the dialog is dismissed.
						if (detailbool) {
							String jsonDate = JSONUtils.getString(json, "data",
									null);
							myACache.put("arxiangqing", jsonDate);
							topic = JSON.parseObject(jsonDate, Topic.class);
							if (topic != null) {
								// Reset for each topic, so an earlier topic's sign-up requirement
								// does not carry over. Non-blank partInfo sets the flag and keeps
								// partInfo and the avatar URL for the later screens.
								ifAddReceiveInfo = false;
								// 判断话题是否需要领取
								if (!StringUtils.isBlank(topic.getPartInfo())) {
									// 需要领取或报名
									ifAddReceiveInfo = true;
									rePartInfo = topic.getPartInfo();
									PicUrl = topic.getAvatar();
								}
								// 校验资格
								checkReceive(topicId);
								// checkReceive only sends its request here without waiting for it,
								// so freelaUVID is updated right away, ready for the next detail
								// request.
								freelaUVID = topic.getFreelaUVID();
							}
						} else {
							// 加载提示框销毁
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
					}

					@Override
					public void requestError(VolleyError e) {
						// 加载提示框销毁
						loadingDialog.dismiss();
						loadingDialog.cancel();
					}
				});
	}

	/**
	 * 检验是否有领取资格
	 */

	public void checkReceive(final String topicIds) {
		String checkReceive = "http://app.example/app/publishs!checkReceiveInfo.action?";
		RequestParams params = new RequestParams();

		params.put("participate.topicId", topicIds);
		params.put("participate.userId", userId);
		params.put("participate.userType", userType);
		params.put("participate.creator", userId);

		IRequest.post(ARStreetLightActivity.this, checkReceive, params,
				new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						Log.i("是否有领取资格", json);
						// A missing buttonKey defaults to "0", which matches none of the codes
						// below and ends in the generic not-eligible toast.
						buttonKey = JSONUtils
								.getString(json, "buttonKey", "0");

						// b2 asks the user to bind a phone number. b11 continues to
						// insertParticipate, and b10 continues to getDetailsId. b22, b23 and any
						// other value show that the user is not eligible. Only the b11 and b10
						// paths keep the loading dialog open for the next request.
						if (!StringUtils.isBlank(buttonKey)
								&& StringUtils.isEquals(buttonKey, "b2")) {
							// 没有绑定手机号
							loadingDialog.dismiss();
							loadingDialog.cancel();
							ToastUtils
									.show(ARStreetLightActivity.this, "请绑定手机号");
						} else if (!StringUtils.isBlank(buttonKey)
								&& StringUtils.isEquals(buttonKey, "b11")) {
							// 有领取资格
							insertParticipate(topicIds);
						} else if (!StringUtils.isBlank(buttonKey)
								&& StringUtils.isEquals(buttonKey, "b10")) {
							// 已经领取过
							getDetailsId(topicIds);
						} else if (!StringUtils.isBlank(buttonKey)
								&& StringUtils.isEquals(buttonKey, "b23")) {
							// 不能领取
							loadingDialog.dismiss();
							loadingDialog.cancel();
							ToastUtils.show(ARStreetLightActivity.this,
									"您没有领取资格");
						} else if (!StringUtils.isBlank(buttonKey)
								&& StringUtils.isEquals(buttonKey, "b22")) {
							// 不能领取
							loadingDialog.dismiss();
							loadingDialog.cancel();
							ToastUtils.show(ARStreetLightActivity.this,
									"您没有领取资格");
						} else {
							ToastUtils.show(ARStreetLightActivity.this,
									"您没有领取资格");
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}
					}

					@Override
					public void requestError(VolleyError e) {
						// A failed eligibility check closes the dialog and shows the server-error
						// string; no later step runs.
						loadingDialog.dismiss();
						loadingDialog.cancel();

						ToastUtils.show(ARStreetLightActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * 插入参与记录表
	 */

	public void insertParticipate(final String ptopicId) {
		// Records the user's participation in the topic, using the same four fields that
		// checkReceive sent.
		String insertParticipate = "http://app.example/app/publishs!insertParticipate.action?";
		RequestParams params = new RequestParams();

		params.put("participate.topicId", ptopicId);
		params.put("participate.userId", userId);
		params.put("participate.userType", userType);
		params.put("participate.creator", userId);

		IRequest.post(ARStreetLightActivity.this, insertParticipate, params,
				new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						Log.i("插入参与记录", json);
						boolean isSuccess = JSONUtils.getBoolean(json,
								"success", false);
						String msg = JSONUtils.getString(json, "msg", null);
						// A fresh insert and a reply whose msg is "已参与过" (already participated)
						// take the same route. With ifAddReceiveInfo set, the dialog closes and
						// ARReceiveInfoActivity opens with the topic id, partInfo and avatar URL.
						// Otherwise save submits a detail record, and that step closes the dialog.
						if (isSuccess) {
							if (ifAddReceiveInfo) {
								loadingDialog.dismiss();
								loadingDialog.cancel();

								// 需要登记报名信息
								Bundle data = new Bundle();
								data.putString("arTopicId", ptopicId);
								data.putString("receiveInfo", rePartInfo);
								data.putString("url", PicUrl);
								openActivity(ARReceiveInfoActivity.class, data);
							} else {
								// 不需要登记任何信息
								save(ptopicId);
							}
						} else {
							// 已经参与过
							if ("已参与过".equals(msg)) {
								if (ifAddReceiveInfo) {
									loadingDialog.dismiss();
									loadingDialog.cancel();
									// 需要登记报名信息
									Bundle data = new Bundle();
									data.putString("arTopicId", ptopicId);
									data.putString("receiveInfo", rePartInfo);
									data.putString("url", PicUrl);
									openActivity(ARReceiveInfoActivity.class,
											data);
								} else {
									// 不需要登记任何信息
									save(ptopicId);
								}

							} else {
								// Any other failure message ends the chain with the server-error
								// string.
								loadingDialog.dismiss();
								loadingDialog.cancel();
								ToastUtils.show(ARStreetLightActivity.this,
										R.string.network_fuwuqiyichang);
							}
						}
					}

					@Override
					public void requestError(VolleyError e) {
						loadingDialog.dismiss();
						loadingDialog.cancel();
						ToastUtils.show(ARStreetLightActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * 不需要登记任何信息的提交
	 */

	public void save(String stopicId) {
		// Submits a participation detail with an empty message; on success the returned time and
		// detailsid go into the bundle for the next screen.
		String insertParticipate = "http://app.example/app/publishs!insertDetailes.action?";
		RequestParams params = new RequestParams();

		params.put("participateDetailes.topicId", stopicId);
		params.put("participateDetailes.userId", userId);
		params.put("participateDetailes.userType", userType);
		params.put("participateDetailes.creator", userId);
		params.put("participateDetailes.message", "");

		IRequest.post(ARStreetLightActivity.this, insertParticipate, params,
				new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						Log.i("判断领取成功", json);
						boolean isSuccess = JSONUtils.getBoolean(json,
								"success", false);
						if (isSuccess) {
							ifSuccess = true;
							String getTime = JSONUtils.getString(json, "time",
									null);
							String detailsid = JSONUtils.getString(json,
									"detailsid", null);

							Bundle data = new Bundle();
							data.putString("getTime", getTime);
							data.putString("detailsid", detailsid);
							data.putString("arTopicId", stopicId);
							// ischild is passed as a string, so the next screen receives "2".
							data.putString("ischild", ischild + "");
							data.putString("receiveInfo", rePartInfo);

							loadingDialog.dismiss();
							loadingDialog.cancel();
							// ifAddReceiveInfo picks the next screen: ARReceiveInfoActivity when
							// sign-up info is needed, ARNewGetSuccessActivity otherwise. When
							// called from insertParticipate, this method is reached only with the
							// flag false.
							if (ifAddReceiveInfo) {
								openActivity(ARReceiveInfoActivity.class, data);
							} else {
								// 不需要登记信息
								openActivity(ARNewGetSuccessActivity.class,
										data);
							}
						} else {
							loadingDialog.dismiss();
							loadingDialog.cancel();
							ToastUtils.show(ARStreetLightActivity.this,
									R.string.network_fuwuqiyichang);
						}
					}

					@Override
					public void requestError(VolleyError e) {
						loadingDialog.dismiss();
						loadingDialog.cancel();

						ToastUtils.show(ARStreetLightActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * 获取领取记录id
	 */

	public void getDetailsId(final String topicIds) {
		String insertParticipate = "http://app.example/app/publishs!getDetailsIdByUserIdAndTopicId.action?";
		RequestParams params = new RequestParams();

		// Looks up the record of a topic already claimed (buttonKey b10), using only the topic id
		// and the user id.
		params.put("topicId", topicIds);
		params.put("userId", userId);

		IRequest.post(ARStreetLightActivity.this, insertParticipate, params,
				new RequestListener() {
					@Override
					public void requestSuccess(String json) {
						Log.i("获取领取记录id", json);
						boolean isSuccess = JSONUtils.getBoolean(json,
								"success", false);

						if (isSuccess) {
							String detailsId = JSONUtils.getString(json,
									"data", null);

							Bundle data = new Bundle();
							data.putString("detailsid", detailsId);
							data.putString("arTopicId", topicIds);

							// 已领取
							openActivity(ARNewGetSuccessActivity.class, data);
						}
						// The dialog closes whether or not the lookup succeeded; an unsuccessful
						// lookup opens nothing and shows no message.
						loadingDialog.dismiss();
						loadingDialog.cancel();

					}

					@Override
					public void requestError(VolleyError e) {
						loadingDialog.dismiss();
						loadingDialog.cancel();

						ToastUtils.show(ARStreetLightActivity.this,
								R.string.network_fuwuqiyichang);
					}
				});
	}

	/**
	 * 创建定位的callback
	 */

	private void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(SysApplication.getContext());
		// 设置定位参数
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
	}

	/**
	 * 默认的定位参数
	 */
	private AMapLocationClientOption getDefaultOption() {
		// Builds a single-shot, high-accuracy request without GPS priority and with address lookup
		// on. The address supplies the city, which the listener needs before it searches.
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		// 设置为高精度定位模式
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置是否gps优先
		mOption.setGpsFirst(false);
		// 设置网络请求超时时间
		mOption.setHttpTimeOut(30000);
		mOption.setInterval(120000);
		mOption.setNeedAddress(true);
		// Once-location asks for a single fix, and the listener also calls stopLocation after
		// searching, so each start leads to at most one search.
		mOption.setOnceLocation(true);
		mOption.setOnceLocationLatest(false);
		// The protocol is set through a static method, so it applies at class level rather than to
		// mOption.
		AMapLocationClientOption
				.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
		mOption.setSensorEnable(false);
		mOption.setWifiScan(true);
		// Location caching is off, so a fresh fix is requested instead of a cached one.
		mOption.setLocationCacheEnable(false);
		return mOption;
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// Does nothing once destroyLocation has cleared the client. Otherwise it applies the
		// options again and starts the request.
		if (null != locationClient) {
			// 设置定位参数
			locationClient.setLocationOption(getDefaultOption());
			// 启动定位
			locationClient.startLocation();
		}
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		if (null != locationClient) {
			locationClient.stopLocation();
		}
	}

	/**
	 * 销毁定位
	 */
	private void destroyLocation() {
		if (null != locationClient) {
			/**
			 * 如果AMapLocationClient是在当前Activity实例化的，
			 * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
			 */
			locationClient.onDestroy();
			// Clearing the field makes any later startLocation or stopLocation call skip through
			// its null check.
			locationClient = null;
		}

	}

	@Override
	protected void onDestroy() {
		// The location client is released before the superclass teardown runs.
		destroyLocation();
		super.onDestroy();
	}

	/**
	 * 按下返回键时停止视图辅助类并结束activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back stops the sensor helper and finishes the activity, then still passes the event to
		// the superclass; other keys go straight to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (parallelViewHelper != null) {
				parallelViewHelper.stop();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
