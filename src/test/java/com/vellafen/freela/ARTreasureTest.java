/*
 * Drives the treasure map screen and the scan it opens, both under Robolectric. openMap logs a
 * user in, grants storage permissions and builds the map. titles and marker read the AMap's
 * on-screen markers by title, and capture walks the scan's camera through three autofocus rounds.
 * One test expects a near treasure to open a scan that finds its gift on the third capture and
 * records the claim, and the other expects a far one to draw a route and start nothing.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.vellafen.freela.activity.ARMapRedActivity;
import com.vellafen.freela.activity.ARNewGetSuccessActivity;
import com.vellafen.freela.activity.ARTreasureActivity;
import com.vellafen.freela.view.CameraView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The treasure map from the home screen's "找红包", a treasure near enough to scan and claim, one too far. */
@RunWith(RobolectricTestRunner.class)
public class ARTreasureTest {

    static ARMapRedActivity openMap(int userId) {
        ARHubTest.login(userId);
        // Permissions are granted before the activity is built, so its creation already sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(ARMapRedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ARMapRedActivity.class)).setup().get();
    }

    static AMap map(ARMapRedActivity screen) {
        // The map comes from the MapView in the screen's layout.
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }

    static List<String> titles(AMap map) {
        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMapScreenMarkers()) {
            // Marker titles here are topic ids, or route labels once a route is drawn.
            titles.add(m.getTitle());
        }
        return titles;
    }

    static Marker marker(AMap map, String title) {
        for (Marker m : map.getMapScreenMarkers()) {
            // Returns the first marker whose title matches, or null when none does; title must not
            // be null.
            if (title.equals(m.getTitle())) {
                return m;
            }
        }
        return null;
    }

    /** The camera focuses three times, then the screen takes its picture. */
    static void capture(ARTreasureActivity scan) throws Exception {
        // The camera belongs to the CameraView that is the first child of the preview container.
        Camera camera = ((CameraView) ((ViewGroup) scan.findViewById(R.id.cameraPreview)).getChildAt(0)).getMyCamera();
        for (int focus = 0; focus < 3; focus++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // it focuses again 80 ms after each focus
            // Each round waits until the screen asks for focus before reporting success, so the
            // callback answers a pending request.
            waitFor(() -> shadowOf(camera).hasRequestedAutoFocus());
            shadowOf(camera).invokeAutoFocusCallback(true, camera);
        }
    }

    @Test
    public void aTreasureNearByIsScannedAndClaimedOnce() throws Exception {
        ARMapRedActivity screen = openMap(704);
        // Topics 710 and 711 are shown to user 704, while 712 is not.
        waitFor(() -> titles(map(screen)).contains("710") && titles(map(screen)).contains("711"));
        assertFalse(titles(map(screen)).contains("712"));

        // Showing the info window is what sends the screen on to the scan.
        marker(map(screen), "710").showInfoWindow();
        ARTreasureActivity scan = follow(screen, ARTreasureActivity.class);
        assertEquals("710", scan.getIntent().getStringExtra("ar_topicId"));
        assertEquals(View.GONE, scan.findViewById(R.id.ar_animationlist_img).getVisibility());   // no gift before a scan finds it
        // the first two pictures find nothing (the code asks for more than two looks)
        capture(scan);
        waitFor(() -> scan.findViewById(R.id.arsearch_ll_notfind).getVisibility() == View.VISIBLE);
        // Each retry tap starts the next look, and the third capture is the one expected to find
        // the gift.
        click(scan.findViewById(R.id.arsearch_tv_again));
        capture(scan);
        click(scan.findViewById(R.id.arsearch_tv_again));
        capture(scan);
        waitFor(() -> scan.findViewById(R.id.ar_animationlist_img).getVisibility() == View.VISIBLE);
        click(scan.findViewById(R.id.ar_animationlist_img));
        ARNewGetSuccessActivity success = ARClaimTest.next(scan, ARNewGetSuccessActivity.class);
        // The flags extra marks the claim as coming from a treasure scan.
        assertEquals("treasure", success.getIntent().getStringExtra("flags"));
        assertNotNull(ARClaimTest.claimOf("710", "704"));
    }

    @Test
    public void aTreasureTooFarGetsAWalkingRouteAndDoesNotOpen() throws Exception {
        ARMapRedActivity screen = openMap(705);
        // For user 705, topic 711 is the treasure too far away to open.
        waitFor(() -> titles(map(screen)).contains("711"));
        marker(map(screen), "711").showInfoWindow();
        // A route is drawn, with end and start markers, instead of a scan being opened.
        waitFor(() -> titles(map(screen)).contains("终点"));
        // Nothing is started, and the map stays open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(titles(map(screen)).contains("起点"));
        assertFalse(screen.isFinishing());
    }
}
