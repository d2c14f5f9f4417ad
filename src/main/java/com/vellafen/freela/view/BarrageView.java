/*
 * Floats comment bubbles, each an avatar and one line of text, across this frame from right to
 * left, starting one new bubble every 1.5 seconds until the list runs out. setSentenceList resets
 * the index and posts a Runnable that reschedules itself on the view's message queue. Each run
 * builds one bubble at a random height and animates it past the left edge, removing it at the end.
 * Detaching cancels the pending Runnable, and attaching posts it again, continuing from the
 * current index.
 */
package com.vellafen.freela.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.model.Barrage;
import com.vellafen.freela.tools.SysApplication;

import java.util.ArrayList;
import java.util.Random;

/**
 * 弹幕：评论（头像 + 内容）依次从右向左飘过一遍
 */
public class BarrageView extends FrameLayout {

    /** 两条弹幕出现的间隔 */
    private static final int INTERVAL = 1500;
    /** 一条弹幕飘过的时间 */
    private static final int DURATION = 8000;

    private ArrayList<Barrage> sentenceList = new ArrayList<>();
    /**
     * Index of the next comment. It only moves forward, so each comment is shown once per
     * setSentenceList call.
     */
    private int nextIndex = 0;
    private Random random = new Random();

    private Runnable showNext = new Runnable() {
        @Override
        public void run() {
            if (sentenceList.isEmpty()) {
                return;
            }
            // Stops rescheduling once every comment has been shown.
            if (nextIndex >= sentenceList.size()) {
                return;
            }
            // 还没布局好时这条留到下一次再放
            if (getWidth() > 0 && getHeight() > 0) {
                showBarrage(sentenceList.get(nextIndex++));
            }
            // Reposts whether or not a bubble was shown, so a view of zero size keeps retrying
            // every INTERVAL.
            postDelayed(this, INTERVAL);
        }
    };

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SysApplication.initImageLoader(context);
    }

    public void setSentenceList(ArrayList<Barrage> list) {
        removeCallbacks(showNext);
        // The caller's list is kept, not copied, so items added before the index passes the end
        // are still shown.
        sentenceList = list != null ? list : new ArrayList<Barrage>();
        nextIndex = 0;
        // The first bubble is tried on the next turn of the message loop, with no initial delay.
        post(showNext);
    }

    private void showBarrage(Barrage barrage) {
        int width = getWidth();
        int height = getHeight();
        final LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding(dp(3), dp(3), dp(10), dp(3));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(100, 0, 0, 0));
        bg.setCornerRadius(dp(15));
        item.setBackgroundDrawable(bg);

        ImageView avatar = new ImageView(getContext());
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(avatar, new LinearLayout.LayoutParams(dp(24), dp(24)));
        ImageLoader.getInstance().displayImage(barrage.getAvatar(), avatar, SysApplication.initoptions());

        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setSingleLine(true);
        text.setText(barrage.getContent());
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = dp(5);
        item.addView(text, textLp);

        // UNSPECIFIED lets the bubble take its natural width and height, which are needed to place
        // it and set the animation's end point.
        item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int itemWidth = item.getMeasuredWidth();
        int itemHeight = item.getMeasuredHeight();
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The random top margin keeps the bubble inside the view: height 300 and bubble height 40
        // give 0 to 259. A bubble taller than the view gets margin 0 through the max(1, …) bound.
        lp.topMargin = random.nextInt(Math.max(1, height - itemHeight));
        addView(item, lp);

        // Starts at x = width, just past the right edge, and ends at -itemWidth, fully past the
        // left edge, moving at constant speed for 8 seconds.
        ObjectAnimator animator = ObjectAnimator.ofFloat(item, "translationX", width, -itemWidth);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing each bubble when its animation ends stops finished bubbles from piling
                // up in the frame.
                removeView(item);
            }
        });
        animator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes from nextIndex instead of starting the list again.
        if (!sentenceList.isEmpty()) {
            removeCallbacks(showNext);
            post(showNext);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the scheduling stops here; animations already running are not cancelled.
        removeCallbacks(showNext);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
