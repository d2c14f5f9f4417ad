/*
 * Drives the face-scanning mirror screen under Robolectric with synthetic camera frames.
 * openMirror logs a user in, builds the screen, swaps in a drawable face surface and fires the
 * preview surface's creation callbacks so the screen opens its camera. show then feeds one NV21
 * frame, built by frame, to the camera's preview callback, gives the screen's tracking thread real
 * time and drains the main looper. The YuvImage shadow replaces JPEG encoding with a grey picture
 * made from the frame's luma. One test expects a bright face to be matched to a seeded topic and
 * claimed, and the other expects an empty frame to find nothing and an unknown face to be refused.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.field;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.vellafen.freela.activity.ARFaceVideoDemo;
import com.vellafen.freela.activity.ARNewGetSuccessActivity;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;

/** The magic mirror from the home screen's "人脸识别": a face of a seeded group is found, matched and its gift claimed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ARMagicMirrorTest.ShadowJpegYuvImage.class)
public class ARMagicMirrorTest {

    /** A surface that can be drawn on, as a device's is (Robolectric's own gives no canvas). */
    static class DrawnSurfaceHolder extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Each lock hands out a fresh 480 by 640 bitmap canvas, so nothing the screen draws
         * carries over to a later frame.
         */
        @Override
        public Canvas lockCanvas() {
            return new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
        }

        /**
         * Posting discards the canvas, and nothing reads back what was drawn on it.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }
    }

    /** The device's YUV-to-JPEG encoder (Robolectric has none): the frame's luma as a grey JPEG. */
    @Implements(YuvImage.class)
    public static class ShadowJpegYuvImage {
        /**
         * The YuvImage being encoded, injected by Robolectric, whose width, height and raw bytes
         * are read below.
         */
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream) {
            // Only the first width times height bytes, the luma plane, are read, and the whole
            // frame is encoded whatever rectangle is passed.
            int w = real.getWidth(), h = real.getHeight();
            int[] pixels = new int[w * h];
            for (int i = 0; i < pixels.length; i++) {
                // Masking with 0xff turns the signed byte into 0 to 255, so face level 224, stored
                // as byte -32, comes back as 224.
                int y = real.getYuvData()[i] & 0xff;
                pixels[i] = Color.rgb(y, y, y);
            }
            // Returns whatever Bitmap.compress reports, so a failed encode reaches the caller as
            // false.
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }
    }

    /**
     * Frame size in pixels; frame sizes its buffer and places the face block from these.
     */
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    /** An NV21 camera frame: dark, with a bright block of the given luma where a face is (0: none). */
    static byte[] frame(int faceLevel) {
        // NV21 holds a full-size luma plane followed by interleaved chroma at half the luma size,
        // so 640 by 480 needs 307200 plus 153600, or 460800 bytes.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // Background luma 16 makes the whole frame dark.
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 16);
        // Chroma 128 is neutral, so the picture carries no colour.
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        // Rows 140 to 339 and columns 220 to 419 give a 200 by 200 block centred at (320, 240); a
        // level of 0 fails the loop test at once and leaves no block.
        for (int y = 140; faceLevel > 0 && y < 340; y++) {
            Arrays.fill(nv21, y * WIDTH + 220, y * WIDTH + 420, (byte) faceLevel);
        }
        return nv21;
    }

    static ActivityController<ARFaceVideoDemo> openMirror(int userId) throws Exception {
        ARHubTest.login(userId);
        ActivityController<ARFaceVideoDemo> controller = Robolectric.buildActivity(ARFaceVideoDemo.class,
                new Intent(RuntimeEnvironment.getApplication(), ARFaceVideoDemo.class)).setup();
        // the face frame's surface can be drawn on; the preview surface comes up and the screen opens its camera
        Field holder = ShadowSurfaceView.class.getDeclaredField("fakeSurfaceHolder");
        // The holder field is private in Robolectric's shadow, so reflection is needed to replace
        // it.
        holder.setAccessible(true);
        // Swapping the holder on the face view's shadow makes the screen's later lockCanvas calls
        // return a drawable canvas.
        holder.set(Shadow.extract(controller.get().findViewById(R.id.sfv_face)), new DrawnSurfaceHolder());
        SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.sfv_preview);
        // Robolectric never creates a surface by itself, so each registered callback is told
        // directly, with the same fake holder passed back.
        for (SurfaceHolder.Callback c : ((ShadowSurfaceView.FakeSurfaceHolder) preview.getHolder()).getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        return controller;
    }

    static Camera camera(ARFaceVideoDemo mirror) throws Exception {
        // Reads the screen's private camera through the shared field helper; call it only after
        // openMirror has brought the preview surface up.
        return (Camera) field(mirror, "mCamera");
    }

    /** The camera shows the frame for a while (the screen tracks faces on its own thread). */
    static void show(ARFaceVideoDemo mirror, byte[] frame) throws Exception {
        // Delivers the frame to the preview callback the screen registered on the shadow camera.
        shadowOf(camera(mirror)).invokePreviewCallback(frame);
        // The sleep comes before the idle, so results the tracking thread posts are already queued
        // when the main looper is drained.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aFaceOfASeededGroupIsMatchedAndItsGiftClaimed() throws Exception {
        // User 705 is the one for whom topic 713 and its claim are expected below.
        ActivityController<ARFaceVideoDemo> controller = openMirror(705);
        ARFaceVideoDemo mirror = controller.get();
        try {
            show(mirror, frame(0));
            // A face block at luma 224 is the one the seeded group matches, shown after an empty
            // frame.
            show(mirror, frame(224));
            waitFor(() -> mirror.findViewById(R.id.btn_arface_receive).getVisibility() == View.VISIBLE);
            assertEquals("魔镜：刷脸领奶茶", ((TextView) mirror.findViewById(R.id.tv_arface_theme)).getText().toString());
            click(mirror.findViewById(R.id.btn_arface_receive));
            ARNewGetSuccessActivity success = ARClaimTest.next(mirror, ARNewGetSuccessActivity.class);
            assertEquals("713", success.getIntent().getStringExtra("arTopicId"));
            assertNotNull(ARClaimTest.claimOf("713", "705"));
        } finally {
            // Pausing in finally runs the screen's pause steps whether or not an assertion failed.
            controller.pause();
        }
    }

    @Test
    public void aFrameWithoutAFaceFindsNothingAndAStrangeFaceIsTurnedAway() throws Exception {
        ActivityController<ARFaceVideoDemo> controller = openMirror(704);
        ARFaceVideoDemo mirror = controller.get();
        try {
            show(mirror, frame(0));
            // Two empty frames in a row, so the check covers more than a single tracking pass.
            show(mirror, frame(0));
            assertEquals(View.GONE, mirror.findViewById(R.id.btn_arface_receive).getVisibility());
            assertFalse("换张脸试试，会有惊喜呦".equals(lastToast()));   // nothing was sent to be matched

            show(mirror, frame(170));   // a face no group holds
            // The refusal arrives as a toast only after the match request returns, so it is waited
            // for.
            waitFor(() -> "换张脸试试，会有惊喜呦".equals(lastToast()));
            assertEquals(View.GONE, mirror.findViewById(R.id.btn_arface_receive).getVisibility());
        } finally {
            controller.pause();
        }
    }
}
