/*
 * Draws a pill-shaped grey track across the padded area and, on top of it, a colored pill whose
 * length is progress divided by max. setMax and setProgress only store the value and redraw;
 * onDraw does all of the scaling.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角进度条：灰色圆角底条上画 progress / max 的红色圆角条
 */
public class RoundCornerProgressBar extends View {

    private Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();
    private int max = 100;
    private int progress = 0;

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(Color.rgb(230, 230, 230));
        progressPaint.setColor(Color.rgb(255, 62, 62));
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (8 * getResources().getDisplayMetrics().density + 0.5f)
                + getPaddingTop() + getPaddingBottom();
        // Width comes from the parent spec; only the height is fixed, at 8 dp plus padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Half the content height, which makes both ends of the track fully round.
        float radius = (bottom - top) / 2;
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint);
        // Nothing is drawn over the track for zero or negative progress, or when max is not
        // positive.
        if (max > 0 && progress > 0) {
            // Progress beyond max is capped at a full bar.
            float fraction = Math.min(1f, progress / (float) max);
            // 进度很小时也至少画成一个圆点
            float progressRight = Math.max(left + radius * 2, left + (right - left) * fraction);
            // Example: an 8 px high track 200 px long with progress 1 of 100 has a raw end of 2
            // px. That end is raised to 8 px, one full circle, and Math.min keeps it inside the
            // track.
            rect.set(left, top, Math.min(right, progressRight), bottom);
            canvas.drawRoundRect(rect, radius, radius, progressPaint);
        }
    }
}
