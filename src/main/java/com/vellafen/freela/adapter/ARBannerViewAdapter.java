package com.vellafen.freela.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of the AR banner. With more than one image the pager runs "endlessly": every position
 * shows image position % count, so ARBannerView can start in the middle and scroll both ways.
 */
public class ARBannerViewAdapter extends PagerAdapter {

	private List<ImageView> imageViews;

	public ARBannerViewAdapter(Context context, List<ImageView> imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		if (imageViews.size() <= 1) {
			return imageViews.size();
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews.get(position % imageViews.size());
		// The same ImageView serves every position that maps to it, so it is moved to the
		// position now being built.
		ViewGroup oldParent = (ViewGroup) imageView.getParent();
		if (oldParent != null) {
			oldParent.removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Nothing to do: the view may already be shown again at a newer position (two or three
		// images), and instantiateItem moves it when it is needed elsewhere.
	}
}
