/*
 * Paints a CheckBox as a switch: a rounded track whose color follows the checked state, with a
 * white circular knob at the left or right end. The CheckBox still handles clicks and keeps the
 * checked state. onDraw reads isChecked every time and places the knob without any animation.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮：CheckBox 画成 iOS 样式的开关（选中为绿色、滑块在右），点击切换
 */
public class UISwitchButton extends CheckBox {

    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rect = new RectF();

    public UISwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 不用系统的勾选框
        setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The background is removed too, so only the custom track is drawn.
        setBackgroundDrawable(null);
        thumbPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Fixed 50x30 dp plus padding, so 100x60 px at density 2.
        int width = (int) (50 * density + 0.5f) + getPaddingLeft() + getPaddingRight();
        int height = (int) (30 * density + 0.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float radius = (bottom - top) / 2;
        rect.set(left, top, right, bottom);
        trackPaint.setColor(isChecked() ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        float inset = radius * 0.12f;
        // The knob center sits one radius in from either end, so the knob fills the track's
        // rounded end. The 12% inset leaves a thin rim of track around it.
        float cx = isChecked() ? right - radius : left + radius;
        canvas.drawCircle(cx, top + radius, radius - inset, thumbPaint);
    }
}
