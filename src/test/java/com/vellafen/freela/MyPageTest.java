/*
 * Checks the my page for a person session and for a company session, reading what each list shows
 * through its adapter's row views. The helpers open MainMyActivity from an intent, read the
 * BadgeView text, flatten each PullToRefreshListView row to its TextView texts, and tap rows or
 * tabs, offsetting row indexes past header views. Each test caches a session in ACache before
 * opening a screen, waits for asynchronous loads with waitFor, and then checks the activities that
 * were started or the server rows through serverRow and collected.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.cachePersonSession;
import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.collected;
import static com.vellafen.freela.AppTestSupport.find;
import static com.vellafen.freela.AppTestSupport.findText;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.MainMyActivity;
import com.vellafen.freela.activity.MessageActivity;
import com.vellafen.freela.activity.MyCollectActivity;
import com.vellafen.freela.activity.PublishManageActivity;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.view.BadgeView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My page with its tabs, messages, collections, for the seed's person 301 and company 303
 * (opened as the home screen's bottom menu opens MainMyActivity, with the session MainActivity leaves).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    /**
     * setup() takes the activity through create, start, resume and visible, so the page begins its
     * loads at once; the session has to be cached before this call.
     */
    static MainMyActivity openMyPage() {
        return Robolectric.buildActivity(MainMyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMyActivity.class)).setup().get();
    }

    /** The text of the unread badge on the page, or null while none shows. */
    static String badge(Activity screen) {
        // find returns a BadgeView from the window's view tree, or null when there is none.
        BadgeView badge = find(screen.getWindow().getDecorView(), BadgeView.class);
        // A hidden badge and a missing one both give null, so a test can tell an unread count
        // apart from none shown.
        return badge == null || badge.getVisibility() != View.VISIBLE ? null : badge.getText().toString();
    }

    /** The texts of a list's row views (the pull-to-refresh header excluded). */
    static String rows(View list) {
        // The list's adapter position counts the ListView's header views, which rows and tapRow
        // both skip.
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        StringBuilder out = new StringBuilder();
        // The adapter count includes header and footer views, so both are subtracted; for example,
        // a count of 5 with one header and no footer gives 4 rows, read at positions 1 to 4.
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            // A null convertView makes the adapter build a fresh row view each time, so no
            // recycled view is shared between rows.
            View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
            appendTexts(row, out);
            out.append('\n');
        }
        return out.toString();
    }

    /**
     * Walks the view tree depth first, adding each TextView's text and a space; views that are
     * neither TextView nor ViewGroup add nothing.
     */
    private static void appendTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The index of the first row that shows this text. */
    static int rowOf(View list, String text) {
        // The rows are split on the newline that rows appends after each one.
        String[] shown = rows(list).split("\n");
        int row = 0;
        // When no row contains the text, the index runs past the array's end and the lookup
        // throws.
        while (!shown[row].contains(text)) {
            row++;
        }
        return row;
    }

    static void tapRow(View list, int row) {
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        // Converts the row index to the adapter position by adding the header count, as in rows.
        int position = row + lv.getHeaderViewsCount();
        // The position is passed as both position and id, so the item-click listener sees the
        // header-inclusive position.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        // Idling the main looper runs the work the click posted before the caller checks started
        // activities.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the tab with this title, as the user picks a tab on the page's indicator. */
    static void tab(Activity screen, int indicatorId, String title) {
        // findText searches the indicator's view tree for the view showing the title; a missing
        // tab fails with the title in the message.
        View tab = findText(screen.findViewById(indicatorId), title);
        if (tab == null) {
            throw new AssertionError("no tab " + title);
        }
        click(tab);
    }

    @Test
    public void aPersonsPageShowsTheNameAndTheTopicsOfEachOfItsFourTabs() throws Exception {
        // Caches a person session for user 301 of the seed.
        cachePersonSession("301");
        MainMyActivity my = openMyPage();
        TextView name = (TextView) my.findViewById(R.id.my_tv_nickname);
        waitFor(() -> "集星人".equals(name.getText().toString()));
        // The first title is the tab shown on opening, so the published list is read without a
        // tap.
        String[] titles = my.getResources().getStringArray(R.array.my_arrays);

        View published = my.findViewById(R.id.mypublic_list);
        waitFor(() -> rows(published).contains("旧书漂流"));
        // The first published row is expected to open PublishManageActivity for topic 303.
        tapRow(published, 0);
        Intent manage = shadowOf(my).getNextStartedActivity();
        assertEquals(PublishManageActivity.class.getName(), manage.getComponent().getClassName());
        assertEquals("303", manage.getStringExtra("topicId"));

        tab(my, R.id.fragment_my_pageindicator, titles[1]);
        View received = my.findViewById(R.id.myreceive_list);
        waitFor(() -> rows(received).contains("书店满100减30券"));
        assertTrue(!rows(received).contains("书店免费书签"));   // taken part in, not received

        tab(my, R.id.fragment_my_pageindicator, titles[2]);
        View tookPart = my.findViewById(R.id.mypartiipate_list);
        waitFor(() -> rows(tookPart).contains("书店免费书签"));
        assertTrue(!rows(tookPart).contains("书店满100减30券"));

        tab(my, R.id.fragment_my_pageindicator, titles[3]);
        View notRated = my.findViewById(R.id.fragment_my_notjudge_list);
        waitFor(() -> rows(notRated).contains("集星：书店第二颗星"));
        assertTrue(!rows(notRated).contains("集星：书店第一颗星"));   // rated already
    }

    @Test
    public void aCompanysPageShowsItsFreeTopicsAndItsTicketsInTwoTabs() throws Exception {
        // A company session: the account type, company session and user id 303, together with a
        // person session id and a role.
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("accouttypes", "comp");
        cache.put("copSessionid", "SEED-SESSION-COMP-303");
        cache.put("compuserid", "303");
        cache.put("sessionid", "SEED-SESSION-PERSON-301");
        cache.put("compRole", "guanliyuan");
        MainMyActivity my = openMyPage();
        TextView name = (TextView) my.findViewById(R.id.compmy_tv_nickname);
        waitFor(() -> "山间书店".equals(name.getText().toString()));
        // The company's unread count is expected to show as 1.
        waitFor(() -> "1".equals(badge(my)));
        String[] titles = my.getResources().getStringArray(R.array.my_comparrays);

        // The free-topics list belongs to the first tab, so it is read without tapping one.
        View free = my.findViewById(R.id.myallfree_ptrlv_list);
        waitFor(() -> rows(free).contains("读书会免费入场"));
        assertTrue(!rows(free).contains("书店满100减30券"));

        tab(my, R.id.compmy_tp_pageindicator, titles[1]);
        View tickets = my.findViewById(R.id.myfreeticket_ptrlv_list);
        waitFor(() -> rows(tickets).contains("书店满100减30券"));
        assertTrue(!rows(tickets).contains("读书会免费入场"));
        // The first ticket row is expected to start an activity for topic 302.
        tapRow(tickets, 0);
        assertEquals("302", shadowOf(my).getNextStartedActivity().getStringExtra("topicId"));
    }

    @Test
    public void aTopicCollectedOnItsPageIsListedInMyCollectionsAndDeletedThere() throws Exception {
        cachePersonSession("301");
        // Opens the details page for topic 306 directly, with the person session cached above.
        DetailsPageActivity details = Robolectric.buildActivity(DetailsPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsPageActivity.class).putExtra("topicId", "306")).setup().get();
        WebView web = ((PullToRefreshWebView) details.findViewById(R.id.webView)).getRefreshableView();
        waitFor(() -> shadowOf(web).getJavascriptInterface("details") != null);   // the page's part, as the page calls it
        Object page = shadowOf(web).getJavascriptInterface("details");
        // isCollect is called by reflection on the interface object, as the page's script would
        // call it.
        Method isCollect = page.getClass().getMethod("isCollect");
        // setAccessible lets the call through even when the interface object's class is not
        // public.
        isCollect.setAccessible(true);
        isCollect.invoke(page);
        // The collection must be recorded on the server before the my page is opened.
        waitFor(() -> collected("301", "306"));

        MainMyActivity my = openMyPage();
        // The participate image on the my page is expected to start MyCollectActivity, which
        // follow takes next.
        click(my.findViewById(R.id.fragment_my_img_participate));
        MyCollectActivity collections = follow(my, MyCollectActivity.class);
        View list = collections.findViewById(R.id.mycollect_ptrlv_list);
        waitFor(() -> rows(list).contains("读书会免费入场"));

        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        // The row index from rowOf plus the header count gives the adapter position, and a fresh
        // row view for it holds the delete control.
        View rowView = lv.getAdapter().getView(rowOf(list, "读书会免费入场") + lv.getHeaderViewsCount(), null, lv);
        click(rowView.findViewById(R.id.collect_ll_deletecollect));
        // Deleting has to remove both the server's collection record and the row from the list.
        waitFor(() -> !collected("301", "306"));
        waitFor(() -> !rows(list).contains("读书会免费入场"));
    }

    @Test
    public void messagesAreListedReadingThemClearsTheBadgeAndOneOpensItsTopic() throws Exception {
        cachePersonSession("301");
        MainMyActivity my = openMyPage();
        // Person 301 is expected to have three unread messages when the page opens.
        waitFor(() -> "3".equals(badge(my)));

        click(my.findViewById(R.id.fragment_my_img_msg));
        MessageActivity messages = follow(my, MessageActivity.class);
        View list = messages.findViewById(R.id.message_ptrlv_list);
        waitFor(() -> rows(list).contains("有人评论了：旧书漂流"));
        assertTrue(rows(list).contains("欢迎来到集星活动"));
        assertTrue(!rows(list).contains("好友申请"));   // type 2 is not one of the page's types
        // Listing the messages is expected to mark message 302 as read (state 1) on the server.
        waitFor(() -> serverRow("msgPushs", "msgId", 302).getIntValue("state") == 1);

        tapRow(list, 0);   // newest first: the comment on 旧书漂流
        Intent topic = shadowOf(messages).getNextStartedActivity();
        assertEquals(DetailsPageActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("303", topic.getStringExtra("topicId"));

        click(messages.findViewById(R.id.message_img_back));
        // The back image is expected to return to a new MainMyActivity, which follow takes.
        MainMyActivity again = follow(messages, MainMyActivity.class);
        // Waiting for the BadgeView itself ensures that a null from badge means the count was
        // cleared, not that it has not loaded yet.
        waitFor(() -> find(again.getWindow().getDecorView(), BadgeView.class) != null);   // the count has come
        assertEquals(null, badge(again));
    }
}
