/*
 * FrameLayout with no added behaviour; its two-argument constructor lets it be inflated from
 * layout XML.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 街景容器（FragmentARDaoQi 的 fl_street），行为同 FrameLayout
 */
public class ExtendFrameLayout extends FrameLayout {

    public ExtendFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
