/*
 * Draws a small white-on-red rounded label over a corner of another view. The constructor styles
 * the label, hides it and attaches it next to the target inside a wrapper frame. The corner is
 * applied as FrameLayout gravity on attach and on each position change. show and hide only toggle
 * visibility, so the text is set by the caller through the TextView methods.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：显示在目标控件角上的小红点数字
 * The target is moved into a FrameLayout that takes its place in the parent, and the badge sits
 * on top of it. A later badge on the same target reuses that FrameLayout and replaces the old one.
 */
public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    /**
     * Any value other than the five constants falls back to the top-right default in
     * applyPosition.
     */
    private int badgePosition = POSITION_TOP_RIGHT;

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        int padding = dp(4);
        setPadding(padding, 0, padding, 0);
        setMinWidth(dp(16));
        setMinHeight(dp(16));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.rgb(255, 62, 62));
        bg.setCornerRadius(dp(8));
        setBackgroundDrawable(bg);
        // Starts as GONE, so a new badge stays invisible until show is called.
        setVisibility(View.GONE);
        attach(target);
    }

    private void attach(View target) {
        ViewParent parent = target.getParent();
        // Only the private wrapper type counts here, so a target whose parent is some other
        // FrameLayout gets a new wrapper inside it.
        if (parent instanceof BadgeContainer) {
            BadgeContainer container = (BadgeContainer) parent;
            // 去掉旧的角标
            for (int i = container.getChildCount() - 1; i >= 0; i--) {
                // Counting down keeps the indices not yet visited valid while children are
                // removed.
                if (container.getChildAt(i) instanceof BadgeView) {
                    container.removeViewAt(i);
                }
            }
            container.addView(this);
        } else if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            // The index and layout params are read before removal, so the wrapper takes exactly
            // the target's slot and size in the parent.
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams lp = target.getLayoutParams();
            group.removeView(target);
            BadgeContainer container = new BadgeContainer(getContext());
            group.addView(container, index, lp);
            // The target fills the wrapper, and the badge is added after it so it is drawn on top.
            container.addView(target, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
        // Also runs when the target had no ViewGroup parent; in that case the badge is in no
        // layout and never appears.
        applyPosition();
    }

    public void setBadgePosition(int position) {
        badgePosition = position;
        applyPosition();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyPosition() {
        // A new params object replaces the one addView assigned. WRAP_CONTENT combined with the 16
        // dp minimums keeps a one-digit badge round.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                break;
        }
        setLayoutParams(lp);
    }

    /**
     * Uses the same rounding as dip2px: 4 dp at density 2.75 is 11.0 + 0.5, giving 11.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 包住目标控件的容器 */
    private static class BadgeContainer extends FrameLayout {
        /**
         * A separate subclass lets attach tell its own wrapper apart from ordinary frames.
         */
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
