/*
 * Renders Topics search results in item_searchresultlist rows, with a ViewHolder cached in each
 * row's tag. Each bind shows a countdown picked from three TimeUtils values computed from the end
 * time and getNewDate, then the theme, the start time, the taken and total counts, the count still
 * left, and a thumbnail loaded through the shared ImageLoader with SysApplication's display
 * options.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;

public class SearchResultAdapter extends MyBaseAdapter<Topics> {
	public SearchResultAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_searchresultlist, null);
			holder = new ViewHolder();
			holder.result_tv_difftime = (TextView) convertView.findViewById(R.id.result_tv_difftime);
			holder.result_img_topicthemail = (ImageView) convertView.findViewById(R.id.result_img_topicthemail);
			holder.result_tv_topictheme = (TextView) convertView.findViewById(R.id.result_tv_topictheme);
			
			holder.result_tv_starttime = (TextView) convertView.findViewById(R.id.result_tv_starttime);
			holder.result_tv_receivenum = (TextView) convertView.findViewById(R.id.result_tv_receivenum);
			holder.result_tv_topicnum = (TextView) convertView.findViewById(R.id.result_tv_topicnum);
			holder.result_tv_remaindernum = (TextView) convertView.findViewById(R.id.result_tv_remaindernum);
			holder.result_ll_difftime = (LinearLayout) convertView.findViewById(R.id.result_ll_difftime);
	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Alpha 150 of 255, about 59 percent opaque, is applied to the countdown strip's
		// background on every bind.
		holder.result_ll_difftime.getBackground().setAlpha(150);// 0~255透明度值
		// Remaining time is only set when both end time and getNewDate are present; otherwise the
		// remaining-time text is cleared.
		if (!StringUtils.isBlank(list.get(position).getEndTime()) && !StringUtils.isBlank(list.get(position).getNewDate())) {
			String times1 = TimeUtils.getCha3(list.get(position).getEndTime(), list.get(position).getNewDate());// 	结束日期减去当前日期
			String times2 = TimeUtils.getCha4(list.get(position).getEndTime(), list.get(position).getNewDate());
			String times3 = TimeUtils.getCha5(list.get(position).getEndTime(), list.get(position).getNewDate());
			// The first positive value wins: days, then hours, then minutes; if all three are zero
			// or less the activity is shown as ended. For example, values "0", "5" and "320"
			// produce the hours text with 5. Each value must be an integer string or parseInt
			// throws NumberFormatException.
			if (Integer.parseInt(times1) > 0) {// 等于0时不显示这个值,差值等于0时从时间算起。
				holder.result_tv_difftime.setText("剩余" + times1 + "天");
			} else {
				if (Integer.parseInt(times2) > 0) {// 等于0时不显示这个值,差值等于0时从分钟算起。
					holder.result_tv_difftime.setText("剩余" + times2 + "小时");
				} else {
					if (Integer.parseInt(times3) > 0) {
						holder.result_tv_difftime.setText("剩余" + times3 + "分钟");
					} else {
						holder.result_tv_difftime.setText("活动已结束");
					}
				}
			}
		} else {
			holder.result_tv_difftime.setText("");
		}
		if (!StringUtils.isBlank(list.get(position).getTopicTheme())) {
			holder.result_tv_topictheme.setText(list.get(position).getTopicTheme());
		}
		if (!StringUtils.isBlank(list.get(position).getStartTime())) {
			holder.result_tv_starttime.setText(list.get(position).getStartTime());
		}
		if (!StringUtils.isBlank(list.get(position).getReceiveNum() + "")) {
			holder.result_tv_receivenum.setText("参与" + "·" + list.get(position).getReceiveNum());
		}
		if (!StringUtils.isBlank(list.get(position).getTopicNum() + "")) {
			holder.result_tv_topicnum.setText("全部" + "·" + list.get(position).getTopicNum());
		}
		// The left count is total minus taken with no lower bound, so 50 total and 12 taken show
		// 38.
		holder.result_tv_remaindernum.setText("剩余" + "·" + (list.get(position).getTopicNum() - list.get(position).getReceiveNum()));
		// A non-blank thumbnail is passed to ImageLoader unchanged as the URL.
		if (!StringUtils.isBlank(list.get(position).getThumbnail())) {
			String imageUrl = "" + list.get(position).getThumbnail();
			ImageLoader.getInstance().displayImage(imageUrl, holder.result_img_topicthemail,SysApplication.initoptions());
		} else {
			// Cancelling the pending load and clearing the drawable keeps a recycled row from
			// later showing the image requested for its previous item.
			ImageLoader.getInstance().cancelDisplayTask(holder.result_img_topicthemail);
			holder.result_img_topicthemail.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Holds the row's widgets so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		private TextView result_tv_difftime, result_tv_topictheme, result_tv_starttime, result_tv_receivenum,
				result_tv_topicnum, result_tv_remaindernum;
		private ImageView result_img_topicthemail;
		private LinearLayout result_ll_difftime;
	}
}
