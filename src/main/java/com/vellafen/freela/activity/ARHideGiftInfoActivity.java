/*
 * Collects the settings for a hidden AR gift topic and posts them to the server as one JSON
 * parameter. onCreate runs init, which binds the views, reads the session token and account data
 * from ACache and sets the default choices, and then initData, which reads the carousel image URL
 * and picture code from the launching intent. Clicks change the audience, claimant-info and
 * LBS-only choices, and the location and gift-package pickers return through onActivityResult,
 * which may upload a cover image and keep the returned filename in thumbnail. Tapping the publish
 * layout runs the checks and then publishTopic, and a successful reply caches the new topic id and
 * opens the success screen.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.jph.takephoto.model.TImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ARHideGiftInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set in init from the cache: the company user id when the account type is "comp", otherwise
	 * "userId". It is sent as userId by both publishTopic and uploadImg.
	 */
	private String publish_userId;

	private static final int CAMERA_REQUEST_CODE = 1;
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Request code for the location picker; onActivityResult reads address, longitude and latitude
	 * under this code.
	 */
	private static final int ADDRESS_REQUEST_CODE = 3;
	/**
	 * Request code for ARGiftPackageActivity; its result carries the gif URL, explanation, URL and
	 * image list.
	 */
	private static final int GFITPACKAGE_REQUEST_CODE = 4;

	private String address;// 地名

	private String latitude;// 纬度

	/**
	 * Filled from the location result and sent under the key "longitude".
	 */
	private String longittude;// 经度

	/**
	 * Audience sent as topicRange: OVERT, STRANGER or ONLYFRIEND. init sets it to OVERT.
	 */
	private String crowd;

	// 背景封面
	private Bitmap bitmap;
	/**
	 * File of the first compressed image in the gift-package result, uploaded as imagefile by
	 * uploadImg.
	 */
	private File suoluetuUrl;

	// 背景gif连接
	private String gif_url;

	// 背景图片链接
	private String publish_url;

	// 话题类型
	private String topicType;

	// giftPackageType
	private int picType;

	/**
	 * Filename from the last successful uploadImg reply, null until then. publishTopic sends it as
	 * detailchart whenever gif_url is blank.
	 */
	private String thumbnail;

	private EditText ar_publish_theme_et;

	private EditText ar_publish_num_et;

	private TextView ar_hidegiftxq_everyone;

	private TextView ar_hidegiftxq_stranger;

	private TextView ar_hidegiftxq_onlyfriend;

	private ImageView ar_hidegiftxq_img;

	// 领取信息
	private String receiveInfo;

	private TextView ar_hidegiftxq_noadd;

	private TextView ar_hidegiftxq_isadd;

	private TextView ar_hidegift_poitv;

	private LinearLayout ar_hidegift_layout;

	private ImageView ar_close_img;

	private int type = 1;

	// png图片名
	private static final String IMAGETEXT_FILENAME = "imagetext.png";
	private static final String THINMBNAIL_FILENAME = "thumbnail.png";

	private Bitmap bm = null;

	private Bitmap bitmapB = null;
	private Bitmap bm1;

	private String topicExplain;

	/**
	 * Assigned in init and read there for the session values. The publish callback writes the new
	 * topic id to it under "ar_publish".
	 */
	private static ACache myACache;

	/**
	 * Created lazily by whichever of publishTopic or uploadImg runs first, then reused and shown
	 * again for each request.
	 */
	private CustomProgressDialog loadingDialog;

	// 存储拍照图片的uri
	private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);

	private ArrayList<TImage> suolueimages;

	private List<File> imagesFiles;
	/**
	 * Raw "data" part of a successful publish reply, parsed into topic.
	 */
	private String publishJson = "";
	private Topics topic;

	/**
	 * Session token read from the cache key "sessionid" and sent as the token parameter of both
	 * requests.
	 */
	private String publish_userToken;

	/**
	 * Always taken from the cache key "userId", even for "comp" accounts, so for those accounts
	 * creator and userId can differ.
	 */
	private String publish_topicCreator;

	private String publish_userAccounttype;

	/**
	 * Picture code from the launching intent, sent unchanged as pictureCode.
	 */
	private String topic_pictureCode;

	private TextView tv_hidegiftxq_lbs;

	private TextView tv_hidegiftxq_arlbs;

	/**
	 * Sent as lbsOnly: "2" by default, matching the arlbs button that init highlights, and "1"
	 * after the LBS button is tapped.
	 */
	private String isLBSonly = "2";

	// 图片文件名
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.png";
	/**
	 * Carousel URL from the launching intent, sent as the topic's thumbnail field, apart from the
	 * uploaded thumbnail filename.
	 */
	private String lunboUrl;

	/**
	 * Despite its name, true only while a publish request is in flight. onClick sets it before
	 * calling publishTopic and both callbacks clear it, so repeated taps during a request are
	 * ignored and a retry is allowed afterwards.
	 */
	private boolean publishSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ar_tohidegift);

		init();

		initData();

	}

	/**
	 * Registers this activity as the click listener for every selectable view. It sets the
	 * starting backgrounds so the highlighted buttons match the defaults of crowd, receiveInfo and
	 * isLBSonly.
	 */
	private void init() {

		ar_publish_theme_et = (EditText) $(R.id.ar_publish_theme_et);

		ar_publish_num_et = (EditText) $(R.id.ar_publish_num_et);

		ar_hidegiftxq_everyone = (TextView) $(R.id.ar_hidegiftxq_everyone);

		ar_hidegiftxq_stranger = (TextView) $(R.id.ar_hidegiftxq_stranger);

		ar_hidegiftxq_onlyfriend = (TextView) $(R.id.ar_hidegiftxq_onlyfriend);

		ar_hidegiftxq_img = (ImageView) $(R.id.ar_hidegiftxq_img);

		ar_hidegift_layout = (LinearLayout) $(R.id.ar_hidegift_layout);

		ar_hidegiftxq_noadd = (TextView) $(R.id.ar_hidegiftxq_noadd);

		ar_hidegiftxq_isadd = (TextView) $(R.id.ar_hidegiftxq_isadd);

		ar_hidegift_poitv = (TextView) $(R.id.ar_hidegift_poitv);

		tv_hidegiftxq_lbs = (TextView) $(R.id.tv_hidegiftxq_lbs);

		tv_hidegiftxq_arlbs = (TextView) $(R.id.tv_hidegiftxq_arlbs);

		ar_close_img = (ImageView) $(R.id.ar_close_img);

		ar_hidegiftxq_img.setOnClickListener(this);

		ar_close_img.setOnClickListener(this);

		tv_hidegiftxq_lbs.setOnClickListener(this);

		tv_hidegiftxq_arlbs.setOnClickListener(this);

		ar_hidegift_poitv.setOnClickListener(this);

		ar_hidegift_layout.setOnClickListener(this);

		ar_hidegiftxq_everyone.setOnClickListener(this);

		ar_hidegiftxq_stranger.setOnClickListener(this);

		ar_hidegiftxq_onlyfriend.setOnClickListener(this);

		ar_hidegiftxq_noadd.setOnClickListener(this);

		ar_hidegiftxq_isadd.setOnClickListener(this);

		// The arlbs button starts selected, matching isLBSonly's default of "2".
		tv_hidegiftxq_lbs.setBackgroundResource(R.drawable.ar_publish_unselectbg);

		tv_hidegiftxq_arlbs.setBackgroundResource(R.drawable.ar_publish_selectbg);

		// 获得焦点时输入框加边框，没获得焦点时没有边框

		ar_publish_theme_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean isFocus) {

				if (isFocus) {

					ar_publish_theme_et.setBackgroundResource(R.drawable.ar_issqare_bg);

				} else {

					ar_publish_theme_et.setBackgroundResource(R.drawable.ar_sqare_bg);

				}
			}
		});

		ar_publish_num_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean isFocus) {

				if (isFocus) {

					ar_publish_num_et.setBackgroundResource(R.drawable.ar_issqare_bg);

				} else {

					ar_publish_num_et.setBackgroundResource(R.drawable.ar_sqare_bg);

				}
			}
		});

		myACache = ACache.get(ARHideGiftInfoActivity.this);

		publish_userToken = myACache.getAsString("sessionid");

		publish_userAccounttype = myACache.getAsString("accouttypes");

		// The account type picks the id source and topic type. For example, "comp" gives
		// compuserid, FREE and picType 1, and any other value gives userId, PERSONAL and 3.
		if (StringUtils.isEquals("comp", publish_userAccounttype)) {

			publish_userId = myACache.getAsString("compuserid");

			topicType = "FREE";

			picType = 1;
		} else {

			publish_userId = myACache.getAsString("userId");

			topicType = "PERSONAL";

			picType = 3;

		}

		publish_topicCreator = myACache.getAsString("userId");

		// 默认开放给所有人

		crowd = "OVERT";

		ar_hidegiftxq_everyone.setBackgroundResource(R.drawable.ar_publish_selectbg);

		// 默认不需要领取人信息
		receiveInfo = "";

		ar_hidegiftxq_noadd.setBackgroundResource(R.drawable.ar_publish_selectbg);

	}

	private void initData() {

		Intent intent = getIntent();

		// When an extra is missing, lunboUrl or topic_pictureCode stays null.
		if (intent != null) {

			lunboUrl = intent.getStringExtra("lunboUrl");

			topic_pictureCode = intent.getStringExtra("topic_pictureCode");

		}

	}

	/**
	 * Shows the loading dialog and builds the topic JSON from the current fields and inputs. It
	 * posts that JSON as topicPara together with the token, and the callbacks handle the reply.
	 */
	private void publishTopic() {// 发布话题

		String getPersonUrl = "https://api.example/app/publishs!saveTopic.action";

		final RequestParams params = new RequestParams();

		JSONObject object = new JSONObject();

		if (loadingDialog == null) {

			loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
		}

		loadingDialog.show();

		try {

			// Each key is added once to a fresh object, so accumulate acts like put. With
			// Android's org.json, a null value such as an unset address leaves that key out.
			object.accumulate("state", "1");

			// datetime 开始时间
			object.accumulate("startTime", TimeUtils.getStringDate());

			// 七天后时间
			object.accumulate("invalidTime", TimeUtils.getAfterNowDate(7));

			// 14天后时间
			object.accumulate("endTime", TimeUtils.getAfterNowDate(14));

			// String
			object.accumulate("partInfo", receiveInfo);

			// String SUIXINLING(AR随心领) TIMEREGISTER(时间预约)
			object.accumulate("topicCondition", "SUIXINLING");

			// String ONCE/GREAT
			object.accumulate("rule", "ONCE");

			// String FREE(个人/企业) LBS(商家)TASK(任务)

			object.accumulate("topicType", topicType);

			// TopicPublishUser

			object.accumulate("userId", publish_userId);

			// Sends the raw cached account type, for example "comp", not the topicType derived
			// from it.
			object.accumulate("userType", publish_userAccounttype);

			// String 话题简单图
			// thumbnail
			object.accumulate("thumbnail", lunboUrl);

			// String OVERT(全员公开) STRANGER陌生人公开 ONLYFRIEND(直采好友)

			object.accumulate("topicRange", crowd);

			// String 话题主题
			object.accumulate("topicTheme", ar_publish_theme_et.getText().toString());

			// 发布者userId
			object.accumulate("creator", publish_topicCreator);

			// The gif URL wins when it is not blank; otherwise thumbnail is sent, whatever
			// topicExplain holds. For example, gif_url "" with topicExplain "x" still sends
			// thumbnail.
			if (!StringUtils.isBlank(gif_url)) {
				object.accumulate("detailchart", gif_url);
			} else if (!StringUtils.isBlank(topicExplain)) {
				object.accumulate("detailchart", thumbnail);
			} else {

				object.accumulate("detailchart", thumbnail);
			}

			// 发布份数
			object.accumulate("topicNum", ar_publish_num_et.getText().toString());

			// 话题标签
			object.accumulate("topicTag", "AR礼包");

			object.accumulate("address", address);

			object.accumulate("latitude", latitude);

			object.accumulate("longitude", longittude);

			object.accumulate("hideGift", "1");

			object.accumulate("pictureCode", topic_pictureCode);

			object.accumulate("topicExplain", topicExplain);

			object.accumulate("url", publish_url);

			object.accumulate("lbsOnly", isLBSonly);

		} catch (JSONException e) {

			// A JSON error is only logged. The request is still sent with whatever keys were added
			// before it.
			e.printStackTrace();
		}

		String jsonresult = object.toString();
		params.put("token", publish_userToken);

		params.put("topicPara", jsonresult);

		IRequest.post(ARHideGiftInfoActivity.this, getPersonUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {

				// Clears the in-flight flag first, so another tap can publish again whatever the
				// outcome.
				publishSuccess = false;

				Log.i("ar发布", json);

				// A reply without a "success" field counts as a failure.
				boolean success = JSONUtils.getBoolean(json, "success", false);

				if (success) {

					loadingDialog.dismiss();

					publishJson = JSONUtils.getString(json, "data", null);

					topic = JSON.parseObject(publishJson, Topics.class);

					// Caches the new topic id as a string under "ar_publish" for later screens to
					// read.
					myACache.put("ar_publish", topic.getTopicId() + "");

					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(ARHideGiftInfoActivity.this, "发布成功", 0).show();
					openActivity(ARHideSucessActivity.class);

					// Finishing after opening the success screen keeps Back from returning to this
					// filled-in form.
					finish();

				} else {
					loadingDialog.dismiss();
					Toast.makeText(ARHideGiftInfoActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				publishSuccess = false;
				loadingDialog.dismiss();
				ToastUtils.show(ARHideGiftInfoActivity.this, R.string.network_fuwuqiyichang);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored, so the previous location and gift choices stay in place.
		if (resultCode != RESULT_CANCELED) {

			switch (requestCode) {

				case ADDRESS_REQUEST_CODE :

					address = data.getStringExtra("KEY_TOPIC_ADDRESS");

					longittude = data.getStringExtra("KEY_TOPIC_LONGITUDE");

					latitude = data.getStringExtra("KEY_TOPIC_LATITUDE");

					// Shows the chosen place name on the location field itself.
					ar_hidegift_poitv.setText(address);

					break;

				case GFITPACKAGE_REQUEST_CODE :

					if (data != null) {

						gif_url = data.getStringExtra("KEY_GIFTPACKAGE_GIFURL");

						topicExplain = data.getStringExtra("KEY_GIFTPACKAGE_EXPLAIN");
						
						// A non-blank explanation fixes the count at "1" and locks the field, and
						// a blank one unlocks it again. A value typed while the field was unlocked
						// is kept.
						if(!StringUtils.isBlank(topicExplain)){
							
							ar_publish_num_et.setText("1");

							ar_publish_num_et.setFocusable(false);
							
							ar_publish_num_et.setEnabled(false);
						}
						else{
							
							ar_publish_num_et.setFocusable(true);
							
							ar_publish_num_et.setEnabled(true);
						}

						publish_url = data.getStringExtra("KEY_GIFTPACKAGE_URL");

						// Only when the result carries an image list. Its first item's compressed
						// path is used both as the upload file and, once decoded, as the preview
						// bitmap.
						if ((ArrayList<TImage>) data.getSerializableExtra("KEY_GIFTPACKAGE_IMG") != null) {

							suolueimages = (ArrayList<TImage>) data.getSerializableExtra("KEY_GIFTPACKAGE_IMG");

							suoluetuUrl = new File(suolueimages.get(0).getCompressPath());

							bitmap = BitmapFactory.decodeFile(suolueimages.get(0).getCompressPath());

						}

						// A gif cover is only displayed, with no upload, so thumbnail keeps its
						// earlier value. Otherwise the bitmap is shown and uploaded, and a bitmap
						// from an earlier result is reused when this result has no image list.
						if (!StringUtils.isBlank(gif_url)) {

							ImageLoader.getInstance().displayImage(gif_url, ar_hidegiftxq_img, SysApplication.initoptions());

						} else {

							if (bitmap != null) {

								ar_hidegiftxq_img.setImageBitmap(bitmap);

								uploadImg(); // 上传图片

							}

						}

					}

					break;

				// Request code 8 ends this screen with result -1, which is Activity.RESULT_OK.
				case 8 :

					setResult(-1);

					finish();

					break;

				default :
					break;
			}
		}

		// The superclass also sees every result, whether or not it was handled above.
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * Uploads suoluetuUrl with the token and user id. On success it stores data.filename in
	 * thumbnail, and on failure thumbnail stays unchanged.
	 */
	private void uploadImg() {

		if (loadingDialog == null) {

			loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
		}

		loadingDialog.show();

		String getPersonUrl = "https://api.example/app/publishs!uploadPic.action";

		RequestParams params = new RequestParams();

		params.put("token", publish_userToken);

		params.put("picType", "1");

		params.put("imagefile", suoluetuUrl);

		params.put("userId", publish_userId);

		IRequest.post(ARHideGiftInfoActivity.this, getPersonUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {

				Log.i("上传略缩图", json);

				loadingDialog.dismiss();
				loadingDialog.cancel();
				boolean success = JSONUtils.getBoolean(json, "success", false);
				// "data" is read before success is checked. The filename is taken only when
				// success is true, and a false reply shows no message.
				String filedata = JSONUtils.getString(json, "data", null);
				if (success) {

					thumbnail = JSONUtils.getString(filedata, "filename", null);

				}
			}

			@Override
			public void requestError(VolleyError e) {
				loadingDialog.dismiss();
				loadingDialog.cancel();
				ToastUtils.show(ARHideGiftInfoActivity.this, R.string.network_fuwuqiyichang);
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.ar_close_img :

				finish();

				break;

			case R.id.tv_hidegiftxq_lbs :

				// Picks LBS-only mode and swaps the highlight between the two LBS buttons.
				isLBSonly = "1";

				tv_hidegiftxq_lbs.setBackgroundResource(R.drawable.ar_publish_selectbg);

				tv_hidegiftxq_arlbs.setBackgroundResource(R.drawable.ar_publish_unselectbg);

				break;

			case R.id.tv_hidegiftxq_arlbs :

				isLBSonly = "2";

				tv_hidegiftxq_lbs.setBackgroundResource(R.drawable.ar_publish_unselectbg);

				tv_hidegiftxq_arlbs.setBackgroundResource(R.drawable.ar_publish_selectbg);

				break;

			case R.id.ar_hidegiftxq_everyone :

				// Each audience case sets crowd and highlights its own button while clearing the
				// other two, so exactly one appears selected.
				crowd = "OVERT";

				ar_hidegiftxq_everyone.setBackgroundResource(R.drawable.ar_publish_selectbg);

				ar_hidegiftxq_stranger.setBackgroundResource(R.drawable.ar_publish_unselectbg);

				ar_hidegiftxq_onlyfriend.setBackgroundResource(R.drawable.ar_publish_unselectbg);

				break;

			case R.id.ar_hidegiftxq_stranger :

				crowd = "STRANGER";

				ar_hidegiftxq_everyone.setBackgroundResource(R.drawable.ar_publish_unselectbg);

				ar_hidegiftxq_stranger.setBackgroundResource(R.drawable.ar_publish_selectbg);

				ar_hidegiftxq_onlyfriend.setBackgroundResource(R.drawable.ar_publish_unselectbg);

				break;

			case R.id.ar_hidegiftxq_onlyfriend :

				// 只对好友开放
				crowd = "ONLYFRIEND";

				ar_hidegiftxq_onlyfriend.setBackgroundResource(R.drawable.ar_publish_selectbg);

				ar_hidegiftxq_everyone.setBackgroundResource(R.drawable.ar_publish_unselectbg);

				ar_hidegiftxq_stranger.setBackgroundResource(R.drawable.ar_publish_unselectbg);

				break;

			case R.id.ar_hidegift_poitv :

				// 选择地点信息

				Intent intent = new Intent(this, POIKeySearchActivity.class);

				// The picked place comes back in onActivityResult under ADDRESS_REQUEST_CODE.
				startActivityForResult(intent, ADDRESS_REQUEST_CODE);

				break;

			case R.id.ar_hidegiftxq_isadd :

				// 领取的人需要填写信息

				receiveInfo = "NAME,TEL,ADDRESS";

				ar_hidegiftxq_noadd.setBackgroundResource(R.drawable.ar_publish_unselectbg);

				ar_hidegiftxq_isadd.setBackgroundResource(R.drawable.ar_publish_selectbg);

				break;

			case R.id.ar_hidegiftxq_noadd :

				// 领取人无需填写信息

				receiveInfo = "";

				ar_hidegiftxq_noadd.setBackgroundResource(R.drawable.ar_publish_selectbg);

				ar_hidegiftxq_isadd.setBackgroundResource(R.drawable.ar_publish_unselectbg);

				break;

			case R.id.ar_hidegiftxq_img :

				// 礼包封面

				Intent intent2 = new Intent();
				// Tells the gift package screen which page opened it.
				intent2.putExtra("pageName", "AR+LBS");
				intent2.setClass(this, ARGiftPackageActivity.class);

				startActivityForResult(intent2, GFITPACKAGE_REQUEST_CODE);

				break;

			case R.id.ar_hidegift_layout :
				// Checks run in order: theme first, then count. A failed check shows its own
				// toast, and publishTopic runs only when the checks pass and no publish is
				// pending.
				if (!StringUtils.isBlank(ar_publish_theme_et.getText().toString())) {

					if (!StringUtils.isBlank(ar_publish_num_et.getText().toString())) {

						if (!StringUtils.isBlank(ar_publish_theme_et.getText().toString())) {

							if (!publishSuccess) {
								publishSuccess = true;
								publishTopic();
							}

						} else {

							Toast.makeText(this, "您还没有填写领取线索", Toast.LENGTH_LONG).show();

						}

					} else {

						Toast.makeText(this, "您还没有填写发布数量", Toast.LENGTH_LONG).show();

					}

				} else {

					Toast.makeText(this, "您还没有填写主题", Toast.LENGTH_LONG).show();

				}

				break;
		}

	}
}
