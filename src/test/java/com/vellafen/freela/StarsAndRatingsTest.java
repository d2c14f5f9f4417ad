/*
 * Covers the star collection page, a received topic's tabs, and the rating screen, all against
 * seeded server data for persons 301 and 302. Each test caches a person session, builds or follows
 * the screens, and compares what they show or store with rows read through serverRow and
 * serverTable. Static helpers here and in MyPageTest, which this class imports, open screens,
 * switch tabs and tap rows. Others make synthetic input, such as a touch on the rating bar or a
 * solid-colour PNG.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.cachePersonSession;
import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.decodeQr;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.serverTable;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static com.vellafen.freela.MyPageTest.openMyPage;
import static com.vellafen.freela.MyPageTest.rowOf;
import static com.vellafen.freela.MyPageTest.rows;
import static com.vellafen.freela.MyPageTest.tab;
import static com.vellafen.freela.MyPageTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vellafen.freela.activity.CollectStarActivity;
import com.vellafen.freela.activity.DirectionActivity;
import com.vellafen.freela.activity.JudgeActivity;
import com.vellafen.freela.activity.MainMyActivity;
import com.vellafen.freela.activity.NormalTakePictureActivity;
import com.vellafen.freela.activity.ReceiveManageActivity;
import com.vellafen.freela.activity.ReceiveSucessActivity;
import com.vellafen.freela.activity.StarShareActivity;
import com.vellafen.freela.fragment.FragmentMyNotJudge;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.view.RatingBar;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Collecting stars (person 301 has both of the seed's stars, 302 one), a received topic's info, ticket
 * and ratings, rating a received topic from the My page's "not rated" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StarsAndRatingsTest {

    /** The star page as the AR screens open it (my_ll_star, no extras), once its grid has come. */
    static CollectStarActivity openStars() throws Exception {
        // Polls until the grid holds at least two items, so callers can read the adapter straight
        // away.
        CollectStarActivity stars = Robolectric.buildActivity(CollectStarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CollectStarActivity.class)).setup().get();
        GridView grid = (GridView) stars.findViewById(R.id.grid_star_view);
        waitFor(() -> grid.getAdapter().getCount() >= 2);
        return stars;
    }

    /** The row of a table (details, comments) that this user has for this topic, or null. */
    static JSONObject ratingOrTicket(String table, String userId, String topicId) throws Exception {
        // Returns the first matching row, or null when none match. A row with businessId is
        // matched on it, and any other row on topicId.
        for (Object row : serverTable(table)) {
            JSONObject r = (JSONObject) row;
            String topic = r.containsKey("businessId") ? r.getString("businessId") : r.getString("topicId");
            // Rows without commentType match on user and topic alone. Rows that have it match only
            // when it is 1.
            if (userId.equals(r.getString("userId")) && topicId.equals(topic) && (!r.containsKey("commentType") || r.getIntValue("commentType") == 1)) {
                return r;
            }
        }
        return null;
    }

    static int collected(GridView grid) {
        // The tests read this sum as the number of stars held: for 301 it equals the item count,
        // and for 302 it is 1.
        int n = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            n += ((Topics) grid.getAdapter().getItem(i)).getState2();
        }
        return n;
    }

    @Test
    public void allStarsGetTheCampaignsTicketAfterSharing() throws Exception {
        // Person 301 holds every star, so the button offers to claim the ticket.
        cachePersonSession("301");
        CollectStarActivity stars = openStars();
        GridView grid = (GridView) stars.findViewById(R.id.grid_star_view);
        assertEquals(grid.getAdapter().getCount(), collected(grid));
        Button get = (Button) stars.findViewById(R.id.star_bt_get);
        assertEquals("立即领取", get.getText().toString());

        click(get);
        // The share screen starts only after the server answers. peekNextStartedActivity does not
        // take the intent, so follow can still take it.
        waitFor(() -> shadowOf(stars).peekNextStartedActivity() != null);
        StarShareActivity share = follow(stars, StarShareActivity.class);
        click(share.findViewById(R.id.star_share_img));   // closed without sharing
        // Closing the share screen returns a result, and the ticket screen follows even without
        // sharing.
        shadowOf(stars).receiveResult(share.getIntent(), shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        waitFor(() -> shadowOf(stars).peekNextStartedActivity() != null);
        Intent ticket = shadowOf(stars).getNextStartedActivity();
        assertEquals(ReceiveSucessActivity.class.getName(), ticket.getComponent().getClassName());
        assertEquals("star", ticket.getStringExtra("star"));
        // The ticket intent's detailsid leads to the stored row, which links 301 to the campaign's
        // main topic.
        JSONObject detail = serverRow("details", "detailsid", ticket.getStringExtra("detailsid"));
        assertEquals(ticket.getStringExtra("topicId"), detail.getString("topicId"));
        assertEquals(1, serverRow("topics", "topicId", detail.getString("topicId")).getIntValue("isMain"));   // the campaign's own
        assertEquals("301", detail.getString("userId"));
    }

    @Test
    public void aStarShortSeesHowManyAndIsOfferedSharingAndTheRules() throws Exception {
        // Person 302 holds one star, so the button offers sharing instead of the ticket.
        cachePersonSession("302");
        CollectStarActivity stars = openStars();
        GridView grid = (GridView) stars.findViewById(R.id.grid_star_view);
        assertEquals(1, collected(grid));
        Button get = (Button) stars.findViewById(R.id.star_bt_get);
        assertEquals("转发", get.getText().toString());

        click(get);
        // Following takes the started share screen, so the direction tap below sees its own intent
        // next.
        follow(stars, StarShareActivity.class);
        // The campaign is read from the cache under xiangqing for its topicId and explain text. No
        // ticket row may exist for 302.
        JSONObject campaign = JSON.parseObject(ACache.get(stars).getAsString("xiangqing"));
        assertEquals(null, ratingOrTicket("details", "302", campaign.getString("topicId")));

        click(stars.findViewById(R.id.star_img_direction));
        // The rules screen gets the campaign's explain text as its explain extra.
        DirectionActivity rules = follow(stars, DirectionActivity.class);
        assertEquals(campaign.getString("topicExplain"), rules.getIntent().getStringExtra("explain"));
    }
    @Test
    public void aReceivedTopicShowsItsInfoItsQrTicketToUseAndItsRatings() throws Exception {
        cachePersonSession("301");
        // The receive screen reads the user from perjson, so it is filled as the My page would
        // fill it.
        ACache.get(RuntimeEnvironment.getApplication())
                .put("perjson", serverRow("users", "userId", 301).toJSONString());   // as the My page leaves it
        Intent fromReceivedTab = new Intent(RuntimeEnvironment.getApplication(), ReceiveManageActivity.class)
                .putExtra("detailsId", "301").putExtra("topicId", "302");
        ReceiveManageActivity manage = Robolectric.buildActivity(ReceiveManageActivity.class, fromReceivedTab).setup().get();
        // Tab titles come from the resource array: index 1 is the ticket tab and index 2 the
        // ratings tab.
        String[] titles = manage.getResources().getStringArray(R.array.recevie_manage);
        TextView theme = (TextView) manage.findViewById(R.id.publishmanage_tv_TopicName);
        waitFor(() -> "书店满100减30券".equals(theme.getText().toString()));

        tab(manage, R.id.id_pageindicator, titles[1]);
        TextView code = (TextView) manage.findViewById(R.id.ticket_tv_ticketnum);
        waitFor(() -> "券码：BOOK-0001".equals(code.getText().toString()));
        View qr = manage.findViewById(R.id.ticket_img_qrcode);
        waitFor(() -> qr.getBackground() instanceof BitmapDrawable);
        // The QR bitmap decodes to 301, the detailsId this screen was opened with.
        assertEquals("301", decodeQr(((BitmapDrawable) qr.getBackground()).getBitmap()));
        View use = manage.findViewById(R.id.ticket_btn_use);
        waitFor(() -> use.getVisibility() == View.VISIBLE);
        // Using the ticket opens an ACTION_VIEW intent and sets the details row's state to 1. The
        // state is polled because the update lands later.
        click(use);
        assertEquals(Intent.ACTION_VIEW, shadowOf(manage).getNextStartedActivity().getAction());
        waitFor(() -> serverRow("details", "detailsid", 301).getIntValue("state") == 1);

        tab(manage, R.id.id_pageindicator, titles[2]);
        View ratings = manage.findViewById(R.id.receivedjundge_lv_jundgelist);
        waitFor(() -> rows(ratings).contains("券很实用"));

        // The second screen copies the first intent with other extras. Topic 304 has no link, so
        // its use button stays hidden.
        ReceiveManageActivity noLink = Robolectric.buildActivity(ReceiveManageActivity.class,
                new Intent(fromReceivedTab).putExtra("detailsId", "302").putExtra("topicId", "304")).setup().get();
        tab(noLink, R.id.id_pageindicator, titles[1]);
        TextView explain = (TextView) noLink.findViewById(R.id.ticket_tv_explain);
        waitFor(() -> explain.getText().length() > 0);   // the topic, which has no link, has come
        assertEquals(View.GONE, noLink.findViewById(R.id.ticket_btn_use).getVisibility());
    }

    /** A tap on the rating bar at this share of its width (0: no star). */
    static void touchStars(Activity screen, float share) {
        // Sends a down and an up at the same x, 5 px from the top, with one timestamp. On this
        // bar, 0.7 of the width gives four stars and 0 gives none.
        RatingBar bar = (RatingBar) screen.findViewById(R.id.judge_rb_commentnum);
        float x = bar.getWidth() * share;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
    }

    /**
     * Writes a 40 by 30 PNG filled with one colour into the app cache dir and returns the file for
     * use as a Uri.
     */
    static File photo(String name, int color) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    @Test
    public void aRatingWithStarsTextAndTwoPhotosIsStoredAndLeavesTheNotRatedTab() throws Exception {
        cachePersonSession("301");
        MainMyActivity my = openMyPage();
        // Waits for the nickname so the user data has loaded before the not-rated tab, array index
        // 3, is opened.
        waitFor(() -> "集星人".equals(((TextView) my.findViewById(R.id.my_tv_nickname)).getText().toString()));
        tab(my, R.id.fragment_my_pageindicator, my.getResources().getStringArray(R.array.my_arrays)[3]);
        View notRated = my.findViewById(R.id.fragment_my_notjudge_list);
        waitFor(() -> rows(notRated).contains("书店满100减30券"));
        tapRow(notRated, rowOf(notRated, "书店满100减30券"));
        JudgeActivity judge = follow(my, JudgeActivity.class);

        click(judge.findViewById(R.id.judge_addimage));
        NormalTakePictureActivity picker = follow(judge, NormalTakePictureActivity.class);
        ((EditText) picker.findViewById(R.id.etLimit)).setText("2");
        click(picker.findViewById(R.id.rbCropNo));
        click(picker.findViewById(R.id.btnPickBySelect));
        Intent pick = shadowOf(picker).getNextStartedActivity();
        Intent picked = new Intent();
        // Answers the system pick with two file Uris in ClipData, as a multi-select picker returns
        // them.
        ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(photo("a.png", 0xffcc3333)));
        clip.addItem(new ClipData.Item(Uri.fromFile(photo("b.png", 0xff3333cc))));
        picked.setClipData(clip);
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, picked);
        // The picker turns the selection into result code 20, the same code pickPictures delivers
        // in the publish tests.
        assertEquals(20, shadowOf(picker).getResultCode());
        shadowOf(judge).receiveResult(picker.getIntent(), 20, shadowOf(picker).getResultIntent());
        GridView photos = (GridView) judge.findViewById(R.id.noScrollgridview);
        // Both photos must be in the grid before the rating is committed.
        waitFor(() -> photos.getAdapter().getCount() == 2);

        ((EditText) judge.findViewById(R.id.judge_et_info)).setText("书签很好看");
        touchStars(judge, 0.7f);   // four stars
        click(judge.findViewById(R.id.jundge_tv_commit));
        waitFor(judge::isFinishing);
        // Four stars, the text and two image names must be stored in the comments row for 301 and
        // topic 302.
        JSONObject rating = ratingOrTicket("comments", "301", "302");
        assertEquals(4, rating.getIntValue("rank"));
        assertEquals("书签很好看", rating.getString("content"));
        String[] files = rating.getString("imgUrls").split(",");
        assertEquals(2, files.length);
        for (String file : files) {
            // Each stored image name must be served under /files/ with HTTP 200.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("freela.server") + "/files/" + file).openConnection();
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        }

        // Handing the rating screen's result to the My page refreshes the not-rated list, so the
        // rated topic drops out.
        shadowOf(my).receiveResult(judge.getIntent(), shadowOf(judge).getResultCode(), shadowOf(judge).getResultIntent());
        assertTrue(!rows(notRated).contains("书店满100减30券"));
    }

    @Test
    public void aRatingWithoutTextOrWithoutStarsIsRefused() throws Exception {
        cachePersonSession("302");
        ACache.get(RuntimeEnvironment.getApplication())
                .put("perjson", serverRow("users", "userId", 302).toJSONString());
        // The rating screen takes its topic from this static field, so it is set directly before
        // the screen is built.
        FragmentMyNotJudge.topic = JSON.parseObject(
                serverRow("topics", "topicId", 304).toJSONString(), Topics.class);   // as its row's tap sets it
        JudgeActivity judge = Robolectric.buildActivity(JudgeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), JudgeActivity.class)).setup().get();

        // With no text and no stars, the refusal is judge_tishi2.
        click(judge.findViewById(R.id.jundge_tv_commit));
        assertEquals(judge.getString(R.string.judge_tishi2), lastToast());

        ((EditText) judge.findViewById(R.id.judge_et_info)).setText("还行");
        // With text present but zero stars, the refusal is judge_tishi1.
        touchStars(judge, 0f);
        click(judge.findViewById(R.id.jundge_tv_commit));
        assertEquals(judge.getString(R.string.judge_tishi1), lastToast());
        // A short pause lets any stray post land before checking that no comment row exists and
        // that the screen stayed open.
        Thread.sleep(300);
        assertEquals(null, ratingOrTicket("comments", "302", "304"));
        assertTrue(!judge.isFinishing());
    }
}
