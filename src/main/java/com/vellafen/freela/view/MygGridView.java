/*
 * Measures the grid with an effectively unbounded AT_MOST height, so it lays out and reports every
 * row instead of scrolling.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在 ScrollView 里的 GridView：高度按全部行计算，自己不滚动
 */
public class MygGridView extends GridView {

    public MygGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is shifted right two bits because MeasureSpec keeps the mode in the top two bits of
        // the int.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
