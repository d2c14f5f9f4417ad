/*
 * Turns the state of optional controls under one root view into TakePhoto calls. onClick first
 * sets compression and general options on the TakePhoto, then creates a fresh cache-file URI, then
 * picks one of capture, multiple pick, document pick or gallery pick, each with or without crop.
 * Every option is read through isChecked and intValue, which fall back to a default when the
 * control is absent or not of the expected kind, so the same helper works with reduced layouts.
 * The root view is the only state it keeps.
 */
package com.vellafen.freela.util;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.LubanOptions;
import com.jph.takephoto.model.TakePhotoOptions;
import com.vellafen.freela.R;

import java.io.File;

/**
 * 拍照/选图的配置助手。选项从 rootView 中的控件读取（裁剪、压缩、选图方式、张数等）；
 * 布局中没有的控件按默认值处理：不裁剪，用自带方式压缩到 102400 字节、最长边 800 像素，只选一张。
 * 点击 btnPickByTake 拍照，点击 btnPickBySelect 或 ar_select_xc 从相册选图，其余点击不处理。
 */
public class CustomHelper {
    /**
     * Serves as both the default compression width and height and the default crop size.
     */
    private static final int DEFAULT_SIZE = 800;
    private static final int DEFAULT_MAX_BYTES = 102400;

    private final View rootView;

    public static CustomHelper of(View rootView) {
        return new CustomHelper(rootView);
    }

    private CustomHelper(View rootView) {
        this.rootView = rootView;
    }

    public void onClick(View view, TakePhoto takePhoto) {
        int id = view.getId();
        boolean take = id == R.id.btnPickByTake;
        boolean select = id == R.id.btnPickBySelect || id == R.id.ar_select_xc;
        if (!take && !select) {
            return;
        }
        // Compression and options are set on takePhoto before any pick call, so the pick uses
        // them; the file below is created on every handled click, although the plain gallery,
        // document and multiple-pick calls are not given it.
        configCompress(takePhoto);
        configTakePhotoOption(takePhoto);
        Uri imageUri = Uri.fromFile(newImageFile(view.getContext()));
        // Crop stays off unless an rbCropYes button exists and is checked.
        CropOptions cropOptions = isChecked(R.id.rbCropYes, false) ? getCropOptions() : null;

        if (take) {
            if (cropOptions != null) {
                takePhoto.onPickFromCaptureWithCrop(imageUri, cropOptions);
            } else {
                takePhoto.onPickFromCapture(imageUri);
            }
            return;
        }
        // A limit above 1 selects multiple pick, which ignores rbFile; a missing, empty or
        // non-numeric etLimit gives 1, and 0 or negative values also fall to the single-pick
        // branches.
        int limit = intValue(R.id.etLimit, 1);
        if (limit > 1) {
            if (cropOptions != null) {
                takePhoto.onPickMultipleWithCrop(limit, cropOptions);
            } else {
                takePhoto.onPickMultiple(limit);
            }
        } else if (isChecked(R.id.rbFile, false)) {
            if (cropOptions != null) {
                takePhoto.onPickFromDocumentsWithCrop(imageUri, cropOptions);
            } else {
                takePhoto.onPickFromDocuments();
            }
        } else {
            if (cropOptions != null) {
                takePhoto.onPickFromGalleryWithCrop(imageUri, cropOptions);
            } else {
                takePhoto.onPickFromGallery();
            }
        }
    }

    private void configTakePhotoOption(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        // Both flags are false when their buttons are absent, which leaves both options off.
        builder.setWithOwnGallery(isChecked(R.id.rbPickWithOwn, false));
        builder.setCorrectImage(isChecked(R.id.rbCorrectYes, false));
        takePhoto.setTakePhotoOptions(builder.create());
    }

    private void configCompress(TakePhoto takePhoto) {
        // Compression defaults to on; turning it off passes a null config and false for the
        // progress flag.
        if (!isChecked(R.id.rbCompressYes, true)) {
            takePhoto.onEnableCompress(null, false);
            return;
        }
        int maxSize = intValue(R.id.etSize, DEFAULT_MAX_BYTES);
        int width = intValue(R.id.etWidthPx, DEFAULT_SIZE);
        int height = intValue(R.id.etHeightPx, DEFAULT_SIZE);
        boolean showProgressBar = isChecked(R.id.rbShowYes, true);
        boolean enableRawFile = isChecked(R.id.rbRawYes, true);
        CompressConfig config;
        // The built-in compressor takes a single maximum pixel length, so the larger of width and
        // height is used, e.g. 800 x 600 gives 800; the Luban branch keeps width and height
        // separate.
        if (isChecked(R.id.rbCompressWithOwn, true)) {
            config = new CompressConfig.Builder()
                    .setMaxSize(maxSize)
                    .setMaxPixel(Math.max(width, height))
                    .enableReserveRaw(enableRawFile)
                    .create();
        } else {
            LubanOptions option = new LubanOptions.Builder()
                    .setMaxWidth(width)
                    .setMaxHeight(height)
                    .setMaxSize(maxSize)
                    .create();
            config = CompressConfig.ofLuban(option);
            // ofLuban creates the config directly, so the keep-raw flag has to be set on it
            // afterward rather than through a builder.
            config.enableReserveRaw(enableRawFile);
        }
        takePhoto.onEnableCompress(config, showProgressBar);
    }

    private CropOptions getCropOptions() {
        int width = intValue(R.id.etCropWidth, DEFAULT_SIZE);
        int height = intValue(R.id.etCropHeight, DEFAULT_SIZE);
        CropOptions.Builder builder = new CropOptions.Builder();
        // With rbAspect checked, the two numbers are an aspect ratio (800 and 600 mean 4:3);
        // otherwise they are the output size in pixels.
        if (isChecked(R.id.rbAspect, false)) {
            builder.setAspectX(width).setAspectY(height);
        } else {
            builder.setOutputX(width).setOutputY(height);
        }
        builder.setWithOwnCrop(isChecked(R.id.rbCropOwn, false));
        return builder.create();
    }

    /** A new file for the photo, in the app's cache folder "temp". */
    private File newImageFile(Context context) {
        // getExternalCacheDir can return null, for example when shared storage is unavailable, and
        // the internal cache folder is then used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The parent "temp" folder is created here, so it exists before the file's URI is handed
        // out.
        File file = new File(new File(dir, "temp"), System.currentTimeMillis() + ".jpg");
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        return file;
    }

    private boolean isChecked(int buttonId, boolean defaultValue) {
        View view = rootView.findViewById(buttonId);
        // instanceof is also false for null, so a missing id yields the default; any
        // CompoundButton, such as a checkbox, radio button or switch, counts.
        if (view instanceof CompoundButton) {
            return ((CompoundButton) view).isChecked();
        }
        return defaultValue;
    }

    private int intValue(int editId, int defaultValue) {
        View view = rootView.findViewById(editId);
        if (view instanceof TextView) {
            try {
                // Surrounding whitespace is trimmed, so " 640 " parses to 640; empty text or
                // letters throw NumberFormatException and give the default.
                return Integer.parseInt(((TextView) view).getText().toString().trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}
