/*
 * Shows each Participate entry's avatar as a circular image in a grid cell. The cell's view is
 * cached in a ViewHolder on the tag, and each bind hands the avatar address to the shared image
 * loader.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Participate;
import com.vellafen.freela.tools.SysApplication;

import de.hdodenhof.circleimageview.CircleImageView;

public class GridViewDetailsH5Adapter extends MyBaseAdapter<Participate> {
	public GridViewDetailsH5Adapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.details_h5_gridviewitem, null);
			viewHolder = new ViewHolder();
			viewHolder.img_gitem_head = (CircleImageView) convertView.findViewById(R.id.img_gitem_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The empty-string prefix makes a null avatar reach the loader as the text "null" rather
		// than null.
		String str = "" + list.get(position).getAvatar() ;
		ImageLoader.getInstance().displayImage(str, viewHolder.img_gitem_head, SysApplication.initoptions());

		return convertView;
	}

	protected static class ViewHolder {
		CircleImageView img_gitem_head;
	}
}
