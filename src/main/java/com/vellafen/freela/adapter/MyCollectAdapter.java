/*
 * Shows the user's collected topics, one row per Topics entry from MyBaseAdapter's list, with
 * theme, creation time and a rounded thumbnail loaded through Universal Image Loader. Each row's
 * delete area hands that row's entry to the static MyCollectActivity.deleteCollect.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.MyCollectActivity;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.view.RoundRectImageView;

/**
 * 
 * 类描述:我的收藏的适配器
 * 
 */
public class MyCollectAdapter extends MyBaseAdapter<Topics> {
	public MyCollectAdapter(Context context) {
		super(context);
	}

	/**
	 * Shared across binds and left holding the last entry bound, so once rows are recycled it does
	 * not identify any particular row.
	 */
	Topics topic = null;

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mycollect, null);
			viewHolder = new ViewHolder();
			viewHolder.item_mycollect_img_topicsuolue = (RoundRectImageView) convertView
					.findViewById(R.id.item_mycollect_img_topicsuolue);
			viewHolder.item_mycollect_img_topicsuolue
					.setType(2);
			// The rounded corners are set up only at inflation, since recycled rows keep that
			// setup.
			viewHolder.item_mycollect_img_topicsuolue.setRoundBorderRadius(20);
			viewHolder.item_mycollect_tv_theme = (TextView) convertView
					.findViewById(R.id.item_mycollect_tv_theme);
			viewHolder.item_mycollect_tv_time = (TextView) convertView
					.findViewById(R.id.item_mycollect_tv_time);
			viewHolder.collect_ll_deletecollect = (LinearLayout) convertView
					.findViewById(R.id.collect_ll_deletecollect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		topic = list.get(position);
		viewHolder.item_mycollect_tv_theme.setText(topic.getTopicTheme());
		viewHolder.item_mycollect_tv_time.setText(topic.getCreateTime());

		// Concatenation always yields a string; a null thumbnail becomes the text "null".
		String imageUrl = "" + topic.getThumbnail();
		ImageLoader.getInstance().displayImage(imageUrl,
				viewHolder.item_mycollect_img_topicsuolue);
		viewHolder.collect_ll_deletecollect
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up the entry by the captured position at click time rather than
						// reading topic, which by then may hold another row's entry.
						MyCollectActivity.deleteCollect( list.get(position));
					}
				});
		return convertView;
	}

	protected static class ViewHolder {
		RoundRectImageView item_mycollect_img_topicsuolue;
		TextView item_mycollect_tv_theme;
		TextView item_mycollect_tv_time;
		LinearLayout collect_ll_deletecollect;
	}
}
