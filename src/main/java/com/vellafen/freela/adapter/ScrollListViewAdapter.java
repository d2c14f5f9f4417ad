/*
 * Binds Topic items into rows of the listitem_topic layout, reusing each row's widgets through a
 * ViewHolder stored as the view's tag. Each bind dims the date strip, fills the rule and end-time
 * text, treats the thumbnail string as a drawable resource id, and sizes the info block so that
 * canSeeNum rows share the screen height left after a fixed 170 allowance.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.util.ScreenUtils;

/**
 * 
 * ScrollListView的适配器
 */
public class ScrollListViewAdapter extends MyBaseAdapter<Topic> {
	
	/**
	 * 该listview在一个屏幕中显示几个item。
	 */
	public int canSeeNum;
	
	/**
	 * 调用父类的构造方法生成适配器
	 * @param context 上下文
	 */
	public ScrollListViewAdapter(Context context,int canSeeNum) {
		super(context);
		// Used as a divisor in getMyView, so it must not be zero or every bind throws
		// ArithmeticException.
		this.canSeeNum = canSeeNum;
	}
	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listitem_topic, null);
			holder = new ViewHolder();
			holder.ll_date = (LinearLayout) convertView.findViewById(R.id.ll_date);
			holder.tv_rule = (TextView) convertView.findViewById(R.id.tv_rule);
			holder.tv_topicTheme = (TextView) convertView.findViewById(R.id.tv_topicTheme);
			holder.tv_endTime = (TextView) convertView.findViewById(R.id.tv_endTime);
			holder.img_topic = (ImageView) convertView.findViewById(R.id.img_topic);
			holder.ll_info = (LinearLayout) convertView.findViewById(R.id.ll_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.ll_date.getBackground().setAlpha(70);//0~255透明度值
		Topic topic = list.get(position);
		holder.tv_rule.setText(topic.getRule());//显示规则名称
		holder.tv_endTime.setText("04 06");
		// The thumbnail must hold a decimal resource id; any other text makes parseInt throw
		// NumberFormatException.
		holder.img_topic.setBackgroundResource(Integer.parseInt(topic.getThumbnail()));
		// For example, a screen height of 1920 and a Dp2Px result of 510 with canSeeNum 3 give
		// each info block 1410 / 3 = 470 px; integer division drops any remainder.
		ViewGroup.LayoutParams lp = holder.ll_info.getLayoutParams();
		// 屏幕高度减去顶部和底部区域后，按可见item数均分
		lp.height = (ScreenUtils.getScreenHeight(context) - ScreenUtils.Dp2Px(context, 170))/canSeeNum;
		return convertView;
	}
	
	/**
	 *
	 * item布局控件申明<br>
	 * 
	 */
	protected static class ViewHolder {

		private LinearLayout ll_date;
		private ImageView img_topic;
		private TextView tv_topicTheme,tv_rule,tv_endTime;
		private LinearLayout ll_info;
	}

}
