/*
 * Shows a camera preview on a surface view created in code. The camera comes from the constructor
 * or is opened here. If opening fails it stays null and each callback returns early. Surface
 * callbacks drive the camera: creation attaches the display, each size change restarts the preview
 * and autofocus, and destruction releases the camera.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 拍照用的相机预览，在代码里创建并加入布局。
 * 没有传入相机时自己打开；打不开（没有相机或没有权限）时 getMyCamera() 返回 null，预览为空。
 * 预览开始后开始自动对焦，对焦结果交给传入的回调。
 */
public class CameraView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraView";

    private Camera myCamera;
    private Camera.AutoFocusCallback autoFocusCallback;

    public CameraView(Context context, Camera camera, Camera.AutoFocusCallback autoFocusCallback) {
        super(context);
        this.myCamera = camera;
        this.autoFocusCallback = autoFocusCallback;
        if (myCamera == null) {
            openCamera();
        }
        getHolder().addCallback(this);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public Camera getMyCamera() {
        return myCamera;
    }

    private void openCamera() {
        try {
            // Throws RuntimeException when no camera can be opened; the catch leaves the field
            // null so callers see null from getMyCamera().
            myCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, "camera not available", e);
            myCamera = null;
        }
        if (myCamera != null) {
            // Only a camera opened here is rotated; a camera passed to the constructor keeps
            // whatever orientation its caller set.
            myCamera.setDisplayOrientation(90);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Reopens the camera after surfaceDestroyed has released and cleared it, e.g. when the
        // surface is created again.
        if (myCamera == null) {
            openCamera();
        }
        if (myCamera == null) {
            return;
        }
        try {
            myCamera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.w(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (myCamera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the display is set again, so the new surface size
            // takes effect when startPreview resumes it.
            myCamera.stopPreview();
            myCamera.setPreviewDisplay(holder);
            myCamera.startPreview();
            if (autoFocusCallback != null) {
                myCamera.autoFocus(autoFocusCallback);
            }
        } catch (IOException e) {
            Log.w(TAG, "preview failed", e);
        } catch (RuntimeException e) {
            Log.w(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Releases the camera even if it was passed in, and clears the field so getMyCamera()
        // returns null until a new surface reopens it.
        if (myCamera != null) {
            myCamera.setPreviewCallback(null);
            myCamera.stopPreview();
            myCamera.release();
            myCamera = null;
        }
    }
}
