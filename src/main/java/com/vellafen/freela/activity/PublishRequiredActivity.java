/*
 * Drives the first step of publishing a topic: it collects the start time, end time, registration
 * deadline, quantity cap, audience range, condition, rule and type into one Topic, then saves that
 * Topic in ACache under "publishTopic" and opens PublishSelectTemplate. onCreate runs initView,
 * initData, setClick and setData in that order. initData loads a cached draft or fetches an
 * existing topic by id, and setData downloads the parameter lists that the radio buttons, spinner
 * and range dialog are built from. Click handlers, radio callbacks and goNext all share the topic
 * field, the key/value lists and the flags ifZhuLiQiang, ifMeiRenMeiTian and ifCanchoose. Leaving
 * by Back, or by the back image, removes the cached draft.
 */
package com.vellafen.freela.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.example.administrator.datepicker.DatePickerPopWindow;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.MySpinnerAdapter;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.CustomDialog;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.ClickUtil;
import com.vellafen.freela.util.DialogUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.MyRadioButton;
import com.vellafen.freela.view.UISwitchButton;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写报名条件的界面 发布需求的第一个界面
 */
public class PublishRequiredActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private LinearLayout publishselect_ll_nextstep;
	private LinearLayout publish_ll_shuliangshangxian;
	private TextView register_biaoti;
	private TextView publish_tv_shuliangshangxian;
	private EditText publish_edt_lowestNum;// 最低注册人数
	private UISwitchButton pulish_sb_lingquguize;// 是否开启领取规则按钮
	private UISwitchButton pulish_sb_lingqutiaojian;// 是否开启领取规则条件按钮
	private LinearLayout publish_ll_conditionzhuliqiang;
	private RadioGroup public_rg_topiccondition;
	private RadioGroup public_rg_topicrule;
	private LinearLayout publish_ll_registrationtime;// 注册截止时间
	private TextView publish_tv_registrationtime;// 注册截止时间
	private ImageView regiser_back;// 返回按钮
	private TextView publish_tv_pubtime;// 发布时间
	private TextView publish_endtime;// 结束时间
	private CustomDialog priceDialog;
	/**
	 * Rebuilt on every click of publish_ll_shuliangshangxian; its positive button copies a
	 * positive number into publish_tv_shuliangshangxian.
	 */
	private CustomDialog numDialog;// 输入数量上限的对话框
	private EditText editText2;
	private LinearLayout ll_cishu;
	private TextView publish_tv_population;
	private LinearLayout publish_ll_population;
	private Spinner publish_sp_condition;
	private RelativeLayout publish_rl_lingquguize;// 活动领取规则 方式
	/**
	 * Request code passed to startActivityForResult in getPersonList and matched again in
	 * onActivityResult.
	 */
	private static final int GET_PUBLISH_FRIEND_LIST = 0;

	/**
	 * Created in code in initData, not taken from the layout; setTopicRules places it beside
	 * radioButtons. goNext and goNext1 read it as the per-person-per-day count.
	 */
	private EditText edtCishu;
	private LinearLayout publish_ll_conditionzhuliqiangguize;
	/**
	 * True while the checked condition button has the key "ZHULIQIANG"; goNext then also requires
	 * publish_edt_lowestNum.
	 */
	private boolean ifZhuLiQiang;
	private ArrayAdapter<String> conditionAdapter;
	private List<String> listCondition;
	/**
	 * time holds the last picked date after TimeUtils reformatting; accountType is read from the
	 * cache key "accouttypes" and chooses which type checkboxes appear.
	 */
	private String time, accountType;
	/**
	 * Which field the open date picker fills: 1 is the publish time, 2 the end time, 3 the
	 * registration deadline. It is kept in a field because the picker callback reads it later.
	 */
	private int types;
	private LinearLayout publish_topicpubtime;
	private LinearLayout publish_topicendtime;
	private DatePickerPopWindow popWindow;
	/**
	 * Keys of the checked condition button and the checked rule button; goNext refuses to continue
	 * while either is blank.
	 */
	private String createTopicCondition, createTopicRule;

	/**
	 * These three checkboxes act as one single choice; setPublishRules keeps exactly one of them
	 * checked after each click.
	 */
	private CheckBox public_cb_youhuiquan, public_cb_geren,
			public_cb_quanmianei;
	/**
	 * Type key sent with the topic. It is set from the account type, from a cached topic, or from
	 * the tag of the clicked checkbox.
	 */
	public static String selectType;
	/**
	 * 1, 2 or 3 for the quanmianei, youhuiquan or geren checkbox, set by onClick just before
	 * setPublishRules reads it.
	 */
	private int selectState;
	private ACache myAcahe;

	private JSONObject jsTopicType;
	private String topicType;
	/**
	 * Single button for the "每人每天" rule. It sits in ll_cishu, outside public_rg_topicrule, so the
	 * group cannot keep it exclusive; the click listener and onCheckedChanged do that by hand.
	 */
	private MyRadioButton radioButtons;
	/**
	 * Set just before the 每人每天 click handler unchecks the group's button. While it is true, the
	 * next rule-group callback does not record a rule; that callback then resets it to false.
	 */
	private boolean ifCanchoose = false;
	/**
	 * True after radioButtons is clicked and false after a rule inside the group is chosen; goNext
	 * then demands a positive count in edtCishu.
	 */
	private boolean ifMeiRenMeiTian = false;
	/**
	 * Each category is kept as two parallel lists: entry i of a Key list pairs with entry i of its
	 * Value list, filled in getTopicRules from the server's [key, value] pairs.
	 */
	List<String> topicConditionKey = new ArrayList<String>();
	List<String> topicConditionValue = new ArrayList<String>();
	List<String> topicZhuliRuleKey = new ArrayList<String>();
	List<String> topicZhuliRuleValue = new ArrayList<String>();
	List<String> topicRulesKey = new ArrayList<String>();
	List<String> topicRulesValue = new ArrayList<String>();
	List<String> topicPopulationKey = new ArrayList<String>();
	List<String> topicPopulationValue = new ArrayList<String>();
	List<String> topicTypesKey = new ArrayList<String>();
	List<String> topicTypesValue = new ArrayList<String>();
	/**
	 * Labels for the range dialog; the position a user picks also indexes topicPopulationKey.
	 */
	String[] topicPopulationNames = null;
	private String selectTopicCondition, selectTopicZhuliRules, selectTopicRules;
	/**
	 * Window attributes whose alpha the date picker callbacks set back to 1.0 before applying them
	 * again.
	 */
	private WindowManager.LayoutParams lp;
	/**
	 * Present only when the intent carried extras; getTopicData posts it to load that topic.
	 */
	private String topicId;
	private Topic topic;
	private String[] topicTypes;

	private CustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initView must run before
		// initData touches those views.
		setContentView(R.layout.activity_publish_required);
		SysApplication.getInstance().addActivity1(this);
		initView();
		initData();
		setClick();
		// setData runs last because it builds radio buttons into views that setClick has already
		// wired to this activity's listeners.
		setData();

	}

	/**
	 * Binds every widget field through BaseActivity's $ helper; initView binds register_biaoti
	 * twice, and the second lookup has no further effect.
	 */
	public void initView() {
		publish_ll_conditionzhuliqiangguize = (LinearLayout) $(R.id.publish_ll_conditionzhuliqiangguize);
		publish_ll_conditionzhuliqiang = (LinearLayout) $(R.id.publish_ll_conditionzhuliqiang);
		publish_tv_shuliangshangxian = (TextView) $(R.id.publish_tv_shuliangshangxian);
		publish_ll_shuliangshangxian = (LinearLayout) $(R.id.publish_ll_shuliangshangxian);
		publish_ll_registrationtime = (LinearLayout) $(R.id.publish_ll_registrationtime);
		publish_tv_registrationtime = (TextView) $(R.id.publish_tv_registrationtime);
		publishselect_ll_nextstep = (LinearLayout) $(R.id.publishselect_ll_nextstep);
		public_rg_topiccondition = (RadioGroup) $(R.id.public_rg_topiccondition);
		pulish_sb_lingqutiaojian = (UISwitchButton) $(R.id.pulish_sb_lingqutiaojian);
		publish_rl_lingquguize = (RelativeLayout) $(R.id.publish_rl_lingquguize);
		publish_ll_population = (LinearLayout) $(R.id.publish_ll_population);
		publish_edt_lowestNum = (EditText) $(R.id.publish_edt_lowestNum);
		pulish_sb_lingquguize = (UISwitchButton) $(R.id.pulish_sb_lingquguize);
		publish_tv_population = (TextView) $(R.id.publish_tv_population);
		publish_sp_condition = (Spinner) $(R.id.publish_sp_condition);

		publish_topicpubtime = (LinearLayout) $(R.id.publish_topicpubtime);
		publish_topicendtime = (LinearLayout) $(R.id.publish_topicendtime);

		public_cb_quanmianei = (CheckBox) $(R.id.public_cb_quanmianei);
		public_cb_youhuiquan = (CheckBox) $(R.id.public_cb_youhuiquan);
		public_rg_topicrule = (RadioGroup) $(R.id.public_rg_topicrule);

		publish_tv_pubtime = (TextView) $(R.id.publish_tv_pubtime);
		publish_endtime = (TextView) $(R.id.publish_endtime);
		register_biaoti = (TextView) $(R.id.register_biaoti);

		register_biaoti = (TextView) $(R.id.register_biaoti);
		public_cb_geren = (CheckBox) $(R.id.public_cb_geren);
		regiser_back = (ImageView) $(R.id.regiser_back);
		ll_cishu = (LinearLayout) $(R.id.ll_cishu);

	}

	public void initData() {
		myAcahe = ACache.get(this);
		// A draft left in the cache by an earlier visit is resumed; otherwise a blank Topic is
		// started.
		if (myAcahe.getAsObject("publishTopic") != null) {
			topic = (Topic) myAcahe.getAsObject("publishTopic");
		} else {
			topic = new Topic();
		}
		accountType = myAcahe.getAsString("accouttypes");
		// "comp" defaults the type to FREE and hides the personal checkbox; "person" defaults to
		// PERSONAL and hides the other two. Any other value leaves selectType and the checkboxes
		// as they are.
		if (accountType.equals("comp")) {
			selectType = "FREE";
			public_cb_geren.setVisibility(View.GONE);
			public_cb_quanmianei.setChecked(true);
		} else if (accountType.equals("person")) {
			selectType = "PERSONAL";
			public_cb_quanmianei.setVisibility(View.GONE);
			public_cb_youhuiquan.setVisibility(View.GONE);
		}
		// edtCishu must exist before setTopicRules adds it to ll_cishu and before onCheckedChanged
		// enables or disables it.
		edtCishu = new EditText(this);
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// The range label starts as the public choice; setPublicData or the range dialog may
		// replace it later.
		publish_tv_population.setTag("OVERT");
		publish_tv_population.setText("公开");
		radioButtons = new MyRadioButton(PublishRequiredActivity.this);
		lp = getWindow().getAttributes();
		// When extras are present the topic is fetched from the server and shown when the reply
		// arrives; otherwise any cached draft is shown at once.
		if (data != null) {
			topicId = data.getString("topicId");
			getTopicData();
		} else {
			setPublicData();

		}
		register_biaoti.setText(R.string.publishrequired_fabu);

		// 领取条件按钮
		pulish_sb_lingqutiaojian
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning the condition switch off also hides both zhuliqiang sections,
						// even if the ZHULIQIANG condition had shown them.
						if (isChecked) {
							public_rg_topiccondition.setVisibility(View.VISIBLE);
						} else {
							public_rg_topiccondition.setVisibility(View.GONE);
							publish_ll_conditionzhuliqiang
									.setVisibility(View.GONE);
							publish_ll_conditionzhuliqiangguize
									.setVisibility(View.GONE);
						}
					}
				});

		// 领取规则按钮
		pulish_sb_lingquguize
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The rule switch only shows or hides the rule area; the chosen rule key
						// stays in createTopicRule.
						if (isChecked) {
							publish_rl_lingquguize.setVisibility(View.VISIBLE);
						} else {
							publish_rl_lingquguize.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * Copies a draft Topic into the screen: the quantity cap, the range label and the type
	 * checkboxes.
	 */
	public void setPublicData() {

		// Runs only when the cache holds a draft; getTopicData writes the cache before calling
		// here, so a fetched topic passes this check.
		if (myAcahe.getAsObject("publishTopic") != null) {

			// Concatenating with an empty string turns the numeric cap into the text that goNext
			// later parses back.
			publish_tv_shuliangshangxian.setText("" + topic.getTopicNum());
			// Range keys map to fixed labels; a blank key or a key not in this list leaves the
			// current label unchanged.
			if (topic.getTopicRange() != null
					&& !StringUtils.isBlank(topic.getTopicRange())) {
				if (StringUtils.isEquals(topic.getTopicRange(), "STRANGER")) {
					publish_tv_population.setText("陌生人");
				} else if (StringUtils
						.isEquals(topic.getTopicRange(), "AROUND")) {
					publish_tv_population.setText("附近的人");
				} else if (StringUtils
						.isEquals(topic.getTopicRange(), "FRIEND")) {
					publish_tv_population.setText("朋友");
				} else if (StringUtils
						.isEquals(topic.getTopicRange(), "OVERT")) {
					publish_tv_population.setText("公开");
				}
			}
			topic.setTopicRange(topic.getTopicRange());
			// Any type other than FREE or PERSONAL checks the youhuiquan box.
			if (!StringUtils.isBlank(topic.getTopicType())) {
				selectType = topic.getTopicType();
				if (StringUtils.isEquals("FREE", selectType)) {
					public_cb_quanmianei.setChecked(true);
					public_cb_youhuiquan.setChecked(false);
					public_cb_geren.setChecked(false);
				} else if (StringUtils.isEquals("PERSONAL", selectType)) {
					public_cb_quanmianei.setChecked(false);
					public_cb_youhuiquan.setChecked(false);
					public_cb_geren.setChecked(true);
				} else {
					public_cb_quanmianei.setChecked(false);
					public_cb_youhuiquan.setChecked(true);
					public_cb_geren.setChecked(false);
				}

			}
		}
	}

	public void getTopicData() {
		myAcahe.getAsString("userid");
		String getDetailsUrl = "http://www.publish-service.example/app/publishs!GetTopic.action?";
		RequestParams params = new RequestParams();
		params.put("topic.topicId", topicId);
		// Posts topic.topicId and expects a reply with a boolean "success" and the topic JSON
		// under "data".
		IRequest.post(this, getDetailsUrl, params, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				Log.i("获取活动详细信息", json);
				boolean detailbool = JSONUtils.getBoolean(json, "success",
						false);
				if (detailbool) {
					String jsonDate = JSONUtils.getString(json, "data",
							null);

					// The data is parsed twice, so the field and the cached value are two separate
					// Topic objects built from the same JSON.
					topic = JSON.parseObject(jsonDate, Topic.class);
					myAcahe.put("publishTopic",
							(Serializable) JSON.parseObject(jsonDate, Topic.class));
					// Refreshes the screen only after the cache write above, because setPublicData
					// checks the cache first.
					setPublicData();
				} else {
					Toast.makeText(PublishRequiredActivity.this,
							R.string.network_wushuju, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(PublishRequiredActivity.this,
						R.string.network_fuwuqiyichang);
			}

		});
	}

	public void setClick() {
		// Both radio groups report to this activity's onCheckedChanged, which tells them apart by
		// group id.
		public_rg_topiccondition.setOnCheckedChangeListener(this);
		public_rg_topicrule.setOnCheckedChangeListener(this);
		publish_ll_shuliangshangxian.setOnClickListener(this);
		publish_ll_registrationtime.setOnClickListener(this);
		publishselect_ll_nextstep.setOnClickListener(this);
		publish_ll_population.setOnClickListener(this);
		publish_topicendtime.setOnClickListener(this);
		public_cb_quanmianei.setOnClickListener(this);
		public_cb_youhuiquan.setOnClickListener(this);
		publish_topicpubtime.setOnClickListener(this);
		public_cb_geren.setOnClickListener(this);
		regiser_back.setOnClickListener(this);

	}

	public void setData() {
		getTopicRules();

	}

	/**
	 * 获取发布活动的各种规则参数
	 */
	public void getTopicRules() {
		// Downloads every parameter list the form is built from; the controls that use them are
		// only built when the reply arrives.
		loadingDialog = CustomProgressDialog.createDialog(this,
				R.drawable.loading1);
		String url = "http://www.publish-service.example/app/publishs!getAllPara.action";
		IRequest.post(this, url, null, new RequestListener() {
			@Override
			public void requestSuccess(String json) {
				// The loading dialog is closed only on success; requestError shows a toast
				// instead.
				loadingDialog.dismiss();
				loadingDialog.cancel();
				Log.d("领取规则", json);

				// Each category under "data" is an array of two-element arrays; index 0 becomes
				// the key and index 1 the value. For example, ["K","V"] adds "K" to
				// topicConditionKey and "V" to topicConditionValue. An entry that throws is
				// printed and the loop moves on.
				JSONArray jsonArray = JSONUtils.getJSONArray(JSONUtils
						.getJSONObject(json, "data", null), "TOPICCONDITION",
						null);
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						topicConditionKey.add(jsonArray.getJSONArray(i).get(0)
								.toString());
						topicConditionValue.add(jsonArray.getJSONArray(i)
								.get(1).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				JSONArray jsonArray1 = JSONUtils.getJSONArray(JSONUtils
						.getJSONObject(json, "data", null), "ZHULIRULE", null);
				for (int i = 0; i < jsonArray1.length(); i++) {
					try {
						topicZhuliRuleKey.add(jsonArray1.getJSONArray(i)
								.get(0).toString());
						topicZhuliRuleValue.add(jsonArray1.getJSONArray(i)
								.get(1).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				JSONArray jsonArray2 = JSONUtils.getJSONArray(JSONUtils
						.getJSONObject(json, "data", null), "TOPICRULE", null);
				for (int i = 0; i < jsonArray2.length(); i++) {
					try {
						topicRulesKey.add(jsonArray2.getJSONArray(i).get(0)
								.toString());
						topicRulesValue.add(jsonArray2.getJSONArray(i).get(1)
								.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				JSONArray jsonArray3 = JSONUtils.getJSONArray(JSONUtils
						.getJSONObject(json, "data", null), "TOPICRANGE", null);
				for (int i = 0; i < jsonArray3.length(); i++) {
					try {
						topicPopulationKey.add(jsonArray3.getJSONArray(i)
								.get(0).toString());
						topicPopulationValue.add(jsonArray3.getJSONArray(i)
								.get(1).toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				JSONArray jsonArray4 = JSONUtils.getJSONArray(JSONUtils
						.getJSONObject(json, "data", null), "TOPICTYPE", null);
				for (int i = 0; i < jsonArray4.length(); i++) {
					try {
						topicTypesKey.add(jsonArray4.getJSONArray(i).get(0)
								.toString());
						topicTypesValue.add(jsonArray4.getJSONArray(i).get(1)
								.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Checkbox tags come from TOPICTYPE by position: key 1 goes to quanmianei, key 0
				// to youhuiquan and key 2 to geren, so that list needs at least three entries in
				// this order.
				public_cb_quanmianei.setTag(topicTypesKey.get(1));
				public_cb_youhuiquan.setTag(topicTypesKey.get(0));
				public_cb_geren.setTag(topicTypesKey.get(2));
				// Called only after every list is filled, because the buttons and the spinner read
				// all of them.
				setTopicRules();
			}

			@Override
			public void requestError(VolleyError e) {
				ToastUtils.show(PublishRequiredActivity.this,
						R.string.network_fuwuqiyichang);

			}
		});

	}

	@Override
	public void onClick(View v) {
		// A click that ClickUtil reports as a fast repeat is ignored and only shows a toast.
		if (!ClickUtil.isFastDoubleClick()) {
			switch (v.getId()) {

			case R.id.publishselect_ll_nextstep:
				goNext();
				break;
			case R.id.public_cb_quanmianei:
				// selectState records which checkbox was clicked; setPublishRules then unchecks
				// the other two and copies that checkbox's tag into selectType.
				selectState = 1;
				setPublishRules();
				break;
			case R.id.public_cb_youhuiquan:
				selectState = 2;
				setPublishRules();
				break;
			case R.id.public_cb_geren:
				selectState = 3;
				setPublishRules();
				break;
			case R.id.publish_topicpubtime:
				setTopicTime(1);
				break;
			case R.id.publish_topicendtime:
				// The end time can only be picked after a publish time exists, because the check
				// for type 2 compares against it.
				if (publish_tv_pubtime.getText().toString() == null
						|| publish_tv_pubtime.getText().toString().equals("")) {

					ToastUtils
							.show(PublishRequiredActivity.this,
									R.string.publishrequired_shijiantishi);
				} else {
					setTopicTime(2);
				}
				break;

			case R.id.publish_ll_shuliangshangxian:
				// The quantity dialog accepts digits only, at most 4 of them, so any accepted
				// value lies between 1 and 9999; a blank entry or 0 shows a toast and keeps the
				// dialog open.
				numDialog = DialogUtils.getMyInputDialog(this, "数量上限");
				editText2 = (EditText) numDialog.getEditText();
				editText2.setInputType(InputType.TYPE_CLASS_NUMBER);
				editText2.setText(publish_tv_shuliangshangxian.getText()
						.toString());
				editText2.setSelection(publish_tv_shuliangshangxian.getText()
						.toString().length());
				editText2.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						4) });
				numDialog.setOnPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!StringUtils.isBlank(editText2.getText().toString())) {
							if (Integer.parseInt(editText2.getText()
									.toString()) > 0) {
								publish_tv_shuliangshangxian.setText(editText2
										.getText().toString());
								numDialog.dismiss();
							} else {
								ToastUtils
										.show(PublishRequiredActivity.this,
												R.string.publishrequired_shijiantishi10);
							}

						} else {
							ToastUtils.show(PublishRequiredActivity.this,
									R.string.publishrequired_shijiantishi10);

						}

					}
				});

				numDialog.setOnNegativeListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						numDialog.dismiss();
					}
				});

				break;

			case R.id.publish_ll_population:

				getPersonList();

				break;
			case R.id.publish_ll_registrationtime:

				// The registration deadline needs an end time first, because the check for type 3
				// compares against it.
				if (publish_endtime.getText().toString() == null
						|| publish_endtime.getText().toString().equals("")) {
					ToastUtils.show(PublishRequiredActivity.this,
							R.string.publishrequired_shijiantishi4);
				} else {
					setTopicTime(3);
				}
				break;

			case R.id.regiser_back:
				// Leaving by the back image discards the cached draft, so the next visit starts
				// fresh.
				myAcahe.remove("publishTopic");
				finish();
				break;

			}
		} else {
			ToastUtils.show(PublishRequiredActivity.this,
					R.string.frogetpass_tishi3);
		}
	}

	/**
	 * 选择活动时间
	 */
	public void setTopicTime(int type) {
		// The chosen field is kept in types because the confim callback runs later and reads it
		// from there.
		types = type;
		Date d = new Date();
		// The picker is opened at the current moment, formatted as yyyyMMddHHmm.
		DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
		popWindow = new DatePickerPopWindow(this, df.format(d),
				new DatePickerPopWindow.DatePickerListener() {
					@Override
					public void cancle() {
						lp.alpha = 1.0f;
						getWindow().setAttributes(lp);
						popWindow.dismiss();
					}

					@Override
					public void confim(String date) {
						String newDate = date;
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm");
						lp.alpha = 1.0f;
						getWindow().setAttributes(lp);
						// The picked string is read as yyyy-MM-dd...: characters 5 to 7 are the
						// month and 7 to 10 are "-dd". For months 02, 04, 06, 09 and 11 with day
						// 31, every "-31" in the string becomes "-01", so the day turns into the
						// 1st of that month.
						if (StringUtils.isEquals(date.substring(5, 7), "02")
								|| StringUtils
										.isEquals(date.substring(5, 7), "04")
								|| StringUtils
										.isEquals(date.substring(5, 7), "06")
								|| StringUtils
										.isEquals(date.substring(5, 7), "09")
								|| StringUtils.isEquals(date.substring(5, 7),
										"11")) {
							if (StringUtils.isEquals(date.substring(7, 10),
									"-31")) {
								newDate = date.replaceAll("-31", "-01");
							}
						}

						time = newDate;

						// The string is parsed and formatted again through TimeUtils; if that
						// gives null or blank, a toast is shown and no field changes.
						time = TimeUtils.dateToStrShort(TimeUtils
								.strToDateLong1(time));
						if (time == null || time.equals("")) {
							ToastUtils.show(PublishRequiredActivity.this,
									R.string.publishrequired_shijiantishi5);
						} else {
							Date selectTime = null;
							try {
								selectTime = formatter.parse(time);
							} catch (ParseException e) {
								e.printStackTrace();
							}

							SimpleDateFormat sDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							Date currentTime = new Date(System
									.currentTimeMillis());// 当前时间
							// A publish time must be later than now, unless the picked string
							// equals DatePickerPopWindow.getStringDate(). When an end time or a
							// registration deadline is already set, the publish time must also not
							// be after either of them.
							if (types == 1) {
								if (!selectTime.after(currentTime)
										&& !date.equals(DatePickerPopWindow
												.getStringDate())) {
									ToastUtils
											.show(PublishRequiredActivity.this,
													R.string.publishrequired_shijiantishi1);
								} else {
									// 如果选择活动发布时间，结束时间和注册截止时间都为空
									if (StringUtils.isBlank(publish_endtime
											.getText().toString())
											&& StringUtils
													.isBlank(publish_tv_registrationtime
															.getText()
															.toString())) {
										publish_tv_pubtime.setText(time);
									}
									// 如果选择活动发布时间，注册截止时间为空，结束时间不为空就比较发布时间和结束时间的大小
									else if (!StringUtils
											.isBlank(publish_endtime.getText()
													.toString())
											&& StringUtils
													.isBlank(publish_tv_registrationtime
															.getText()
															.toString())) {
										if (!selectTime
												.after(TimeUtils
														.strToDateLong1(publish_endtime
																.getText()
																.toString()))) {
											publish_tv_pubtime.setText(time);
										} else {
											ToastUtils
													.show(PublishRequiredActivity.this,
															R.string.publishrequired_shijiantishi6);
										}
									}
									// 如果选择活动发布时间，结束时间为空，注册截止时间不为空
									else if (StringUtils.isBlank(publish_endtime
											.getText().toString())
											&& !StringUtils
													.isBlank(publish_tv_registrationtime
															.getText()
															.toString())) {
										if (!selectTime
												.after(TimeUtils
														.strToDateLong1(publish_tv_registrationtime
																.getText()
																.toString()))) {
											publish_tv_pubtime.setText(time);
										} else {
											ToastUtils
													.show(PublishRequiredActivity.this,
															R.string.publishrequired_shijiantishi7);
										}
									}
									// 发布时间与注册截止时间结束时间比较
									else {
										if (!selectTime
												.after(TimeUtils
														.strToDateLong1(publish_tv_registrationtime
																.getText()
																.toString()))
												&& !selectTime
														.after(TimeUtils
																.strToDateLong1(publish_endtime
																		.getText()
																		.toString()))) {
											publish_tv_pubtime.setText(time);
										} else {
											ToastUtils
													.show(PublishRequiredActivity.this,
															R.string.publishrequired_shijiantishi8);
										}
									}
								}
							} else if (types == 2) {
								if (selectTime
										.after(TimeUtils
												.strToDateLong1(publish_tv_pubtime
														.getText().toString()))) {
									// 如果活动发布时间不为空，活动注册截止时间为空，结束时间可以随意选择
									if (StringUtils
											.isBlank(publish_tv_registrationtime
													.getText().toString())) {
										publish_endtime.setText(time);
									}
									// 如果活动发布时间不为空，活动注册截止时间不为空，结束时间不能晚于注册截止时间
									else {
										if (!selectTime
												.after(TimeUtils
														.strToDateLong1(publish_tv_registrationtime
																.getText()
																.toString()))) {
											publish_endtime.setText(time);
										} else {
											ToastUtils
													.show(PublishRequiredActivity.this,
															R.string.publishrequired_shijiantishi9);
										}

									}
								} else {
									ToastUtils
											.show(PublishRequiredActivity.this,
													R.string.publishrequired_shijiantishi2);
								}
							} else if (types == 3) {
								if (selectTime
										.after(TimeUtils
												.strToDateLong1(publish_endtime
														.getText().toString()))) {
									publish_tv_registrationtime.setText(time);
								} else {
									ToastUtils
											.show(PublishRequiredActivity.this,
													R.string.publishrequired_shijiantishi3);
								}
							}
						}
						// The picker closes after every outcome, including those that only show a
						// toast.
						popWindow.dismiss();
					}
				});

		popWindow.setAnimationStyle(R.style.popWindow_animation);
		// Anchored at the bottom of the window, using the publish-time row as the parent view.
		popWindow.showAtLocation(findViewById(R.id.publish_topicpubtime),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (group.getId()) {
		case R.id.public_rg_topiccondition:

			// Condition buttons are built at runtime, so the checked id is looked up and the
			// button's key is read through MyRadioButton.
			MyRadioButton conditionButton = (MyRadioButton) findViewById(checkedId);
			createTopicCondition = conditionButton.getKey();
			// ZHULIQIANG forces the second rule in the group and disables the first and third. It
			// also disables the 每人每天 button and its count field, and shows the zhuliqiang
			// sections.
			if (conditionButton.getKey().equals("ZHULIQIANG")) {
				ifZhuLiQiang = true;
				((RadioButton) public_rg_topicrule.getChildAt(1)).setChecked(true);
				public_rg_topicrule.getChildAt(0).setEnabled(false);
				public_rg_topicrule.getChildAt(2).setEnabled(false);
				edtCishu.setEnabled(false);
				radioButtons.setEnabled(false);
				conditionButton.getKey();
				publish_ll_conditionzhuliqiangguize.setVisibility(View.VISIBLE);
				publish_ll_conditionzhuliqiang.setVisibility(View.VISIBLE);
			} else {
				// Any other condition enables every rule control again and hides the zhuliqiang
				// sections.
				ifZhuLiQiang = false;

				radioButtons.setEnabled(true);
				
				edtCishu.setEnabled(true);
				public_rg_topicrule.getChildAt(0).setEnabled(true);
				public_rg_topicrule.getChildAt(1).setEnabled(true);
				public_rg_topicrule.getChildAt(2).setEnabled(true);
				publish_ll_conditionzhuliqiangguize.setVisibility(View.GONE);
				publish_ll_conditionzhuliqiang.setVisibility(View.GONE);
			}

			break;
		case R.id.public_rg_topicrule:

			// Records the chosen rule and clears the 每人每天 choice, except when the change came from
			// the 每人每天 click handler.
			if (!ifCanchoose) {
				MyRadioButton ruleButton = (MyRadioButton) findViewById(checkedId);
				ruleButton.setChecked(true);
				createTopicRule = ruleButton.getKey();
				ifMeiRenMeiTian = false;
				radioButtons.setChecked(false);

			}
			ifCanchoose = false;

			break;

		}

	}

	/**
	 * 动态生成选择活动参与条件和参与规则的单选按键 数据从服务器获取
	 */
	public void setTopicRules() {
		// One button per condition, added in server order, so child 0 is the first condition.
		for (int i = 0; i < topicConditionValue.size(); i++) {
			MyRadioButton tempButton = new MyRadioButton(this);
			tempButton.setPadding(0, 0, 0, 0);
			tempButton.setKey(topicConditionKey.get(i));
			tempButton.setText(topicConditionValue.get(i));
			tempButton.setTextColor(Color.parseColor("#616161"));
			public_rg_topiccondition.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT);
		}

		// The rule labelled 每人每天 goes to the shared radioButtons inside ll_cishu with a count
		// field; every other rule goes into public_rg_topicrule. The group's child positions
		// therefore skip that rule.
		for (int i = 0; i < topicRulesValue.size(); i++) {
			selectTopicRules = topicRulesValue.get(i);
			if (StringUtils.isEquals("每人每天", selectTopicRules)) {

				radioButtons.setPadding(0, 0, 0, 0);
				radioButtons.setKey(topicRulesKey.get(i));
				radioButtons.setText(selectTopicRules);
				radioButtons.setTextColor(Color.parseColor("#616161"));
				final LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				edtCishu.setTextSize(14);
				edtCishu.setInputType(InputType.TYPE_CLASS_NUMBER);
				edtCishu.setPadding(0, 0, 5, 0);
				edtCishu.setBackgroundResource(R.drawable.edittextstyle);
				edtCishu.setVisibility(View.GONE);
				edtCishu.setHint("请输入次数");
				edtCishu.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						2) });
				// The count field is visible only while the 每人每天 button is checked.
				radioButtons.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							edtCishu.setVisibility(View.VISIBLE);
						} else {
							edtCishu.setVisibility(View.GONE);
						}
					}
				});

				TextView textView = new TextView(this);
				textView.setText(" 次");
				linearLayout.addView(radioButtons);
				linearLayout.addView(edtCishu);
				linearLayout.addView(textView);
				ll_cishu.addView(linearLayout,
						RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
				// Choosing 每人每天 records its key and unchecks whatever group button is checked.
				// ifCanchoose keeps the group's callback from recording a rule for that change.
				radioButtons.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ifMeiRenMeiTian = true;

						radioButtons.setChecked(true);
						createTopicRule = radioButtons.getKey();

						MyRadioButton button = (MyRadioButton) findViewById(public_rg_topicrule
								.getCheckedRadioButtonId());
						if (button != null) {
							ifCanchoose = true;
							button.setChecked(false);
						}

					}
				});
			} else {

				MyRadioButton tempButton = new MyRadioButton(this);

				tempButton.setPadding(0, 0, 10, 0);
				tempButton.setKey(topicRulesKey.get(i));
				tempButton.setText(selectTopicRules);
				tempButton.setTextColor(Color.parseColor("#616161"));
				public_rg_topicrule.addView(tempButton, RadioGroup.LayoutParams.MATCH_PARENT,
						RadioGroup.LayoutParams.WRAP_CONTENT);
			}

		}

		// The spinner is built only when ZHULIQIANG rules arrived; selecting position i stores
		// topicZhuliRuleKey at index i as the topic's zlq rule.
		listCondition = new ArrayList<String>();

		if (topicZhuliRuleKey.size() != 0) {
			for (int i = 0; i < topicZhuliRuleValue.size(); i++) {

				listCondition.add(topicZhuliRuleValue.get(i));

			}

			conditionAdapter = new MySpinnerAdapter(this, listCondition);

			conditionAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			publish_sp_condition.setAdapter(conditionAdapter);
			publish_sp_condition
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {

							topic.setZlqRule(topicZhuliRuleKey.get(position));
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});
		}
		((RadioButton) public_rg_topicrule.getChildAt(0)).setChecked(true);
		((RadioButton) public_rg_topiccondition.getChildAt(0)).setChecked(true);
		// Checking the first buttons above fires onCheckedChanged, which fills
		// createTopicCondition and createTopicRule; the topic gets the first keys directly as
		// well.
		topic.setTopicConditionKey(topicConditionKey.get(0));
		topic.setRule(topicRulesKey.get(0));

		// A topic without a range gets the fourth TOPICRANGE key as default, so that array needs
		// at least four entries. The label shown by default is still the one set in initData.
		if (topic.getTopicRange() == null || StringUtils.isBlank(topic.getTopicRange())) {
			topic.setTopicRange(topicPopulationKey.get(3));
		}

	}

	/**
	 * Keeps the three type checkboxes as a single choice and sets selectType to the tag that
	 * getTopicRules gave the clicked box. A click before that reply arrives leaves selectType
	 * null, and goNext then stops with tishi6.
	 */
	public void setPublishRules() {
		if (selectState == 1) {
			public_cb_quanmianei.setChecked(true);
			public_cb_youhuiquan.setChecked(false);
			public_cb_geren.setChecked(false);

			selectType = (String) public_cb_quanmianei.getTag();

		} else if (selectState == 2) {
			public_cb_quanmianei.setChecked(false);
			public_cb_youhuiquan.setChecked(true);
			public_cb_geren.setChecked(false);

			selectType = (String) public_cb_youhuiquan.getTag();
		} else if (selectState == 3) {
			public_cb_quanmianei.setChecked(false);
			public_cb_youhuiquan.setChecked(false);
			public_cb_geren.setChecked(true);
			selectType = (String) public_cb_geren.getTag();

		}
	}

	public void getPersonList() {
		if (topicPopulationKey != null) {
			// Dialog positions match the key and value lists, so the item a user picks indexes
			// topicPopulationKey directly.
			topicPopulationNames = new String[topicPopulationKey.size()];
			for (int i = 0; i < topicPopulationValue.size(); i++) {
				topicPopulationNames[i] = topicPopulationValue.get(i);
			}

			AlertDialog ad = new AlertDialog.Builder(this).setItems(
					topicPopulationNames, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Any range other than 朋友 is applied at once; the tag gets the label
							// and the topic gets the key.
							if (!StringUtils.isEquals(topicPopulationValue
									.get(which), "朋友")) {
								publish_tv_population
										.setTag(topicPopulationNames[which]);
								topic.setTopicRange(topicPopulationKey.get(which));
								publish_tv_population
										.setText(topicPopulationValue.get(which));
							} else {

								// 朋友 opens the friend picker with the current ranges; the range is
								// only changed if onActivityResult gets a non-empty list back.
								Intent intent = new Intent(
										PublishRequiredActivity.this,
										SelectFriendsActivity.class);
								intent.putExtra("friendlist", topic.getRanges());
								startActivityForResult(intent,
										GET_PUBLISH_FRIEND_LIST);

							}

							dialog.dismiss();
						}
					}).create();
			ad.show();
		}
	}

	/**
	 * Checks the fields in a fixed order, each with its own toast: publish time, quantity, end
	 * time, registration deadline, condition, rule, type. Each field that passes is written into
	 * topic before the next check, so a later failure leaves earlier fields already updated in
	 * memory but not yet cached.
	 */
	public void goNext() {

		if (!StringUtils.isBlank(publish_tv_pubtime.getText().toString())) {
			topic.setStartTime(TimeUtils.strToDateLong1(publish_tv_pubtime
					.getText().toString()));
			if (!StringUtils.isBlank(publish_tv_shuliangshangxian.getText()
					.toString())) {
				topic.setTopicNum(Integer.parseInt(publish_tv_shuliangshangxian
						.getText().toString()));
				if (!StringUtils.isBlank(publish_endtime.getText().toString())) {
					topic.setEndTime(TimeUtils.strToDateLong1(publish_endtime
							.getText().toString()));
					if (!StringUtils.isBlank(publish_tv_registrationtime
							.getText().toString())) {
						topic.setInvalidTime(TimeUtils
								.strToDateLong1(publish_tv_registrationtime
										.getText().toString()));
						if (!StringUtils.isBlank(createTopicCondition)) {
							topic.setTopicConditionKey(createTopicCondition);
							if (!StringUtils.isBlank(createTopicRule)) {
								topic.setRule(createTopicRule);
								if (!StringUtils.isBlank(selectType)) {
									topic.setTopicType(selectType);
									// Under ZHULIQIANG a lowest number is required. A chosen 每人每天
									// rule also needs a count above 0; the field allows two
									// digits, so 1 to 99.
									if (ifZhuLiQiang
											&& (!StringUtils
													.isBlank(publish_edt_lowestNum
															.getText()
															.toString()))) {
										topic.setLowestNum(publish_edt_lowestNum
												.getText().toString());
										if (ifMeiRenMeiTian
												&& !StringUtils
														.isBlank(edtCishu
																.getText()
																.toString())) {
											if (Integer.parseInt(edtCishu
													.getText().toString()) > 0) {
												topic.setRuleTimes(edtCishu
														.getText().toString());
												goNext1();
											} else {
												ToastUtils
														.show(PublishRequiredActivity.this,
																R.string.publishrequired_shijiantishi11);
											}
										} else if (ifMeiRenMeiTian
												&& StringUtils.isBlank(edtCishu
														.getText().toString())) {
											ToastUtils
													.show(PublishRequiredActivity.this,
															R.string.publishrequired_shijiantishi12);
										} else {
											goNext1();
										}
									} else {
										// Under ZHULIQIANG with no lowest number the toast tishi13
										// is shown; without ZHULIQIANG only the 每人每天 count is
										// checked before continuing.
										if (ifZhuLiQiang
												&& (StringUtils
														.isBlank(publish_edt_lowestNum
																.getText()
																.toString()))) {
											ToastUtils
													.show(PublishRequiredActivity.this,
															R.string.publishrequired_shijiantishi13);
										} else {
											if (!ifZhuLiQiang) {
												if (ifMeiRenMeiTian
														&& !StringUtils
																.isBlank(edtCishu
																		.getText()
																		.toString())) {
													if (Integer
															.parseInt(edtCishu
																	.getText()
																	.toString()) > 0) {
														topic
																.setRuleTimes(edtCishu
																		.getText()
																		.toString());
														goNext1();
													} else {
														ToastUtils
																.show(PublishRequiredActivity.this,
																		R.string.publishrequired_shijiantishi11);
													}
												} else if (ifMeiRenMeiTian
														&& StringUtils
																.isBlank(edtCishu
																		.getText()
																		.toString())) {
													ToastUtils
															.show(PublishRequiredActivity.this,
																	R.string.publishrequired_shijiantishi12);
												} else {
													if (!ifMeiRenMeiTian) {
														goNext1();
													}
												}
											}

										}
									}
								} else {
									ToastUtils.show(
											PublishRequiredActivity.this,
											R.string.tishi6);
								}
							} else {
								ToastUtils.show(PublishRequiredActivity.this,
										R.string.tishi5);

							}
						} else {
							ToastUtils.show(PublishRequiredActivity.this,
									R.string.tishi4);
						}
					} else {
						ToastUtils.show(PublishRequiredActivity.this,
								R.string.tishi7);
					}
				} else {
					ToastUtils.show(PublishRequiredActivity.this,
							R.string.tishi3);
				}
			} else {
				ToastUtils
						.show(PublishRequiredActivity.this, R.string.tishi2);
			}
		} else {
			ToastUtils.show(PublishRequiredActivity.this, R.string.tishi1);
		}

	}

	/**
	 * Stops when a count is entered and it is larger than the quantity cap. With a cap of 5 and a
	 * count of 10 the toast is shown; with a cap of 10 and a count of 5 the flow continues.
	 */
	public void goNext1() {
		if (!StringUtils.isBlank(edtCishu.getText().toString())
				&& Integer.parseInt(publish_tv_shuliangshangxian.getText()
						.toString()) < Integer.parseInt(edtCishu.getText()
						.toString())) {
			ToastUtils.show(PublishRequiredActivity.this, R.string.tishi8);
		} else {
			topic.setTopicType(selectType);
			// The old draft is removed and replaced by the filled topic, which the next screen
			// reads under the same key; this activity then finishes.
			myAcahe.remove("publishTopic");
			myAcahe.put("publishTopic", topic);
			openActivity(PublishSelectTemplate.class);
			finish();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down the keyboard is hidden when ScreenUtils decides the touch fell
		// outside the focused input, then the event is dispatched as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (ScreenUtils.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key discards the cached draft, the same as the back image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			myAcahe.remove("publishTopic");
			finish();
			return true;
		}

		// Only Back is consumed here; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-cancelled result with a non-blank friend list switches the range to FRIEND
		// and stores the list in the topic's ranges.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case GET_PUBLISH_FRIEND_LIST:

				String friendlist = data.getStringExtra("friendlist");
				if (friendlist != null && !StringUtils.isBlank(friendlist)) {
					publish_tv_population.setTag("朋友");
					topic.setTopicRange("FRIEND");
					publish_tv_population.setText("朋友");
					topic.setRanges(friendlist);

				}
				break;

			}

		}
		// The superclass is told about every result, whether or not this method handled it.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
