/*
 * Builds the 免费圈 screen. It reads the tab titles from the freering_tabs array and creates one
 * child fragment from each of the first two titles. Those fragments go into a FragmentPagerAdapter
 * on the child fragment manager, and the TabPageIndicator is then attached to the ViewPager that
 * shows them.
 */
package com.vellafen.freela.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vellafen.freela.R;
import com.vellafen.freela.tools.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费圈: two tabs, recommended topics (FragmentRingRecommend) and the topics of the publishers
 * the user follows (FragmentRingFocus).
 */
public class FragmentMenuFreeRing extends Fragment {

	private TabPageIndicator mPageindicator;
	private ViewPager mViewpager;
	private PagerAdapter mPageAdapter;
	private List<Fragment> childFragments;
	private String[] mTitles;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_menu_freering, container, false);
		mPageindicator = (TabPageIndicator) view.findViewById(R.id.freering_pageindicator);
		mViewpager = (ViewPager) view.findViewById(R.id.freering_viewpager);
		// The array needs at least two entries, because indices 0 and 1 are read below; the same
		// array also supplies the page titles through getPageTitle.
		mTitles = getResources().getStringArray(R.array.freering_tabs);
		childFragments = new ArrayList<Fragment>();
		childFragments.add(FragmentRingRecommend.newInstance(mTitles[0]));
		childFragments.add(FragmentRingFocus.newInstance(mTitles[1]));
		// getChildFragmentManager is used because the pages are nested inside this fragment.
		// getItem returns the fragments already created above by position; it does not build new
		// ones.
		mPageAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return childFragments.get(position);
			}

			@Override
			public int getCount() {
				return childFragments.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mTitles[position];
			}
		};
		// With a limit of 1 and only two pages, the neighbouring page is always kept, so neither
		// tab is rebuilt when the user swipes between them.
		mViewpager.setOffscreenPageLimit(1);
		mViewpager.setAdapter(mPageAdapter);
		// The indicator is bound after the pager already has its adapter.
		mPageindicator.setViewPager(mViewpager);
		return view;
	}
}
