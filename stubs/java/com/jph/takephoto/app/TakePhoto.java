// Stand-in for com.jph.takephoto.app.TakePhoto of the TakePhoto library (not available): sends the system's
// capture (MediaStore.ACTION_IMAGE_CAPTURE) or pick (ACTION_PICK / ACTION_GET_CONTENT, image/*) intents, copies
// the picked images to files, crops and compresses them in code when asked, and hands them to the activity.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, where TakePhoto is an interface that TakePhotoImpl implements, this stub is
 * a class that runs each request itself and is created only through
 * TakePhotoActivity.getTakePhoto.
 */
public class TakePhoto {
    private static final int RC_CAPTURE = 0x7A01;
    private static final int RC_PICK = 0x7A02;
    private static final int RC_PICK_MULTIPLE = 0x7A03;

    private final TakePhotoActivity activity;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    // The request that is waiting for its result.
    private Uri outPutUri;
    private CropOptions cropOptions;
    private int limit;
    private Uri captureUri;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    /** Compress every picked image to the config's limits (showCompressDialog is not used). */
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        this.compressConfig = config;
    }

    /** Kept only: the system's picker is always used and images are not turned. */
    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.takePhotoOptions = options;
    }

    /** @param outPutUri a file: Uri where the photo is saved (a file in the cache when null or not a file) */
    public void onPickFromCapture(Uri outPutUri) {
        onPickFromCaptureWithCrop(outPutUri, null);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        prepare(outPutUri, options, 1);
        // The camera writes into a new MediaStore entry (a file: Uri may not leave the app).
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            captureUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            captureUri = null;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        }
        start(intent, RC_CAPTURE);
    }

    public void onPickFromGallery() {
        onPickFromGalleryWithCrop(null, null);
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        prepare(outPutUri, options, 1);
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, RC_PICK);
    }

    public void onPickFromDocuments() {
        onPickFromDocumentsWithCrop(null, null);
    }

    public void onPickFromDocumentsWithCrop(Uri outPutUri, CropOptions options) {
        prepare(outPutUri, options, 1);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        start(intent, RC_PICK);
    }

    public void onPickMultiple(int limit) {
        onPickMultipleWithCrop(limit, null);
    }

    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        prepare(null, options, limit);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        start(intent, RC_PICK_MULTIPLE);
    }

    private void prepare(Uri outPutUri, CropOptions options, int limit) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        this.limit = Math.max(1, limit);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            activity.takeFail(new TResult(new ArrayList<TImage>()), "no app can take or pick a picture");
        }
    }

    /** Called by TakePhotoActivity; false when the result is not one of ours. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_CAPTURE && requestCode != RC_PICK && requestCode != RC_PICK_MULTIPLE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            deleteCaptureEntry();
            activity.takeCancel();
            return true;
        }
        ArrayList<TImage> images = new ArrayList<TImage>();
        try {
            if (requestCode == RC_CAPTURE) {
                if (captureUri != null) {
                    images.add(process(captureUri, null, 0));
                } else {
                    // Without an output Uri the camera returns only a small bitmap.
                    Bitmap thumb = data == null ? null : (Bitmap) data.getParcelableExtra("data");
                    if (thumb == null) {
                        throw new IOException("the camera returned no picture");
                    }
                    images.add(process(null, thumb, 0));
                }
            } else {
                List<Uri> uris = new ArrayList<Uri>();
                ClipData clip = data == null ? null : data.getClipData();
                if (clip != null) {
                    // The library's own multi-pick screen stops the user at limit, but this stub
                    // sends the system picker, which may return more items, so only the first
                    // limit items are kept.
                    for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                }
                if (uris.isEmpty()) {
                    throw new IOException("no picture was picked");
                }
                for (int i = 0; i < uris.size(); i++) {
                    images.add(process(uris.get(i), null, i));
                }
            }
        } catch (IOException e) {
            deleteCaptureEntry();
            activity.takeFail(new TResult(images), e.getMessage());
            return true;
        }
        deleteCaptureEntry();
        activity.takeSuccess(new TResult(images));
        return true;
    }

    private void deleteCaptureEntry() {
        if (captureUri != null) {
            try {
                activity.getContentResolver().delete(captureUri, null, null);
            } catch (RuntimeException ignored) {
                // the entry may already be gone
            }
            captureUri = null;
        }
    }

    /** Copies the picture to a file, then crops and compresses it into a second file when asked. */
    private TImage process(Uri source, Bitmap bitmap, int index) throws IOException {
        long time = System.currentTimeMillis();
        File original;
        if (outPutUri != null && "file".equals(outPutUri.getScheme()) && index == 0) {
            original = new File(outPutUri.getPath());
        } else {
            original = new File(cacheDir(), "takephoto_" + time + "_" + index + ".jpg");
        }
        if (original.getParentFile() != null) {
            original.getParentFile().mkdirs();
        }
        if (source != null) {
            InputStream in = activity.getContentResolver().openInputStream(source);
            if (in == null) {
                throw new IOException("can't read " + source);
            }
            OutputStream out = new FileOutputStream(original);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
        } else {
            write(bitmap, original, 0);
        }
        if (cropOptions == null && compressConfig == null) {
            return new TImage(original.getPath());
        }

        Bitmap bm = decode(original, compressConfig == null ? 0 : compressConfig.getMaxPixel());
        if (bm == null) {
            throw new IOException("not a picture: " + original.getPath());
        }
        if (cropOptions != null) {
            bm = crop(bm, cropOptions);
        }
        File result = new File(cacheDir(), "takephoto_compress_" + time + "_" + index + ".jpg");
        write(bm, result, compressConfig == null ? 0 : compressConfig.getMaxSize());
        if (compressConfig != null && !compressConfig.isEnableReserveRaw()) {
            original.delete();
        }
        return new TImage(result.getPath());
    }

    private File cacheDir() {
        File dir = activity.getExternalCacheDir();
        return dir != null ? dir : activity.getCacheDir();
    }

    /** Decodes the file, its longest side brought down to maxPixel (no limit when 0). */
    private static Bitmap decode(File file, int maxPixel) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int longest = Math.max(opts.outWidth, opts.outHeight);
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = 1;
        while (maxPixel > 0 && longest / (opts.inSampleSize * 2) >= maxPixel) {
            opts.inSampleSize *= 2;
        }
        Bitmap bm = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bm != null && maxPixel > 0 && Math.max(bm.getWidth(), bm.getHeight()) > maxPixel) {
            float scale = maxPixel / (float) Math.max(bm.getWidth(), bm.getHeight());
            bm = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
                    Math.max(1, Math.round(bm.getHeight() * scale)), true);
        }
        return bm;
    }

    /** Cuts the centre to the aspect ratio (or to the ratio of the output size), then scales to the output size. */
    private static Bitmap crop(Bitmap bm, CropOptions options) {
        // Unlike the library, which opens a crop screen where the user chooses the area, this stub
        // always cuts the centre of the image with no step by the user.
        int rx = options.getAspectX() > 0 && options.getAspectY() > 0 ? options.getAspectX() : options.getOutputX();
        int ry = options.getAspectX() > 0 && options.getAspectY() > 0 ? options.getAspectY() : options.getOutputY();
        if (rx > 0 && ry > 0) {
            int w = bm.getWidth();
            int h = bm.getHeight();
            if (w * (long) ry > h * (long) rx) {
                w = Math.max(1, (int) (h * (long) rx / ry));
            } else {
                h = Math.max(1, (int) (w * (long) ry / rx));
            }
            bm = Bitmap.createBitmap(bm, (bm.getWidth() - w) / 2, (bm.getHeight() - h) / 2, w, h);
        }
        if (options.getOutputX() > 0 && options.getOutputY() > 0) {
            bm = Bitmap.createScaledBitmap(bm, options.getOutputX(), options.getOutputY(), true);
        }
        return bm;
    }

    /** Writes a JPEG, lowering the quality until it fits in maxSize bytes (no limit when 0). */
    private static void write(Bitmap bm, File file, int maxSize) throws IOException {
        int quality = 90;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        while (maxSize > 0 && bytes.size() > maxSize && quality > 10) {
            quality -= 10;
            bytes.reset();
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
    }
}
