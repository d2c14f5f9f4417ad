/*
 * Screen for rating a topic, writing a comment and attaching photos, then sending it all to the
 * server. onCreate builds the views, listeners, image grid and cache, then shows the user's
 * avatar. Picked photos come back from NormalTakePictureActivity. Each is resized, rotated, saved
 * and posted, and the URL the server returns is appended to the grid adapter. Submitting turns
 * those URLs into file names and sends them with the rating, the text, the topic id taken from
 * FragmentMyNotJudge.topic and the cached session values. On success the screen returns RESULT_OK
 * to its caller.
 */
package com.vellafen.freela.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.jph.takephoto.model.TImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.adapter.GridViewShowImageAdapter;
import com.vellafen.freela.fragment.FragmentMyNotJudge;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.ImageCompress;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.tools.TopicInfoTools;
import com.vellafen.freela.tools.TopicListRequestListener;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.FileUtil;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.ContainsEmojiEditText;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.view.RatingBar;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 * 
 */
public class JudgeActivity extends BaseActivity implements View.OnClickListener, RatingBar.OnRatingChangeListener ,AdapterView.OnItemLongClickListener{
	private static boolean ifSubmit = false;
	public static int REQUEST_IMAGE = 1;
	/**
	 * Local compressed paths of the most recently picked batch only; the list is cleared on each
	 * return from the picker.
	 */
	private List<String> path;
	/**
	 * File names rebuilt from the adapter's URLs on each submit.
	 */
	private List<String> uploadUrl;
	private GridViewShowImageAdapter adapter;
	private RatingBar judge_rb_commentnum;
	/**
	 * Current rating, starting at 5 to match the setStar(5) call on the rating bar.
	 */
	private	int stars = 5;
	private Button judge_btn_seedetail;
	private TextView jundge_tv_commit;
	private TextView register_biaoti;
	private ACache myACache;
	private ImageView jundge_imgicon;
	private ImageView regiser_back,judge_addimage;
	private GridView noScrollgridview;
	/**
	 * bm1 and newbitmap keep the last processed image so that recyleBitmap can free them in
	 * onDestroy.
	 */
	private Bitmap newbitmap ,bm, bm1;
	private ArrayList<TImage> images;
	private CustomProgressDialog loadingDialog;
	private ContainsEmojiEditText judge_et_info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_receive_jundge);
		SysApplication.getInstance().addActivity(this);
		initView();
		setClick();
		// initData must run before setData, because setData uses ImageLoader, which initData
		// initialises.
		initData();
		setData();

	}


	private void initView() {
		regiser_back = (ImageView) findViewById(R.id.regiser_back);
		judge_rb_commentnum = (RatingBar) $(R.id.judge_rb_commentnum);
		judge_btn_seedetail = (Button) $(R.id.judge_btn_seedetail);
		jundge_tv_commit = (TextView) $(R.id.jundge_tv_commit);
		
		noScrollgridview = (GridView) $(R.id.noScrollgridview);
		register_biaoti = (TextView) $(R.id.register_biaoti);
		jundge_imgicon = (ImageView) $(R.id.jundge_imgicon);
		judge_addimage = (ImageView) $(R.id.judge_addimage);
		judge_et_info = (ContainsEmojiEditText) $(R.id.judge_et_info);
	}
	public void setClick() {
		judge_addimage.setOnClickListener(this);
		regiser_back.setOnClickListener(this);
		jundge_tv_commit.setOnClickListener(this);
		judge_rb_commentnum.setmClickable(true);
		judge_rb_commentnum.setStar(5);
		judge_rb_commentnum.setOnRatingChangeListener(this);
		noScrollgridview.setOnItemLongClickListener(this);
		judge_btn_seedetail.setOnClickListener(this);
	}
	private void initData() {
		path = new ArrayList<String>();
		uploadUrl = new ArrayList<String>();
		// The adapter's data is the list of uploaded image URLs that submmit sends.
		adapter = new GridViewShowImageAdapter(this, 1);
		noScrollgridview.setAdapter(adapter);
		register_biaoti.setText(R.string.judge_title);
		myACache = ACache.get(this);
		SysApplication.initImageLoader(this);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.judge_btn_seedetail:
			Bundle bundle = new Bundle();
			// FragmentMyNotJudge.topic must already be set when this screen is open; its id is
			// turned into a string here.
			bundle.putString("topicId", ""+FragmentMyNotJudge.topic.getTopicId());
			openActivity(DetailsPageActivity.class, bundle);
			break;
		case R.id.judge_addimage:
			Intent intent = new Intent(JudgeActivity.this,NormalTakePictureActivity.class);
			startActivityForResult(intent,100);
			break;
		case R.id.jundge_tv_commit:
			// Blank text is checked first and shows tishi2; only non-blank text with a rating of 0
			// shows tishi1.
			if(!StringUtils.isBlank(judge_et_info.getText().toString())){
				if (stars != 0) {
					submmit();
				}else{
					ToastUtils.show(this, R.string.judge_tishi1);
				}
			}else{
				ToastUtils.show(this, R.string.judge_tishi2);
			}
			break;
		case R.id.regiser_back:
			finish();
			break;
		default:
			break;
		}

	}
	
	private void setData() {
		// The avatar URL comes from the user JSON cached under "perjson".
		PerUser perUser = JSON.parseObject(myACache.getAsString("perjson"), PerUser.class);
		String imageUrl = "" + perUser.getAvatar();
		ImageLoader.getInstance().displayImage(imageUrl, jundge_imgicon, SysApplication.initoptions());
	}
	@Override
	public void onRatingChange(int RatingCount) {
		stars = RatingCount;
	}
	/**
	 * 获取拍照返回的图片
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		// Only the picker request 100 that finishes with result code 20 is handled; every other
		// result goes straight to the superclass.
		if(requestCode == 100 && resultCode == 20){
			images = (ArrayList<TImage>) data.getSerializableExtra("images");
			path.clear();
			for (int i = 0; i < images.size(); i++) {
				path.add(images.get(i).getCompressPath());
			}
			// The progress dialog is created only when at least one image came back, and
			// uploadImages closes it.
			if (path.size() > 0) {
				loadingDialog = CustomProgressDialog.createDialog(JudgeActivity.this, R.drawable.loading1);
				uploadImages();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void uploadImages() {
		// 上传图片
		if (path.size() > 0) {
			// Counts the uploads still waiting for a response; the dialog closes when it reaches zero.
			final int[] remaining = {path.size()};
			for (int i = 0; i < path.size(); i++) {
				// Set just before the last image is posted.
				if (i== path.size()-1) {
					ifSubmit = true;
				}
				// BitmapFactory ignores the EXIF orientation, so the angle is read from the
				// original file and applied after resizing.
				int degree = BitmapUtils.getBitmapDegree(path.get(i));//读取旋转角度
				Bitmap bm = BitmapFactory.decodeFile(path.get(i));
				// Example: a 1200x800 photo is over 960 on one side and goes through
				// ImageCompress.ratio; an 800x600 photo is used as it is.
				if(bm.getWidth()>960 || bm.getHeight()>960){
					bm1 = ImageCompress.ratio(bm,960,960);
				}else {
					bm1 = bm;
				}
				newbitmap = BitmapUtils.rotateBitmapByDegree(bm1, degree);
				String suoluetuUrl = FileUtil.saveFile(JudgeActivity.this, TimeUtils.getStringToday()+"pinglun.png", newbitmap);
				File file1 = new File(suoluetuUrl);
				// The saved file is rewritten by compression before it is attached to the request.
				ImageCompress.compressBmpToFile(newbitmap, file1, 200);
				RequestParams params = new RequestParams();
				params.put("imagefile", file1);
				// The part name carries the index, for example pinglun0 and pinglun1.
				params.put("imagefileFileName", "pinglun" + i);
				String url = "http://www.freela.com.cn/app/comments!uploadSrcPic.action?";
				// The posts run asynchronously and their replies may arrive in any order, so grid
				// order follows reply order, not pick order.
				IRequest.post(this, url, params, new RequestListener() {
					@Override
					public void requestSuccess(String result) {
						Log.i("评论图片路径", result);
						String filename = JSONUtils.getString(result, "filename", "");
						String url = JSONUtils.getString(result, "result", "");
						// The "result" field holds the image URL; the adapter keeps URLs from
						// earlier batches too.
						adapter.appendData(url,false);
						// With three images, the counter goes 3→2→1→0 across the replies, and the
						// grid is refreshed only once, at zero.
						if(--remaining[0] == 0) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
							adapter.notifyDataSetChanged();
						}
						Log.i("评论图片路径url", filename);
					}

					@Override
					public void requestError(VolleyError error) {
						ToastUtils.show(JudgeActivity.this, R.string.network_fuwuqiyichang);
						// Errors also count down, so the dialog still closes when some uploads
						// fail.
						if(--remaining[0] == 0) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
							adapter.notifyDataSetChanged();
						}
					}
				});
			}
		}
	}

	/**
	 * 提交评论
	 */
	public void submmit() {
		uploadUrl.clear();
		for (int i = 0; i < adapter.getAdapterData().size(); i++) {
			// Only the part after the last slash is kept, for example "x/y/abc.png" gives
			// "abc.png".
			uploadUrl.add(((String) adapter.getAdapterData().get(i)).substring(((String) adapter.getAdapterData().get(i)).lastIndexOf("/")+1));
		}
		String sessionids = myACache.getAsString("sessionid");
		String userId = myACache.getAsString("userId");
		String accouttypes = myACache.getAsString("accouttypes");
		String parentId = "0";
		String topicId = "" + FragmentMyNotJudge.topic.getTopicId();
		String comInfo = judge_et_info.getText().toString();
		// The file names are joined into one string by StringUtils.shuzuToString.
		String path = StringUtils.shuzuToString(uploadUrl);
		TopicInfoTools.insertComments(JudgeActivity.this, sessionids, userId, topicId, stars, accouttypes, parentId, comInfo, path, new TopicListRequestListener() {
			
			@Override
			public void requestSuccess(String result) {
				// If "success" is missing or false, nothing happens and the screen stays open.
				boolean success = JSONUtils.getBoolean(result, "success", false);
				if (success) {
					Intent intent = new Intent();
					intent.putExtra("result", "true");
					// -1 is Activity.RESULT_OK, and the caller can read the "result" extra, set to
					// "true".
					setResult(-1,intent);
					finish();
				}
			}
			
			@Override
			public void requestError() {
				
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The bitmaps are freed before the superclass teardown.
		recyleBitmap();
		super.onDestroy();
	}
	/**
	 * 图片长按删除效果。
	 */
	private boolean	isShowDelete;
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Each long press flips delete mode; the adapter shows or hides its delete controls to
		// match.
		isShowDelete = !isShowDelete;
		adapter.setIsShowDelete(isShowDelete);
		return true;
	}
	/**
	 * 按返回键，取消图片管理模式。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back leaves delete mode first, and only a second back closes the screen. Back is
		// reported as handled; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isShowDelete){
				adapter.setIsShowDelete(false);
				isShowDelete = false;
			}else{
				finish();
			}
		}
		// For Back this returns true without calling the superclass; other keys fall through to
		// the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * The null and isRecycled checks make repeated calls harmless, and the nulled fields stop a
	 * recycled bitmap from being reused.
	 */
	public void recyleBitmap() {
		if (bm != null && !bm.isRecycled()) {
			bm.recycle();
			bm = null;
		}
		if (bm1 != null && !bm1.isRecycled()) {
			bm1.recycle();
			bm1 = null;
		}
		if (newbitmap != null && !newbitmap.isRecycled()) {
			newbitmap.recycle();
			newbitmap = null;
		}
		// Only asks the VM to collect garbage; it does not force a collection.
		System.gc();
	}
}
