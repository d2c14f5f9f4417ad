/*
 * Draws a set of stroked rings that grow from the center toward the edge while fading out,
 * repeating without end once start is called. One looping animator drives phase from 0 to 1 every
 * 3 seconds, and onDraw offsets each ring's phase by an equal share so the rings stay evenly
 * spaced. Detaching cancels and drops the animator while running stays true, so attaching again
 * starts a fresh one.
 */
package com.vellafen.freela.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 波纹动画：几圈圆从中心向外扩散并逐渐变淡，start() 后一直循环
 */
public class SeismicWaveView extends View {

    private static final int WAVE_COUNT = 3;
    private static final int DURATION = 3000;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 0~1 的动画进度 */
    private float phase = 0;
    /**
     * Set by start and never cleared, so the waves resume whenever the view is attached again.
     */
    private boolean running = false;
    private ValueAnimator animator;

    public SeismicWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 开始扩散
     */
    public void start() {
        // An existing animator means the waves are already going, so a second call does nothing.
        if (animator != null) {
            return;
        }
        running = true;
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 重新显示时继续扩散
        if (running && animator == null) {
            start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before start, nothing is drawn at all.
        if (!running) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the outermost ring is not cut off at the view edge.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
        for (int i = 0; i < WAVE_COUNT; i++) {
            // With three waves and phase 0.5, the rings sit at 0.5, 0.833 and 0.167 of the radius;
            // the modulo wraps a finished ring back to the center.
            float p = (phase + i / (float) WAVE_COUNT) % 1f;
            // Opacity falls as a ring grows, from fully opaque at the center to transparent at the
            // edge; p = 0.5 gives alpha 127.
            paint.setAlpha((int) (255 * (1 - p)));
            canvas.drawCircle(cx, cy, maxRadius * p, paint);
        }
    }
}
