/*
 * Robolectric tests that log in as a seeded AR account, open the hub's default channel and tap
 * gifts in its horizontal strip. Each test follows the next started activity and checks the rows
 * the server keeps in its details, collections and comments tables. The helpers do the shared
 * steps: tapGift touches the strip child showing a topic, next waits for a started activity,
 * claimOf finds a claim row, and ballChannel logs in and waits for the channel. The second test
 * also checks that a repeated tap reuses the existing claim.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverTable;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.vellafen.freela.activity.ARAcitivity;
import com.vellafen.freela.activity.ARNewGetSuccessActivity;
import com.vellafen.freela.activity.ARReceiveInfoActivity;
import com.vellafen.freela.view.HorizontalListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Claiming an AR gift from the hub's default channel, with and without receive info, and a second time. */
@RunWith(RobolectricTestRunner.class)
public class ARClaimTest {

    /** A tap on the balloon of the gift in the channel's strip (its adapter counts a short touch as a click). */
    static void tapGift(Fragment channel, String topicId) throws Exception {
        // The topic ids come from the channel's mCloudItems list, read by reflection through
        // ARHubTest.gifts.
        HorizontalListView strip = (HorizontalListView) channel.getView().findViewById(R.id.hl_picture);
        List<String> ids = ARHubTest.gifts(channel, "mCloudItems");
        waitFor(() -> strip.getChildCount() > 0);
        // Child i is taken to show gift i modulo the list size. With three gifts, children 0, 3
        // and 6 all map to the first gift. The first child that matches is tapped.
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (ids.get(i % ids.size()).equals(topicId)) {
                View balloon = strip.getChildAt(i).findViewById(R.id.ll_imagenear);
                long t = SystemClock.uptimeMillis();
                // A DOWN and an UP at (1, 1), 50 ms apart, make the short touch that the strip's
                // adapter treats as a click.
                balloon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
                balloon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
                return;
            }
        }
        // Reached only when no child currently in the strip shows the topic.
        throw new AssertionError("gift " + topicId + " is not in the strip");
    }

    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Waits until the source activity has queued a start, then passes it to follow with the
        // expected class.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, type);
    }

    static JSONObject claimOf(String topicId, String userId) throws Exception {
        // Returns the first details row whose topicId and userId both match, or null when there is
        // none. The null result lets a test prove that no claim was written.
        for (Object o : serverTable("details")) {
            JSONObject d = (JSONObject) o;
            if (topicId.equals(d.getString("topicId")) && userId.equals(d.getString("userId"))) {
                return d;
            }
        }
        return null;
    }

    /**
     * The user id is only used to log in. The returned channel is the hub's first fragment, and
     * its strip already has an adapter.
     */
    static Fragment ballChannel(int userId) throws Exception {
        ARHubTest.login(userId);
        ARAcitivity hub = ARHubTest.openHub();
        Fragment ball = ARHubTest.channel(hub);
        waitFor(() -> ARHubTest.shows(ball));
        return ball;
    }

    @Test
    public void aGiftWithoutReceiveInfoIsClaimedThenLikedAndCommented() throws Exception {
        Fragment ball = ballChannel(701);
        tapGift(ball, "701");
        ARNewGetSuccessActivity success = next(ball.getActivity(), ARNewGetSuccessActivity.class);
        JSONObject claim = claimOf("701", "701");
        assertNotNull(claim);
        // The success page must carry the detailsid of the claim row that was just written.
        assertEquals(claim.getString("detailsid"), success.getIntent().getStringExtra("detailsid"));

        click(success.findViewById(R.id.ar_getsuc_collet_img));
        // The collect button writes a collections row for the user, and its topicId is the claimed
        // gift.
        waitFor(() -> AppTestSupport.serverRow("collections", "userId", 701) != null);
        assertEquals("701", AppTestSupport.serverRow("collections", "userId", 701).getString("topicId"));

        ((EditText) success.findViewById(R.id.comment_content)).setText("奶茶很好喝");
        click(success.findViewById(R.id.comment_send));
        waitFor(() -> AppTestSupport.serverRow("comments", "content", "奶茶很好喝") != null);
        // The comment is stored with the gift's topic id as its businessId.
        assertEquals("701", AppTestSupport.serverRow("comments", "content", "奶茶很好喝").getString("businessId"));
    }

    @Test
    public void receiveInfoRefusesAnEmptyFieldAndASecondClaimOpensTheSamePage() throws Exception {
        Fragment ball = ballChannel(703);
        tapGift(ball, "702");
        ARReceiveInfoActivity info = next(ball.getActivity(), ARReceiveInfoActivity.class);
        ((EditText) info.findViewById(R.id.ar_receive_name_et)).setText("小红");
        ((EditText) info.findViewById(R.id.ar_receive_phone_et)).setText("13800000703");
        click(info.findViewById(R.id.ar_saveInfo_layout));
        // With the address left empty, saving shows this toast and writes no claim row.
        assertEquals("您还有信息没有填写", lastToast());
        assertEquals(null, claimOf("702", "703"));

        ((EditText) info.findViewById(R.id.ar_receive_address_et)).setText("上海市黄浦区人民大道200号");
        click(info.findViewById(R.id.ar_saveInfo_layout));
        ARNewGetSuccessActivity success = next(info, ARNewGetSuccessActivity.class);
        JSONObject claim = claimOf("702", "703");
        assertNotNull(claim);
        assertTrue(claim.getString("message").contains("上海市黄浦区人民大道200号"));

        // the same gift again: straight to its success page, no second claim
        tapGift(ball, "702");
        ARNewGetSuccessActivity again = next(ball.getActivity(), ARNewGetSuccessActivity.class);
        // The success page opened by the second tap shows the detailsid of the first claim.
        assertEquals(claim.getString("detailsid"), again.getIntent().getStringExtra("detailsid"));
        // Counts the details rows for gift 702 and user 703. Exactly one proves the second tap
        // wrote nothing.
        int claims = 0;
        for (Object o : serverTable("details")) {
            claims += "702".equals(((JSONObject) o).getString("topicId")) && "703".equals(((JSONObject) o).getString("userId")) ? 1 : 0;
        }
        assertEquals(1, claims);

        // then a gift that asks for no receive info: claimed at once
        tapGift(ball, "701");
        next(ball.getActivity(), ARNewGetSuccessActivity.class);
        // Gift 701 is claimed with no form, directly from the tap.
        assertNotNull(claimOf("701", "703"));
    }
}
