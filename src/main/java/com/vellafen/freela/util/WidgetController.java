/*
 * Places an ImageView by setting its left and top margins in pixels and sets a fixed height; the
 * context argument is not read.
 */
package com.vellafen.freela.util;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 控件位置工具类
 */
public class WidgetController {

    /**
     * 把 view 放到父布局中 (x, y) 的位置（像素），高度设为 height
     */
    public static void setLayout(Context context, ImageView view, int x, int y, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Margins are set only when the parent supplies MarginLayoutParams; otherwise only the
        // height changes.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
            margin.leftMargin = x;
            margin.topMargin = y;
        }
        params.height = height;
        // Setting the params again requests a new layout, so the change takes effect.
        view.setLayoutParams(params);
    }
}
