/*
 * Scans a QR code from the live camera preview and returns its text to the caller as the "result"
 * extra with RESULT_OK. The camera opens only when the preview surface exists and the camera
 * permission is granted, so surfaceCreated, onResume and the permission callback each try
 * openCamera, and onPause and surfaceDestroyed release it. Each preview frame is handed to a
 * background HandlerThread, and the volatile decoding flag lets only one frame be decoded at a
 * time. A decoded text is posted back to the main thread, where deliver sets finished so only the
 * first result is returned.
 */
package com.vellafen.freela.Zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vellafen.freela.activity.BaseActivity;

/**
 * 扫一扫：相机预览，逐帧用 zxing 识别二维码，识别到后以 extra "result" 返回（RESULT_OK）。
 * 打不开相机时停在本页，只显示提示。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	/**
	 * Request code passed to requestPermissions; onRequestPermissionsResult opens the camera only
	 * for this code.
	 */
	private static final int CAMERA_PERMISSION_CODE = 1;

	/**
	 * Non-null only between surfaceCreated and surfaceDestroyed; the lifecycle callbacks use it to
	 * tell whether the camera can be attached yet.
	 */
	private SurfaceHolder surfaceHolder;
	private TextView hintView;
	private Camera camera;
	/**
	 * Preview size read when the camera opens, used both to reject short frames and to read the
	 * frame's luminance plane.
	 */
	private int previewWidth, previewHeight;
	private HandlerThread decodeThread;
	/**
	 * Handler on the decode thread's looper; decoding runs there so the preview thread is not
	 * blocked.
	 */
	private Handler decodeHandler;
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * posts to it run on the UI thread where deliver may touch the activity.
	 */
	private final Handler mainHandler = new Handler();
	/**
	 * A single reader reused for every frame; only the decode thread calls it, and it is reset
	 * after each attempt.
	 */
	private final QRCodeReader reader = new QRCodeReader();
	/** 正在识别一帧时丢弃新帧 */
	private volatile boolean decoding;
	/**
	 * Set by deliver; once true, onPreviewFrame queues no more frames and deliver ignores later
	 * results.
	 */
	private boolean finished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout root = new FrameLayout(this);
		SurfaceView surfaceView = new SurfaceView(this);
		root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		hintView = new TextView(this);
		hintView.setTextColor(Color.WHITE);
		hintView.setText("将二维码放入框内，即可自动扫描");
		root.addView(hintView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		TextView backView = new TextView(this);
		backView.setTextColor(Color.WHITE);
		backView.setText("返回");
		backView.setPadding(30, 30, 30, 30);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(backView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT));
		setContentView(root);

		surfaceView.getHolder().addCallback(this);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());
		// Without permission the request is shown; openCamera then runs from
		// onRequestPermissionsResult, or from surfaceCreated if the surface is not ready yet.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The grant result is not read here; openCamera checks the permission again and shows the
		// no-permission hint if it was denied.
		if (requestCode == CAMERA_PERMISSION_CODE && surfaceHolder != null) {
			openCamera();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first launch the surface does not exist yet, so opening is left to surfaceCreated.
		if (surfaceHolder != null) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// The camera is released on every pause and opened again by onResume or surfaceCreated.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Stops the decode looper; decode tasks still queued are dropped.
		decodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceHolder = null;
		closeCamera();
	}

	private void openCamera() {
		// Guards against opening twice, since the surface, resume and permission callbacks can all
		// arrive while the camera is open.
		if (camera != null) {
			return;
		}
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			hintView.setText("没有相机权限，无法扫描");
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				hintView.setText("没有可用的相机");
				return;
			}
			// The size is read before the preview starts; the default preview format is NV21,
			// whose first width*height bytes are the luminance plane that decode reads.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// Rotates only what is shown on screen; frame bytes stay in sensor orientation, which
			// is why decode uses the unrotated width and height.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(surfaceHolder);
			camera.setPreviewCallback(this);
			camera.startPreview();
			hintView.setText("将二维码放入框内，即可自动扫描");
		} catch (Exception e) {
			// Releases a camera that failed part way through setup and leaves camera null, so a
			// later openCamera call can try again.
			closeCamera();
			hintView.setText("无法打开相机");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared before stopping so no frame is delivered to a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		// Drops the frame while one is being decoded, after a result, or when it is shorter than
		// the luminance plane, for example under 640*480 = 307200 bytes for a 640x480 preview.
		if (decoding || finished || data == null || data.length < previewWidth * previewHeight) {
			return;
		}
		decoding = true;
		// Copies the size into locals so the background task decodes with the size that matches
		// this frame.
		final int width = previewWidth;
		final int height = previewHeight;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				// Cleared before the result is posted so the next frame can be queued at once;
				// deliver's finished check stops duplicate results.
				decoding = false;
				if (text != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							deliver(text);
						}
					});
				}
			}
		});
	}

	/** 在一帧 NV21 预览图中识别二维码，识别不到返回 null */
	private String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame from (0,0), and false leaves it unmirrored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	private void deliver(String text) {
		// A second decode can finish before finish() takes effect, so later results are ignored.
		if (finished) {
			return;
		}
		finished = true;
		Intent data = new Intent();
		data.putExtra("result", text);
		setResult(RESULT_OK, data);
		finish();
	}
}
