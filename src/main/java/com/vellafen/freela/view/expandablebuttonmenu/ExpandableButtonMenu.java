/*
 * Fills its area with a translucent dark layer and stacks four circular buttons on one anchor
 * point, then spreads three of them upward by translation when expanding. toggle is the single
 * switch: expanding animates the left, middle and right buttons 100 dp out from the anchor.
 * Collapsing only flips the flag and runs the onCollapse callback, leaving hiding to the owner.
 * setAnchor takes screen coordinates, and onLayout converts them into this view's coordinates on
 * every layout pass. Tapping an action button reports which one and leaves the menu open.
 */
package com.vellafen.freela.view.expandablebuttonmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 展开式按钮菜单：三个圆形按钮（左、中、右）从锚点（ExpandableMenuOverlay 按钮的中心）
 * 向上呈扇形展开。点按钮回调 OnMenuButtonClick；点空白处或中心的关闭按钮收起。
 * 由 ExpandableMenuOverlay 放在一个全屏透明对话框里显示，收起时关闭对话框。
 */
public class ExpandableButtonMenu extends FrameLayout {

    public enum MenuButton {
        LEFT, MID, RIGHT
    }

    public interface OnMenuButtonClick {
        void onClick(MenuButton action);
    }

    private static final int DURATION = 250;

    private TextView leftButton;
    private TextView midButton;
    private TextView rightButton;
    private TextView closeButton;
    /**
     * Whether the buttons are spread out. toggle flips it, and collapsed clears it.
     */
    private boolean expanded = false;
    private OnMenuButtonClick onMenuButtonClick;
    private Runnable onCollapse;
    /** 锚点在屏幕上的坐标 */
    private int anchorX = -1;
    private int anchorY = -1;

    public ExpandableButtonMenu(Context context) {
        super(context);
        setBackgroundColor(Color.argb(150, 0, 0, 0));
        leftButton = addButton("拍照", MenuButton.LEFT);
        midButton = addButton("引导", MenuButton.MID);
        rightButton = addButton("人脸", MenuButton.RIGHT);
        // Added last, the close button is drawn on top of the others, so it stays visible at the
        // anchor.
        closeButton = addButton("×", null);
        // Taps that land on the dim layer rather than on a button reach this listener and toggle
        // the menu.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    private TextView addButton(String text, final MenuButton action) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // The close button, which has no action, uses a larger 24 sp glyph; action buttons use 14
        // sp.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, action == null ? 24 : 14);
        button.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.rgb(255, 62, 62));
        button.setBackgroundDrawable(bg);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == null) {
                    toggle();
                } else if (onMenuButtonClick != null) {
                    // An action tap does not collapse the menu; the listener decides what happens
                    // next.
                    onMenuButtonClick.onClick(action);
                }
            }
        });
        int size = dp(56);
        // Every button is a 56 dp circle. onLayout places them itself, replacing where FrameLayout
        // would put them.
        addView(button, new LayoutParams(size, size));
        return button;
    }

    void setOnMenuButtonClick(OnMenuButtonClick onMenuButtonClick) {
        this.onMenuButtonClick = onMenuButtonClick;
    }

    void setOnCollapse(Runnable onCollapse) {
        this.onCollapse = onCollapse;
    }

    void setAnchor(int screenX, int screenY) {
        anchorX = screenX;
        anchorY = screenY;
        // The new anchor takes effect in the next layout pass.
        requestLayout();
    }

    /** 对话框被返回键等关掉时，回到收起状态 */
    void collapsed() {
        // Resets only the flag, with no callback or animation, so the next toggle expands again.
        expanded = false;
    }

    /**
     * 展开或收起
     */
    public void toggle() {
        if (expanded) {
            expanded = false;
            // Collapsing runs no reverse animation. Buttons keep their translations until the next
            // expand resets them.
            if (onCollapse != null) {
                onCollapse.run();
            }
        } else {
            expanded = true;
            expand();
        }
    }

    private void expand() {
        int distance = dp(100);
        // Fan with a 100 dp radius: 0.87 and 0.5 approximate cos 30° and sin 30°, so left and
        // right sit 30° above horizontal and mid goes straight up. At density 2, the left button
        // moves by (-174, -100) px.
        animateOut(leftButton, -distance * 0.87f, -distance * 0.5f);
        animateOut(midButton, 0, -distance);
        animateOut(rightButton, distance * 0.87f, -distance * 0.5f);
    }

    private void animateOut(View button, float dx, float dy) {
        // Translation is reset first, so every expansion animates out from the anchor even if an
        // earlier one left the buttons spread.
        button.setTranslationX(0);
        button.setTranslationY(0);
        button.animate().translationX(dx).translationY(dy).setDuration(DURATION).start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 所有按钮的中心放在锚点上，展开靠位移
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Screen anchor minus this view's screen position gives local coordinates: an anchor at
        // (540, 1500) with the view at (0, 75) gives a center of (540, 1425).
        int cx = anchorX >= 0 ? anchorX - location[0] : (right - left) / 2;
        int cy = anchorY >= 0 ? anchorY - location[1] : (bottom - top) - dp(60);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Layout does not touch translation, so spread buttons keep their offsets across later
            // layouts.
            child.layout(cx - w / 2, cy - h / 2, cx - w / 2 + w, cy - h / 2 + h);
        }
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
