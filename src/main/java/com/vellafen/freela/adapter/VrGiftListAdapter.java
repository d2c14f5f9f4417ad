/*
 * Renders MapData items in item_vrgiftlist rows: a circular publisher icon loaded through the
 * shared ImageLoader with SysApplication's display options, the publisher name with a fixed
 * suffix, a shortened address and the item's name. Widgets are found once per inflated row and
 * kept in a ViewHolder tag, so later binds only reset content.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Vr宝藏列表的适配器<br>
 * 
 */
public class VrGiftListAdapter extends MyBaseAdapter<MapData>
{

	/**
	 * 调用父类的构造方法生成适配器
	 * 
	 * @param context
	 *            上下文
	 */
	public VrGiftListAdapter(Context context)
	{
		super(context);
	}

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_vrgiftlist, null);
			holder = new ViewHolder();
			holder.civ_vr_topicpic = (CircleImageView) convertView.findViewById(R.id.civ_vr_topicpic);
			holder.tv_vr_topictheme = (TextView) convertView.findViewById(R.id.tv_vr_topictheme);
			holder.tv_vr_topicaddress = (TextView) convertView.findViewById(R.id.tv_vr_topicaddress);
			holder.tv_vr_topicpublisher = (TextView) convertView.findViewById(R.id.tv_vr_topicpublisher);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		MapData mapData = list.get(position);

		// The icon URL is also stored as the image view's tag, separate from the row's holder tag.
		holder.civ_vr_topicpic.setTag(mapData.getTopicPublisherIcon());// 发布者头像

		// A blank icon skips loading and clears the image left on a recycled view.
		if (!StringUtils.isBlank(mapData.getTopicPublisherIcon()))
		{
			ImageLoader.getInstance().displayImage(mapData.getTopicPublisherIcon(), holder.civ_vr_topicpic,
			        SysApplication.initoptions());
		} else
		{
			ImageLoader.getInstance().displayImage(null, holder.civ_vr_topicpic, SysApplication.initoptions());
		}
		
		holder.tv_vr_topicpublisher.setText(mapData.getTopicPublisher() + "的宝藏");// 发布者名称

		if (!StringUtils.isBlank(mapData.get_address()))
		{
			String address = mapData.get_address();
			// Everything up to and including the first "区" is dropped, so "X区Y" becomes "Y"; an
			// address without that character is shown whole.
			if (address.indexOf("区") != -1)
			{
				address = address.substring(address.indexOf("区") + 1, address.length());
			}
			holder.tv_vr_topicaddress.setText(address);// 地址，只显示"区"之后的部分
		} else
		{
			// Cleared explicitly so a recycled row does not keep the previous item's address.
			holder.tv_vr_topicaddress.setText("");
		}

		holder.tv_vr_topictheme.setText(mapData.get_name());// 主题名称

		return convertView;
	}

	/**
	 * 
	 * item布局控件申明<br>
	 * 
	 */
	protected static class ViewHolder
	{
		/**
		 * Row widgets are looked up once when the row is inflated and reused on every later bind.
		 */
		CircleImageView civ_vr_topicpic;
		TextView tv_vr_topictheme;
		TextView tv_vr_topicaddress;
		TextView tv_vr_topicpublisher;
	}

}
