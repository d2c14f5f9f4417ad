/*
 * Lets the user pick a gift package and hands it back to the calling activity through setResult,
 * then finishes. Three sources feed that result: a grid of GIFs fetched from the server, a fixed
 * list of four built-in packages, and a photo taken or picked through the TakePhotoActivity base.
 * Two switches show or hide the list and the grid. The pageName extra only decides which activity
 * class is named in the returned intent. list_gifimage is filled by the network callback, passed
 * to the grid adapter, and indexed by the grid click handler.
 */
package com.vellafen.freela.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.MyBaseAdapter;
import com.vellafen.freela.model.GiftImg;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.CustomHelper;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.UISwitchButton;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * gif礼包
 * 
 */
public class ARGiftPackageActivity extends TakePhotoActivity implements View.OnClickListener {

	/**
	 * Extra keys of the result intent. A GIF choice sets only KEY_GIFTPACKAGE_GIFURL, a built-in
	 * package sets IMG, URL and EXPLAIN, and a photo sets only IMG, so the caller has to check
	 * which keys are present.
	 */
	public static final String KEY_GIFTPACKAGE_IMG = "KEY_GIFTPACKAGE_IMG";
	public static final String KEY_GIFTPACKAGE_URL = "KEY_GIFTPACKAGE_URL";
	public static final String KEY_GIFTPACKAGE_EXPLAIN = "KEY_GIFTPACKAGE_EXPLAIN";
	public static final String KEY_GIFTPACKAGE_GIFURL = "KEY_GIFTPACKAGE_GIFURL";

	private final static String IMAGE_FILE_LOCATION = "file:///sdcard/temp.png";
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int RESULT_REQUEST_CODE = 2;
	private UISwitchButton ar_aelect_sw_libaoku;
	private GridView ar_select_gridView;
	private TextView register_biaoti;
	private UISwitchButton ar_aelect_sw_gif;
	private ListView libao_lv_list;
	private ImageView regiser_back;
	private TextView ar_select_xc;
	private int type = 1;
	private Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	/**
	 * Built from the inflated root in onCreate; onClick passes every click to it together with the
	 * TakePhoto instance.
	 */
	private CustomHelper customHelper;
	private ImageAdapter adapter;
	private ContentResolver resolver;
	private byte[] mbitByte;
	private byte[] bitmapByte;
	private String pageName;
	/**
	 * Created in getGifImageList and dismissed by whichever network callback runs.
	 */
	private CustomProgressDialog loadingDialog;
	private String img_s;
	// gif变量
	private List<GiftImg> list_gifimage = new ArrayList<GiftImg>();

	// 礼包库图标
	private Integer[] mThumbIds = { R.drawable.libao_supercar, R.drawable.libao_yugou, R.drawable.libao_xingjian, R.drawable.libao_weisai };
	// 礼包库名称
	private String[] mtitles = { "该汽车保养“100元现金抵用券”由“汽车超人app”提供",
			 "该“免费法藤环”由“欲购app”提供", "该基因检测服务“100元现金抵用券”由“星舰基因”提供",
			"该购票“30元现金抵用券”由“微赛app”提供\n" };

