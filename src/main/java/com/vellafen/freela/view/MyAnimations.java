/*
 * Static helpers for a pop-out menu whose buttons are children of one container, laid out at their
 * open positions. Opening makes each child visible and slides it from the container's centre to
 * its place. Closing slides each child back and hides it when its animation ends. Both use
 * offsetToCenter, which falls back to the shared default distances while sizes are still zero.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 弹出菜单的动画。菜单按钮是一个容器的子控件，在布局里就放在展开后的位置；
 * 展开时从容器中心飞到各自的位置并显示，收起时飞回中心后隐藏。
 */
public class MyAnimations {

    /** 按钮还没布局时（量不到位置）使用的飞行距离 */
    private static int xOffset = 60;
    private static int yOffset = 60;

    /**
     * 按屏幕密度计算默认飞行距离
     */
    public static void initOffset(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: density 2 gives 120 and density 1.5 gives 90.
        xOffset = (int) (60 * density + 0.5f);
        yOffset = (int) (60 * density + 0.5f);
    }

    /**
     * 绕自身中心旋转
     */
    public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        // Keeps the end angle after the animation instead of snapping back.
        rotate.setFillAfter(true);
        return rotate;
    }

    /**
     * 展开：按钮从容器中心飞出
     */
    public static void startAnimationsIn(ViewGroup viewGroup, int durationMillis) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            child.setVisibility(View.VISIBLE);
            child.setClickable(true);
            child.setFocusable(true);
            int[] offset = offsetToCenter(viewGroup, child);
            // Runs from the centre offset to 0, ending where the layout put the child.
            TranslateAnimation animation = new TranslateAnimation(offset[0], 0, offset[1], 0);
            animation.setDuration(durationMillis);
            // Delays are spread over 100 ms by index: four children start at 0, 25, 50 and 75 ms.
            animation.setStartOffset(i * 100 / Math.max(1, viewGroup.getChildCount()));
            animation.setInterpolator(new OvershootInterpolator(2f));
            child.startAnimation(animation);
        }
    }

    /**
     * 收起：按钮飞回容器中心后隐藏
     */
    public static void startAnimationsOut(ViewGroup viewGroup, int durationMillis) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            final View child = viewGroup.getChildAt(i);
            // Clicks are turned off at once, before the button leaves, while visibility changes
            // only at the end.
            child.setClickable(false);
            child.setFocusable(false);
            int[] offset = offsetToCenter(viewGroup, child);
            TranslateAnimation animation = new TranslateAnimation(0, offset[0], 0, offset[1]);
            animation.setDuration(durationMillis);
            // Uses the reverse of the opening order, so the last child leaves first.
            animation.setStartOffset((viewGroup.getChildCount() - 1 - i) * 100
                    / Math.max(1, viewGroup.getChildCount()));
            animation.setInterpolator(new AnticipateInterpolator(2f));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    child.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            child.startAnimation(animation);
        }
    }

    /**
     * 从按钮中心到容器中心的距离
     */
    private static int[] offsetToCenter(ViewGroup viewGroup, View child) {
        if (child.getWidth() == 0 || viewGroup.getWidth() == 0) {
            // Unmeasured views start left of and below their place by the default distances.
            return new int[]{-xOffset, yOffset};
        }
        // For a 400x400 container and a 60x60 child at left 300, top 40: dx = 200 - 330 = -130 and
        // dy = 200 - 70 = 130.
        int dx = viewGroup.getWidth() / 2 - (child.getLeft() + child.getWidth() / 2);
        int dy = viewGroup.getHeight() / 2 - (child.getTop() + child.getHeight() / 2);
        return new int[]{dx, dy};
    }
}
