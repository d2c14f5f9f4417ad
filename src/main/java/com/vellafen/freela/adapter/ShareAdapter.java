/*
 * Lists share platforms as icon-and-label rows of item_shares, choosing both from each
 * SnsPlatform's mShowWord key. The list is held by reference and backs getCount and getItem, while
 * item ids are just positions. A flag given to the three-argument constructor turns the labels
 * white.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.shareboard.SnsPlatform;
import com.vellafen.freela.R;
import com.vellafen.freela.util.StringUtils;

import java.util.ArrayList;

/**
 * 
 * 分享平台列表适配器
 */
public class ShareAdapter extends BaseAdapter {

	private ArrayList<SnsPlatform> list;
	private Context context;
	/**
	 * Public and false unless the three-argument constructor sets it; when true, each matched
	 * platform's label is drawn white.
	 */
	public boolean mBoolean =false;
	
	public ShareAdapter(Context context,ArrayList<SnsPlatform> list) {
		this.list=list; 
		this.context=context;
	}
	
	public ShareAdapter(Context context,ArrayList<SnsPlatform> list ,boolean flag) {
		this.list=list; 
		this.context=context;
		mBoolean=flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated, but the holder below is rebuilt and its widgets looked
		// up again on every call, then stored as the tag.
		if(convertView==null){
			LayoutInflater infalter=LayoutInflater.from(context);
		    convertView=infalter.inflate(R.layout.item_shares,null);	
		}
		
		ViewHolder holder=new ViewHolder();
		holder.img_share=(ImageView) convertView.findViewById(R.id.img_share);
		holder.tv_sharename=(TextView) convertView.findViewById(R.id.tv_sharename);
		
		// Five fixed keys are tested in order with StringUtils.isEquals, and each match sets a
		// drawable and a display name. A key matching none leaves the row's icon and text as they
		// already were.
		if (StringUtils.isEquals(list.get(position).mShowWord, "umeng_socialize_text_weixin_key")) {
			holder.img_share.setImageResource(R.drawable.share_weixin);
			holder.tv_sharename.setText("微信");
			if(mBoolean)
				holder.tv_sharename.setTextColor(android.graphics.Color.WHITE);

		} else if (StringUtils.isEquals(list.get(position).mShowWord,"umeng_socialize_text_weixin_circle_key")) {
			holder.img_share.setImageResource(R.drawable.share_cirle);
			holder.tv_sharename.setText("朋友圈");
			if(mBoolean)
				holder.tv_sharename.setTextColor(android.graphics.Color.WHITE);
		} else if (StringUtils.isEquals(list.get(position).mShowWord ,"umeng_socialize_text_qq_key")) {
			holder.img_share.setImageResource(R.drawable.share_qq);
			holder.tv_sharename.setText("QQ");
			if(mBoolean)
				holder.tv_sharename.setTextColor(android.graphics.Color.WHITE);
		} else if (StringUtils.isEquals(list.get(position).mShowWord,"umeng_socialize_text_qq_zone_key")) {
			holder.img_share.setImageResource(R.drawable.share_qzone);
			holder.tv_sharename.setText("QQ空间");
			if(mBoolean)
				holder.tv_sharename.setTextColor(android.graphics.Color.WHITE);
		} else if (StringUtils.isEquals(list.get(position).mShowWord ,"umeng_socialize_sina")) {
			holder.img_share.setImageResource(R.drawable.share_sina);
			holder.tv_sharename.setText("微博");
			if(mBoolean)
				holder.tv_sharename.setTextColor(android.graphics.Color.WHITE);
		}
		
		convertView.setTag(holder);
		return convertView;
	}

	/**
	 * Pairs the label and icon views of one share row.
	 */
	protected static class ViewHolder{
		 
		private TextView tv_sharename;
		private ImageView img_share;
	}
	
}
