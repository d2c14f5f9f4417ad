/*
 * Displays each Topics thumbnail through Glide as a square image. The image's size is recomputed
 * on every bind from the screen width. The ImageView is cached in a ViewHolder on the row's tag.
 */
package com.vellafen.freela.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.vellafen.freela.R;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.util.ScreenUtils;

public class FreeTicketListAdapter extends MyBaseAdapter<Topics> {

	public FreeTicketListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getMyView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_freeticket, null);
			viewHolder = new ViewHolder();
			viewHolder.img_item_list_freeticket = (ImageView) convertView.findViewById(R.id.img_item_list_freeticket);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The cast requires the image's parent in item_list_freeticket to be a LinearLayout. Width
		// is one third of the screen width left after subtracting 160 dp, and height equals width.
		// For example, if getScreenWidth returns 1080 and dpToPx(160) returns 480, the side is
		// (1080 − 480) / 3 = 200.
		LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) viewHolder.img_item_list_freeticket.getLayoutParams();
		para.width = (int) ((ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context, 160)) / 3);
		para.height = para.width;
		para.leftMargin = (int) ScreenUtils.dpToPx(context, 40);

		viewHolder.img_item_list_freeticket.setLayoutParams(para);

		Glide.with(context).load(list.get(position).getThumbnail()).into(viewHolder.img_item_list_freeticket);

		return convertView;
	}

	static class ViewHolder {

		private ImageView img_item_list_freeticket;

	}
}
