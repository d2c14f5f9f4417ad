/*
 * Hosts a three-tab bottom menu that swaps a content fragment into R.id.ll_menu_content and
 * highlights the matching tab. A radio-button click first reports the tab number, 1 to 3, to the
 * registered BackListener, then calls toChangeTab. toChangeTab skips the switch when that tab is
 * already current; otherwise changeTab builds a fresh fragment for it and setSelectedTab updates
 * the label colours and checked states. setListener has to be called before any tab is clicked,
 * because onClick uses backListener without a null check.
 */
package com.vellafen.freela.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.vellafen.freela.R;

public class FragmentHomeMenuTab extends Fragment implements
		View.OnClickListener {

	private final static int TAB_MENU_SQUARE = 1;
	private final static int TAB_MENU_FREERING = 2;
	private final static int TAB_MENU_MY = 3;

	public FrameLayout mLl_base;

	private RadioButton mRb_menu_square, mRb_menu_freeRing, mRb_menu_my;

	public TextView main_tv_find, main_tv_freering, main_tv_my;

	private FragmentMainHome mMenu_Square;
	private FragmentMenuFreeRing mMenu_FreeRing;
	private FragmentMenuMy mMenu_My;
	/**
	 * Starts at 0, which matches no tab, so the toChangeTab(TAB_MENU_SQUARE) call in onCreateView
	 * always performs the first switch.
	 */
	public int mTabIndex;

	private BackListener backListener;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment_menu_tab, container, false);

		mRb_menu_square = (RadioButton) view.findViewById(R.id.rb_menu_square);
		mRb_menu_freeRing = (RadioButton) view.findViewById(R.id.rb_menu_freeRing);
		mRb_menu_my = (RadioButton) view.findViewById(R.id.rb_menu_my);


		main_tv_find = (TextView) view.findViewById(R.id.main_tv_find);
		main_tv_freering = (TextView) view.findViewById(R.id.main_tv_freering);
		main_tv_my = (TextView) view.findViewById(R.id.main_tv_my);

		mLl_base = (FrameLayout) view.findViewById(R.id.ll_fragment);
		mRb_menu_square.setOnClickListener(this);
		mRb_menu_freeRing.setOnClickListener(this);
		mRb_menu_my.setOnClickListener(this);
		mRb_menu_square.setChecked(true);
		toChangeTab(TAB_MENU_SQUARE);
		return view;
	}

	
	public void toChangeTab(int index) {
		// Clicking the current tab again leaves the existing fragment in place instead of
		// replacing it with a new one.
		if (mTabIndex != index) {
			changeTab(index);
			mTabIndex = index;
		}
	}
	
	public void changeTab(int index) {
		FragmentManager fm = getFragmentManager();
		// Without a FragmentManager, for example when the fragment is not attached, no switch
		// happens and no tab is recoloured.
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();

			switch (index) {
			case TAB_MENU_SQUARE:
				// Each switch builds a new fragment, so a tab's content does not keep its earlier
				// state when the user comes back to it.
				mMenu_Square = new FragmentMainHome();
				setSelectedTab(TAB_MENU_SQUARE);
				ft.replace(R.id.ll_menu_content, mMenu_Square);
				break;

			case TAB_MENU_FREERING:
				mMenu_FreeRing = new FragmentMenuFreeRing();
				setSelectedTab(TAB_MENU_FREERING);
				ft.replace(R.id.ll_menu_content, mMenu_FreeRing);
				break;

			case TAB_MENU_MY:
				mMenu_My = new FragmentMenuMy();
				setSelectedTab(TAB_MENU_MY);
				ft.replace(R.id.ll_menu_content, mMenu_My);
				break;
			}

			// commitAllowingStateLoss lets the replace go through even after the host has saved
			// its instance state, where a plain commit would throw.
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Any index other than 1 or 2 falls through to the last branch and highlights the "my" tab.
	 */
	public void setSelectedTab(int index) {
		if (index == TAB_MENU_SQUARE) {
			main_tv_find.setTextColor(Color.parseColor("#FF5656"));
			main_tv_freering.setTextColor(Color.parseColor("#8a8686"));
			main_tv_my.setTextColor(Color.parseColor("#8a8686"));

			mRb_menu_square.setChecked(true);
			mRb_menu_freeRing.setChecked(false);
			mRb_menu_my.setChecked(false);
		} else if (index == TAB_MENU_FREERING) {
			main_tv_find.setTextColor(Color.parseColor("#8a8686"));
			main_tv_freering.setTextColor(Color.parseColor("#FF5656"));
			main_tv_my.setTextColor(Color.parseColor("#8a8686"));

			mRb_menu_square.setChecked(false);
			mRb_menu_freeRing.setChecked(true);
			mRb_menu_my.setChecked(false);

		} else {
			main_tv_find.setTextColor(Color.parseColor("#8a8686"));
			main_tv_freering.setTextColor(Color.parseColor("#8a8686"));
			main_tv_my.setTextColor(Color.parseColor("#FF5656"));

			mRb_menu_square.setChecked(false);
			mRb_menu_freeRing.setChecked(false);
			mRb_menu_my.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		// The listener receives the same numbers as the TAB_MENU constants, and it is notified
		// even when the tab is already selected.
		switch (v.getId()) {
		case R.id.rb_menu_square:
			
			backListener.requestSuccess(1);
			toChangeTab(TAB_MENU_SQUARE);
			break;
		case R.id.rb_menu_freeRing:
			
			backListener.requestSuccess(2);
			toChangeTab(TAB_MENU_FREERING);
			break;
		case R.id.rb_menu_my:
			
			backListener.requestSuccess(3);
			toChangeTab(TAB_MENU_MY);
			break;
		}
	}
	
	

	/**
	 * 用来进行fragment之间数据的传递
	 */
	public interface BackListener {
		/**
		 * Called with 1, 2 or 3 for the square, free-ring and my tabs, before the content is
		 * switched.
		 */
		public void requestSuccess(int position);
	}
	
	public void setListener(BackListener listener) {
		backListener = listener;
	}

	
}
