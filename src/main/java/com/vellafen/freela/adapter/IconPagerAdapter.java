package com.vellafen.freela.adapter;

/**
 * Adapter interface that supplies an icon for each page of a pager
 * indicator.
 */
public interface IconPagerAdapter {

	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);

	// From PagerAdapter
	int getCount();
}
