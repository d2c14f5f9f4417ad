/*
 * Backs a horizontal list that repeats its MapData entries without end, mapping each of
 * Integer.MAX_VALUE positions to an entry by position modulo the list size. Each bind re-rolls
 * random sizes and margins, then derives the image, gold block, follow block and connecting line
 * from one image width. It shows the entry's follow count and loads its picture through Glide. A
 * touch listener filters taps on the image area by duration and movement, then reports them to the
 * listener set through setOnItemDetailsClickListener. A static helper builds a Volley image
 * listener that checks the view's tag against the request URL.
 */
package com.vellafen.freela.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.vellafen.freela.R;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.model.MyImageCache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * @描述 	HorizontalListView的适配器
 */
@SuppressLint("AbsListView.LayoutParams")
public class HorizontalListViewMyGoldAdapter extends BaseAdapter {

	/**
	 * Used for the inflater service and the Volley queue; pictures load through the application
	 * context instead.
	 */
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the caller's list itself, since the constructor assigns the passed reference; it must
	 * not be empty, because every position is reduced modulo its size.
	 */
	private List<MapData> mCloudItems = new ArrayList<MapData>();
	private onItemClickListener mOnItemDetailsListener;

	private int[] randomPicMarginTop = { 10, 30, 50 };// 圆形图片图片之下可变的边距
	private int[] randomPicSize = { 100, 200, 250 };// 圆形图片图片大小可变数
	// 微信关注整体LL的可变的边距
	private int[] randomMargin = { 60, 80, 100, 120, 40, 50 };
	private RequestQueue queue = null;
	private ImageLoader imageLoader;
	private ImageListener listener;
	private int[] picMarginTop = null;
	private int[] picSize = null;
	/**
	 * The row whose wrapped index equals this value is drawn selected; -1 matches no row, since
	 * position % size is never negative.
	 */
	private int selectIndex = -1;

	/**
	 * Touch state shared by every row's listener: the last pointer position, the distance moved
	 * since ACTION_DOWN, and that press's start time.
	 */
	float DownX = 0;
	float DownY = 0;

	float moveX = 0;
	float moveY = 0;

	long currentMS = 0;

	public HorizontalListViewMyGoldAdapter(Context context,
			List<MapData> mCloudItem) {
		mContext = context;
		mCloudItems.clear();
		mCloudItems = mCloudItem;
		queue = Volley.newRequestQueue(mContext);
		imageLoader = new ImageLoader(queue, new MyImageCache());
		queue.stop();
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		picSize = new int[mCloudItems.size()];
		picMarginTop = new int[mCloudItems.size()];
	}

	@Override
	public int getCount() {
		// Reports an effectively endless count so the list keeps scrolling; getView wraps each
		// position back into mCloudItems, so with three items positions 0, 3 and 6 all show item
		// 0.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than a MapData entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Sizes are re-rolled on every bind, so an item can come back at a different size after
		// scrolling: random picks the image width and follow-count styling, random1 the bottom
		// margin, random2 the left margin.
		Random rand = new Random();
		int random = rand.nextInt(2);// 取值0或1
		int random1 = rand.nextInt(2);// 取值0或1
		int random2 = rand.nextInt(2);// 取值0或1

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.horizontal_listmygod_item,
					null);
			holder.mImage = (ImageView) convertView
					.findViewById(R.id.img_list_items);
			holder.img_hor_image = (ImageView) convertView
					.findViewById(R.id.img_hor_image);
			holder.ll_line = (LinearLayout) convertView
					.findViewById(R.id.ll_line);
			holder.ll_parent = (LinearLayout) convertView
					.findViewById(R.id.ll_parent);
			holder.ll_listmygod_collect = (LinearLayout) convertView
					.findViewById(R.id.ll_listmygod_collect);
			holder.ll_imagenear = (LinearLayout) convertView
					.findViewById(R.id.ll_imagenear);
			holder.ll_itemmygod_kuai = (LinearLayout) convertView
					.findViewById(R.id.ll_itemmygod_kuai);
			holder.ll_hor_collect = (LinearLayout) convertView
					.findViewById(R.id.ll_hor_collect);
			holder.listitem_tv_coolectnum = (TextView) convertView
					.findViewById(R.id.listitem_tv_coolectnum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position % mCloudItems.size() == this.selectIndex) {
			convertView.setSelected(true);
		} else {
			convertView.setSelected(false);
		}
		/******************* 这里为动态改变的地方 ******************/
		int w = ScreenUtils.dip2px(SysApplication.getContext(),
				randomPicSize[random]);
		// The height keeps a 470:658 aspect to the width, truncated by integer math; w = 200 px
		// gives h = 94000 / 658 = 142.
		int h = w * 470 / 658;

