/*
 * Shows the management screen for one published topic as four swipeable tabs under a page
 * indicator. onCreate stores the "topicId" extra in a static field before initial builds the
 * fragments, and the fragments read that field. Tab titles come from a string array resource whose
 * first four entries label the tabs in order. Being static, the id is shared by all instances of
 * this screen.
 */
package com.vellafen.freela.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.vellafen.freela.R;
import com.vellafen.freela.fragment.FragmentPublishComment;
import com.vellafen.freela.fragment.FragmentPublishJoin;
import com.vellafen.freela.fragment.FragmentPublishJudge;
import com.vellafen.freela.fragment.FragmentPublishManage;
import com.vellafen.freela.tools.PageIndicator;
import com.vellafen.freela.tools.SysApplication;
import com.vellafen.freela.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动管理: management of one of my published topics, in four tabs: overview, participants,
 * ratings and comments. The tabs read the topic from the static topicId.
 */
public class PublishManageActivity extends BaseActivity implements View.OnClickListener {

	/** The managed topic, from the "topicId" extra; read by the four tab fragments. */
	public static String topicId;

	private ImageView publishmanage_img_back;
	private ViewPager mViewpager;
	private PagerAdapter mPageAdapter;
	private PageIndicator mPageindicator;
	/**
	 * The fragments are created once, up front, and kept for the activity's life; the adapter
	 * returns these same instances.
	 */
	private List<Fragment> childFragments;
	private String[] mTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publishmanage);
		NetWorkUtils.checkNetWork(this);
		SysApplication.getInstance().addActivity(this);
		// Set before the tabs are created, since they read it when they load.
		topicId = getIntent().getStringExtra("topicId");
		initial();
	}

	private void initial() {
		publishmanage_img_back = $(R.id.publishmanage_img_back);
		mPageindicator = (PageIndicator) findViewById(R.id.publishmanage_pageindicator);
		mViewpager = $(R.id.publishmanage_viewpager);
		publishmanage_img_back.setOnClickListener(this);
		// The array needs at least four entries, since mTitles[3] is read below.
		mTitles = getResources().getStringArray(R.array.publishmanage_tabs);
		childFragments = new ArrayList<Fragment>();
		childFragments.add(FragmentPublishManage.newInstance(mTitles[0]));
		childFragments.add(FragmentPublishJoin.newInstance(mTitles[1]));
		childFragments.add(FragmentPublishJudge.newInstance(mTitles[2]));
		childFragments.add(FragmentPublishComment.newInstance(mTitles[3]));
		// getItem hands out the existing instances; FragmentPagerAdapter asks for an item only
		// when it holds no fragment for that position yet.
		mPageAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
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
		// With a limit of 3 and four tabs, every page stays alive once loaded, so swiping between
		// tabs does not rebuild them.
		mViewpager.setOffscreenPageLimit(3);
		mViewpager.setAdapter(mPageAdapter);
		// The indicator is attached after the adapter is set, so it can read the page count and
		// titles.
		mPageindicator.setViewPager(mViewpager);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.publishmanage_img_back:
			finish();
			break;
		default:
			break;
		}
	}
}
