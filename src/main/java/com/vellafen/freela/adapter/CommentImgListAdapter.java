/*
 * Shows one image per list entry, treating each string in the adapter's list as the address handed
 * to the shared image loader. A row is inflated from evaluate_item only when no recycled view is
 * offered; its ImageView is kept in a ViewHolder stored as the view's tag, so recycled rows skip
 * the lookup and only reload the image.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.tools.SysApplication;

/**
 * 评论图片适配器
 * 
 */
public class CommentImgListAdapter extends MyBaseAdapter<String> {
	private Context context;

	public CommentImgListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.evaluate_item, null);
			viewHolder = new ViewHolder();
			viewHolder.commentItemImg = (ImageView) convertView
					.findViewById(R.id.evaluate_img);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Prefixing with an empty string turns a null entry into the text "null" instead of
		// passing null to the loader.
		String str = "" + list.get(position);
		ImageLoader.getInstance().displayImage(str, viewHolder.commentItemImg, SysApplication.initoptions());


		return convertView;

	}

	protected static class ViewHolder {
		ImageView commentItemImg;
	}
}
