package com.vellafen.freela.tools;

import android.support.v4.view.ViewPager;

/**
 * An indicator that follows the pages of a ViewPager.
 */
public interface PageIndicator {

    /**
     * Binds the indicator to the pager, whose adapter must be set already.
     */
    void setViewPager(ViewPager view);

    /**
     * Shows the page at the position in the pager and marks it in the indicator.
     */
    void setCurrentItem(int item);
}
