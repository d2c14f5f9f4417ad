/*
 * Static bitmap helpers: decoding a resource at 16 bits per pixel, reading the EXIF orientation
 * and rotating to match it, writing a JPEG into the public Pictures folder and announcing it to
 * the media scanner, and tinting a view with an averaged color. getBitmapDegree and
 * rotateBitmapByDegree fit together, because the angle one returns is the angle the other takes.
 * The methods keep no shared state.
 */
package com.vellafen.freela.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class BitmapUtils {

    public static Drawable bitmap2Drawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /**
     * 以省内存的方式读取资源图片
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha channel,
        // so transparent resources decode without transparency.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取照片 EXIF 中记录的旋转角度（0、90、180、270）
     */
    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag defaults to NORMAL and falls to the default branch, giving
            // 0; flipped and transposed orientations also give 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 将图片顺时针旋转 degree 度
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bm, int degree) {
        // Any multiple of 360, including 0 and -360, returns the very same bitmap object rather
        // than a new one, so callers cannot assume they hold a separate copy.
        if (degree % 360 == 0) {
            return bm;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // filter=true smooths the resampling; for 90 or 270 degrees the result's width and height
        // are swapped relative to the input.
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    /**
     * 保存图片到系统相册目录（Pictures/freela）并通知媒体库扫描
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "freela");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The file is named by the current millisecond count plus ".jpg".
        File file = new File(appDir, System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure the method returns before the broadcast, so the media scanner is
            // only told about files that were written completely.
            return;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * 用图片的主色（各像素的平均色）作为 view 的背景色
     */
    public static void setMainColor(View view, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Samples a grid of about 20 by 20 points instead of every pixel: a 1000 x 600 bitmap
        // steps by 50 and 30 and visits 20 x 20 = 400 pixels; below 20 pixels on a side the step
        // is clamped to 1, so every pixel on that side is read.
        int stepX = Math.max(1, width / 20);
        int stepY = Math.max(1, height / 20);
        long r = 0, g = 0, b = 0;
        int count = 0;
        for (int x = 0; x < width; x += stepX) {
            for (int y = 0; y < height; y += stepY) {
                int pixel = bitmap.getPixel(x, y);
                r += Color.red(pixel);
                g += Color.green(pixel);
                b += Color.blue(pixel);
                count++;
            }
        }
        // Guards the division below; with a positive width and height the loop always visits pixel
        // (0,0), so count is at least 1.
        if (count == 0) {
            return;
        }
        // Alpha is left out of the average, and the resulting color is fully opaque.
        view.setBackgroundColor(Color.rgb((int) (r / count), (int) (g / count), (int) (b / count)));
    }
}
