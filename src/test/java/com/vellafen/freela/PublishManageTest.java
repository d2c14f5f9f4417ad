/*
 * Tests the manage screen for a topic published by person 1001, whose session is cached before
 * each test. Each test opens the screen with a topicId extra and, for the inner tabs, moves the
 * ViewPager to page 1 for participants, 2 for ratings or 3 for comments. They check the counts,
 * withdrawal, participant popups, the spreadsheet export, group creation through the chat SDK, and
 * a comment reply against server rows.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.activity.CommentActivity;
import com.vellafen.freela.activity.OneNewGroupActivity;
import com.vellafen.freela.activity.PublishManageActivity;
import com.vellafen.freela.activity.PublishRequiredActivity;
import com.vellafen.freela.model.PartInfo;

import java.io.File;

import jxl.Sheet;
import jxl.Workbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Managing one of my published topics: overview and withdrawal, participants, ratings and comments. */
@RunWith(RobolectricTestRunner.class)
public class PublishManageTest {

    @Before
    public void cachePersonSession() {
        AppTestSupport.cachePersonSession("1001");
    }

    /** The manage screen as the My page's published tab opens it for a row. */
    static PublishManageActivity manage(String topicId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishManageActivity.class);
        intent.putExtra("topicId", topicId);
        // setup() runs the screen through create, start and resume, so its loads for this topic
        // have begun when it is returned.
        return Robolectric.buildActivity(PublishManageActivity.class, intent).setup().get();
    }

    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theOverviewShowsTheCountsAndAnUnclaimedTopicCanBeWithdrawn() throws Exception {
        final PublishManageActivity claimed = manage("500");
        final View root = claimed.getWindow().getDecorView();
        // The share count is used as the sign that the overview has loaded.
        waitFor(() -> "3".equals(text(root, R.id.publishmanage_tv_sharenum)));   // shares
        assertEquals("小明的电影票：周末观影", text(root, R.id.publishmanage_tv_TopicName));
        assertEquals(serverRow("topics", "topicId", 500).getString("pv"), text(root, R.id.publishmanage_tv_readnum));
        assertEquals(View.GONE, root.findViewById(R.id.publishmanage_btn_chehui).getVisibility());   // two have claimed it
        click(root.findViewById(R.id.publish_manage_again));
        Intent again = shadowOf(claimed).getNextStartedActivity();
        assertEquals(PublishRequiredActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("500", again.getStringExtra("topicId"));

        final PublishManageActivity unclaimed = manage("501");
        final View button = unclaimed.findViewById(R.id.publishmanage_btn_chehui);
        // Whether the withdraw button shows is decided only after the counts arrive, so the test
        // waits for the read count before checking it.
        waitFor(() -> !text(unclaimed.getWindow().getDecorView(), R.id.publishmanage_tv_readnum).isEmpty());   // counts loaded
        assertEquals(View.VISIBLE, button.getVisibility());
        click(button);
        waitFor(() -> button.getVisibility() == View.GONE);
        assertEquals(unclaimed.getString(R.string.activity_chehuisucess), lastToast());
        assertEquals(2, serverRow("topics", "topicId", 501).getIntValue("state"));   // off the lists, which show state 1
    }

    @Test
    public void participantsAreListedExportedAndGatheredIntoAGroup() throws Exception {
        final PublishManageActivity screen = manage("500");
        ((ViewPager) screen.findViewById(R.id.publishmanage_viewpager)).setCurrentItem(1);
        // The pull-to-refresh view wraps a ListView with a header at position 0, so participants
        // start at position 1.
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.publishjoin_listview)).getRefreshableView();
        waitFor(() -> list.getAdapter().getCount() >= 4);   // header, 小红, 小刚, footer
        assertTrue(AppTestSupport.visibleTexts(screen).toString().contains("小红"));
        // Each participant tap opens a popup window with that person's receive info, read from the
        // latest popup.
        list.performItemClick(list, 1, 0);   // 小红's receive info
        ListView info = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_receivelist);
        assertEquals("小红", ((PartInfo) info.getAdapter().getItem(0)).getPartValue());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();   // as the back key does
        list.performItemClick(list, 2, 0);   // then 小刚's
        info = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_receivelist);
        assertEquals("小刚", ((PartInfo) info.getAdapter().getItem(0)).getPartValue());

        File sheetFile = new File(Environment.getExternalStorageDirectory(), "join.xls");
        // The old file is deleted first, so its existence afterwards proves a fresh export.
        sheetFile.delete();
        click(screen.findViewById(R.id.publishjoin_ll_daochu));
        waitFor(sheetFile::exists);
        Sheet sheet = Workbook.getWorkbook(sheetFile).getSheet(0);
        assertEquals(3, sheet.getRows());   // the heading and one row per participant
        assertEquals("小红", sheet.getCell(0, 1).getContents());
        // Column 3 is the name column: row 0 holds its heading and row 1 the first participant.
        assertEquals("姓名", sheet.getCell(3, 0).getContents());
        assertEquals("小红", sheet.getCell(3, 1).getContents());

        // The publisher's chat account is logged in so the group is created under it.
        EMChatManager.getInstance().login("person_1001", "123456", null);
        click(screen.findViewById(R.id.publishjoin_ll_onecreatgroup));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // every participant
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        OneNewGroupActivity group = follow(screen, OneNewGroupActivity.class);
        click(group.findViewById(R.id.btn_save_group));
        assertEquals(group.getString(R.string.Group_name_cannot_be_empty), lastToast());
        ((EditText) group.findViewById(R.id.edit_group_name)).setText("观影群");
        click(group.findViewById(R.id.btn_save_group));
        waitFor(group::isFinishing);

        EMChatManager.getInstance().logout();
        // Logging in as a participant's account and scanning its groups shows whether the new
        // group reached that member.
        EMChatManager.getInstance().login("person_501", "123456", null);
        boolean member = false;
        for (EMGroup g : EMGroupManager.getInstance().getAllGroups()) {
            // The flag is combined with OR, so a single matching group is enough.
            member |= "观影群".equals(g.getGroupName());
        }
        // Logging out before the assertion clears the chat session even when the check fails.
        EMChatManager.getInstance().logout();
        assertTrue(member);
    }

    @Test
    public void ratingsAndCommentsAreShownAndACommentGetsAReply() throws Exception {
        final PublishManageActivity screen = manage("500");
        ViewPager pager = (ViewPager) screen.findViewById(R.id.publishmanage_viewpager);
        pager.setCurrentItem(2);
        // The star average 4.0 and a known rating text show that the ratings page has loaded.
        waitFor(() -> "4.0".equals(text(screen.getWindow().getDecorView(), R.id.publishdjundge_tv_starnum)));
        waitFor(() -> AppTestSupport.visibleTexts(screen).toString().contains("座位很舒服"));

        pager.setCurrentItem(3);
        final ListView comments = ((PullToRefreshListView) screen.findViewById(R.id.publishcomments_listview)).getRefreshableView();
        waitFor(() -> comments.getAdapter().getCount() >= 3);
        // Position 1 is the first comment after the list header, and tapping it opens its thread.
        comments.performItemClick(null, 1, 0);
        final CommentActivity thread = follow(screen, CommentActivity.class);
        assertEquals("几点开场？", text(thread.getWindow().getDecorView(), R.id.comment_tv_content));
        EditText reply = (EditText) thread.findViewById(R.id.commentEdit);
        // A reply of only spaces is refused locally with comment_tishi1.
        reply.setText("  ");
        click(thread.findViewById(R.id.commentButton));
        assertEquals(thread.getString(R.string.comment_tishi1), lastToast());
        reply.setText("晚上七点");
        click(thread.findViewById(R.id.commentButton));
        waitFor(() -> serverRow("comments", "content", "晚上七点") != null
                && AppTestSupport.visibleTexts(thread).toString().contains("晚上七点"));
        // The stored reply points to the tapped comment, id 501, as its parent.
        assertEquals("501", serverRow("comments", "content", "晚上七点").getString("parentId"));
    }
}
