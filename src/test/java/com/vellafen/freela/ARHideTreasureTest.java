/*
 * A Robolectric test where user 702 hides a treasure and user 701 then finds it. From the treasure
 * map, user 702 opens the hide screen, drives the shadow camera through its autofocus callbacks
 * and shoots. The test then fills the theme and count, picks the current place in
 * POIKeySearchActivity and picks a built-in package in ARGiftPackageActivity. Screens started for
 * a result are built by hand from the captured intent, and their result is fed back with
 * receiveResult. After submitting, the test checks the server's topics row and the success hint,
 * then opens the map as user 701 and expects the new topic there.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.field;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.serverTable;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vellafen.freela.activity.ARGiftPackageActivity;
import com.vellafen.freela.activity.ARHideGiftActivity;
import com.vellafen.freela.activity.ARHideGiftInfoActivity;
import com.vellafen.freela.activity.ARHideSucessActivity;
import com.vellafen.freela.activity.ARMapRedActivity;
import com.vellafen.freela.activity.GiftActivity;
import com.vellafen.freela.activity.POIKeySearchActivity;
import com.vellafen.freela.view.CameraView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Hiding a treasure from the treasure map (photo, text, place, a built-in package), then another user finds it. */
@RunWith(RobolectricTestRunner.class)
public class ARHideTreasureTest {

    /** ARHideGiftActivity's death policy is process-wide; the next test class stands for a new process. */
    @After
    public void endProcessPolicy() {
        // Resetting the VM policy to LAX after each test keeps the policy set by the hide screen
        // from reaching later tests.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void aHiddenTreasureIsSavedAtThePlaceAndFoundOnTheMapByAnother() throws Exception {
        ARMapRedActivity map = ARTreasureTest.openMap(702);
        click(map.findViewById(R.id.img_gohidegift));
        ARHideGiftActivity hide = follow(map, ARHideGiftActivity.class);

        // the camera shoots by itself once it has focused seven times
        Camera camera = ((CameraView) ((ViewGroup) hide.findViewById(R.id.cameraPreview)).getChildAt(0)).getMyCamera();
        // Each round idles the main looper 20 ms so the next focus request is made. It then waits
        // until the camera has asked for autofocus, and answers with success.
        for (int focus = 0; focus < 7; focus++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            waitFor(() -> shadowOf(camera).hasRequestedAutoFocus());
            shadowOf(camera).invokeAutoFocusCallback(true, camera);
        }
        click(hide.findViewById(R.id.ar_hidegift_bt));
        // The shot opens the info screen. The test waits for that start before following it.
        waitFor(() -> shadowOf(hide).peekNextStartedActivity() != null);
        ARHideGiftInfoActivity info = follow(hide, ARHideGiftInfoActivity.class);

        ((EditText) info.findViewById(R.id.ar_publish_theme_et)).setText("喷泉边的藏宝：冰淇淋一个");
        ((EditText) info.findViewById(R.id.ar_publish_num_et)).setText("3");
        click(info.findViewById(R.id.ar_hidegift_poitv));
        // The captured intent is used twice: to build the POI screen, and to match the result
        // handed back to the info screen.
        ShadowActivity.IntentForResult where = shadowOf(info).getNextStartedActivityForResult();
        POIKeySearchActivity poi = Robolectric.buildActivity(POIKeySearchActivity.class, where.intent).setup().get();
        click(poi.findViewById(R.id.poi_tv_location));   // here, where the user stands
        // Delivers the POI screen's result code and intent to the info screen, as if that screen
        // had returned.
        shadowOf(info).receiveResult(where.intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());

        click(info.findViewById(R.id.ar_hidegiftxq_img));
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        ARGiftPackageActivity packages = Robolectric.buildActivity(ARGiftPackageActivity.class, pick.intent).setup().get();
        // the GIFs from the server, each shown full in GiftActivity
        GridView gifs = (GridView) packages.findViewById(R.id.ar_select_gridView);
        waitFor(() -> gifs.getAdapter() != null && gifs.getAdapter().getCount() > 0);
        // The first grid item is built straight from the adapter, without waiting for the grid to
        // lay out children.
        View gif = gifs.getAdapter().getView(0, null, gifs);
        click(gif.findViewById(R.id.item_giftlist_ll_yulan));
        GiftActivity full = follow(packages, GiftActivity.class);
        // The full-size screen receives the GIF's address in the gif_Image extra.
        assertTrue(full.getIntent().getStringExtra("gif_Image").contains("/img/gif-"));
        // a built-in package
        ListView builtIn = (ListView) packages.findViewById(R.id.libao_lv_list);
        // A click on position 0 with a null view and id 0 selects the first built-in package. That
        // screen then finishes with its result.
        builtIn.performItemClick(null, 0, 0);
        assertTrue(packages.isFinishing());
        shadowOf(info).receiveResult(pick.intent, shadowOf(packages).getResultCode(), shadowOf(packages).getResultIntent());
        // The package's picture is uploaded, and the info screen keeps the result in its thumbnail
        // field.
        waitFor(() -> field(info, "thumbnail") != null);   // the package's picture is uploaded

        // Draining the started activities queued earlier ensures that the peek after submitting
        // sees only the success screen.
        while (shadowOf(info).getNextStartedActivity() != null) {
            // the place and package screens, done above
        }
        click(info.findViewById(R.id.ar_hidegift_layout));
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        ARHideSucessActivity done = follow(info, ARHideSucessActivity.class);
        JSONObject saved = AppTestSupport.serverRow("topics", "topicTheme", "喷泉边的藏宝：冰淇淋一个");
        assertNotNull(saved);
        // The saved topic must have lbsOnly "2" and the latitude of the position the test runs at.
        assertEquals("2", saved.getString("lbsOnly"));
        assertEquals(System.getProperty("freela.location.lat", "31.2304"), saved.getString("latitude"));
        waitFor(() -> "到藏宝位置，按线索图扫描即可寻宝".equals(((TextView) done.findViewById(R.id.tv_arhidesuccess_tishi)).getText().toString()));

        // another user, at the same place, sees it on the treasure map
        ARMapRedActivity other = ARTreasureTest.openMap(701);
        String id = saved.getString("topicId");
        // User 701 opens the map at the same place. The test waits until the new topic id appears
        // among the map's titles.
        waitFor(() -> ARTreasureTest.titles(ARTreasureTest.map(other)).contains(id));
    }
}
