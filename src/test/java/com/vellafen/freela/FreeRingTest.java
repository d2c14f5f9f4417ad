/*
 * Drives the Free Ring screen under Robolectric against the seeded server, with user 600's person
 * session cached before each screen is built. open builds the screen as the home menu does, shows
 * looks for an exact visible text, and row turns a shown text into a list position. Each step
 * waits with waitFor until the server's answers reach the views. One test takes the shadow network
 * away for a pull and then restores it. The other follows a publisher through the topic page's
 * JavaScript interface, then checks the friends and collections tables and the My collections
 * screen.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.cachePersonSession;
import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.collected;
import static com.vellafen.freela.AppTestSupport.findText;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.serverTable;
import static com.vellafen.freela.AppTestSupport.visibleTexts;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.MainFreeRingActivity;
import com.vellafen.freela.activity.MyCollectActivity;
import com.vellafen.freela.tools.ACache;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The Free Ring as the home screen's menu opens it, for the seed's new user 600 ("圈圈"): the recommended
 * topics, following a publisher on a topic's page, that publisher's topics under "关注", collecting one there,
 * which then shows in My collections.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeRingTest {

    /** The Free Ring as the home screen's menu opens it (no extras). */
    static MainFreeRingActivity open() {
        // setup() runs create, start and resume, so the first list requests are already under way
        // when this returns; callers wait for rows with waitFor instead of reading them at once.
        return Robolectric.buildActivity(MainFreeRingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainFreeRingActivity.class)).setup().get();
    }

    /**
     * Only quoted entries from visibleTexts count: visible views with an app-package id, written
     * as name "text". Wrapping the text in quotes makes the match exact, so a label that shows
     * more than this text does not match.
     */
    static boolean shows(Activity screen, String text) {
        for (String t : visibleTexts(screen)) {
            if (t.contains("\"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }

    /** The row of a pull-to-refresh list that shows this text, as a list position (its header is 0). */
    static int row(PullToRefreshListView list, int textId, String text) {
        // Only laid-out children are searched, not adapter items, so a row scrolled off screen is
        // not found and gives -1.
        ListView rows = list.getRefreshableView();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = (TextView) rows.getChildAt(i).findViewById(textId);
            if (t != null && t.isShown() && text.equals(t.getText().toString())) {
                // Child index plus first visible position gives the adapter position; e.g. with
                // the header scrolled away (first visible 1), child i = 2 is position 3.
                return rows.getFirstVisiblePosition() + i;
            }
        }
        // -1 means not on screen; callers wait for a value above 0, since 0 is the header row.
        return -1;
    }

    @Test
    public void aPullWhileOfflineEndsAndTheFirstPageComesBackOnline() throws Exception {
        // The session goes in before the screen is built, so it is in place for the loads that
        // setup starts.
        cachePersonSession("600");
        final MainFreeRingActivity ring = open();
        waitFor(() -> shows(ring, "关注领：免费可颂一个"));
        final PullToRefreshListView recommend = (PullToRefreshListView) ring.findViewById(R.id.fragment_recommend_list);
        ConnectivityManager connectivity = (ConnectivityManager) ring.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline pull; setting
        // it to null leaves no active network.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(connectivity);
        network.setActiveNetworkInfo(null);
        // false pulls down from the top, the refresh gesture.
        HomeListsTest.pull(recommend, false);
        // Both parts must hold: the refresh indicator has stopped and the network error string
        // shows. A pull that keeps spinning fails the wait after 15 seconds.
        waitFor(() -> !recommend.isRefreshing() && shows(ring, ring.getString(R.string.network_wangluoyichang)));
        network.setActiveNetworkInfo(online);
        // The second pull is upward; the wait only needs the seeded title on screen again, not any
        // row count.
        HomeListsTest.pull(recommend, true);
        waitFor(() -> shows(ring, "关注领：免费可颂一个"));
    }

    @Test
    public void recommendedTopicsThenAFollowedPublishersTopicsToCollect() throws Exception {
        cachePersonSession("600");
        final MainFreeRingActivity ring = open();
        // Both seeded topic titles must be on screen before the tabs are used, so the recommended
        // list has finished loading.
        waitFor(() -> shows(ring, "关注领：免费可颂一个") && shows(ring, "随心领：闲置绘本一套"));
        assertTrue(shows(ring, "圈子面包房"));

        // nothing followed yet: the focus tab says so
        click(findText(ring.findViewById(R.id.freering_pageindicator), "关注"));
        // Read from resources once, so the lambda compares against the exact string the app shows.
        final String noFocus = ring.getString(R.string.activity_noguanzhu);
        waitFor(() -> shows(ring, noFocus));

        // the recommended bakery topic opens; its page follows the publisher
        click(findText(ring.findViewById(R.id.freering_pageindicator), "推荐"));
        PullToRefreshListView recommend = (PullToRefreshListView) ring.findViewById(R.id.fragment_recommend_list);
        // A position from row, with header at 0; the item click below needs the laid-out child, so
        // the first visible position is subtracted again.
        int position = row(recommend, R.id.fragment_recommend_title, "关注领：免费可颂一个");
        ListView rows = recommend.getRefreshableView();
        rows.performItemClick(rows.getChildAt(position - rows.getFirstVisiblePosition()), position, position);
        // follow fails unless the next started intent names DetailsPageActivity, and builds the
        // page from that intent.
        DetailsPageActivity page = follow(ring, DetailsPageActivity.class);
        final WebView web = ((PullToRefreshWebView) page.findViewById(R.id.webView)).getRefreshableView();
        // Two things are awaited: the cached detail JSON for topic 600, and the JavaScript
        // interface registered as details. The follow call below needs that interface object.
        waitFor(() -> String.valueOf(ACache.get(page).getAsString("xiangqing")).contains("\"topicId\":600")
                && shadowOf(web).getJavascriptInterface("details") != null);
        Object details = shadowOf(web).getJavascriptInterface("details");
        Method isFriends = details.getClass().getDeclaredMethod("isFriends");   // what the page calls on its follow button
        // setAccessible lets reflection call the method whatever its declared access.
        isFriends.setAccessible(true);
        isFriends.invoke(details);
        // Idling runs any work the call posted to the main thread before the friends table is
        // polled.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls the server's friends table until a row has owner person_600 and friend comp_602.
        waitFor(() -> {
            for (Object o : serverTable("friends")) {
                JSONObject f = (JSONObject) o;
                if ("person_600".equals(f.getString("owerName")) && "comp_602".equals(f.getString("friendName"))) {
                    return true;
                }
            }
            return false;
        });

        // the Free Ring opened again: "关注" shows the bakery's topic, which the user collects there
        final MainFreeRingActivity again = open();
        click(findText(again.findViewById(R.id.freering_pageindicator), "关注"));
        final PullToRefreshListView focus = (PullToRefreshListView) again.findViewById(R.id.fragment_focus_list);
        // Greater than 0 because row gives -1 when absent, and position 0 is the header.
        waitFor(() -> row(focus, R.id.fragment_focus_title, "关注领：免费可颂一个") > 0);
        // The position is looked up again and turned back into a child index, since the list may
        // have laid out anew after the wait.
        View bakery = focus.getRefreshableView().getChildAt(row(focus, R.id.fragment_focus_title, "关注领：免费可颂一个")
                - focus.getRefreshableView().getFirstVisiblePosition());
        TextView label = (TextView) bakery.findViewById(R.id.fragment_text_collect);
        // click idles the looper, and the label must already read collected right after; the
        // waitFor that follows then checks the server's collections table.
        click(bakery.findViewById(R.id.fragment_focus_collect));
        assertEquals("已收藏", label.getText().toString());
        // Arguments are userId then topicId: user 600 and topic 600.
        waitFor(() -> collected("600", "600"));
        final MyCollectActivity collections = Robolectric.buildActivity(MyCollectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCollectActivity.class)).setup().get();
        // showsText searches the whole list view tree for a shown TextView with exactly this text.
        waitFor(() -> FriendsTest.showsText(collections.findViewById(R.id.mycollect_ptrlv_list), "关注领：免费可颂一个"));
        // the person publisher 阿福 is not followed: his topic stays out of "关注"
        assertEquals(-1, row(focus, R.id.fragment_focus_title, "随心领：闲置绘本一套"));
    }
}
