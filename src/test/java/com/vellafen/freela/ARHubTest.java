/*
 * Robolectric tests of the AR hub, plus static helpers that the other AR tests reuse. login caches
 * a seeded person's session and grants camera, location and phone-state permissions. openHub
 * builds the hub the way the home screen starts it. channel returns the fragment in the menu
 * container. gifts reads topic ids from a channel's list field by reflection. shows tells whether
 * a channel's strip has its adapter. The first test switches through every channel and checks
 * which gift ids are near and which are far; the second checks the like-PK ranking.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.cachePersonSession;
import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.field;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vellafen.freela.activity.ARAcitivity;
import com.vellafen.freela.activity.ARLikePkActivity;
import com.vellafen.freela.activity.ARNewGetSuccessActivity;
import com.vellafen.freela.model.Barrage;
import com.vellafen.freela.model.MapData;
import com.vellafen.freela.view.BarrageView;
import com.vellafen.freela.view.HorizontalListView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** The AR hub from the home screen's "start search", its channels at the seeded position, the like-PK ranking. */
@RunWith(RobolectricTestRunner.class)
public class ARHubTest {

    /** The session LoginActivity leaves for one of the AR accounts (persons 701-705 of the seed). */
    static void login(int userId) {
        // The numeric id is passed on as a string.
        cachePersonSession("" + userId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
    }

    /** MainActivity's "start search" opens the hub with no extras. */
    static ARAcitivity openHub() {
        // setup drives the activity through create, start and resume, so its first channel is
        // attached when the method returns.
        return Robolectric.buildActivity(ARAcitivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ARAcitivity.class)).setup().get();
    }

    static Fragment channel(ARAcitivity hub) {
        // A channel click replaces the fragment in this container, so callers look it up again
        // after each click.
        return hub.getSupportFragmentManager().findFragmentById(R.id.ll_menu_content);
    }

    /** The topic ids of the gifts a channel holds in its list field. */
    @SuppressWarnings("unchecked")
    static List<String> gifts(Object channel, String field) throws Exception {
        Class<?> type = channel.getClass();
        Field f = null;
        // Walks up the superclasses until one of them declares the field. If no class in the chain
        // declares it, the walk passes Object and getDeclaredField is called on null, ending in a
        // NullPointerException.
        while (f == null) {
            try {
                f = type.getDeclaredField(field);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
            }
        }
        f.setAccessible(true);
        List<String> ids = new ArrayList<>();
        List<MapData> list = (List<MapData>) f.get(channel);
        // A null list yields no ids, so a waitFor over contains simply stays false until the list
        // is filled.
        if (list != null) {
            // The loop runs over a copy, so changes the channel makes to its list during the read
            // do not disturb it.
            for (MapData m : new ArrayList<>(list)) {
                ids.add(m.getTopicId());
            }
        }
        return ids;
    }

    /** The channel's strip of gifts has its adapter: the list is on the screen. */
    static boolean shows(Fragment channel) {
        return ((HorizontalListView) channel.getView().findViewById(R.id.hl_picture)).getAdapter() != null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachChannelListsTheGiftsNearItAndNotTheFarOnes() throws Exception {
        login(701);
        ARAcitivity hub = openHub();
        Fragment ball = channel(hub);
        waitFor(() -> shows(ball));
        // For the default channel, gift 702 must be listed and 703 must not.
        assertTrue(gifts(ball, "mCloudItems").contains("702"));
        assertFalse(gifts(ball, "mCloudItems").contains("703"));

        click(hub.findViewById(R.id.ar_wodetian));
        Fragment gold = channel(hub);
        waitFor(() -> shows(gold));
        assertTrue(gifts(gold, "mCloudItems").contains("704"));
        assertFalse(gifts(gold, "mCloudItems").contains("705"));
        // the bullet comments: those on the channel's gifts near here, each flown across once
        BarrageView barrage = (BarrageView) gold.getView().findViewById(R.id.barrageview);
        // The test waits for nextIndex to pass zero before reading sentenceList.
        waitFor(() -> (Integer) field(barrage, "nextIndex") > 0);
        List<String> comments = new ArrayList<>();
        for (Barrage b : (List<Barrage>) field(barrage, "sentenceList")) {
            comments.add(b.getContent());
        }
        assertEquals(Arrays.asList("书店代金券到手！"), comments);

        click(hub.findViewById(R.id.ar_gift));
        Fragment mystery = channel(hub);
        waitFor(() -> gifts(mystery, "mTopics").contains("708"));
        assertFalse(gifts(mystery, "mTopics").contains("709"));

        click(hub.findViewById(R.id.ar_guangchang));
        Fragment square = channel(hub);
        waitFor(() -> gifts(square, "mCloudItems").contains("710"));
        assertFalse(gifts(square, "mCloudItems").contains("711"));

        // road flags: the one gift near here (706) fills every flag; a tap claims it and opens its success page, a second tap the same claim
        ShadowChoreographer.setPaused(true);   // the flags float for ever: stopped before a frame is drawn
        click(hub.findViewById(R.id.ar_daolu));
        hub.getSupportFragmentManager().executePendingTransactions();
        View flags = channel(hub).getView();
        for (String id : "f2 f3 f4 f5 f6 f7 f8 f9 fl2 fl3 fl4 fl5 fl6 fl7 fl8 fl9".split(" ")) {
            // Clears the animation of each of the sixteen flag views. Their ids are found by the
            // name "ar_street_" plus the suffix.
            flags.findViewById(hub.getResources().getIdentifier("ar_street_" + id, "id", hub.getPackageName())).clearAnimation();
        }
        ShadowChoreographer.setPaused(false);
        // With frames running again, idling 100 ms gives the road channel time to load its gift.
        shadowOf(hub.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The channel keeps its one nearby gift in topicId1.
        waitFor(() -> "706".equals(field(channel(hub), "topicId1")));
        for (int tap = 0; tap < 2; tap++) {
            click(flags.findViewById(R.id.ar_street_fl3));
            waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
            // getNextStartedActivity consumes the intent, so the second tap's peek waits for a new
            // start.
            Intent success = shadowOf(hub).getNextStartedActivity();
            assertEquals(ARNewGetSuccessActivity.class.getName(), success.getComponent().getClassName());
            assertEquals("706", success.getStringExtra("arTopicId"));
            // Both taps must carry the detailsid of the server's first details row for gift 706.
            assertEquals(serverRow("details", "topicId", 706).getString("detailsid"), success.getStringExtra("detailsid"));
        }
    }

    @Test
    public void likePkRanksTheNearGiftsByTheirCollectCounts() throws Exception {
        login(701);
        ARAcitivity hub = openHub();
        Fragment ball = channel(hub);
        waitFor(() -> shows(ball));
        click(ball.getView().findViewById(R.id.image_likepk));
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        ARLikePkActivity pk = AppTestSupport.follow(hub, ARLikePkActivity.class);
        // 701 has three likes in the seed, 702 one
        ListAdapter ranking = ((HorizontalListView) pk.findViewById(R.id.hlv_arlikepk_pvresult)).getAdapter();
        // The ranking lists the gift with more likes first.
        assertEquals("701", ((MapData) ranking.getItem(0)).getTopicId());
        assertEquals("702", ((MapData) ranking.getItem(1)).getTopicId());
        // The topic count shows the two nearby gifts.
        assertEquals("2", ((TextView) pk.findViewById(R.id.tv_arlike_topicNum)).getText().toString());
    }
}
