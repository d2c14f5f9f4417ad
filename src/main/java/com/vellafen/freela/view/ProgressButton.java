/*
 * Draws a button that, while loading, shrinks from a rounded rectangle into a circle with a
 * spinning 270-degree arc inside, then returns to the text button when stopped. startAnim runs two
 * animators at once: one moves shrink from 0 to 1 to narrow the background, and one loops angle
 * from 0 to 360 to turn the arc. Each update invalidates, so onDraw repaints only from these
 * fields. stopAnim cancels both animators, clears the animating flag and resets shrink to 0 at
 * once, then calls the optional OnStopAnim callback synchronously. While animating, the text is
 * hidden and only the arc is drawn.
 */
package com.vellafen.freela.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 带加载动画的按钮：平时是圆角矩形加文字；startAnim 后收缩成圆，里面转一段圆弧；
 * stopAnim 恢复成按钮并回调 OnStopAnim。
 */
public class ProgressButton extends View {

    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint proPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String buttonText = "";
    private RectF rect = new RectF();

    /**
     * True from startAnim until stopAnim. It blocks a second start and decides whether onDraw
     * paints the arc or the text.
     */
    private boolean animating = false;
    /** 0 为按钮，1 为收缩成圆 */
    private float shrink = 0;
    /**
     * Current start angle of the arc in degrees, driven from 0 to 360 by rotateAnimator.
     */
    private float angle = 0;
    private ValueAnimator shrinkAnimator;
    private ValueAnimator rotateAnimator;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgPaint.setColor(Color.rgb(255, 62, 62));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        proPaint.setColor(Color.WHITE);
        proPaint.setStyle(Paint.Style.STROKE);
        proPaint.setStrokeWidth(dp(2));
        proPaint.setStrokeCap(Paint.Cap.ROUND);
        setClickable(true);
    }

    public void setBgColor(int color) {
        bgPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setProColor(int color) {
        proPaint.setColor(color);
        invalidate();
    }

    public void setButtonText(String text) {
        buttonText = text == null ? "" : text;
        // Text width feeds the measured width, so new text needs a new measure pass as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * 开始加载动画
     */
    public void startAnim() {
        // Calls made while already loading are ignored, so a second pair of animators is never
        // started on top of the running ones.
        if (animating) {
            return;
        }
        animating = true;
        shrinkAnimator = ValueAnimator.ofFloat(0, 1);
        shrinkAnimator.setDuration(300);
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shrink = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        shrinkAnimator.start();
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(800);
        // Repeats forever with a linear interpolator, so the arc turns at a steady 360 degrees per
        // 800 ms until cancelled.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.start();
    }

    /**
     * 停止加载动画，恢复成按钮，然后回调
     */
    public void stopAnim(OnStopAnim onStopAnim) {
        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
            shrinkAnimator = null;
        }
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        animating = false;
        // The button jumps straight back to full width; there is no reverse shrink animation.
        shrink = 0;
        invalidate();
        if (onStopAnim != null) {
            // The callback runs synchronously right after the redraw is requested, not after any
            // animation finishes.
            onStopAnim.Stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the spinner but leaves animating true, so reattaching restarts the
        // loop. The shrink animation is not re-run, and shrink keeps its last value.
        if (animating && rotateAnimator != null && !rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinite animator so it does not keep invalidating a view that is no longer in
        // a window.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example at density 2 with no padding: text 100 px wide gives 100 + 80 = 180 px wide and
        // 88 px high, before resolveSize applies the parent's limits.
        int width = (int) textPaint.measureText(buttonText) + getPaddingLeft() + getPaddingRight() + dp(40);
        int height = dp(44) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Interpolates from the full width down to the shorter side. For 300x88 with shrink 0.5:
        // 300 - 212 * 0.5 = 194 px, and left centers it.
        float currentWidth = width - (width - Math.min(width, height)) * shrink;
        float left = (width - currentWidth) / 2;
        rect.set(left, 0, left + currentWidth, height);
        // The corner radius grows from the 4 dp minimum to half the height. At shrink 1 this makes
        // the shape a full circle when the view is wider than tall.
        float radius = Math.max(dp(4), height / 2f * shrink);
        canvas.drawRoundRect(rect, radius, radius, bgPaint);
        if (animating) {
            // The arc box is half the shorter side and centered. Drawing 270 degrees from angle
            // leaves a quarter gap that rotates with it.
            float size = Math.min(width, height) * 0.5f;
            rect.set((width - size) / 2, (height - size) / 2, (width + size) / 2, (height + size) / 2);
            canvas.drawArc(rect, angle, 270, false, proPaint);
        } else {
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Centers the text vertically. Ascent is negative, so subtracting the average of
            // ascent and descent puts the middle of the glyphs at height / 2.
            float baseline = height / 2f - (fm.ascent + fm.descent) / 2;
            canvas.drawText(buttonText, width / 2f, baseline, textPaint);
        }
    }

    private int dp(float value) {
        // Converts dp to pixels, rounding to nearest. For example, dp(2) at density 2.625 gives
        // (int)(5.25 + 0.5) = 5.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 动画停止后的回调
     */
    public interface OnStopAnim {
        void Stop();
    }
}
