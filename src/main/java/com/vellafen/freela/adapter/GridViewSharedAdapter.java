/*
 * Shows each Shares entry as an image above its name in a grid cell. The image comes as a bitmap
 * already held by the entry, so no loader is involved. The cell's views are cached in a ViewHolder
 * on the tag.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellafen.freela.R;
import com.vellafen.freela.model.Shares;

public class GridViewSharedAdapter extends MyBaseAdapter<Shares> {

	public GridViewSharedAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shares, null);
			viewHolder = new ViewHolder();
			viewHolder.img_share = (ImageView) convertView.findViewById(R.id.img_share);
			viewHolder.tv_sharename = (TextView) convertView.findViewById(R.id.tv_sharename);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.img_share.setImageBitmap(list.get(position).getShareImage());
		viewHolder.tv_sharename.setText(list.get(position).getShareName());
		return convertView;
	}

	protected static class ViewHolder {
		private ImageView img_share;
		private TextView tv_sharename;
	}
}
