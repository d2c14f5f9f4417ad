/*
 * Renders each participant record as a list row showing avatar, nickname, receive time and a used
 * or unused state label. Rows come from the inherited list and inflater. A ViewHolder stored in
 * each row's tag lets recycled rows skip the view lookups, and the constructor prepares the image
 * loader before any row is bound.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.ParticipateDetailes;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.TimeUtils;

/**
 * 发布人信息界面的参与人的适配器
 *
 */
public class PublishJoinAdapter extends MyBaseAdapter<ParticipateDetailes> {

	public PublishJoinAdapter(Context context) {
		super(context);
		// Runs once per adapter, so the ImageLoader singleton used in getMyView is set up before
		// the first row binds.
		SysApplication.initImageLoader(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Only a fresh row is inflated and searched for its views; the holder is put in the
			// tag so a recycled convertView takes the else branch instead.
			convertView = inflater.inflate(R.layout.item_publishjson, null);
			viewHolder = new ViewHolder();
			viewHolder.publishjoin_img_head = (ImageView) convertView
					.findViewById(R.id.publishjoin_img_head);
			viewHolder.publishjoin_tv_name = (TextView) convertView
					.findViewById(R.id.publishjoin_tv_name);
			viewHolder.publishjoin_tv_time = (TextView) convertView
					.findViewById(R.id.publishjoin_tv_time);
			viewHolder.publishjoin_tv_state = (TextView) convertView
					.findViewById(R.id.publishjoin_tv_state);
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The concatenation turns a null avatar into the text "null", and that text is what the
		// loader receives.
		String imageUrl = list.get(position).getAvatar() + "";// 参与者的头像

		ImageLoader.getInstance()
				.displayImage(imageUrl, viewHolder.publishjoin_img_head,
						SysApplication.initoptions());

		viewHolder.publishjoin_tv_name.setText(list.get(position).getNickname());
		viewHolder.publishjoin_tv_time.setText(TimeUtils
				.dateToStrShort(list.get(position).getReceiveTime()));
		// Only state 0 shows "未使用"; every other value, including unexpected codes, shows "已使用".
		if (list.get(position).getState() == 0)
			viewHolder.publishjoin_tv_state.setText("未使用");
		else
			viewHolder.publishjoin_tv_state.setText("已使用");

		return convertView;
	}

	protected static class ViewHolder {
		ImageView publishjoin_img_head;
		TextView publishjoin_tv_name;
		TextView publishjoin_tv_time;
		TextView publishjoin_tv_state;
	}
}
