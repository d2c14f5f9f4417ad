/*
 * Draws five stars in equal cells across the padded width. Each star is painted grey first, then
 * overdrawn in color up to the filled part of a fractional score. setStar keeps the score clamped
 * to 0–5. onDraw works out each star's filled fraction and clips the colored star to that width,
 * so 3.5 shows three full stars and half of the fourth. Touch is handled only after
 * setmClickable(true); down, move and up events then map the finger's x position to a whole star
 * count, store it and report changes to the listener.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五角星评分条：画 5 颗星，按分数填色（可以有半颗）。
 * setmClickable(true) 后可以点/滑动选择 0~5 颗星，选择变化时回调 OnRatingChangeListener。
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();
    /**
     * Current score, only ever set through setStar, so it stays within 0–5. It may be fractional
     * when set from code, but touch always stores whole numbers.
     */
    private float star = 0;
    private boolean mClickable = false;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.rgb(255, 180, 0));
        emptyPaint.setColor(Color.rgb(221, 221, 221));
    }

    public void setOnRatingChangeListener(OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    /**
     * 是否可以点选
     */
    public void setmClickable(boolean clickable) {
        this.mClickable = clickable;
    }

    /**
     * 设置星数（0~5，可以是小数）
     */
    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starSize = dp(20);
        // Five 20 dp stars plus four 4 dp gaps: at density 2 that is 200 + 32 = 232 px wide and 40
        // px tall, plus padding.
        int width = starSize * STAR_COUNT + dp(4) * (STAR_COUNT - 1) + getPaddingLeft() + getPaddingRight();
        int height = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** 每颗星（连同间隔）占的宽度 */
    private float cellWidth() {
        // Cells split the whole content width evenly, so the gaps from onMeasure are absorbed into
        // each cell rather than tracked separately.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STAR_COUNT;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellWidth();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // A star takes 85% of its cell, capped by the available height, which leaves space between
        // neighbouring stars.
        float size = Math.min(cell * 0.85f, height);
        float top = getPaddingTop() + (height - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * cell + (cell - size) / 2;
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            // Portion of star i to fill. For star = 3.5, stars 0–2 get 1, star 3 gets 0.5 and star
            // 4 gets 0, so it is skipped.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                // The clip is saved and restored for each star, so one star's clip does not cut
                // off the next star.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /** 以 (left, top) 为左上角、边长 size 的正方形内的五角星 */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2;
        // The center is nudged down by 5% of size. The top tip reaches the full outer radius while
        // the lowest points reach only about 0.81 of it, so this shift balances the star in its
        // box.
        float cy = top + size / 2 + size * 0.05f;
        float outer = size / 2;
        float inner = outer * 0.4f;
        // Ten vertices 36 degrees apart, starting straight up at -90 degrees and alternating outer
        // tips with inner notches at 40% of the radius.
        for (int i = 0; i < 10; i++) {
            double angle = Math.toRadians(-90 + i * 36);
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mClickable) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // Rounds up, so a touch anywhere inside a cell selects that star: with 50 px
                // cells, x = 120 gives ceil(2.4) = 3, and x at or left of the padding gives 0. The
                // divisor is at least 1 to avoid dividing by zero before layout.
                int count = (int) Math.ceil(x / Math.max(1f, cellWidth()));
                count = Math.max(0, Math.min(STAR_COUNT, count));
                // The listener fires only when the value actually changes, so dragging within one
                // cell does not repeat the callback.
                if (count != star) {
                    setStar(count);
                    if (onRatingChangeListener != null) {
                        onRatingChangeListener.onRatingChange(count);
                    }
                }
                break;
            default:
                break;
        }
        // Consumes the whole gesture so that move and up events keep arriving after the down
        // event.
        return true;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 评分变化回调
     */
    public interface OnRatingChangeListener {
        void onRatingChange(int RatingCount);
    }
}
