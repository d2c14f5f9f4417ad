/*
 * Covers four further AR screens under Robolectric, each test logging in a seeded user and driving
 * one screen from its intent. The home-screen test opens the composer menu and follows it to the
 * hub, and the nearby-list test checks the scan intent a tapped row starts. The LBS test hides a
 * treasure with a generated photo and a picked gift package, then reads the stored topic back from
 * the server. The video test uploads a local clip, fetches it back over HTTP and plays it. Started
 * activities are consumed through shadowOf and follow, so each check sees the next screen in
 * order.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.field;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.jph.takephoto.model.TImage;
import com.vellafen.freela.activity.ARAcitivity;
import com.vellafen.freela.activity.ARGiftPackageActivity;
import com.vellafen.freela.activity.ARHideSucessActivity;
import com.vellafen.freela.activity.ARLbsHideGiftActivity;
import com.vellafen.freela.activity.ARNearGiftListActivity;
import com.vellafen.freela.activity.ARShareActivity;
import com.vellafen.freela.activity.ARTreasureActivity;
import com.vellafen.freela.activity.ARVideoActivity;
import com.vellafen.freela.activity.MainActivity;
import com.vellafen.freela.model.MapData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

/** The other AR screens: "找礼品" on the home screen, the nearby gift list, an LBS treasure, an AR video shared. */
@RunWith(RobolectricTestRunner.class)
public class ARScreensTest {

    @Test
    public void findGiftsOnTheHomeScreenOpensTheWorkingHub() throws Exception {
        // A session is cached before MainActivity is created and the user is logged in.
        StartTest.cacheSession();
        ARHubTest.login(701);
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The wrapper is tapped first so the composer's button can be tapped next.
        click(home.findViewById(R.id.composer_buttons_wrapper));
        click(home.findViewById(R.id.composer_button_music));
        ARAcitivity hub = follow(home, ARAcitivity.class);
        waitFor(() -> ARHubTest.shows(ARHubTest.channel(hub)));
        // User 701's own topic is expected among the hub's cloud items.
        assertTrue(ARHubTest.gifts(ARHubTest.channel(hub), "mCloudItems").contains("701"));
    }

