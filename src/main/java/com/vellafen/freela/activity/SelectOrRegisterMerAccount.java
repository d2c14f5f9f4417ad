/*
 * Chooser between registering a new merchant account and managing existing ones, gated by how many
 * merchant accounts the logged-in person has bound. On create it shows a tall drawable, cut into
 * horizontal strips stacked in a LinearLayout. It also posts the token of the cached "perjson"
 * user to fetch that bound count. onClick allows registering only while the count is below 5, and
 * opening account management only when it is above 0. onDestroy recycles the bitmaps it created.
 */
package com.vellafen.freela.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.vellafen.freela.R;
import com.vellafen.freela.model.PerUser;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.JSONUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.ToastUtils;
import com.vellafen.freela.view.CustomProgressDialog;
import com.vellafen.freela.volley.IRequest;
import com.vellafen.freela.volley.RequestListener;
import com.vellafen.freela.volley.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SelectOrRegisterMerAccount extends BaseActivity implements View.OnClickListener {

	private Button select_apply_meraccount = null;

	private Button select_existing_meraccount = null;

	private ACache myACache = null;

	/**
	 * Stays 0 until the count request succeeds. Until then, registering is allowed and management
	 * is refused.
	 */
	private int myComAccount;

	private PerUser perUser = null;
	
	private CustomProgressDialog loadingDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_meraccount);
		SysApplication.getInstance().addActivity(this);
		initial();
		initData();
		setClick();
		ifHaveCompAccount();
	}

	public void initial() {
		select_apply_meraccount = $(R.id.select_apply_meraccount);
		select_existing_meraccount = $(R.id.select_existing_meraccount);
		myACache = ACache.get(this);
	}

	/**
	 * Holds the full decoded drawable first, then is reassigned to each strip in turn, so it ends
	 * up as the last strip.
	 */
	private Bitmap source;
	private Bitmap subBitmap = null;

	private LinearLayout imageContainer;

	public void initData() {
		source = BitmapUtils.readBitMap(this, R.drawable.select_meraccount);
		List<Bitmap> bitmaps = slideBitmap(source);
		imageContainer = (LinearLayout) findViewById(R.id.selectorregister_ll2);
		// Each strip gets the full screen width and its own pixel height.
		for (int i = 0; i < bitmaps.size(); i++) {
			source = bitmaps.get(i);
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundDrawable(BitmapUtils.bitmap2Drawable(source));
			int w = ScreenUtils.getScreenWidth(this);
			int h = source.getHeight();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
			imageView.setLayoutParams(params);
			imageContainer.addView(imageView);
		}
	}

	public void setClick() {
		select_existing_meraccount.setOnClickListener(this);
		select_apply_meraccount.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_apply_meraccount:
			if (myComAccount < 5) {
				Bundle data = new Bundle();
				data.putString("s", "2");
				openActivity(RegisteredMerAccountActivity.class, data);
				// The chooser closes once the next screen is opened.
				finish();
			}else {
				ToastUtils.show(SelectOrRegisterMerAccount.this, R.string.selectorregister_tishi1);
			}
			break;
		case R.id.select_existing_meraccount:
			if (myComAccount > 0) {
				openActivity(AccountManageActivity.class);
				finish();
			}else {
				ToastUtils.show(SelectOrRegisterMerAccount.this, R.string.selectorregister_tishi2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens PersonalDataActivity and closes this screen, and the key still reaches the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				openActivity(PersonalDataActivity.class);
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void ifHaveCompAccount() {
		loadingDialog = CustomProgressDialog.createDialog(SelectOrRegisterMerAccount.this,R.drawable.loading1);
		// With no cached user the count request is skipped, so myComAccount stays 0.
		perUser = JSON.parseObject(myACache.getAsString("perjson"),PerUser.class);
		if (perUser != null) {
			RequestParams params = new RequestParams();
			params.put("token", perUser.getToken());
			String url = "http://www.appserver.example/users!getBindCompCountByToken.action?";
			IRequest.post(SelectOrRegisterMerAccount.this, url, params, new RequestListener() {

				@Override
				public void requestSuccess(String json) {
					Log.i("绑定的商家用户", json);
					loadingDialog.dismiss();
					loadingDialog.cancel();
					// Stores the count that onClick checks.
					myComAccount = JSONUtils.getInt(json, "count", null);
				}

				@Override
				public void requestError(VolleyError e) {
					Log.i("获取信息失败", "获取失败");
				}
			});
		}
	}

	// Cut the image into strips no taller than the maximum texture height
	private List<Bitmap> slideBitmap(Bitmap source) {
		// Strips are up to 3379 rows tall and always full width. A height of 8000 gives offsets 0,
		// 3379 and 6758 with heights 3379, 3379 and 1242. The loop then stops because i has
		// dropped below 0.
		int MaxSize = 3379;
		int w = source.getWidth();
		int h = source.getHeight();
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		int offset = 0;
		for (int i = h; i > 0;) {
			subBitmap = Bitmap.createBitmap(source, 0, offset, w,(i < MaxSize ? i : MaxSize));
			i -= MaxSize;
			offset += MaxSize;
			bitmaps.add(subBitmap);
		}
		return bitmaps;
	}

	@Override
	public void onDestroy() {
		// source and subBitmap both end up pointing to the last strip. The isRecycled check on
		// subBitmap keeps that shared bitmap from being recycled twice.
		if (source != null && !source.isRecycled()) {
			source.recycle();
			source = null;
		}

		if (subBitmap != null && !subBitmap.isRecycled()) {
			subBitmap.recycle();
			subBitmap = null;
		}

		// Releases the container's own background bitmap, if it has one, after detaching its
		// callback.
		BitmapDrawable bd = (BitmapDrawable) imageContainer.getBackground();
		if (bd != null) {
			imageContainer.setBackgroundResource(0);
			bd.setCallback(null);
			bd.getBitmap().recycle();
		}

		System.gc();
		super.onDestroy();
	}
}
