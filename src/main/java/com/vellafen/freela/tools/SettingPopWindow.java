/*
 * Builds the sheet's views in code: a one-item grid above a full-width cancel button. The grid
 * carries a fixed resource id, so callers can find it in the content view and attach their item
 * listener. The popup spans the screen width, wraps its height, takes focus and accepts outside
 * touches, so a touch outside closes it.
 */
package com.vellafen.freela.tools;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vellafen.freela.R;

/**
 * Bottom sheet of a topic's more-actions menu: a grid (id gd_shares) whose only item, position 0,
 * is "举报" (report). The callers set the grid's item listener; the cancel button calls the
 * listener given here.
 */
public class SettingPopWindow extends PopupWindow {

    public SettingPopWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        GridView grid = new GridView(context);
        // Callers look the grid up by this id to set the item listener.
        grid.setId(R.id.gd_shares);
        // Four columns for a single item leave it in the first cell.
        grid.setNumColumns(4);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new String[]{"举报"}));
        root.addView(grid, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(itemsOnClick);
        root.addView(cancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Without a non-null background, older Android versions do not close the popup on an
        // outside touch or the back key.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.popWindow_animation);
    }
}
