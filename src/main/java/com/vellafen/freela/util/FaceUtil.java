/*
 * Maps face rectangles and points from a landscape preview frame into portrait coordinates and
 * draws them. The rotate methods return new objects and leave their inputs untouched; drawFaceRect
 * expects coordinates that are already rotated and only mirrors them horizontally for the front
 * camera.
 */
package com.vellafen.freela.util;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * 人脸框工具类。检测结果的坐标在横向的预览帧中（width x height）；竖屏显示时先用 RotateDeg90
 * 转到竖向坐标（height x width），再画到画布上。
 */
public class FaceUtil {

    /**
     * 矩形顺时针旋转 90 度：横向帧 (width x height) 中的矩形转到竖向帧 (height x width) 中
     */
    public static Rect RotateDeg90(Rect r, int width, int height) {
        // Example: with width 640 and height 480, the rect (10,20,110,220) becomes (480-220, 10,
        // 480-20, 110) = (260,10,460,110); the new x range is the old y range measured from the
        // bottom.
        return new Rect(height - r.bottom, r.left, height - r.top, r.right);
    }

    /**
     * 点顺时针旋转 90 度，同 RotateDeg90(Rect, int, int)
     */
    public static Point RotateDeg90(Point p, int width, int height) {
        return new Point(height - p.y, p.x);
    }

    /**
     * 在画布上画人脸框和关键点（坐标为已旋转的竖向坐标，画面宽为 height）。
     *
     * @param frontCamera 前置摄像头，画面左右镜像
     * @param drawOriRect 同时画出原始（未旋转）框 raw_bound
     * @param showRect    false 时什么也不画
     */
    public static void drawFaceRect(Canvas canvas, FaceRect face, int width, int height,
                                    boolean frontCamera, boolean drawOriRect, boolean showRect) {
        if (canvas == null || face == null || !showRect) {
            return;
        }
        Paint paint = new Paint();
        paint.setColor(Color.rgb(255, 203, 15));
        paint.setStyle(Paint.Style.STROKE);
        // The stroke scales with the frame size at 1% of the longer side, e.g. 6.4 px for 640 x
        // 480, and the same value is reused below as the radius of each landmark dot.
        paint.setStrokeWidth(Math.max(width, height) / 100f);

        Rect bound = new Rect(face.bound);
        if (frontCamera) {
            // Mirrors across the portrait width, which is height; left and right swap places so
            // the box keeps a positive width.
            bound = new Rect(height - face.bound.right, face.bound.top, height - face.bound.left, face.bound.bottom);
        }
        canvas.drawRect(bound, paint);

        if (drawOriRect && face.raw_bound != null) {
            paint.setColor(Color.RED);
            // raw_bound is drawn in red exactly as stored, with no mirroring applied.
            canvas.drawRect(face.raw_bound, paint);
        }

        if (face.point != null) {
            paint.setColor(Color.rgb(255, 203, 15));
            paint.setStyle(Paint.Style.FILL);
            for (Point p : face.point) {
                if (p == null) {
                    continue;
                }
                int x = frontCamera ? height - p.x : p.x;
                canvas.drawCircle(x, p.y, paint.getStrokeWidth(), paint);
            }
        }
    }
}
