/*
 * Encodes bitmaps at quality 100, either into a byte array or into files. Both save methods go
 * through write, which picks PNG or JPEG from the file name; saveFile targets the app's files
 * folder and reports failure as null, while saveFiles takes any folder and lets an IOException
 * reach the caller.
 */
package com.vellafen.freela.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtil {

    /**
     * 图片转 JPEG 字节
     */
    public static byte[] bitmapToBytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG keeps no alpha, and quality 100 is the highest JPEG quality.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 把图片存到应用的文件目录下（".png" 结尾存为 PNG，否则为 JPEG），返回文件的绝对路径；
     * 保存失败时返回 null
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        // getExternalFilesDir can return null when external storage is unavailable, and the
        // internal files folder is then used instead.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        File file = new File(dir, fileName);
        try {
            write(bitmap, file);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * 把图片存为 dirPath 目录下的 fileName（目录不存在时创建）
     */
    public static void saveFiles(Bitmap bitmap, String fileName, String dirPath, Context context) throws IOException {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        write(bitmap, new File(dir, fileName));
    }

    private static void write(Bitmap bitmap, File file) throws IOException {
        // Only the extension decides the format, without regard to case: "a.PNG" is saved as PNG,
        // while "a.webp" or a name without an extension is saved as JPEG.
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream fos = new FileOutputStream(file);
        try {
            bitmap.compress(format, 100, fos);
            fos.flush();
        } finally {
            // close runs even when compress or flush throws, and the exception still propagates.
            fos.close();
        }
    }
}
