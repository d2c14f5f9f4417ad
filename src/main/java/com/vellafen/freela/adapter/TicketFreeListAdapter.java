/*
 * Binds Topics into ticket_item rows: theme, tag, merchant name, formatted end time, a rule label
 * with a matching colored ticket background, and a rounded thumbnail. Row widgets are found once
 * per inflated view and kept in a ViewHolder tag, and the image view's shape is configured at that
 * same moment. The thumbnail URL is rewritten so that its last path segment gets a "site_" prefix
 * before ImageLoader loads it.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.view.RoundRectImageView;

/**
 * 
 * 主题列表的适配器<br>
 * 
 */
public class TicketFreeListAdapter extends MyBaseAdapter<Topics> {

	/**
	 * 该listview在一个屏幕中显示几个item。
	 */
	public int canSeeNum;

	/**
	 * 调用父类的构造方法生成适配器
	 * 
	 * @param context
	 *            上下文
	 */
	public TicketFreeListAdapter(Context context, int canSeeNum) {
		super(context);
		this.canSeeNum = canSeeNum;
	}

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ticket_item, null);
			holder = new ViewHolder();
			holder.freeticket_tv_topictheme = (TextView) convertView.findViewById(R.id.freeticket_tv_topictheme);
			holder.freeticket_img_topic = (RoundRectImageView) convertView.findViewById(R.id.freeticket_img_topic);
			// The corner type and radius are set only when the row is created, so recycled rows
			// keep the same rounded shape.
			holder.freeticket_img_topic.setType(2);
			holder.freeticket_img_topic.setRoundBorderRadius(20);
			holder.freeticket_btn_topicrule = (TextView) convertView.findViewById(R.id.freeticket_btn_topicrule);
			holder.freeticket_btn_topictag = (TextView) convertView.findViewById(R.id.freeticket_btn_topictag);
			holder.freeticket_tv_compname = (TextView) convertView.findViewById(R.id.freeticket_tv_compname);
			holder.freeticket_tv_endtime = (TextView) convertView.findViewById(R.id.freeticket_tv_endtime);
			holder.freeticket_img_rulebg = (LinearLayout) convertView.findViewById(R.id.freeticket_img_rulebg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Topics topic = list.get(position);
		
		// A blank theme or tag is cleared explicitly so a recycled row does not keep the previous
		// item's text.
		if (!StringUtils.isBlank(topic.getTopicTheme())) {//主题名称
			holder.freeticket_tv_topictheme.setText(topic.getTopicTheme());
		} else {
			holder.freeticket_tv_topictheme.setText("");
		}
		
		if (!StringUtils.isBlank(topic.getTopicTag())) {//主题标签
			holder.freeticket_btn_topictag.setText(topic.getTopicTag());
		} else {
			holder.freeticket_btn_topictag.setText("");
		}
		
		// Only null is checked here, so an empty nickname still shows the merchant prefix.
		if (topic.getNickName() != null) {//商家名称
			holder.freeticket_tv_compname.setText("商家:"+topic.getNickName());
		}
		
		if (!StringUtils.isBlank(topic.getEndTime())) {
			// The end time is parsed and reformatted through TimeUtils, then shown after a bar
			// separator.
			holder.freeticket_tv_endtime.setText("|  "+TimeUtils.dateToStr(TimeUtils.strToDate(topic.getEndTime())));
		}

		// Four condition keys each map to a rule label and a background drawable; a blank or
		// unknown key sets neither.
		if (!StringUtils.isBlank(topic.getTopicConditionKey())) {
			if (StringUtils.isEquals(topic.getTopicConditionKey(),"SUIXINLING")) {
				holder.freeticket_btn_topicrule.setText("随心领");
				holder.freeticket_img_rulebg.setBackgroundResource(R.drawable.green_ticket);
			} else if (StringUtils.isEquals(topic.getTopicConditionKey(),"ZHUANFALING")) {
				holder.freeticket_btn_topicrule.setText("转发领");
				holder.freeticket_img_rulebg.setBackgroundResource(R.drawable.blue_ticket);
			} else if (StringUtils.isEquals(topic.getTopicConditionKey(),"GUANZHULING")) {
				holder.freeticket_btn_topicrule.setText("关注领");
				holder.freeticket_img_rulebg.setBackgroundResource(R.drawable.orange_ticket);
			} else if (StringUtils.isEquals(topic.getTopicConditionKey(),"ZHULIQIANG")) {
				holder.freeticket_btn_topicrule.setText("助力抢");
				holder.freeticket_img_rulebg.setBackgroundResource(R.drawable.red_ticket);
			}
		}
		//加载图片，文件名前加"site_"前缀
		if (!StringUtils.isBlank(topic.getThumbnail())) {
			String imageUrl = "";
			String mImgUrl =  topic.getThumbnail();
			// The name is everything after the last slash; with no slash, lastIndexOf gives -1, so
			// the whole string is taken. For example, pics/a.jpg becomes pics/site_a.jpg.
			String mImgName = topic.getThumbnail().
					substring(topic.getThumbnail().lastIndexOf("/")+1, topic.getThumbnail().length());
			mImgUrl=mImgUrl.replace(mImgName, "site_"+mImgName);
			imageUrl +=mImgUrl;
			// Passing false tells ImageViewAware not to check the view's actual size when it works
			// out the target size.
			ImageAware imageAware = new ImageViewAware(holder.freeticket_img_topic, false);
			ImageLoader.getInstance().displayImage(imageUrl, imageAware);
		} else {
			// Cancelling the pending load and clearing the drawable stops a recycled row from
			// showing the previous item's picture.
			ImageLoader.getInstance().cancelDisplayTask(holder.freeticket_img_topic);
			holder.freeticket_img_topic.setImageDrawable(null);
		}

		
		return convertView;
	}
	

	/**
	 * Caches the row's widgets, including the image view already set to its rounded shape.
	 */
	protected static class ViewHolder {

		private LinearLayout freeticket_img_rulebg;
		private TextView freeticket_tv_topictheme, freeticket_btn_topicrule, freeticket_btn_topictag,freeticket_tv_compname,freeticket_tv_endtime;
		private RoundRectImageView freeticket_img_topic;
	}

}
