/*
 * Builds one Shares entry per platform from the parallel NAMES and ICONS arrays and hands the list
 * to GridViewSharedAdapter. The grid sits above a full-width cancel button. The grid keeps a fixed
 * resource id so callers can find it and attach their item listener. The popup spans the screen
 * width, takes focus and closes on an outside touch.
 */
package com.vellafen.freela.tools;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.vellafen.freela.R;
import com.vellafen.freela.adapter.GridViewSharedAdapter;
import com.vellafen.freela.model.Shares;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for choosing where to share: a grid (id gd_shares) of 微信, 朋友圈, QQ, QQ空间 and
 * 微博, in the order of the callers' platform lists, so the grid position is the platform index.
 * The callers set the grid's item listener; the cancel button calls the listener given here.
 */
public class SharePopupWindow extends PopupWindow {

    /**
     * NAMES[i] and ICONS[i] describe the same platform. Reordering one array without the other
     * mislabels icons and shifts the platform indexes callers use.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "QQ", "QQ空间", "微博"};
    private static final int[] ICONS = {R.drawable.share_weixin, R.drawable.share_cirle,
            R.drawable.share_qq, R.drawable.share_qzone, R.drawable.share_sina};

    public SharePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        GridView grid = new GridView(context);
        grid.setId(R.id.gd_shares);
        // Five items in four columns put the fifth on a second row.
        grid.setNumColumns(4);
        grid.setGravity(Gravity.CENTER);
        List<Shares> shares = new ArrayList<Shares>();
        // The loop runs over NAMES.length, so ICONS must hold at least as many entries.
        for (int i = 0; i < NAMES.length; i++) {
            Shares share = new Shares();
            share.setShareName(NAMES[i]);
            // Every new popup decodes all five icons into fresh bitmaps.
            share.setShareImage(BitmapFactory.decodeResource(context.getResources(), ICONS[i]));
            shares.add(share);
        }
        GridViewSharedAdapter adapter = new GridViewSharedAdapter(context);
        adapter.addendData(shares, true);
        grid.setAdapter(adapter);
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
        // A non-null background lets older Android versions close the popup on an outside touch or
        // the back key.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.popWindow_animation);
    }
}
