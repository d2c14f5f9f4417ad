/*
 * Keeps the tabs and the pager in step both ways. A tab click calls viewPager.setCurrentItem, and
 * pageListener, registered on the pager, calls selectTab on every page change. selectTab recolours
 * the tabs and scrolls the chosen one toward the middle. Tabs are rebuilt only in setViewPager,
 * and each tab's tag holds its page index. setViewPager must come before setCurrentItem.
 */
package com.vellafen.freela.tools;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellafen.freela.adapter.IconPagerAdapter;

/**
 * A row of tabs for a ViewPager, one per page, labelled with the adapter's page titles (and its
 * icons when the adapter is an IconPagerAdapter). Tapping a tab shows its page; the tab of the
 * shown page is drawn in red, the others in grey. The row scrolls sideways when it is wider than
 * the screen.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    /**
     * Opaque ARGB colours: red for the selected tab, grey for the rest.
     */
    private static final int COLOR_SELECTED = 0xFFFF3E3E;
    private static final int COLOR_NORMAL = 0xFF999999;

    private final LinearLayout tabLayout;
    /**
     * Stays null until setViewPager. Tabs exist only after binding, so tabClickListener always
     * finds a pager.
     */
    private ViewPager viewPager;

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    private final OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the Integer page index set in notifyDataSetChanged.
            viewPager.setCurrentItem((Integer) view.getTag());
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches tabLayout to the scroll view's width when the tabs are narrower, so the
        // weighted tabs can share it.
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again returns early, so pageListener is not registered twice.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Detaching from the previous pager stops it from moving this selection.
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // A pager without an adapter yields an empty tab row.
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (adapter instanceof IconPagerAdapter) {
                int icon = ((IconPagerAdapter) adapter).getIconResId(i);
                if (icon != 0) {
                    tab.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                }
            }
            tab.setTag(i);
            tab.setOnClickListener(tabClickListener);
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // New tabs start unselected, so the pager's current page is marked right after the
        // rebuild.
        selectTab(viewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // selectTab also runs here, not only through pageListener, so the colours follow even when
        // the pager raises no page-selected event.
        viewPager.setCurrentItem(item);
        selectTab(item);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        }
        // getChildAt returns null for an index outside the tabs, such as -1, and then no scroll
        // happens.
        final View tab = tabLayout.getChildAt(index);
        if (tab != null) {
            // Posted so the scroll reads the tab's laid-out position. Right after a rebuild,
            // getLeft and getWidth are still 0.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centres the tab. For left 500, tab width 200 and view width 1080: 500 - 440
                    // = 60. Values outside the scroll range are clamped by the scroll view.
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
    }
}
