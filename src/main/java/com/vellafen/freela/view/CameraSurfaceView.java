/*
 * Shows the default camera's preview on this surface and ties the camera's lifetime to the surface
 * callbacks. Creation opens the camera and starts the preview, a change restarts the preview on
 * the new surface, and destruction releases the camera. Failures are logged and leave the preview
 * blank.
 */
package com.vellafen.freela.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * 相机预览背景。相机在 surfaceCreated 里打开，resetPicture 释放；
 * 打不开相机时（没有相机或没有权限）预览保持空白，getCamera() 返回 null。
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "CameraSurfaceView";

    private Camera camera;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        // The push-buffer type is needed for camera preview on old platform versions and is
        // ignored on newer ones.
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public Camera getCamera() {
        return camera;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A camera already held is kept, so a repeated surfaceCreated does not open it twice.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when there is
            // none. A camera that is in use or not permitted throws RuntimeException.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.w(TAG, "camera not available", e);
            camera = null;
        }
        if (camera == null) {
            return;
        }
        try {
            // Rotates the preview 90 degrees for portrait display; this does not change the
            // orientation of captured picture data.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.w(TAG, "preview failed", e);
        } catch (RuntimeException e) {
            Log.w(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null || holder.getSurface() == null) {
            return;
        }
        try {
            // The preview is stopped before the display surface is set again, then restarted on
            // the new surface.
            camera.stopPreview();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.w(TAG, "preview failed", e);
        } catch (RuntimeException e) {
            Log.w(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        resetPicture();
    }

    /**
     * 停止预览并释放相机，下次 surfaceCreated 时重新打开
     */
    public void resetPicture() {
        if (camera != null) {
            // The preview callback is cleared before stopping, so no frame reaches it after
            // release. camera is then null, so getCamera returns null and the next surfaceCreated
            // opens the camera again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
