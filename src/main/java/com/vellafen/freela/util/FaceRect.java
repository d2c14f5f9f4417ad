/*
 * Holds one detected face: a bounding rectangle, a score and points, plus raw copies; only the
 * rectangles are pre-created.
 */
package com.vellafen.freela.util;

import android.graphics.Point;
import android.graphics.Rect;

public class FaceRect {
    public Rect bound;
    public float score;
    public Point[] point;
    public Rect raw_bound;
    public Point[] raw_point;
    public FaceRect() {
        bound = new Rect();
        raw_bound = new Rect();
    }
    @Override
    public String toString(){
        return bound.toString();
    }
}
