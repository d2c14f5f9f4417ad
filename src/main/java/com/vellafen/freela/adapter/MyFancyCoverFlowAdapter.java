package com.vellafen.freela.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;

import com.dalong.francyconverflow.FancyCoverFlowAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.SysApplication;

import java.util.List;

/**
 * Cover-flow items for topics: each item is the topic's thumbnail. The adapter reads the caller's
 * list (callers refill it and call notifyDataSetChanged), and with items present it is "endless":
 * position p shows topic p % size, so callers can start in the middle and scroll both ways.
 */
public class MyFancyCoverFlowAdapter extends FancyCoverFlowAdapter {

	private Context context;
	private List<Topics> list;

	public MyFancyCoverFlowAdapter(Context context, List<Topics> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View reusableView, ViewGroup parent) {
		ImageView imageView;
		if (reusableView instanceof ImageView) {
			imageView = (ImageView) reusableView;
		} else {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Half the screen wide, as tall as the cover flow.
			int width = context.getResources().getDisplayMetrics().widthPixels / 2;
			imageView.setLayoutParams(new Gallery.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		Topics topics = list.get(position % list.size());
		if (TextUtils.isEmpty(topics.getThumbnail())) {
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageDrawable(null);
		} else {
			ImageLoader.getInstance().displayImage(topics.getThumbnail(), imageView, SysApplication.initoptions());
		}
		return imageView;
	}
}
