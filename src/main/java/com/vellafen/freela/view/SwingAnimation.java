/*
 * Rotates a view through three angles in one run: middle to left in the first quarter, left to
 * right in the middle half, and right back to middle in the last quarter. The pivot is given as
 * type and value pairs and turned into pixels in initialize once the view and parent sizes are
 * known. applyTransformation then only reads the stored pixel pivot.
 */
package com.vellafen.freela.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 钟摆式摇摆动画：一个周期内从中间角度摆到左边角度，再摆到右边角度，最后回到中间。
 * 旋转中心用和 RotateAnimation 一样的方式给出（ABSOLUTE / RELATIVE_TO_SELF / RELATIVE_TO_PARENT）。
 */
public class SwingAnimation extends Animation {

    private float middleDegrees;
    private float leftDegrees;
    private float rightDegrees;
    private int pivotXType;
    private float pivotXValue;
    private int pivotYType;
    private float pivotYValue;
    /**
     * Pixel pivot resolved from the type and value pairs in initialize; it is 0 until then.
     */
    private float pivotX;
    private float pivotY;

    public SwingAnimation(float middleDegrees, float leftDegrees, float rightDegrees,
                          int pivotXType, float pivotXValue, int pivotYType, float pivotYValue) {
        this.middleDegrees = middleDegrees;
        this.leftDegrees = leftDegrees;
        this.rightDegrees = rightDegrees;
        this.pivotXType = pivotXType;
        this.pivotXValue = pivotXValue;
        this.pivotYType = pivotYType;
        this.pivotYValue = pivotYValue;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Animation.resolveSize returns the value as is for ABSOLUTE, or multiplies it by the view
        // or parent size. RELATIVE_TO_SELF 0.5 on a 200 px view gives 100.
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees;
        // Example with middle 0, left -30 and right 30: at 0.125 the angle is -15, at 0.5 it is 0,
        // and at 0.875 it is 15.
        if (interpolatedTime <= 0.25f) {
            // 中间 -> 左
            degrees = middleDegrees + (leftDegrees - middleDegrees) * (interpolatedTime / 0.25f);
        } else if (interpolatedTime <= 0.75f) {
            // 左 -> 右
            degrees = leftDegrees + (rightDegrees - leftDegrees) * ((interpolatedTime - 0.25f) / 0.5f);
        } else {
            // 右 -> 中间
            degrees = rightDegrees + (middleDegrees - rightDegrees) * ((interpolatedTime - 0.75f) / 0.25f);
        }
        // setRotate replaces the matrix each frame, so the angles are absolute rather than added
        // onto the previous frame.
        t.getMatrix().setRotate(degrees, pivotX, pivotY);
    }
}
