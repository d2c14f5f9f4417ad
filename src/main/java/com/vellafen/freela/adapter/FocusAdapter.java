/*
 * Fills rows for a list of Topics. Each row shows the publisher's nickname and avatar, the title
 * and description, a creation time, a start–end window, a claim-rule label, a type label, a
 * thumbnail and a collect label. Tapping the collect area marks the label and hands the topic to
 * the static FragmentRingFocus.addFavorite. Tapping the avatar opens CompAndPersonInfoActivity for
 * that topic's publisher.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.activity.CompAndPersonInfoActivity;
import com.vellafen.freela.fragment.FragmentRingFocus;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.view.RoundRectImageView;

public class FocusAdapter extends MyBaseAdapter<Topics> {
	private ACache myAcahe;

	public FocusAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_fragmentfouse, null);
			viewHolder = new ViewHolder();
			viewHolder.fragment_focus_nickname = (TextView) convertView
					.findViewById(R.id.fragment_focus_nickname);
			viewHolder.image_person_circle = (ImageView) convertView
					.findViewById(R.id.image_person_circle);
			viewHolder.fragment_focus_pertime = (TextView) convertView
					.findViewById(R.id.fragment_focus_pertime);
			viewHolder.fragment_focus_desrib = (TextView) convertView
					.findViewById(R.id.fragment_focus_desrib);
			viewHolder.fragment_focus_title = (TextView) convertView
					.findViewById(R.id.fragment_focus_title);
			viewHolder.fragment_focus_rule = (TextView) convertView
					.findViewById(R.id.fragment_focus_rule);
			viewHolder.fragment_focus_type = (TextView) convertView
					.findViewById(R.id.fragment_focus_type);
			viewHolder.fragment_text_collect = (TextView) convertView
					.findViewById(R.id.fragment_text_collect);
			// Saves the layout's original collect text in the view's tag so later binds can
			// restore it after a row has shown 已收藏.
			viewHolder.fragment_text_collect.setTag(viewHolder.fragment_text_collect.getText());
			viewHolder.fragment_focus_time = (TextView) convertView
					.findViewById(R.id.fragment_focus_time);
			viewHolder.fragment_focus_img = (RoundRectImageView) convertView
					.findViewById(R.id.fragment_focus_img);
			// The image shape is configured only at inflation. Recycled rows reuse the same
			// settings without setting them again.
			viewHolder.fragment_focus_img.setType(2);
			viewHolder.fragment_focus_img.setRoundBorderRadius(20);
			viewHolder.fragment_focus_collect = (LinearLayout) convertView.findViewById(R.id.fragment_focus_collect);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Topics topic = this.list.get(position);
		viewHolder.fragment_focus_title.setText(topic.getTopicTheme());

		// Formats both start and end with the same MM/dd HH:mm pattern and joins them with a dash
		// into a single window string.
		viewHolder.fragment_focus_time
				.setText(TimeUtils.getSepreatString(topic.getStartTime(),
						"MM/dd HH:mm")
						+ "—"
						+ TimeUtils.getSepreatString(topic.getEndTime(),
								"MM/dd HH:mm"));

		// The creation time string is parsed to a Date and then reformatted with TimeUtils'
		// default output format.
		viewHolder.fragment_focus_pertime.setText(TimeUtils
				.dateToStr((TimeUtils.strToDate(topic.getCreateTime()))));

		// 后台的领取规则
		viewHolder.fragment_focus_rule.setText(topic.getRule());

		// Known condition codes replace the server rule text set just above. Any other code keeps
		// getRule().
		if (StringUtils.isEquals("GUANZHULING", topic.getTopicCondition())) {
			viewHolder.fragment_focus_rule.setText("关注领");
		} else if (StringUtils.isEquals("ZHULIQIANG", topic.getTopicCondition())) {
			viewHolder.fragment_focus_rule.setText("助力抢");
		} else if (StringUtils.isEquals("SUIXINLING", topic.getTopicCondition())) {
			viewHolder.fragment_focus_rule.setText("随心领");
		} else if (StringUtils.isEquals("ZHUANFALING", topic.getTopicCondition())) {
			viewHolder.fragment_focus_rule.setText("转发领");
		}

		// 选题类型
		if (StringUtils.isEquals("FREE", topic.getTopicType())) {
			viewHolder.fragment_focus_type.setText("全免费");
		} else if (StringUtils.isEquals("PERSONAL", topic.getTopicType())) {
			viewHolder.fragment_focus_type.setText("个人免费");
		} else {
			// Any type other than FREE or PERSONAL shows the coupon label.
			viewHolder.fragment_focus_type.setText("优惠券");
		}

		viewHolder.fragment_focus_nickname.setText(topic.getNickName());
		viewHolder.fragment_focus_desrib.setText(topic.getDescription());
		// Every bind writes the label either way. A recycled row that showed 已收藏 is reset to the
		// text saved in the tag unless this topic's favonites equals "取消收藏".
		if (StringUtils.isEquals("取消收藏", list.get(position).getFavonites())) {
			viewHolder.fragment_text_collect.setText("已收藏");
		} else {
			viewHolder.fragment_text_collect.setText((CharSequence) viewHolder.fragment_text_collect.getTag());
		}

		String str = "" + topic.getAvatar();
		ImageLoader.getInstance().displayImage(str, viewHolder.image_person_circle, SysApplication.initoptions());
		String str2 = "" + topic.getThumbnail();
		ImageLoader
				.getInstance()
		.displayImage(str2, viewHolder.fragment_focus_img, SysApplication.initoptions());

		// Only the label is changed here, and the Topics field checked above is not modified in
		// this adapter. A later bind therefore shows whatever that field holds.
		viewHolder.fragment_focus_collect
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						viewHolder.fragment_text_collect.setText("已收藏");
						FragmentRingFocus.addFavorite(list.get(position));
					}
				});

		
		viewHolder.image_person_circle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtra("pubType", list.get(position).getUserType());
				// Concatenating with an empty string passes the user id as a String extra.
				intent.putExtra("pubId", list.get(position).getUserId()+"");
				intent.putExtras(bundle);
				intent.setClass(context, CompAndPersonInfoActivity.class);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class ViewHolder {

		private TextView fragment_focus_nickname;
		private ImageView image_person_circle;
		private TextView fragment_focus_pertime;
		private TextView fragment_focus_desrib;
		private TextView fragment_focus_title;
		private TextView fragment_focus_rule;
		private TextView fragment_focus_type;
		private TextView fragment_text_collect;
		private TextView fragment_focus_time;
		private RoundRectImageView fragment_focus_img;
		private LinearLayout fragment_focus_collect;

	}
}
