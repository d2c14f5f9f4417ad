/*
 * Drives the topic management screen for topic 500, as user 1001, through its QR code and
 * ticket-check flows, following each started intent into the next screen by hand. The first test
 * follows the see-QR-code intent into QRCodeActivity, decodes the image shown, shares it through
 * the popup's first platform and saves it. The second passes tickets through scan, which builds a
 * camera frame with frame, feeds it to the scanner and returns the scanner's result to the
 * management screen. Each test waits for the read count to fill before it acts.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.decodeQr;
import static com.vellafen.freela.AppTestSupport.find;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.socialize.ShareAction;
import com.vellafen.freela.Zxing.CaptureActivity;
import com.vellafen.freela.activity.PublishManageActivity;
import com.vellafen.freela.activity.QRCodeActivity;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** My topic's QR code shown, saved and shared; a participant's ticket checked by scanning it. */
@RunWith(RobolectricTestRunner.class)
public class TopicQRCodeTest {

    /**
     * Runs before each test, so each one starts logged in as 1001 with camera and storage
     * permissions already granted.
     */
    @Before
    public void cachePersonSession() {
        AppTestSupport.cachePersonSession("1001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void theTopicsQRCodeIsShownSavedAndShared() throws Exception {
        final PublishManageActivity manage = PublishManageTest.manage("500");
        // Waits until the read-count text is non-empty, taken here as the sign that the screen has
        // loaded, before any tile is tapped.
        waitFor(() -> !PublishManageTest.text(manage.getWindow().getDecorView(), R.id.publishmanage_tv_readnum).isEmpty());
        click(manage.findViewById(R.id.publishmanage_ll_seeqrcode));
        // Under Robolectric the tap only records an intent, so the QR screen is built from that
        // same intent and sees exactly the extras the management screen sent, here content 500.
        Intent shown = shadowOf(manage).getNextStartedActivity();
        assertEquals("500", shown.getStringExtra("content"));
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, shown).setup().get();
        // Runs the work queued on the main looper during setup, so the code image is in place
        // before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The code is read from the image view's background, not its src, and decoded to check
        // that it carries the topic id.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrcode_img_code)).getBackground()).getBitmap();
        assertEquals("500", decodeQr(code));

        // Set before the share starts, so the toast awaited below is the one a successful share
        // shows.
        ShareAction.nextShareSucceeds = true;
        click(qr.findViewById(R.id.qrcode_share));
        // The share button opens a popup window of platforms, and clicking grid position 0 picks
        // the first platform without a real touch.
        GridView platforms = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gd_shares);
        platforms.performItemClick(null, 0, 0);
        waitFor(() -> "成功了".equals(lastToast()));

        click(qr.findViewById(R.id.qrcode_save));
        // The next line uses the toast text as a parent folder, so the text must be the folder
        // path itself.
        assertTrue(lastToast().endsWith("QRCODE"));   // the screen names the folder it saved to
        assertTrue(new File(lastToast(), "qrcode.jpg").exists());
        // A copy must also land under Pictures/freela in public storage, and any file there
        // passes, not only one from this save.
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "freela");
        assertTrue(gallery.list().length > 0);
        // Saving also closes the QR screen.
        assertTrue(qr.isFinishing());
    }

    @Test
    public void scanningATicketMarksItUsedAndASecondScanIsRefused() throws Exception {
        final PublishManageActivity manage = PublishManageTest.manage("500");
        waitFor(() -> !PublishManageTest.text(manage.getWindow().getDecorView(), R.id.publishmanage_tv_readnum).isEmpty());

        scan(manage, "500");   // 小红's ticket of this topic
        // Row 500 in the server's details table must switch to state 1 before the toast is
        // checked.
        waitFor(() -> serverRow("details", "detailsid", 500).getIntValue("state") == 1);
        waitFor(() -> manage.getString(R.string.activity_ticket).equals(lastToast()));

        // Scanning 500 again must now be refused with the already-used toast.
        scan(manage, "500");
        waitFor(() -> "该券已使用".equals(lastToast()));
        scan(manage, "502");   // a ticket of my other topic
        waitFor(() -> "不是本活动的券".equals(lastToast()));
        // A ticket from the other topic is refused and its row keeps state 0.
        assertEquals(0, serverRow("details", "detailsid", 502).getIntValue("state"));
    }

    /** Taps "check a ticket", shows the scanner a camera frame holding the QR code of the text, hands its answer back. */
    private static void scan(PublishManageActivity manage, String text) throws Exception {
        // The check-ticket tile starts the scanner for a result, and the recorded request is
        // checked to target CaptureActivity.
        click(manage.findViewById(R.id.publishmanage_ll_yanpiao));
        ShadowActivity.IntentForResult request = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), request.intent.getComponent().getClassName());
        final CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup().get();
        SurfaceView preview = find(scanner.getWindow().getDecorView(), SurfaceView.class);
        // The fake surface holder only records callbacks, so each surfaceCreated is called here by
        // hand, before the camera field is read.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Reads CaptureActivity's private camera field by reflection, so renaming that field makes
        // this fail with NoSuchFieldException.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner);
        // The frame is built at the camera's own preview size, so its dimensions match the preview
        // the scanner set up.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
        // Waits for the scanner to finish itself after the frame, then hands its result code and
        // data to the management screen along with the original request intent.
        waitFor(scanner::isFinishing);
        shadowOf(manage).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    /** A grey NV21 preview frame with the QR code of the text in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // The code takes three quarters of the shorter side. For a 640x480 preview, side is 360
        // and the frame holds 640*480*3/2 = 460800 bytes: a full luminance plane plus a half-size
        // interleaved chroma plane. The code then starts at left 140, top 60.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte starts at 200, chroma included, and only the luminance bytes under the code
        // are overwritten.
        java.util.Arrays.fill(frame, (byte) 200);
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // Row-major luminance index: dark modules become 10 and light ones 240, both well
                // apart from the 200 background.
                frame[(top + y) * width + left + x] = code.get(x, y) ? (byte) 10 : (byte) 240;
            }
        }
        return frame;
    }
}
