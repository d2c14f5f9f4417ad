package com.vellafen.freela.tools;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before upload.
 */
public class ImageCompress {

    /**
     * The bitmap scaled down, aspect ratio kept, to fit within pixelW x pixelH. A bitmap that
     * already fits is returned as it is.
     */
    public static Bitmap ratio(Bitmap image, int pixelW, int pixelH) {
        int w = image.getWidth();
        int h = image.getHeight();
        float scale = Math.min((float) pixelW / w, (float) pixelH / h);
        if (scale >= 1f) {
            return image;
        }
        int newW = Math.max(1, Math.round(w * scale));
        int newH = Math.max(1, Math.round(h * scale));
        return Bitmap.createScaledBitmap(image, newW, newH, true);
    }

    /**
     * Writes the bitmap to the file as JPEG, lowering the quality in steps of 10 until the file
     * is at most maxSizeKb kilobytes (or the quality reaches 10). False when the file could not be written.
     */
    public static boolean compressBmpToFile(Bitmap bmp, File file, int maxSizeKb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (baos.size() / 1024 > maxSizeKb && quality > 10) {
            quality -= 10;
            baos.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            baos.writeTo(fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        return true;
    }
}
