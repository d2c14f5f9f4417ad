/*
 * Forwards every scroll-position change to one optional listener, passing itself plus the new and
 * old x and y offsets.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.vellafen.freela.util.ScrollViewListener;

/**
 * 能把滚动位置通知出去的 ScrollView
 */
public class ObservableScrollView extends ScrollView {

    /**
     * Only one listener is kept: setting another replaces it, and setting null stops the
     * forwarding.
     */
    private ScrollViewListener scrollViewListener;

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, scrolling behaves exactly like a plain ScrollView.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
