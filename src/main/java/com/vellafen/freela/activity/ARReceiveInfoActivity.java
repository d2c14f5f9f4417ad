/*
 * Builds a form from a comma-separated list of field labels passed in the launching intent, lets
 * the user fill it in, and submits the answers to the server. init splits the list into partInfo
 * and shows one row per label. Positions 0 to 9 with a custom label get a short or a wide labelled
 * row, and the reserved labels NAME, TEL and ADDRESS show the fixed name, phone and address rows
 * wherever they appear. Tapping the save layout makes onClick walk partInfo again in the same
 * order, read back the matching inputs and build a two-object JSON array. If the checks pass, save
 * posts that array with the topic and user ids, and on a success reply opens
 * ARNewGetSuccessActivity with the returned time and detail id; the two booleans flag and noflag
 * decide between submitting and showing a reminder toast.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each custom position from 0 to 9 owns a pair of rows, a short one (one_ll to ten_ll) and a wide
 * one (eleven_ll to twenty_ll), each with its own label TextView and EditText. Position n pairs
 * row n+1 with row n+11, so position 3 uses four_ll or fourteen_ll.
 */
public class ARReceiveInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so each init call replaces it. It supplies the userId and the account type, which is
	 * read under the key "accouttypes".
	 */
	private static ACache myACache;
	private String userId;
	private String userType;
	private LinearLayout one_ll, two_ll, three_ll, four_ll, five_ll, six_ll,
			seven_ll, eight_ll, nine_ll, ten_ll, eleven_ll, twelve_ll,
			thirteen_ll, fourteen_ll, fifteen_ll, sixteen_ll, seveteen_ll,
			eighteen_ll, nineteen_ll, twenty_ll, name_ll, tel_ll, address_ll;
	/**
	 * Label views for the twenty rows; init writes the matching partInfo entry into whichever one
	 * of a pair it shows.
	 */
	private TextView ar_one_tv, ar_two_tv, ar_three_tv, ar_four_tv,
			ar_five_tv, ar_six_tv, ar_seven_tv, ar_eight_tv, ar_nine_tv,
			ar_ten_tv, ar_eleven_tv, ar_twelve_tv, ar_thirteen_tv,
			ar_fourteen_tv, ar_fifteen_tv, ar_sixteen_tv, ar_seveteen_tv,
			ar_eighteen_tv, ar_nineteen_tv, ar_twenty_tv;
	private EditText ar_one_et, ar_two_et, ar_three_et, ar_four_et,
			ar_five_et, ar_six_et, ar_seven_et, ar_eight_et, ar_nine_et,
			ar_ten_et, ar_eleven_et, ar_twelve_et, ar_thirteen_et,
			ar_fourteen_et, ar_fifteen_et, ar_sixteen_et, ar_seveteen_et,
			ar_eighteen_et, ar_nineteen_et, ar_twenty_et;
	/**
	 * Fixed inputs for the reserved NAME, TEL and ADDRESS labels. init only ever makes their rows
	 * visible, and only when the label list contains the matching keyword.
	 */
	private EditText ar_receive_name_et, ar_receive_phone_et,
			ar_receive_address_et;
	private LinearLayout ar_hidegift_layout, ar_saveInfo_layout;
	/**
	 * Set in init to record which custom positions and reserved labels got a visible row. onClick
	 * decides from partInfo itself rather than from these.
	 */
	private boolean one, two, three, four, five, six, seven, eight, nine, ten,
			name, tel, address;
	/**
	 * Holds the JSON array string built by the last onClick pass, which save sends as the message.
	 */
	private String receiveInfo = "";
	private String ischild = "";
	/**
	 * Raw comma-separated label list from the intent extra "receiveInfo". Its split form partInfo
	 * is read by both init and onClick, which keeps the rows and the collected answers aligned
	 * index by index.
	 */
	private String rePartInfo = "";
	private String topicId;
	private String[] partInfo;
	private CircleImageView myinfo_head;
	private String picUrl = "";
	/**
	 * Holds the result of the most recent field check in onClick: true if that field was filled.
	 * It is not reset when a click starts, so a pass whose checks never assign it keeps the value
	 * from the previous click.
	 */
	private boolean flag = false;
	/**
	 * Reset to true on each click and cleared as soon as any checked field is blank; it then stays
	 * false for the rest of that pass.
	 */
	private boolean noflag = true;
	/**
	 * Created lazily on the first save and reused on later submissions.
	 */
	private CustomProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ar_receiveinfo);
		init();
	}

	/**
	 * Must run after setContentView, since every $ lookup resolves an id in the inflated layout.
	 */
	private void init() {
		myACache = ACache.get(this);
		userId = myACache.getAsString("userId");
		userType = myACache.getAsString("accouttypes");
		// The launching intent must carry extras with a non-null "receiveInfo". A missing bundle
		// or value throws a NullPointerException at the get or at the split below.
		Bundle b = this.getIntent().getExtras();
		topicId = b.getString("arTopicId");
		ischild = b.getString("ischild");
		rePartInfo = b.getString("receiveInfo");
		picUrl = b.getString("url");
		// String.split drops trailing empty strings, so "Size,NAME," yields two entries, Size and
		// NAME.
		partInfo = rePartInfo.split(",");

		ar_receive_name_et = (EditText) $(R.id.ar_receive_name_et);
		ar_receive_phone_et = (EditText) $(R.id.ar_receive_phone_et);
		ar_receive_address_et = (EditText) $(R.id.ar_receive_address_et);

		ar_hidegift_layout = (LinearLayout) $(R.id.ar_hidegift_layout);

		ar_saveInfo_layout = (LinearLayout) $(R.id.ar_saveInfo_layout);
		// Only this layout is wired to onClick, so tapping it is the one way to start a
		// submission.
		ar_saveInfo_layout.setOnClickListener(this);
		
		ar_hidegift_layout = (LinearLayout) $(R.id.ar_hidegift_layout);
		myinfo_head = (CircleImageView) $(R.id.myinfo_head);

		// All twenty rows are looked up, but the loop below shows at most ten of them, one per
		// custom position.
		one_ll = (LinearLayout) $(R.id.one_ll);
		two_ll = (LinearLayout) $(R.id.two_ll);
		three_ll = (LinearLayout) $(R.id.three_ll);
		four_ll = (LinearLayout) $(R.id.four_ll);
		five_ll = (LinearLayout) $(R.id.five_ll);
		six_ll = (LinearLayout) $(R.id.six_ll);
		seven_ll = (LinearLayout) $(R.id.seven_ll);
		eight_ll = (LinearLayout) $(R.id.eight_ll);
		nine_ll = (LinearLayout) $(R.id.nine_ll);
		ten_ll = (LinearLayout) $(R.id.ten_ll);
		eleven_ll = (LinearLayout) $(R.id.eleven_ll);
		twelve_ll = (LinearLayout) $(R.id.twelve_ll);
		thirteen_ll = (LinearLayout) $(R.id.thirteen_ll);
		fourteen_ll = (LinearLayout) $(R.id.fourteen_ll);
		fifteen_ll = (LinearLayout) $(R.id.fifteen_ll);
		sixteen_ll = (LinearLayout) $(R.id.sixteen_ll);
		seveteen_ll = (LinearLayout) $(R.id.seveteen_ll);
		eighteen_ll = (LinearLayout) $(R.id.eighteen_ll);
		nineteen_ll = (LinearLayout) $(R.id.nineteen_ll);
		twenty_ll = (LinearLayout) $(R.id.twenty_ll);

		ar_one_tv = (TextView) $(R.id.ar_one_tv);
		ar_two_tv = (TextView) $(R.id.ar_two_tv);
		ar_three_tv = (TextView) $(R.id.ar_three_tv);
		ar_four_tv = (TextView) $(R.id.ar_four_tv);
		ar_five_tv = (TextView) $(R.id.ar_five_tv);
		ar_six_tv = (TextView) $(R.id.ar_six_tv);
		ar_seven_tv = (TextView) $(R.id.ar_seven_tv);
		ar_eight_tv = (TextView) $(R.id.ar_eight_tv);
		ar_nine_tv = (TextView) $(R.id.ar_nine_tv);
		ar_ten_tv = (TextView) $(R.id.ar_ten_tv);
		ar_eleven_tv = (TextView) $(R.id.ar_eleven_tv);
		ar_twelve_tv = (TextView) $(R.id.ar_twelve_tv);
		ar_thirteen_tv = (TextView) $(R.id.ar_thirteen_tv);
		ar_fourteen_tv = (TextView) $(R.id.ar_fourteen_tv);
		ar_fifteen_tv = (TextView) $(R.id.ar_fifteen_tv);
		ar_sixteen_tv = (TextView) $(R.id.ar_sixteen_tv);
		ar_seveteen_tv = (TextView) $(R.id.ar_seveteen_tv);
		ar_eighteen_tv = (TextView) $(R.id.ar_eighteen_tv);
		ar_nineteen_tv = (TextView) $(R.id.ar_nineteen_tv);
		ar_twenty_tv = (TextView) $(R.id.ar_twenty_tv);

		ar_one_et = (EditText) $(R.id.ar_one_et);
		ar_two_et = (EditText) $(R.id.ar_two_et);
		ar_three_et = (EditText) $(R.id.ar_three_et);
		ar_four_et = (EditText) $(R.id.ar_four_et);
		ar_five_et = (EditText) $(R.id.ar_five_et);
		ar_six_et = (EditText) $(R.id.ar_six_et);
		ar_seven_et = (EditText) $(R.id.ar_seven_et);
		ar_eight_et = (EditText) $(R.id.ar_eight_et);
		ar_nine_et = (EditText) $(R.id.ar_nine_et);
		ar_ten_et = (EditText) $(R.id.ar_ten_et);
		ar_eleven_et = (EditText) $(R.id.ar_eleven_et);
		ar_twelve_et = (EditText) $(R.id.ar_twelve_et);
		ar_thirteen_et = (EditText) $(R.id.ar_thirteen_et);
		ar_fourteen_et = (EditText) $(R.id.ar_fourteen_et);
		ar_fifteen_et = (EditText) $(R.id.ar_fifteen_et);
		ar_sixteen_et = (EditText) $(R.id.ar_sixteen_et);
		ar_seveteen_et = (EditText) $(R.id.ar_seveteen_et);
		ar_eighteen_et = (EditText) $(R.id.ar_eighteen_et);
		ar_nineteen_et = (EditText) $(R.id.ar_nineteen_et);
		ar_twenty_et = (EditText) $(R.id.ar_twenty_et);

		tel_ll = (LinearLayout) $(R.id.tel_ll);
		address_ll = (LinearLayout) $(R.id.address_ll);
		name_ll = (LinearLayout) $(R.id.name_ll);

		// The three fixed inputs switch to the ar_issqare_bg drawable while focused and back to
		// ar_sqare_bg when focus leaves. The custom inputs get no such listener.
		ar_receive_name_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ar_receive_name_et.setBackgroundResource(R.drawable.ar_issqare_bg);
				} else {
					ar_receive_name_et.setBackgroundResource(R.drawable.ar_sqare_bg);
				}
			}
		});
		ar_receive_phone_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ar_receive_phone_et.setBackgroundResource(R.drawable.ar_issqare_bg);
				} else {
					ar_receive_phone_et.setBackgroundResource(R.drawable.ar_sqare_bg);
				}
			}
		});
		ar_receive_address_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ar_receive_address_et.setBackgroundResource(R.drawable.ar_issqare_bg);
				} else {
					ar_receive_address_et.setBackgroundResource(R.drawable.ar_sqare_bg);
				}
			}
		});

		// Custom labels shorter than 10 chars use the short row, longer ones the wide row
		for (int i = 0; i < partInfo.length; i++) {
			// Each block can fire only on its own loop index, because the length check is already
			// implied by the loop bound. For partInfo "Color,NAME", index 0 holds "Color" (5
			// characters) and shows one_ll with that label, while index 1 skips every custom block
			// and reaches the NAME check below.
			if (partInfo.length > 0
					&& i == 0
					&& !StringUtils.isEquals(partInfo[0], "NAME")
					&& !StringUtils.isEquals(partInfo[0], "TEL")
					&& !StringUtils.isEquals(partInfo[0], "ADDRESS")) {
				// The threshold counts Java chars, so a 9-character label still uses the short row
				// and a 10-character label moves to the wide row.
				if (partInfo[0].length() < 10) {
					one_ll.setVisibility(View.VISIBLE);
					ar_one_tv.setText(partInfo[0]);
					one = true;
				} else {
					eleven_ll.setVisibility(View.VISIBLE);
					ar_eleven_tv.setText(partInfo[0]);
					one = true;
				}
			}
			if (1 < partInfo.length
					&& i == 1
					&& !StringUtils.isEquals(partInfo[1], "NAME")
					&& !StringUtils.isEquals(partInfo[1], "TEL")
					&& !StringUtils.isEquals(partInfo[1], "ADDRESS")) {
				if (partInfo[1].length() < 10) {
					two_ll.setVisibility(View.VISIBLE);
					ar_two_tv.setText(partInfo[1]);
					two = true;
				} else {
					twelve_ll.setVisibility(View.VISIBLE);
					ar_twelve_tv.setText(partInfo[1]);
					two = true;
				}
			}
			if (2 < partInfo.length
					&& i == 2
					&& !StringUtils.isEquals(partInfo[2], "NAME")
					&& !StringUtils.isEquals(partInfo[2], "TEL")
					&& !StringUtils.isEquals(partInfo[2], "ADDRESS")) {
				if (partInfo[2].length() < 10) {
					three_ll.setVisibility(View.VISIBLE);
					ar_three_tv.setText(partInfo[2]);
					three = true;
				} else {
					thirteen_ll.setVisibility(View.VISIBLE);
					ar_thirteen_tv.setText(partInfo[2]);
					three = true;
				}
			}
			if (3 < partInfo.length
					&& i == 3
					&& !StringUtils.isEquals(partInfo[3], "NAME")
					&& !StringUtils.isEquals(partInfo[3], "TEL")
					&& !StringUtils.isEquals(partInfo[3], "ADDRESS")) {
				if (partInfo[3].length() < 10) {
					four_ll.setVisibility(View.VISIBLE);
					ar_four_tv.setText(partInfo[3]);
					four = true;
				} else {
					fourteen_ll.setVisibility(View.VISIBLE);
					ar_fourteen_tv.setText(partInfo[3]);
					four = true;
				}
			}
			if (4 < partInfo.length
					&& i == 4
					&& !StringUtils.isEquals(partInfo[4], "NAME")
					&& !StringUtils.isEquals(partInfo[4], "TEL")
					&& !StringUtils.isEquals(partInfo[4], "ADDRESS")) {
				if (partInfo[4].length() < 10) {
					five_ll.setVisibility(View.VISIBLE);
					ar_five_tv.setText(partInfo[4]);
					five = true;
				} else {
					fifteen_ll.setVisibility(View.VISIBLE);
					ar_fifteen_tv.setText(partInfo[4]);
					five = true;
				}
			}
			if (5 < partInfo.length
					&& i == 5
					&& !StringUtils.isEquals(partInfo[5], "NAME")
					&& !StringUtils.isEquals(partInfo[5], "TEL")
					&& !StringUtils.isEquals(partInfo[5], "ADDRESS")) {
				if (partInfo[5].length() < 10) {
					six_ll.setVisibility(View.VISIBLE);
					ar_six_tv.setText(partInfo[5]);
					six = true;
				} else {
					sixteen_ll.setVisibility(View.VISIBLE);
					ar_sixteen_tv.setText(partInfo[5]);
					six = true;
				}
			}
			if (6 < partInfo.length
					&& i == 6
					&& !StringUtils.isEquals(partInfo[6], "NAME")
					&& !StringUtils.isEquals(partInfo[6], "TEL")
					&& !StringUtils.isEquals(partInfo[6], "ADDRESS")) {
				if (partInfo[6].length() < 10) {
					seven_ll.setVisibility(View.VISIBLE);
					ar_seven_tv.setText(partInfo[6]);
					seven = true;
				} else {
					seveteen_ll.setVisibility(View.VISIBLE);
					ar_seveteen_tv.setText(partInfo[6]);
					seven = true;
				}
			}
			if (7 < partInfo.length
					&& i == 7
					&& !StringUtils.isEquals(partInfo[7], "NAME")
					&& !StringUtils.isEquals(partInfo[7], "TEL")
					&& !StringUtils.isEquals(partInfo[7], "ADDRESS")) {
				if (partInfo[7].length() < 10) {
					eight_ll.setVisibility(View.VISIBLE);
					ar_eight_tv.setText(partInfo[7]);
					eight = true;
				} else {
					eighteen_ll.setVisibility(View.VISIBLE);
					ar_eighteen_tv.setText(partInfo[7]);
					eight = true;
				}
			}
			if (8 < partInfo.length
					&& i == 8
					&& !StringUtils.isEquals(partInfo[8], "NAME")
					&& !StringUtils.isEquals(partInfo[8], "TEL")
					&& !StringUtils.isEquals(partInfo[8], "ADDRESS")) {
				if (partInfo[8].length() < 10) {
					nine_ll.setVisibility(View.VISIBLE);
					ar_nine_tv.setText(partInfo[8]);
					nine = true;
				} else {
					nineteen_ll.setVisibility(View.VISIBLE);
					ar_nineteen_tv.setText(partInfo[8]);
					nine = true;
				}
			}
			// Index 9 is the last position with rows, so a custom label at index 10 or later gets
			// no row in this loop.
			if (9 < partInfo.length
					&& i == 9
					&& !StringUtils.isEquals(partInfo[9], "NAME")
					&& !StringUtils.isEquals(partInfo[9], "TEL")
					&& !StringUtils.isEquals(partInfo[9], "ADDRESS")) {
				if (partInfo[9].length() < 10) {
					ten_ll.setVisibility(View.VISIBLE);
					ar_ten_tv.setText(partInfo[9]);
					ten = true;
				} else {
					twenty_ll.setVisibility(View.VISIBLE);
					ar_twenty_tv.setText(partInfo[9]);
					ten = true;
				}
			}
			if (10 < partInfo.length
					&& i == 10
					&& !StringUtils.isEquals(partInfo[10], "NAME")
					&& !StringUtils.isEquals(partInfo[10], "TEL")
					&& !StringUtils.isEquals(partInfo[10], "ADDRESS")) {

			}
			if (11 < partInfo.length
					&& !StringUtils.isEquals(partInfo[11], "NAME")
					&& !StringUtils.isEquals(partInfo[11], "TEL")
					&& !StringUtils.isEquals(partInfo[11], "ADDRESS")) {

			}
			// These checks run on every index, so a reserved keyword is recognised at any
			// position, including past index 9. Repeating a keyword just shows the same row again.
			if (StringUtils.isEquals(partInfo[i], "NAME")) {
				name_ll.setVisibility(View.VISIBLE);
				name = true;
			}
			if (StringUtils.isEquals(partInfo[i], "TEL")) {
				tel_ll.setVisibility(View.VISIBLE);
				tel = true;
			}
			if (StringUtils.isEquals(partInfo[i], "ADDRESS")) {
				address_ll.setVisibility(View.VISIBLE);
				address = true;
			}
		}
		// Loads the picture from the "url" extra into the round avatar asynchronously, through a
		// Glide request tied to this activity.
		Glide.with(this).load(picUrl).into(myinfo_head);
	}

	/**
	 * Posts the user id and a label list to the receive-info endpoint. The reply body is only
	 * logged, and a success closes this screen and opens ARNewGetSuccessActivity without extras.
	 */
	public void getReceiveInfo(String partInfo) {
		String getreceiveinfo = "https://www.service.example/app/publishs!getUserReceiveInfo.action?";
		RequestParams params = new RequestParams();
		params.put("topic.userId", userId);
		params.put("topic.partInfo", partInfo);

		IRequest.post(this, getreceiveinfo, params, new RequestListener() {

			@Override
			public void requestSuccess(String result) {
				Log.i("获领取填写信息，进行回填", result);
				// Here finish comes before opening the next screen, whereas save opens it first.
				// Either way this form is finished once the new screen starts.
				finish();
				openActivity(ARNewGetSuccessActivity.class);
			}

			@Override
			public void requestError(VolleyError error) {
				// On a request error the server-error string is shown and the form stays open.
				ToastUtils
						.show(ARReceiveInfoActivity.this,
								R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Takes the JSON array string built by onClick and submits it as the participation message for
	 * topicId. userId is sent both as the participant and as the creator, together with the cached
	 * account type.
	 */
	public void save(String receiveInfo) {
		if (loadingDialog == null) {
			loadingDialog = CustomProgressDialog.createDialog(this,
					R.drawable.loading1);
		}
		loadingDialog.show();
		String insertParticipate = "https://www.service.example/app/publishs!insertDetailes.action?";
		RequestParams params = new RequestParams();
		params.put("participateDetailes.topicId", topicId);
		params.put("participateDetailes.userId", userId);
		params.put("participateDetailes.userType", userType);
		params.put("participateDetailes.creator", userId);
		params.put("participateDetailes.message", receiveInfo);

		IRequest.post(this, insertParticipate, params, new RequestListener() {

			@Override
			public void requestSuccess(String result) {
				Log.i("判断领取成功", result);
				loadingDialog.dismiss();
				loadingDialog.cancel();
				// A reply without a "success" key counts as a failure because of the false
				// default.
				boolean isSuccess = JSONUtils.getBoolean(result, "success",
						false);
				if (isSuccess) {
					// time and detailsid fall back to null when absent, and those values are
					// passed on in the bundle as they are.
					String getTime = JSONUtils.getString(result, "time", null);
					String detailsid = JSONUtils.getString(result, "detailsid",
							null);
					Bundle b = new Bundle();
					b.putString("getTime", getTime);
					b.putString("detailsid", detailsid);
					// The topic id travels on under the same key this screen read it from.
					b.putString("arTopicId", topicId);
					openActivity(ARNewGetSuccessActivity.class, b);
					finish();
				} else {
					// On a false success the dialog is already dismissed and the user stays on the
					// filled form, free to tap save again.
					Toast.makeText(ARReceiveInfoActivity.this,
							R.string.detail_tishi8, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void requestError(VolleyError error) {
				loadingDialog.dismiss();
				ToastUtils.show(ARReceiveInfoActivity.this,
						R.string.network_fuwuqiyichang);
			}
		});
	}

	/**
	 * Only the save layout is handled; any other id falls to default and does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ar_saveInfo_layout:
			noflag = true;
			// json is keyed by what the user saw: custom labels as given, plus Chinese captions
			// for name, phone and address. json1 holds the same values under the custom labels and
			// the raw keywords NAME, TEL and ADDRESS.
			JSONObject json = new JSONObject();
			JSONObject json1 = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			// Walks partInfo in the same order as init, so index i matches the row pair init used.
			// Only one input of each short/wide pair was shown, and the checks read both, so they
			// need not know which one it was.
			for (int i = 0; i < partInfo.length; i++) {
				try {
					// This condition chain is the same one init uses. A reserved keyword fails
					// every custom branch and reaches the final else, whatever its index.
					if (partInfo.length > 0
							&& i == 0
							&& !StringUtils.isEquals(partInfo[0], "NAME")
							&& !StringUtils.isEquals(partInfo[0], "TEL")
							&& !StringUtils.isEquals(partInfo[0], "ADDRESS")) {
						// When both the short and the wide input are blank, this click counts as
						// incomplete and nothing is stored for the label.
						if (StringUtils.isBlank(ar_one_et.getText().toString())
								&& StringUtils.isBlank(ar_eleven_et.getText()
										.toString())) {
							noflag = false;
							flag = false;
						} else {
							// When both inputs hold text, the short one wins: short "M" and wide
							// "Large" store "M". The wide input is read only when the short one is
							// blank.
							if (!StringUtils.isBlank(ar_one_et.getText()
									.toString())) {
								json.put(partInfo[0], ar_one_et.getText()
										.toString());
								json1.put(partInfo[0], ar_one_et.getText()
										.toString());
								flag = true;
							} else {
								if (!StringUtils.isBlank(ar_eleven_et.getText()
										.toString())) {
									json.put(partInfo[0], ar_eleven_et
											.getText().toString());
									json1.put(partInfo[0], ar_eleven_et
											.getText().toString());
									flag = true;
								}
							}
						}
					} else if (1 < partInfo.length
							&& i == 1
							&& !StringUtils.isEquals(partInfo[1], "NAME")
							&& !StringUtils.isEquals(partInfo[1], "TEL")
							&& !StringUtils.isEquals(partInfo[1], "ADDRESS")) {
						if (StringUtils.isBlank(ar_two_et.getText().toString())
								&& StringUtils.isBlank(ar_twelve_et.getText()
										.toString())) {
							noflag = false;
							flag = false;
						} else {
							if (!StringUtils.isBlank(ar_two_et.getText()
									.toString())) {
								json.put(partInfo[1], ar_two_et.getText()
										.toString());
								json1.put(partInfo[1], ar_two_et.getText()
										.toString());
								flag = true;
							} else {
								if (!StringUtils.isBlank(ar_twelve_et.getText()
										.toString())) {
									json.put(partInfo[1], ar_twelve_et
											.getText().toString());
									json1.put(partInfo[1], ar_twelve_et
											.getText().toString());
									flag = true;
								}
							}
						}
					} else if (2 < partInfo.length
							&& i == 2
							&& !StringUtils.isEquals(partInfo[2], "NAME")
							&& !StringUtils.isEquals(partInfo[2], "TEL")
							&& !StringUtils.isEquals(partInfo[2], "ADDRESS")) {
						if (StringUtils
								.isBlank(ar_three_et.getText().toString())
								&& StringUtils.isBlank(ar_thirteen_et.getText()
										.toString())) {
							noflag = false;
							flag = false;
						} else {
							if (!StringUtils.isBlank(ar_three_et.getText()
									.toString())) {
								json.put(partInfo[2], ar_three_et.getText()
										.toString());
								json1.put(partInfo[2], ar_three_et.getText()
										.toString());
								flag = true;
							} else {
								if (!StringUtils.isBlank(ar_thirteen_et
										.getText().toString())) {
									json.put(partInfo[2], ar_thirteen_et
											.getText().toString());
									json1.put(partInfo[2], ar_thirteen_et
											.getText().toString());
									flag = true;
								}
							}
						}
					} else if (3 < partInfo.length
							&& i == 3
							&& !StringUtils.isEquals(partInfo[3], "NAME")
							&& !StringUtils.isEquals(partInfo[3], "TEL")
							&& !StringUtils.isEquals(partInfo[3], "ADDRESS")) {
						if (StringUtils
								.isBlank(ar_four_et.getText().toString())
								&& StringUtils.isBlank(ar_fourteen_et.getText()
										.toString())) {
							noflag = false;
							flag = false;
						} else {
							if (!StringUtils.isBlank(ar_four_et.getText()
									.toString())) {
								json.put(partInfo[3], ar_four_et.getText()
										.toString());
								json1.put(partInfo[3], ar_four_et.getText()
										.toString());
								flag = true;
							} else {
								if (!StringUtils.isBlank(ar_fourteen_et
										.getText().toString())) {
									json.put(partInfo[3], ar_fourteen_et
											.getText().toString());
									json1.put(partInfo[3], ar_fourteen_et
											.getText().toString());
									flag = true;
								}
							}
						}
					} else if (4 < partInfo.length
							&& i == 4
							&& !StringUtils.isEquals(partInfo[4], "NAME")
							&& !StringUtils.isEquals(partInfo[4], "TEL")
							&& !StringUtils.isEquals(partInfo[4], "ADDRESS")) {
						if (StringUtils
								.isBlank(ar_five_et.getText().toString())
								&& StringUtils.isBlank(ar_fifteen_et.getText()
										.toString())) {
							noflag = false;
							flag = false;
						} else {
							if (!StringUtils.isBlank(ar_five_et.getText()
									.toString())) {
								json.put(partInfo[4], ar_five_et.getText()
										.toString());
								json1.put(partInfo[4], ar_five_et.getText()
										.toString());
								flag = true;
							} else {
								if (!StringUtils.isBlank(ar_fifteen_et
										.getText().toString())) {
									json.put(partInfo[4], ar_fifteen_et
											.getText().toString());
									json1.put(partInfo[4], ar_fifteen_et
											.getText().toString());
									flag = true;
								}
							}
						}
					} else if (5 < partInfo.length
							&& i == 5
							&& !StringUtils.isEquals(partInfo[5], "NAME")
							&& !StringUtils.isEquals(partInfo[5], "TEL")
							&& !StringUtils.isEquals(partInfo[5], "ADDRESS")) {
						if (StringUtils.isBlank(ar_six_et.getText().toString())
								&& StringUtils.isBlank(ar_sixteen_et.getText()
										.toString())) {
							noflag = false;
							flag = false;
						} else {
							if (!StringUtils.isBlank(ar_six_et.getText()
									.toString())) {
								json.put(partInfo[5], ar_six_et.getText()
										.toString());
								json1.put(partInfo[5], ar_six_et.getText()
										.toString());
								flag = true;
							} else {
								if (!StringUtils.isBlank(ar_sixteen_et
										.getText().toString())) {
									json.put(partInfo[5], ar_sixteen_et
											.getText().toString());
									json1.put(partInfo[5], ar_sixteen_et
											.getText().toString());
									flag = true;
								}
							}
						}
					} else if (6 < partInfo.length
							&& i == 6
							&& !StringUtils.isEquals(partInfo[6], "NAME")
							&& !StringUtils.isEquals(partInfo[6], "TEL")
							&& !StringUtils.isEquals(partInfo[6], "ADDRESS")) {
						if (StringUtils.isBlank(ar_seven_et.getText()
								.toString())
								&& StringUtils.isBlank(ar_seveteen_et.getText()
										.toString())) {
							noflag = false;
							flag = false;
						} else {
							if (!StringUtils.isBlank(ar_seven_et.getText()
									.toString())) {
								json.put(partInfo[6], ar_seven_et.getText()
										.toString());
								json1.put(partInfo[6], ar_seven_et.getText()
										.toString());
								flag = true;
							} else {
								if (!StringUtils.isBlank(ar_seveteen_et
										.getText().toString())) {
									json.put(partInfo[6], ar_seveteen_et
											.getText().toString());
									json1.put(partInfo[6], ar_seveteen_et
											.getText().toString());
									flag = true;
								}
							}
						}
					} else if (7 < partInfo.length
							&& i == 7
							&& !StringUtils.isEquals(partInfo[7], "NAME")
							&& !StringUtils.isEquals(partInfo[7], "TEL")
							&& !StringUtils.isEquals(partInfo[7], "ADDRESS")) {
						if (StringUtils
								.isBlank(ar_eight_et.getText().toString())
								&& StringUtils.isBlank(ar_eighteen_et.getText()
										.toString())) {
							noflag = false;
							flag = false;
						} else {
							if (!StringUtils.isBlank(ar_eight_et.getText()
									.toString())) {
								json.put(partInfo[7], ar_eight_et.getText()
										.toString());
								json1.put(partInfo[7], ar_eight_et.getText()
										.toString());
								flag = true;
							} else {
								if (!StringUtils.isBlank(ar_eighteen_et
										.getText().toString())) {
									json.put(partInfo[7], ar_eighteen_et
											.getText().toString());
									json1.put(partInfo[7], ar_eighteen_et
											.getText().toString());
									flag = true;
								}
							}
						}
					} else if (8 < partInfo.length
							&& i == 8
							&& !StringUtils.isEquals(partInfo[8], "NAME")
							&& !StringUtils.isEquals(partInfo[8], "TEL")
							&& !StringUtils.isEquals(partInfo[8], "ADDRESS")) {
						if (StringUtils.isBlank(ar_nine_et.getText().toString())
								&& StringUtils.isBlank(ar_nineteen_et.getText()
										.toString())) {
							noflag = false;
							flag = false;
						} else {
							if (!StringUtils.isBlank(ar_nine_et.getText()
									.toString())) {
								json.put(partInfo[8], ar_nine_et.getText()
										.toString());
								json1.put(partInfo[8], ar_nine_et.getText()
										.toString());
								flag = true;
							} else {
								if (!StringUtils.isBlank(ar_nineteen_et
										.getText().toString())) {
									json.put(partInfo[8], ar_nineteen_et
											.getText().toString());
									json1.put(partInfo[8], ar_nineteen_et
											.getText().toString());
									flag = true;
								}
							}
						}
					} else if (9 < partInfo.length
							&& i == 9
							&& !StringUtils.isEquals(partInfo[9], "NAME")
							&& !StringUtils.isEquals(partInfo[9], "TEL")
							&& !StringUtils.isEquals(partInfo[9], "ADDRESS")) {
						if (StringUtils.isBlank(ar_ten_et.getText().toString())
								&& StringUtils.isBlank(ar_twenty_et.getText()
										.toString())) {
							noflag = false;
							flag = false;
						} else {
							if (!StringUtils.isBlank(ar_ten_et.getText()
									.toString())) {
								json.put(partInfo[9], ar_ten_et.getText()
										.toString());
								json1.put(partInfo[9], ar_ten_et.getText()
										.toString());
								flag = true;
							} else {
								if (!StringUtils.isBlank(ar_twenty_et.getText()
										.toString())) {
									json.put(partInfo[9], ar_twenty_et
											.getText().toString());
									json1.put(partInfo[9], ar_twenty_et
											.getText().toString());
									flag = true;
								}
							}
						}
					} else if (10 < partInfo.length
							&& i == 10
							&& !StringUtils.isEquals(partInfo[10], "NAME")
							&& !StringUtils.isEquals(partInfo[10], "TEL")
							&& !StringUtils.isEquals(partInfo[10], "ADDRESS")) {

					} else if (11 < partInfo.length
							&& i == 11
							&& !StringUtils.isEquals(partInfo[11], "NAME")
							&& !StringUtils.isEquals(partInfo[11], "TEL")
							&& !StringUtils.isEquals(partInfo[11], "ADDRESS")) {

					} else {
						// Reached by NAME, TEL and ADDRESS at any index, and by custom labels past
						// index 11, which match none of the three and add nothing.
						if (StringUtils.isEquals(partInfo[i], "NAME")) {
							if (!StringUtils.isBlank(ar_receive_name_et
									.getText().toString())) {
								// Only the captioned object gets the Chinese key; json1 keeps the
								// keyword. If a keyword appears twice, the second put replaces the
								// first with the same value.
								json.put("姓名", ar_receive_name_et.getText()
										.toString());
								json1.put(
										"NAME",
										ar_receive_name_et.getText()
												.toString());
								flag = true;
							} else {
								noflag = false;
								flag = false;
							}
						} else if (StringUtils.isEquals(partInfo[i], "TEL")) {
							if (!StringUtils.isBlank(ar_receive_phone_et
									.getText().toString())) {
								json.put("电话", ar_receive_phone_et.getText()
										.toString());
								json1.put(
										"TEL",
										ar_receive_phone_et.getText()
												.toString());
								flag = true;
							} else {
								noflag = false;
								flag = false;
							}
						} else if (StringUtils.isEquals(partInfo[i], "ADDRESS")) {
							if (!StringUtils.isBlank(ar_receive_address_et
									.getText().toString())) {
								json.put("地址", ar_receive_address_et.getText()
										.toString());
								json1.put(
										"ADDRESS",
										ar_receive_address_et.getText()
												.toString());
								flag = true;
							} else {
								noflag = false;
								flag = false;
							}
						}
					}
				} catch (JSONException e) {
					// A JSONException skips only the current label; the loop goes on with the next
					// index.
					e.printStackTrace();
				}
			}
			// The array order is fixed: element 0 is the captioned object and element 1 the
			// keyword object. For "Color,TEL" filled with "Red" and "12345", the result is
			// [{"Color":"Red","电话":"12345"},{"Color":"Red","TEL":"12345"}].
			jsonArray.put(json);
			jsonArray.put(json1);
			receiveInfo = jsonArray.toString();
			// Submits only when noflag is still true, meaning no checked field was blank, and flag
			// is true from its last assignment. If either test fails, the same toast appears,
			// telling the user in Chinese that some information has not been filled in yet.
			if (flag) {
				if (noflag) {
					save(receiveInfo);
				} else {
					ToastUtils.show(this, "您还有信息没有填写");
				}
			} else {
				ToastUtils.show(this, "您还有信息没有填写");
			}
			break;

		default:
			break;
		}
	}
}