	/**
	 * Order matters: the content view must be set before initView looks up widgets, and initView
	 * must run before initData and setClick use them. The grid adapter from initData must also
	 * exist before the GIF request's callback fills it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept in a local so the same View can be handed to CustomHelper.of
		// below.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_ar_select, null);
		setContentView(view);

		customHelper = CustomHelper.of(view);
		initView();
		initData();
		setClick();
		//获得gif列表
		getGifImageList();
	}

	private void initView() {
		ar_aelect_sw_libaoku = (UISwitchButton) findViewById(R.id.ar_aelect_sw_libaoku);
		ar_select_gridView = (GridView) findViewById(R.id.ar_select_gridView);
		register_biaoti = (TextView) findViewById(R.id.register_biaoti);
		ar_aelect_sw_gif = (UISwitchButton) findViewById(R.id.ar_aelect_sw_gif);
		libao_lv_list = (ListView) findViewById(R.id.libao_lv_list);
		regiser_back = (ImageView) findViewById(R.id.regiser_back);
		ar_select_xc = (TextView) findViewById(R.id.ar_select_xc);
	}

	private void initData() {
		// The grid adapter starts empty and is filled only when the GIF list request succeeds.
		adapter = new ImageAdapter(this);
		ar_select_gridView.setAdapter(adapter);
		register_biaoti.setText("选取礼包");
		libao_lv_list.setAdapter(new LiBaokuAdapter(this));
		// pageName is read once here. A missing extra leaves it null, which every click path
		// treats like any value other than "AR+LBS".
		pageName=getIntent().getStringExtra("pageName");
	}

	private void setClick() {
		ar_select_xc.setOnClickListener(this);
		regiser_back.setOnClickListener(this);
		// 礼包库
		ar_aelect_sw_libaoku.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			// Only visibility changes; the list keeps its adapter and rows whether shown or
			// hidden.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					libao_lv_list.setVisibility(View.VISIBLE);
				} else {
					libao_lv_list.setVisibility(View.GONE);
				}
			}
		});
		// gif
		ar_aelect_sw_gif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ar_select_gridView.setVisibility(View.VISIBLE);
				} else {
					ar_select_gridView.setVisibility(View.GONE);
				}
			}
		});
		// gridView
		ar_select_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position is used directly as an index into list_gifimage, so the grid's items must
			// stay in the same order as that list. Example: tapping the third tile returns
			// list_gifimage.get(2).getImgUrl().
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =null;
				// Only a pageName exactly equal to "AR+LBS" selects ARHideGiftInfoActivity; null,
				// blank or any other value selects ARLbsHideGiftActivity. The intent goes to
				// setResult, so the chosen class is not started here; it only rides along in the
				// returned intent.
				if(!StringUtils.isBlank(pageName)&&StringUtils.isEquals(pageName, "AR+LBS")){
					intent = new Intent(ARGiftPackageActivity.this, ARHideGiftInfoActivity.class);
					
				}else{
					intent = new Intent(ARGiftPackageActivity.this, ARLbsHideGiftActivity.class);
				}
				
			    intent.putExtra(KEY_GIFTPACKAGE_GIFURL, list_gifimage.get(position).getImgUrl());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// 礼包库
		libao_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Each position matches the same index in mThumbIds and mtitles, so the returned
			// picture is the icon shown in that row. A position outside 0 to 3 matches no branch,
			// sets no result and leaves the activity open.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent =null;
				if (position == 0) {
					// 汽车超人
					if(!StringUtils.isBlank(pageName)&&StringUtils.isEquals(pageName, "AR+LBS")){
						intent = new Intent(ARGiftPackageActivity.this, ARHideGiftInfoActivity.class);
						
					}else{
						intent = new Intent(ARGiftPackageActivity.this, ARLbsHideGiftActivity.class);
					}
					// The library packages send their picture as an ArrayList<TImage> under
					// KEY_GIFTPACKAGE_IMG, as showImg does for a photo; the receivers cast it so.
					intent.putExtra(KEY_GIFTPACKAGE_IMG, getPackageImages(rDrawable2Bitmap(R.drawable.libao_supercar)));
					intent.putExtra(KEY_GIFTPACKAGE_URL, "http://www.qccr.com/semsale/20160629/NewOldUserHundred/index.shtml?redbagcode=YOUR_REDBAG_CODE");
					intent.putExtra(KEY_GIFTPACKAGE_EXPLAIN, "开始时间1月20，结束时间3月20\n" + "失效3月20\n线索 汽车超人LOGO\n" + "口令红包兑换码使用流程：\n1、输入手机号，即可领取保养券，兑换后30天内有效。\n" +
							"2、选择保养，选择门店付款下单，支付订单后收到核销码短信，验证成功后提供相应服务。\n满299元立减100元,满199立减50元。\n" +
							"3、每个用户只能使用一次。\n4、活动期间若用户发生退款，仅退还实际支付金额（不包含立减优惠金额），优惠机会不予退还或补偿；\n" +
							"5、如有任何问题，请联系汽车超人客服：400-699-0000");
					setResult(RESULT_OK, intent);
					finish();
				}else if(position ==1){
					//欲购
					if(!StringUtils.isBlank(pageName)&&StringUtils.isEquals(pageName, "AR+LBS")){
						intent = new Intent(ARGiftPackageActivity.this, ARHideGiftInfoActivity.class);
						
					}else{
						intent = new Intent(ARGiftPackageActivity.this, ARLbsHideGiftActivity.class);
					}
					intent.putExtra(KEY_GIFTPACKAGE_IMG, getPackageImages(rDrawable2Bitmap(R.drawable.libao_yugou)));
					intent.putExtra(KEY_GIFTPACKAGE_URL, "http://h5.glela.com/act/activity_code.htm");
					intent.putExtra(KEY_GIFTPACKAGE_EXPLAIN,"1、线索说明：我们的Logo\n"+
							"2、活动开始时间、结束时间、失效时间  即日起至2017年2月28日\n"
							+"3、使用说明\na、京东旗舰店价值169元日本法藤健身运动项环，欲购券后0元，付10元邮费领取。券码兑换成功后自动生成满减券，券后用户支付10元即可。\n"
							+"b、春节假期暂停发货，期间可正常下单，2.4号恢复发货，客服电话400-8585-365。\nc、全国发货，偏远地区需补邮费差价（偏远地区包括西藏、青海、内蒙、新疆四地） 。\nd、领取兑换码后下载欲购APP输入兑换码下单即可。详细兑换流程见领券页面。");
					setResult(RESULT_OK, intent);   
					finish();
				} else if(position==2){
					//星舰基因
					if(!StringUtils.isBlank(pageName)&&StringUtils.isEquals(pageName, "AR+LBS")){
						intent = new Intent(ARGiftPackageActivity.this, ARHideGiftInfoActivity.class);
						
					}else{
						intent = new Intent(ARGiftPackageActivity.this, ARLbsHideGiftActivity.class);
					}
					intent.putExtra(KEY_GIFTPACKAGE_IMG, getPackageImages(rDrawable2Bitmap(R.drawable.libao_xingjian)));
					// The URL extra is still put for this package, so every built-in package
					// returns all three keys.
					intent.putExtra(KEY_GIFTPACKAGE_URL, "");
			        intent.putExtra(KEY_GIFTPACKAGE_EXPLAIN,"1、关注“星舰基因健康”微信公众号\n"+
			                   "    2、对话窗口回复“AR”，弹出领取链接\n"+
			                      "    3、每人仅限一账，且单笔仅能使用一账，不能累计使用\n"+
			                         "    4、特价商品除外。有任何问题请拨打客服电话：400-0870-521");
                   setResult(RESULT_OK, intent);   
                   finish();
				}else if(position==3){
					//微赛
					if(!StringUtils.isBlank(pageName)&&StringUtils.isEquals(pageName, "AR+LBS")){
						intent = new Intent(ARGiftPackageActivity.this, ARHideGiftInfoActivity.class);
						
					}else{
						intent = new Intent(ARGiftPackageActivity.this, ARLbsHideGiftActivity.class);
					}
					intent.putExtra(KEY_GIFTPACKAGE_IMG, getPackageImages(rDrawable2Bitmap(R.drawable.libao_weisai)));
					intent.putExtra(KEY_GIFTPACKAGE_URL, "https://redbox.wepiao.com/index.html?pid=YOUR_PARTNER_ID&channelid=4&chid=2023");
			        intent.putExtra(KEY_GIFTPACKAGE_EXPLAIN,"点击链接，输入手机号和验证码，领取优惠券即可。\n"+
			                   "红包查看：登陆微赛体育APP（新用户需下载），点击右下角“我的” 点击“我的红包”查看，\n"+
			                      "红包使用：登陆微赛体育APP（新用户需下载）或者打开手机qq钱包—娱乐赛事票—赛事票，选择想看的比赛，支付时自动选择红包抵扣。还可以打开微信--钱包--电影演出赛事--赛事，支付时自动选择红包抵扣。\n\n"+
			                         "特殊说明：1，红包仅限在微赛体育app（新用需下载注册）和手机qq钱包端、微信钱包端购买体育赛事票使用。\n"+
			                            "2，每个用户限领取一张，不可与其他优惠同时使用；\n"+
			                               "3，红包面值大于票价时，最低支付0.01元\n"+
			                                  "4，优惠券有效期截止至2017年2月28日");
                   setResult(RESULT_OK, intent);   
                   finish();
				}
				
			}
		});
	}
	/**
	 * @desc 获取gif图列表
	 */
	public void getGifImageList() {
		// Both callbacks below dismiss the dialog created here.
		loadingDialog = CustomProgressDialog.createDialog(this, R.drawable.loading1);
		String url = "http://api.giftapp.example/app/publishs!gifList.action";
		// The request is posted with no parameters, and the response is read as an array of GIF
		// records under "data".
		IRequest.post(this, url, null, new RequestListener() {

			@Override
			public void requestSuccess(String json) {
				Log.i("获取gif列表", json);
				// Clearing first means a repeated response replaces the list instead of appending
				// to it.
				list_gifimage.clear();
				loadingDialog.dismiss();
				JSONArray jsonArray = JSONUtils.getJSONArray(json, "data", null);
				// An empty or missing "data" array leaves list_gifimage empty and the adapter
				// untouched.
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject js = JSONUtils.getJSONObject(jsonArray, i, null);
						// Each element is turned back into a string and mapped onto GiftImg by
						// fastjson.
						GiftImg giftImg = JSON.parseObject(js.toString(), GiftImg.class);
						list_gifimage.add(giftImg);
						// The adapter receives the list only once, after the last element is
						// added. With three elements, that happens when i reaches 2.
						if (i == jsonArray.length() - 1) {
							adapter.addendData(list_gifimage, true);
							adapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void requestError(VolleyError e) {
				loadingDialog.dismiss();
				// On failure, the grid keeps whatever it held and no retry is made.
				Toast.makeText(ARGiftPackageActivity.this, R.string.network_fuwuqiyichang, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Called by the TakePhotoActivity base after a photo is taken or picked; the images go
	 * straight back to the caller.
	 */
	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);

		showImg(result.getImages());
	}

	/**
	 * Only the base behaviour runs, so the activity stays open and returns nothing.
	 */
	@Override
	public void takeCancel() {
		super.takeCancel();
	}

	/**
	 * As with cancel, no result is set and the activity does not finish.
	 */
	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
	}

	/**
	 * 返回所选的多张图片
	 * @param images
	 */
	private void showImg(ArrayList<TImage> images) {
		// Uses the same pageName rule as the click handlers to choose the class named in the
		// result.
		Intent intent = null;
		if(!StringUtils.isBlank(pageName)&&StringUtils.isEquals(pageName, "AR+LBS")){
			intent = new Intent(ARGiftPackageActivity.this, ARHideGiftInfoActivity.class);
			
		}else{
			intent = new Intent(ARGiftPackageActivity.this, ARLbsHideGiftActivity.class);
		}
		// The TImage list goes under the same key that the library packages use for theirs.
		intent.putExtra(KEY_GIFTPACKAGE_IMG, images);
		setResult(RESULT_OK, intent);
		ARGiftPackageActivity.this.finish();

	}
	/**
	 * 抽取的方法 R.drawable  转化成Bitmap
	 * @param drawable
	 * @return
	 */
	private Bitmap rDrawable2Bitmap(int drawable) {
		// decodeResource scales the drawable for the current screen density, so the bitmap's pixel
		// size can differ between devices.
		Resources res = getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res, drawable);
		return bmp;

	}
	/**
	 * 抽取的Bitmap 转化成 byte[]
	 * @param bitmap
	 * @return
	 */
	private byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect. The bytes are also stored in
		// the bitmapByte field, and each call overwrites them.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bitmapByte = baos.toByteArray();
		return bitmapByte;
	}

	/**
	 * 礼包图片存成文件，和拍照/相册选的图片一样以 TImage 列表返回
	 */
	private ArrayList<TImage> getPackageImages(Bitmap bitmap) {
		// Every package writes to the same cache file, giftpackage.png, so each choice overwrites
		// the picture of the previous one.
		ArrayList<TImage> images = new ArrayList<TImage>();
		File file = new File(getCacheDir(), "giftpackage.png");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(getBitmapByte(bitmap));
			// The TImage is added only after the write succeeds. On an IOException, the error is
			// printed and an empty list is returned, so the caller receives KEY_GIFTPACKAGE_IMG
			// with no images.
			images.add(new TImage(file.getAbsolutePath()));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// close runs in finally so the stream is released even when write throws; a failure to
			// close is only printed.
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return images;
	}

	@Override
	public void onClick(View v) {
		// Every click, including the back arrow, reaches customHelper first; what it does with
		// each view id is decided there.
		customHelper.onClick(v, getTakePhoto());
		switch (v.getId()) {
		// 返回
		case R.id.regiser_back:
			// Leaving this way calls no setResult, so the caller gets no package.
			ARGiftPackageActivity.this.finish();
			break;

		default:
			break;
		}
	}

	// 礼包列表适配器
	private class LiBaokuAdapter extends MyBaseAdapter {

		/**
		 * Rows come straight from mThumbIds and mtitles. Both arrays must keep the same length and
		 * order as the four branches of the list click handler.
		 */
		public LiBaokuAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			return mThumbIds.length;
		}

		@Override
		public Object getItem(int position) {
			return mThumbIds[position];
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click handler relies on position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is offered; otherwise the holder stored
			// in its tag is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_giftlist, null);
				viewHolder = new ViewHolder();
				viewHolder.item_giftlist_image = (ImageView) convertView.findViewById(R.id.item_giftlist_image);
				viewHolder.item_giftlist_tv_tishi = (TextView) convertView.findViewById(R.id.item_giftlist_tv_tishi);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.item_giftlist_image.setImageResource(mThumbIds[position]);
			viewHolder.item_giftlist_tv_tishi.setText(mtitles[position]);
			return convertView;
		}

		@Override
		public View getMyView(int position, View convertView, ViewGroup parent) {
			return null;
		}

		protected class ViewHolder {
			ImageView item_giftlist_image;
			TextView item_giftlist_tv_tishi;

		}
	}

	// gif适配器
	private class ImageAdapter extends MyBaseAdapter<GiftImg> {

		/**
		 * Data lives in the adapter's own list field, filled through addendData; getCount and
		 * getItem come from MyBaseAdapter.
		 */
		public ImageAdapter(Context context) {
			super(context);
		}

		@Override
		public View getMyView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_giflist, null);
				viewHolder = new ViewHolder();
				viewHolder.item_giftlist_ll_yulan = (LinearLayout) convertView
						.findViewById(R.id.item_giftlist_ll_yulan);
				viewHolder.item_giftlist_ll_back = (LinearLayout) convertView.findViewById(R.id.item_giftlist_ll_back);
				viewHolder.item_giftlist_img = (ImageView) convertView.findViewById(R.id.item_giftlist_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Three square tiles share the screen width minus 120dp. Example: on a 1080px screen
			// where dip2px turns 120dp into 360px, each tile is (1080 − 360) / 3 = 240px.
			int width = (ScreenUtils.getScreenWidth(ARGiftPackageActivity.this) - ScreenUtils
					.dip2px(ARGiftPackageActivity.this, 120.0F)) / 3;
			// The image's own LayoutParams object is reused for the back layout too, so both get
			// the same square size.
			ViewGroup.LayoutParams para = viewHolder.item_giftlist_img.getLayoutParams();
			para.height = width;
			para.width = width;
			viewHolder.item_giftlist_img.setLayoutParams(para);
			viewHolder.item_giftlist_ll_back.setLayoutParams(para);
			viewHolder.item_giftlist_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Reads the adapter's list, not list_gifimage, so the two must hold the same order for
			// the grid click to match.
			final GiftImg giftImg = list.get(position);
			// ImageLoader fills the view asynchronously, using the app-wide display options from
			// SysApplication.
			ImageLoader.getInstance().displayImage(giftImg.getImgUrl(), viewHolder.item_giftlist_img,
					SysApplication.initoptions());
			// The listener is set again on each bind so a recycled row previews its current
			// GiftImg. The preview opens GiftActivity with the URL under "gif_Image" and leaves
			// this activity open.
			viewHolder.item_giftlist_ll_yulan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("gif_Image", giftImg.getImgUrl());
					intent.setClass(ARGiftPackageActivity.this, GiftActivity.class);
					startActivity(intent);
				}
			});
			return convertView;
		}

		protected class ViewHolder {
			ImageView item_giftlist_img;
			LinearLayout item_giftlist_ll_back;
			LinearLayout item_giftlist_ll_yulan;
		}
	}

}
