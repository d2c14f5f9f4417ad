/*
 * Shows free-ticket topics as cards. Each card has a theme, claimed and total counts, a progress
 * bar, view count, tag, claim-rule label, a status icon and a thumbnail. The thumbnail URL is
 * rewritten to its "site_"-prefixed file and loaded twice through Universal Image Loader. One load
 * displays the image, and the other extracts a main colour for the card background. The background
 * layout is tagged with the URL it expects, so a load that finishes after the row is recycled to
 * another topic is ignored.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.util.BitmapUtils;
import com.vellafen.freela.util.ScreenUtils;
import com.vellafen.freela.util.StringUtils;
import com.vellafen.freela.util.TimeUtils;
import com.vellafen.freela.view.RoundCornerProgressBar;

public class AllFreeListAdapter extends MyBaseAdapter<Topics>{

	public int canSeeNum;

	public AllFreeListAdapter(Context context,int canSeeNum) {
		super(context);
		this.canSeeNum=canSeeNum;
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_freeticketslist, null);
			holder = new ViewHolder();
			holder.freeticket_tv_topictheme = (TextView) convertView
					.findViewById(R.id.freeticket_tv_topictheme);

			holder.freeticket_tv_topicrecenum = (TextView) convertView
					.findViewById(R.id.freeticket_tv_topicrecenum);
			holder.freeticket_img_topic=(ImageView)convertView.findViewById(R.id.freeticket_img_topic);
			holder.freeticket_ll_mainback = (LinearLayout) convertView.findViewById(R.id.freeticket_ll_mainback);
			holder.freeticket_progressbar=(RoundCornerProgressBar)convertView.findViewById(R.id.freeticket_progressbar);
			holder.freeticket_tv_topicnum = (TextView) convertView
					.findViewById(R.id.freeticket_tv_topicnum);
			holder.freeticket_tv_topicNums = (TextView) convertView
					.findViewById(R.id.freeticket_tv_topicNums);
			holder.freeticket_btn_topicrule = (Button) convertView.findViewById(R.id.freeticket_btn_topicrule);
			holder.freeticket_btn_topictag = (Button) convertView.findViewById(R.id.freeticket_btn_topictag);
			holder.freering_img_fire=(ImageView)convertView.findViewById(R.id.freering_img_fire);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();

		}

		Topics topic = this.list.get(position);

		if (!StringUtils.isBlank(topic.getTopicTheme())) {

			holder.freeticket_tv_topictheme.setText(topic.getTopicTheme());
		}

		// Claimed and total counts are written only when a total exists. Otherwise the recycled
		// row keeps its earlier text.
		if (topic.getTopicNum() != null) {
			holder.freeticket_tv_topicrecenum.setText(""+topic.getReceiveNum());
			holder.freeticket_tv_topicnum.setText("" + topic.getTopicNum());
		}


		if (!StringUtils.isBlank(topic.getTopicTag())) {
			holder.freeticket_btn_topictag.setText(topic.getTopicTag());
		}

		if(topic.getTopicNum()!=null){
			// The bar's maximum is the total count and its progress is the claimed count. For
			// example, 30 claimed of 100 fills 30%.
			holder.freeticket_progressbar.setMax(topic.getTopicNum());
		}
		holder.freeticket_progressbar.setProgress(topic.getReceiveNum());

		// The empty-string prefix makes this blank test pass for any view count.
		if (!StringUtils.isBlank(""+topic.getPv())){
			holder.freeticket_tv_topicNums.setText(""+topic.getPv());

		}
		// Maps claim-rule keys to labels: SUIXINLING "随心领" (claim freely), ZHUANFALING "转发领"
		// (claim by sharing), GUANZHULING "关注领" (claim by following), ZHULIQIANG "助力抢" (grab with
		// help). Unknown keys leave the label unchanged.
		if(!StringUtils.isBlank(topic.getTopicConditionKey())){
			if (StringUtils.isEquals(topic.getTopicConditionKey(),"SUIXINLING")){

				holder.freeticket_btn_topicrule.setText("随心领");
			}
			else if(StringUtils.isEquals(topic.getTopicConditionKey(),"ZHUANFALING")) {
				holder.freeticket_btn_topicrule.setText("转发领");
			}
			else if(StringUtils.isEquals(topic.getTopicConditionKey(),"GUANZHULING")) {
				holder.freeticket_btn_topicrule.setText("关注领");
			}
			else if(StringUtils.isEquals(topic.getTopicConditionKey(),"ZHULIQIANG")) {
				holder.freeticket_btn_topicrule.setText("助力抢");
			}
		}

		// When TimeUtils.After2 holds for the end time against the entry's new date, the
		// publish-number icon shows. Otherwise the red fire icon shows.
		if (TimeUtils.After2(topic.getEndTime(),topic.getNewDate())){

			holder.freering_img_fire.setBackgroundResource(R.drawable.publish_topicnumber);
		}else{

			holder.freering_img_fire.setBackgroundResource(R.drawable.red_fire);
		}

		if (!StringUtils.isBlank(topic.getThumbnail())) {
			// Use the "site_"-prefixed variant of the thumbnail file
			String imageUrl = "" + topic.getThumbnail().replace(topic.getThumbnail().substring(topic.getThumbnail().lastIndexOf("/")+1,topic.getThumbnail().length()),"site_"+topic.getThumbnail().substring(topic.getThumbnail().lastIndexOf("/")+1,topic.getThumbnail().length()));
			
			// The URL built above replaces the part after the last slash with its "site_" form.
			// For example, img/t/pic.jpg becomes img/t/site_pic.jpg.
			ImageAware imageAware = new ImageViewAware(holder.freeticket_img_topic, false);
			ImageLoader.getInstance().displayImage(imageUrl, imageAware);
			final ViewHolder finalHolder = holder;
			// Records which URL this card now expects. The callback below colours the background
			// only if the loaded URL still matches this tag.
			holder.freeticket_ll_mainback.setTag(R.id.freeticket_ll_mainback, imageUrl);
			ImageLoader.getInstance().loadImage(imageUrl,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String s, View view) {

						}

						@Override
						public void onLoadingFailed(String s, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String s, View view, Bitmap bitmap) {
							// Without this check, a recycled row could be tinted with the colour
							// of a topic it no longer shows.
							if (s != null && s.equals(finalHolder.freeticket_ll_mainback.getTag(R.id.freeticket_ll_mainback))) {
								BitmapUtils.setMainColor(finalHolder.freeticket_ll_mainback,bitmap);
							}
						}

						@Override
						public void onLoadingCancelled(String s, View view) {

						}
					});
		}else {
				// Clearing the tag makes any load still running for the row's former URL fail the
				// match.
				holder.freeticket_ll_mainback.setTag(R.id.freeticket_ll_mainback, null);
				holder.freeticket_img_topic.setBackgroundColor(context.getResources().getColor(R.color.aquamarine));
		}

		ViewGroup.LayoutParams lp1 = holder.freeticket_img_topic.getLayoutParams();
		// Sets the image height to the screen width, for example 1080px.
		lp1.height = ScreenUtils.getScreenWidth(context);

		return convertView;
	}

	protected static class ViewHolder {
		private TextView freeticket_tv_topicNums;
		private TextView freeticket_tv_topictheme;
		private TextView freeticket_tv_topicnum;
		private TextView freeticket_tv_topicrecenum;
		private ImageView freeticket_img_topic;
		private LinearLayout freeticket_ll_mainback;
		private RoundCornerProgressBar freeticket_progressbar;
		private Button freeticket_btn_topicrule,freeticket_btn_topictag;
		private ImageView freering_img_fire;
	}
}