    @Test
    public void aTappedGiftOfTheNearbyListOpensItsScan() throws Exception {
        ARHubTest.login(705);
        MapData gift = new MapData();
        // Topic 710 with an empty picture code; the scan intent is checked below to carry this id.
        gift.setTopicId("710");
        gift.setPictureCode("");
        gift.set_name("藏宝：广场边的咖啡券");
        ArrayList<MapData> list = new ArrayList<>();
        list.add(gift);
        // The screen reads its rows from this parcelable list extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARNearGiftListActivity.class)
                .putParcelableArrayListExtra("list", list);
        ARNearGiftListActivity near = Robolectric.buildActivity(ARNearGiftListActivity.class, intent).setup().get();
        ListView rows = (ListView) near.findViewById(R.id.ar_near_lv);
        // performItemClick needs a row view, so the adapter's view for position 0 is built and
        // passed with id 0.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // peek leaves the intent queued, and getNextStartedActivity below then consumes it.
        waitFor(() -> shadowOf(near).peekNextStartedActivity() != null);
        Intent scan = shadowOf(near).getNextStartedActivity();
        assertEquals(ARTreasureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("710", scan.getStringExtra("ar_topicId"));
        assertEquals("mapred", scan.getStringExtra("ar_page"));
    }

    @Test
    public void anLbsTreasureIsStoredAtItsPosition() throws Exception {
        ARHubTest.login(703);
        // A 40 by 40 PNG in the app's cache directory serves as the picked photo.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lbs-treasure.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<TImage> images = new ArrayList<>();
        images.add(new TImage(photo.getAbsolutePath()));
        // The images extra carries the photo list, passed as a Serializable ArrayList of TImage.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARLbsHideGiftActivity.class).putExtra("images", images);
        ARLbsHideGiftActivity hide = Robolectric.buildActivity(ARLbsHideGiftActivity.class, intent).setup().get();
        ((EditText) hide.findViewById(R.id.edt_ar_lbshide_topictheme)).setText("书店门口的本地宝藏");
        ((EditText) hide.findViewById(R.id.edt_ar_lbshide_topicnum)).setText("2");

        click(hide.findViewById(R.id.img_ar_lbshide_topicpic));
        // Tapping the picture starts the package picker for a result, and that intent is built
        // into a real ARGiftPackageActivity.
        ShadowActivity.IntentForResult pick = shadowOf(hide).getNextStartedActivityForResult();
        ARGiftPackageActivity packages = Robolectric.buildActivity(ARGiftPackageActivity.class, pick.intent).setup().get();
        GridView gifs = (GridView) packages.findViewById(R.id.ar_select_gridView);
        // The grid's adapter is filled later, so the test waits until it holds at least one
        // package.
        waitFor(() -> gifs.getAdapter() != null && gifs.getAdapter().getCount() > 0);
        // Item 0 is picked with no view, and the picker records its result code and intent.
        gifs.performItemClick(null, 0, 0);
        // The picker's result is handed back by hand, since the two activities run as separate
        // controllers here.
        shadowOf(hide).receiveResult(pick.intent, shadowOf(packages).getResultCode(), shadowOf(packages).getResultIntent());
        // Drains every queued started intent, so the peek after the hide tap sees only the one
        // that tap starts.
        while (shadowOf(hide).getNextStartedActivity() != null) {
            // the package screen, done above
        }

        click(hide.findViewById(R.id.btn_ar_lbshide_tohide));
        waitFor(() -> shadowOf(hide).peekNextStartedActivity() != null);
        follow(hide, ARHideSucessActivity.class);
        // The saved topic is looked up on the server by its theme, which only this test uses.
        JSONObject saved = AppTestSupport.serverRow("topics", "topicTheme", "书店门口的本地宝藏");
        assertNotNull(saved);
        assertEquals("1", saved.getString("lbsOnly"));
        // Position comes from system properties when set; otherwise the defaults 31.2304 and
        // 121.4737 are expected as the stored strings.
        assertEquals(System.getProperty("freela.location.lat", "31.2304"), saved.getString("latitude"));
        assertEquals(System.getProperty("freela.location.lng", "121.4737"), saved.getString("longitude"));
    }

    @Test
    public void anArVideoIsUploadedAndPlays() throws Exception {
        ARHubTest.login(701);
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ar-clip.mp4");
        byte[] bytes = "AR video frames".getBytes("UTF-8");
        Files.write(clip.toPath(), bytes);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ARShareActivity.class)
                .putExtra("topicId", "701").putExtra("shareFlag", "false").putExtra("videoUrl", clip.getAbsolutePath());
        ARShareActivity share = Robolectric.buildActivity(ARShareActivity.class, intent).setup().get();
        // String.valueOf(null) is "null", not "", so the null check after it is needed; the wait
        // ends once the upload URL is non-empty and the topic has loaded.
        waitFor(() -> !"".equals(String.valueOf(field(share, "httpUrl")))
                && field(share, "httpUrl") != null && field(share, "topic") != null);
        String uploaded = (String) field(share, "httpUrl");
        // The server base URL comes from the freela.server property, and the uploaded path is
        // appended to it.
        try (InputStream in = new URL(System.getProperty("freela.server") + uploaded).openStream();
             Scanner s = new Scanner(in, "UTF-8")) {
            // With \A as the delimiter the Scanner returns the whole stream as one token.
            assertEquals("AR video frames", s.useDelimiter("\\A").next());   // the server serves what was uploaded
        }

        click(share.findViewById(R.id.ar_share_img));
        ARVideoActivity player = follow(share, ARVideoActivity.class);
        VideoView video = (VideoView) player.findViewById(R.id.ar_video_view);
        // The player is given the local file path, not the uploaded URL.
        assertEquals(clip.getAbsolutePath(), shadowOf(video).getVideoURIString());
        // START shows that playback was started.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }
}
