/*
 * Builds a 64-character average hash from an 8x8 grayscale thumbnail and compares two hashes by
 * counting the positions where they differ.
 */
package com.vellafen.freela.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 图片相似度（均值哈希）：图片缩成 8x8 灰度，高于平均灰度的点记 1，否则记 0，得到 64 位的
 * "0"/"1" 字符串；两个哈希的汉明距离越小越相似。
 */
public class CompareImgUtil {
    private static final int SIZE = 8;

    public static String getHash(Bitmap bitmap) {
        Bitmap small = Bitmap.createScaledBitmap(bitmap, SIZE, SIZE, true);
        int[] gray = new int[SIZE * SIZE];
        long sum = 0;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int pixel = small.getPixel(x, y);
                // Integer luminance with weights of 30, 59 and 11 percent; for example, pure red
                // (255,0,0) gives 255*30/100 = 76.
                int value = (Color.red(pixel) * 30 + Color.green(pixel) * 59 + Color.blue(pixel) * 11) / 100;
                gray[y * SIZE + x] = value;
                sum += value;
            }
        }
        // createScaledBitmap may return the input itself when it is already 8x8; recycling only a
        // separate copy keeps the caller's bitmap usable.
        if (small != bitmap) {
            small.recycle();
        }
        long average = sum / gray.length;
        StringBuilder sb = new StringBuilder();
        for (int value : gray) {
            // Values equal to the average count as 1, so a uniform image hashes to all ones.
            sb.append(value >= average ? '1' : '0');
        }
        return sb.toString();
    }

    /**
     * 两个哈希不同位的个数（长度不同时多出的位也算不同）
     */
    public static int hammingDistance(String sourceHashCode, String hashCode) {
        int length = Math.min(sourceHashCode.length(), hashCode.length());
        // The length gap counts as differences: "0101" against "01" gives 2 from the gap and 0
        // from the two shared positions.
        int difference = Math.abs(sourceHashCode.length() - hashCode.length());
        for (int i = 0; i < length; i++) {
            if (sourceHashCode.charAt(i) != hashCode.charAt(i)) {
                difference++;
            }
        }
        return difference;
    }
}