		int picMarginBottom = randomPicMarginTop[random1];
		LinearLayout.LayoutParams params_picline = new LinearLayout.LayoutParams(
				w, w / 10 + h);
		params_picline.setMargins(0, 0, 0, picMarginBottom);
		params_picline.gravity = Gravity.CENTER;

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(w
				* 2 / 5, w * 2 / 5);
		// The square image side is two fifths of w; with w = 200 it is 80, giving margins 4, 8, 4
		// and 80 / 15 = 5.
		int bigJuyixing = w * 2 / 5;
		params1.setMargins(bigJuyixing / 20, bigJuyixing / 10, bigJuyixing / 20,
				bigJuyixing / 15);

		holder.mImage.setScaleType(ScaleType.FIT_XY);
		holder.mImage.setLayoutParams(params1);

		// 整个微信关注的图标
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				(int) (w + ScreenUtils.dpToPx(SysApplication.getContext(), 120)),
				(int) (ScreenUtils.getScreenHeight(SysApplication.getContext()) * 1.5));
		// The left margin is 60 or 80 raw pixels, because random2 is 0 or 1 and no dp conversion
		// is applied.
		params4.setMargins(randomMargin[random2], 0, 0, 0);
		params4.gravity = Gravity.CENTER_HORIZONTAL;
		holder.ll_parent.setLayoutParams(params4);

		// The 1 dp line fills the parent's 1.5 screen heights minus the image block of h + w / 10,
		// so with w = 200 and h = 142 it is 162 px shorter than the parent.
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(
				ScreenUtils.dip2px(SysApplication.getContext(), 1),
				(int) (ScreenUtils.getScreenHeight(SysApplication.getContext()) * 1.5)
						- h - w / 10);
		params5.gravity = Gravity.CENTER_HORIZONTAL;
		holder.ll_line.setLayoutParams(params5);

		/************ 金币 ******************/
		int goldSize = w * 2 / 5 / 6;
		// The gold block is one sixth of the image side wide and twice that tall; w = 200 gives 80
		// / 6 = 13 by 26.
		LinearLayout.LayoutParams params_gold = new LinearLayout.LayoutParams(
				goldSize, goldSize * 2);
		params_gold.gravity = Gravity.CENTER_HORIZONTAL;

		// The negative top margin pulls the gold block up over the image by 1.45 image sides, -116
		// px when the side is 80.
		params_gold.setMargins(0, (int) (-(w * 2 / 5) * 1.45),
				0, 0);
		holder.ll_itemmygod_kuai.setLayoutParams(params_gold);

		// 关注模块的layout
		LinearLayout.LayoutParams params_collect = new LinearLayout.LayoutParams(
				(w * 2 / 5 + w * 2 / 5 / 5), (w * 2 / 5 + w * 2 / 5 / 5));
		// The follow block is the image side plus a fifth, 80 + 16 = 96 for w = 200.
		params_collect.gravity = Gravity.CENTER_HORIZONTAL;
		holder.ll_hor_collect.setGravity(Gravity.RIGHT);// 靠右
		holder.ll_hor_collect.setLayoutParams(params_collect);

		// 关注模块的文字
		LinearLayout.LayoutParams params_tv = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);		
		 params_tv.gravity = Gravity.BOTTOM;		
		// The right and bottom margins scale with goldSize, 6 and 10 px when goldSize is 13.
		params_tv.setMargins(0, 0, (int)(
				(goldSize * 0.5)), (int)
				((goldSize * 0.8)));
		holder.ll_listmygod_collect.setGravity(Gravity.CENTER_HORIZONTAL);
		holder.ll_listmygod_collect.setLayoutParams(params_tv);

		// 微信关注的图标
		LinearLayout.LayoutParams params_imageview = new LinearLayout.LayoutParams(
				(int) (goldSize * 0.8),
				(int) (goldSize * 0.8));
		params_imageview.gravity = Gravity.CENTER;

		// 微信关注的数字
		LinearLayout.LayoutParams params_coollect_num = new LinearLayout.LayoutParams(
				(int) (goldSize * 0.8),
				(int) (goldSize * 0.8));
		params_coollect_num.gravity = Gravity.CENTER_VERTICAL;

		// random 0 gives 5 px margins and 4 sp text, and random 1 gives 7 px and 8 sp, matching
		// the smaller or larger image.
		if (random == 0) {
			params_imageview.setMargins(5, 0, 0, 0);
			params_coollect_num.setMargins(0, 0, 5, 0);
			holder.listitem_tv_coolectnum.setTextSize(4);
		} else if (random == 1) {
			params_imageview.setMargins(7, 0, 0, 0);
			params_coollect_num.setMargins(0, 0, 7, 0);
			holder.listitem_tv_coolectnum.setTextSize(8);
		} else if (random == 2) {
			params_imageview.setMargins(9, 0, 0, 0);
			params_coollect_num.setMargins(0, 0, 9, 0);
			holder.listitem_tv_coolectnum.setTextSize(10);
		}
		holder.img_hor_image.setLayoutParams(params_imageview);
		holder.listitem_tv_coolectnum.setLayoutParams(params_coollect_num);
		// A blank count clears the text and hides the follow block.
		// The count "0" hides the follow block.
		if (!StringUtils.isBlank(mCloudItems.get(position % mCloudItems.size())
				.getCollectNum())) {
			holder.listitem_tv_coolectnum.setText(mCloudItems.get(position
					% mCloudItems.size()).getCollectNum());			
			if (mCloudItems.get(position % mCloudItems.size())
					.getCollectNum().equals("0")) {
				// 为0时隐藏关注布局
				holder.ll_hor_collect.setVisibility(View.GONE);
			} else {
				holder.ll_hor_collect.setVisibility(View.VISIBLE);
			}
		} else {
			holder.listitem_tv_coolectnum.setText("");
			holder.ll_hor_collect.setVisibility(View.GONE);
		}

		// A URL whose path ends in ".gif" is loaded as an animated GIF. The URL must not be
		// null.
		String gifPath = Uri.parse(mCloudItems.get(position % mCloudItems.size())
				.getDetilschartUrl()).getPath();
		// getPath drops any query string, so a path ending a.GIF followed by ?v=1 still matches;
		// Locale.ROOT keeps the lowercase result independent of the device language.
		if (gifPath != null && gifPath.toLowerCase(Locale.ROOT).endsWith(".gif")) {
			Glide.with(SysApplication.getContext())
					.load(mCloudItems.get(position % mCloudItems.size())
                    .getDetilschartUrl()).asGif().into(holder.mImage);
		} else {
			Glide.with(SysApplication.getContext())
					.load(mCloudItems.get(position % mCloudItems.size())
                    .getDetilschartUrl()).into(holder.mImage);
		}
		holder.mImage.setScaleType(ScaleType.FIT_XY);
		// 微信关注的整个layout触发事件
		holder.ll_imagenear.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				// A press counts as a tap when it ends within 200 ms, or when it lasts longer but
				// the summed movement stays at or below 20 px on each axis.
				switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					DownX = ev.getX();
					DownY = ev.getY();
					moveX = 0;
					moveY = 0;
					currentMS = System.currentTimeMillis();
					
					break;

				case MotionEvent.ACTION_MOVE:
					// Adds the step since the last event, so moveX and moveY are path lengths, not
					// the net displacement from the first touch.
					moveX += Math.abs(ev.getX() - DownX);
					moveY += Math.abs(ev.getY() - DownY);

					DownX = ev.getX();
					DownY = ev.getY();
					break;

				case MotionEvent.ACTION_UP:
					// A longer press that travelled over 20 px is consumed without a callback, for
					// example 300 ms with 25 px sideways.
					if (System.currentTimeMillis() - currentMS > 200) {
						if (moveX > 20 || moveY > 20) {// 移动距离超过20无效
							return true;
						}
					}
					// Reports the unwrapped position, which the listener must reduce modulo the
					// item count itself; the listener must already be registered, or this call
					// throws NullPointerException.
					mOnItemDetailsListener.onOnitemClick(position);
					break;
				}
				// Returning false leaves the event to the view's own handling.
				return false;
			}
		});
		// Registering a click listener makes the view clickable, so it claims ACTION_DOWN and
		// keeps receiving the MOVE and UP events that the touch listener needs; the click itself
		// does nothing.
		holder.ll_imagenear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return convertView;
	}

	/**
	 * Caches the child views of one inflated row, so rebinding skips findViewById.
	 */
	private static class ViewHolder {
		private ImageView mImage;
		private LinearLayout ll_line;
		private LinearLayout ll_parent;
		private LinearLayout ll_listmygod_collect;// -微信关注的整体图标
		private ImageView img_hor_image;
		private LinearLayout ll_imagenear;
		private LinearLayout ll_itemmygod_kuai;
		private LinearLayout ll_hor_collect;
		private TextView listitem_tv_coolectnum;
	}

	/**
	 * Callback for a filtered tap, receiving the unwrapped list position.
	 */
	public interface onItemClickListener {
		public void onOnitemClick(int postion);
	}

	public void setOnItemDetailsClickListener(
			onItemClickListener mOnItemDeleteListener) {
		this.mOnItemDetailsListener = mOnItemDeleteListener;
	}

	/**
	 * Builds a Volley listener that sets a loaded bitmap only when the view's tag, which must be
	 * non-null, equals the request URL, so a recycled view is not given an image fetched for an
	 * earlier row; a zero default or error resource leaves the image unchanged.
	 */
	public static ImageListener getImageListener(final ImageView view,
			final int defaultImageResId, final int errorImageResId) {
		return new ImageListener() {
			@Override
			public void onResponse(ImageContainer response,
					boolean isImmediate) {
				if (response.getBitmap() != null) {
					if (view.getTag().toString()
							.equals(response.getRequestUrl())) {
						view.setImageBitmap(response.getBitmap());
					}
				} else if (defaultImageResId != 0) {
					view.setImageResource(defaultImageResId);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (errorImageResId != 0) {
					view.setImageResource(errorImageResId);
				}
			}
		};
	}
}
