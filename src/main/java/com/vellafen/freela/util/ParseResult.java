/*
 * Turns the detector's JSON text into FaceRect objects that FaceUtil can draw. Any JSON error,
 * including a face without a position or a landmark without x or y, discards the whole result and
 * returns an empty array instead of partial data.
 */
package com.vellafen.freela.util;

import android.graphics.Point;
import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 解析人脸检测（FaceDetector.trackNV21）的结果：
 * {"ret":0,"face":[{"position":{"left":..,"top":..,"right":..,"bottom":..},"score":..,
 * "landmark":{"名称":{"x":..,"y":..},...}}]}
 */
public class ParseResult {

    /**
     * @return 每张脸一个 FaceRect；没有脸、ret 不为 0 或无法解析时返回空数组
     */
    public static FaceRect[] parseResult(String json) {
        if (json == null) {
            return new FaceRect[0];
        }
        try {
            JSONObject result = new JSONObject(json);
            // A missing ret counts as -1, so only an explicit 0 counts as success.
            if (result.optInt("ret", -1) != 0) {
                return new FaceRect[0];
            }
            JSONArray faces = result.optJSONArray("face");
            if (faces == null) {
                return new FaceRect[0];
            }
            FaceRect[] rects = new FaceRect[faces.length()];
            for (int i = 0; i < faces.length(); i++) {
                JSONObject face = faces.getJSONObject(i);
                FaceRect rect = new FaceRect();
                JSONObject position = face.getJSONObject("position");
                rect.bound = new Rect(position.getInt("left"), position.getInt("top"),
                        position.getInt("right"), position.getInt("bottom"));
                // raw_bound gets its own Rect, so later changes to bound do not reach it.
                rect.raw_bound = new Rect(rect.bound);
                rect.score = (float) face.optDouble("score", 0);
                JSONObject landmark = face.optJSONObject("landmark");
                if (landmark != null) {
                    // Points are stored in the order in which JSONObject.keys returns the landmark
                    // names.
                    Point[] points = new Point[landmark.length()];
                    Iterator<String> keys = landmark.keys();
                    int n = 0;
                    while (keys.hasNext()) {
                        JSONObject p = landmark.getJSONObject(keys.next());
                        points[n++] = new Point(p.getInt("x"), p.getInt("y"));
                    }
                    rect.point = points;
                    // clone copies the array but not the Point objects, so point and raw_point
                    // share the same Points: replacing an element in one array leaves the other
                    // unchanged, while changing a Point's x or y shows in both.
                    rect.raw_point = points.clone();
                }
                rects[i] = rect;
            }
            return rects;
        } catch (JSONException e) {
            e.printStackTrace();
            return new FaceRect[0];
        }
    }
}
