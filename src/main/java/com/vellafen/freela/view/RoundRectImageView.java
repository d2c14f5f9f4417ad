/*
 * Clips whatever the ImageView draws to either a circle or a rounded rectangle, depending on type.
 * The clip path is rebuilt on every draw from the current size, so it follows size changes without
 * extra bookkeeping. The setters only store values, and they redraw only when something changed.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角/圆形图片：绘制时把图片裁成圆角矩形（TYPE_ROUND）或圆形（TYPE_CIRCLE）
 */
public class RoundRectImageView extends ImageView {

    public static final int TYPE_CIRCLE = 1;
    public static final int TYPE_ROUND = 2;

    /**
     * Any value other than TYPE_CIRCLE falls through to the rounded-rectangle clip in onDraw.
     */
    private int type = TYPE_ROUND;
    /** 圆角半径，单位 px */
    private int borderRadius;
    private Path clipPath = new Path();
    private RectF rect = new RectF();

    public RoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default corner radius is 10 dp, stored in pixels.
        borderRadius = dp(10);
    }

    /**
     * @param type TYPE_CIRCLE(1) 圆形，TYPE_ROUND(2) 圆角矩形
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            invalidate();
        }
    }

    /**
     * @param radius 圆角半径，单位 dp
     */
    public void setRoundBorderRadius(int radius) {
        // Converted to pixels once here, so borderRadius always holds pixels.
        int px = dp(radius);
        if (borderRadius != px) {
            borderRadius = px;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        clipPath.reset();
        if (type == TYPE_CIRCLE) {
            // The circle is centered and uses the shorter side as its diameter, so a non-square
            // view gets a cropped circle, not an ellipse.
            clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, width, height);
            clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
        }
        // Restoring to the saved count limits the clip to the image drawing, not to anything drawn
        // later on this canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
