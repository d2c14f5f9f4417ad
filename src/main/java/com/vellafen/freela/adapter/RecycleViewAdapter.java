/*
 * Feeds a RecyclerView of topic cards. Each card shows a thumbnail sized to half the screen width,
 * the poster's avatar, a relative age, theme, nickname, view count, tag and an icon chosen from
 * two time values. Data enters through addendData and is bound in onBindViewHolder; clicks reach
 * the adapter's own onClick, which hands the topic id stored in the row's tag to the registered
 * listener. Image loads finish later, so each image view's tag records the URL last requested for
 * it, and the callbacks draw only when the finished URL still matches.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RecycleViewAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> implements
		View.OnClickListener {

	/**
	 * Starts empty, so addendData and getItemCount work before any data arrives; the list
	 * constructor instead keeps the caller's own list object.
	 */
	private List<Topics> products = new ArrayList<Topics>();

	private View view;
	/**
	 * The screen width used for thumbnail sizing is read through this; only the Context
	 * constructor sets it.
	 */
	private Context contexts;

	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;

	/**
	 * Null until setOnItemClickListener is called, and onClick does nothing until then.
	 */
	private OnRecyclerViewItemClickListener mOnItemClickListener = null;

	public RecycleViewAdapter(Context context) {
		contexts = context;
	}

	public RecycleViewAdapter(List<Topics> products) {
		this.products = products;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
			int viewType) {
		RecyclerView.ViewHolder vh;
		// Every view type gets the same card layout and a MasonryView holder. Passing false lets
		// the parent supply layout parameters without adding the view.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(
				R.layout.item_recycleview, viewGroup, false);
		vh = new MasonryView(view);
		// The width matches the parent and the height wraps content, so the card grows with the
		// thumbnail height set later in the load callback.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(lp);
		// One listener, the adapter itself, serves all rows and tells them apart by the tag set in
		// onBindViewHolder.
		view.setOnClickListener(this);
		return vh;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder,
			int position) {
		// The thumbnail URL is rewritten to the same path with "site_" before the file name. For
		// "img/b.jpg", the text after the last "/" is "b.jpg", and replacing it gives
		// "img/site_b.jpg". A null thumbnail yields null, because the trailing + "" applies only
		// to the non-null branch.
		if (viewHolder instanceof MasonryView) {// 获取与适配器出入相符的viewHolder
				// 缩略图：文件名前加 "site_"
				final String imageUrl = products.get(position).getThumbnail() == null ? null
						: products.get(position).getThumbnail()
						.replace(
								products.get(position).getThumbnail()
										.substring(
												products.get(position)
														.getThumbnail()
														.lastIndexOf("/") + 1,
												products.get(position)
														.getThumbnail()
														.length()),
								"site_"
										+ products
												.get(position)
												.getThumbnail()
												.substring(
														products.get(position)
																.getThumbnail()
																.lastIndexOf(
																		"/") + 1,
														products.get(position)
																.getThumbnail()
																.length()))
						+ "";
				((MasonryView) viewHolder).imageView.setTag(imageUrl);
				// Both URLs are stored as tags before loading so the callbacks can check whether
				// the view was rebound meanwhile. A null avatar becomes the text "null" here, but
				// the isBlank check below keeps it from being loaded.
				final String imageUrl1 = products.get(position).getAvatar()
						+ "";// 发起人的头像
				((MasonryView) viewHolder).per_fragment_img_head
						.setTag(imageUrl1);
				// 显示头像
				if (!StringUtils.isBlank(products.get(position).getAvatar())) {

					// The failure and cancel callbacks do nothing, so only a completed load
					// changes the avatar view.
					ImageLoader.getInstance().displayImage(imageUrl1,
							((MasonryView) viewHolder).per_fragment_img_head,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap bitmap) {
									// The bitmap is drawn only if the tag still equals the loaded
									// URI and a bitmap came back; otherwise the jiazaizhong
									// drawable replaces it.
									if (((MasonryView) viewHolder).per_fragment_img_head
											.getTag() != null
											&& ((MasonryView) viewHolder).per_fragment_img_head
													.getTag().equals(imageUri)
											&& bitmap != null) {

										((MasonryView) viewHolder).per_fragment_img_head
												.setImageBitmap(bitmap);
									} else {
										((MasonryView) viewHolder).per_fragment_img_head
												.setImageResource(R.drawable.jiazaizhong);
									}

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				} else {
					((MasonryView) viewHolder).per_fragment_img_head
							.setImageResource(R.drawable.jiazaizhong);
				}
				// 显示图片
				if (!StringUtils.isBlank(products.get(position).getThumbnail())) {

					// The load goes to the same ImageView that the holder reuses, so a result can
					// arrive after the holder has been bound to a different topic.
					ImageLoader.getInstance().displayImage(imageUrl,
							((MasonryView) viewHolder).imageView,
							new ImageLoadingListener() {
								@Override
								public void onLoadingStarted(String imageUri,
										View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap bitmap) {
									// A mismatched tag means the holder now shows another topic,
									// so the placeholder is set instead of the stale image.
									if (((MasonryView) viewHolder).imageView
											.getTag() != null
											&& ((MasonryView) viewHolder).imageView
													.getTag().equals(imageUri)) {
										int newH = bitmap.getHeight();
										int newW = bitmap.getWidth();
										ViewGroup.LayoutParams para = ((MasonryView) viewHolder).imageView
												.getLayoutParams();
										// 宽为屏幕的一半，高按图片比例缩放
										para.width = ScreenUtils
												.getScreenWidth(contexts)
												/ 2;
										// The height keeps the bitmap's aspect ratio at the new
										// width. With a 1080-pixel-wide screen the width is 540,
										// and a 300x600 bitmap gives 540 / 300 * 600 = 1080. The
										// halving is integer division, done before the cast to
										// float.
										para.height = (int) ((float) (ScreenUtils
												.getScreenWidth(contexts) / 2)
												/ newW * newH);
										((MasonryView) viewHolder).imageView
												.setLayoutParams(para);

										((MasonryView) viewHolder).imageView
												.setImageBitmap(bitmap);

									} else {
										((MasonryView) viewHolder).imageView
												.setImageResource(R.drawable.jiazaizhong);
									}

								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
								}
							});
				} else {
					// For a blank thumbnail, any pending load on this recycled view is cancelled
					// first, so a late result from its previous topic cannot replace the
					// placeholder.
					ImageLoader.getInstance().cancelDisplayTask(
							((MasonryView) viewHolder).imageView);
					((MasonryView) viewHolder).imageView
							.setImageResource(R.drawable.jiazaizhong);
				}
			// 解决recycleListView中item选中问题，用tag的方式
			((MasonryView) viewHolder).itemView.setTag(products.get(position)
					.getTopicId());
			// 获取时间差
			// 0代表不足一天
			String times1 = TimeUtils.getCha3(TimeUtils.getStringDate(),
					products.get(position).getCreateTime());
			// 0代表不足一小时
			String times2 = TimeUtils.getCha4(TimeUtils.getStringDate(),
					products.get(position).getCreateTime());
			// 分钟差
			String times3 = TimeUtils.getCha5(TimeUtils.getStringDate(),
					products.get(position).getCreateTime());

			// The first of the three counts that is not "0" picks the unit: a day count of "0" and
			// an hour count of "2" give "2小时前". times3 must parse as an integer or parseInt
			// throws; a count of zero or less shows "0分钟前".
			if (!StringUtils.isEquals(times1, "0"))
				((MasonryView) viewHolder).per_fragment_tv_date
						.setText(times1 + "天前");
			else if (!StringUtils.isEquals(times2, "0"))
				((MasonryView) viewHolder).per_fragment_tv_date
						.setText(times2 + "小时前");
			else if (Integer.parseInt(times3) > 0)
				((MasonryView) viewHolder).per_fragment_tv_date
						.setText(times3 + "分钟前");
			else
				((MasonryView) viewHolder).per_fragment_tv_date
						.setText("0分钟前");

			((MasonryView) viewHolder).topic_theme
					.setText(products.get(position).getTopicTheme());
			((MasonryView) viewHolder).per_fragment_tv_name
					.setText(products.get(position).getNickName());
			((MasonryView) viewHolder).perfree_tv_pv.setText(products
					.get(position).getPv()
					+ "");// 浏览量用pv表示
			((MasonryView) viewHolder).perFree_btn_topictype
					.setText(products.get(position).getTopicTag());

			// When After2 returns true for the end time and the topic's new date, the card_fire
			// drawable is used, otherwise red_fire; it is set as the background rather than the
			// image source.
			if (TimeUtils.After2(products.get(position).getEndTime(), products
					.get(position).getNewDate()))
				((MasonryView) viewHolder).perfree_img_fire
						.setBackgroundResource(R.drawable.card_fire);
			else
				((MasonryView) viewHolder).perfree_img_fire
						.setBackgroundResource(R.drawable.red_fire);

		}
	}

	@Override
	public int getItemCount() {
		// This always equals the list size; the empty check only returns the same 0 early.
		return products.isEmpty() ? 0 : products.size();
	}

	@Override
	public void onClick(View v) {
		if (mOnItemClickListener != null) {
			// The tag is the topic id set in onBindViewHolder; concatenation turns a missing id
			// into "null" rather than passing null.
			mOnItemClickListener.onItemClick(v, v.getTag() + ""); // 注意这里使用getTag方法获取数据

		}

	}

	/**
	 * Holds the card's views, looked up once in the constructor so each bind only assigns values.
	 */
	public static class MasonryView extends RecyclerView.ViewHolder {

		private TextView topic_theme;// 圈子的内容
		private ImageView imageView;// 圈子的图片
		private CircleImageView per_fragment_img_head;// 发布人的头像
		private TextView per_fragment_tv_name;// 发布人的姓名
		private Button perFree_btn_topictype;// 圈子标签
		private TextView perfree_tv_pv;// 圈子浏览量
		private TextView per_fragment_tv_date;// 圈子更新时间
		private LinearLayout perFree_ll_info;
		private ImageView perfree_img_fire;// 按圈子是否过期显示不同的图标

		public MasonryView(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView
					.findViewById(R.id.perFree_img_topic);
			topic_theme = (TextView) itemView.findViewById(R.id.tv_topicTheme);
			per_fragment_img_head = (CircleImageView) itemView
					.findViewById(R.id.per_fragment_img_head);
			per_fragment_tv_name = (TextView) itemView
					.findViewById(R.id.per_fragment_tv_name);
			perFree_btn_topictype = (Button) itemView
					.findViewById(R.id.perFree_btn_topictype);
			perfree_tv_pv = (TextView) itemView.findViewById(R.id.perfree_tv_pv);
			per_fragment_tv_date = (TextView) itemView
					.findViewById(R.id.per_fragment_tv_date);
			perfree_img_fire=(ImageView) itemView.findViewById(R.id.perfree_img_fire);
		}
	}

	/**
	 * Receives the clicked row view and its topic id as a string.
	 */
	public interface OnRecyclerViewItemClickListener {
		void onItemClick(View view, String data);
	}

	// 此方法用于设置列表item的监听
	public void setOnItemClickListener(
			OnRecyclerViewItemClickListener onRecyclerViewItemClickListener) {
		// Replaces any earlier listener; passing null turns clicks off.
		mOnItemClickListener = onRecyclerViewItemClickListener;
	}

	// 填充数据
	public void addendData(List<Topics> alist, boolean isClearOld) {
		// A null list leaves the existing data untouched, even when isClearOld is true. Neither
		// branch notifies the RecyclerView, so callers must call a notify method afterwards for
		// the change to show.
		if (alist != null) {
			if (isClearOld) {// 先清空之前的数据
				products.clear();
			}
			products.addAll(alist);
		}
	}

	// 获取节点数
	public int getCount() {
		// Gives the same count as getItemCount but is not part of the RecyclerView adapter
		// contract, so the RecyclerView itself never calls it.
		return products == null ? 0 : products.size();
	}
}
