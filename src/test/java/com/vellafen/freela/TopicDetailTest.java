/*
 * Exercises a topic's detail page and what it leads to: comments and replies, collecting,
 * following, sharing, reporting, the location, claiming tickets, boosting, and publishers'
 * profiles. RecordingWebView records every loadUrl into the shared LOADED list. page() plays the
 * page's side by calling methods of the "details" JavaScript interface by reflection and then
 * idling the main looper. loaded, script and scriptHas read LOADED back to see what the screen
 * answered, while row and serverRow check the server's tables. Each test caches a session for a
 * user id before opening a screen. LOADED is cleared before each test and whenever a test reopens
 * a page it waits on.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.button;
import static com.vellafen.freela.AppTestSupport.cachePersonSession;
import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.decodeQr;
import static com.vellafen.freela.AppTestSupport.find;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.serverTable;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.adapter.MyPublishListAdapter;
import com.vellafen.freela.model.Topics;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.PopupWindow;
import com.umeng.socialize.ShareAction;
import com.vellafen.freela.activity.ARreceiveSucessActivity;
import com.vellafen.freela.activity.HelpShareActivity;
import com.vellafen.freela.activity.PhChangeActivity1;
import com.vellafen.freela.activity.ReceiveSucessActivity;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.vellafen.freela.activity.CompAndPersonInfoActivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.GeocoderActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * A topic's detail page (DetailsPageActivity with its page xiangqing.html) for a logged-in user who
 * opens it from a list. The page's part runs as the page would run it: through the "details" object the
 * screen registers, reading what the screen hands the page with loadUrl("javascript:...").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicDetailTest.RecordingWebView.class)
public class TopicDetailTest {

    /** A WebView that keeps every URL and script the screen loads, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it collects loads from every WebView and keeps them between tests until
         * cleared; loaded and script scan a copy of it.
         */
        static final List<String> LOADED = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            // Recorded before delegating to ShadowWebView, in the order the screen issued them,
            // plain URLs and javascript: calls alike.
            LOADED.add(url);
            super.loadUrl(url);
        }
    }

    @Before
    public void clearPages() {
        RecordingWebView.LOADED.clear();
    }

    /** The topic opened from a list, as the lists open it; returns once its page is loaded. */
    static DetailsPageActivity openTopic(String topicId) throws Exception {
        // Only topicId is put in, as the lists do.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsPageActivity.class).putExtra("topicId", topicId);
        DetailsPageActivity screen = Robolectric.buildActivity(DetailsPageActivity.class, intent).setup().get();
        // page() needs the WebView and its interface, so callers receive the screen only after
        // xiangqing.html has been loaded into it.
        waitFor(() -> loaded("file:///android_asset/xiangqing.html"));
        return screen;
    }

    static WebView web(Activity screen) {
        // Works only for screens whose R.id.webView is a PullToRefreshWebView; the inner WebView
        // is the one the shadow records.
        return ((PullToRefreshWebView) screen.findViewById(R.id.webView)).getRefreshableView();
    }

    /** What the page calls: a method of the object the screen registered as "details". */
    static void page(Activity screen, String method, String... args) throws Exception {
        // The object registered under "details"; getDeclaredMethod below finds only methods
        // declared on its own class, not inherited ones.
        Object details = shadowOf(web(screen)).getJavascriptInterface("details");
        // Every page method takes only strings, so the signature is String once per argument, e.g.
        // commentId with five arguments looks up commentId(String, String, String, String,
        // String).
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = details.getClass().getDeclaredMethod(method, types);
        // Access checks are lifted so the method can be invoked even when it or its class is not
        // public.
        m.setAccessible(true);
        // An exception inside the method surfaces as InvocationTargetException and fails the test.
        m.invoke(details, (Object[]) args);
        // Runs what the method posted to the main thread before the test looks at its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean loaded(String part) {
        // Iterates a copy so an add made during the scan cannot break the loop.
        for (String url : new ArrayList<>(RecordingWebView.LOADED)) {
            // A substring match anywhere in the URL, so "zhuliqianglist.html" matches the full
            // asset URL.
            if (url.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The last script that called this page function. */
    static String script(String function) {
        String last = null;
        for (String url : new ArrayList<>(RecordingWebView.LOADED)) {
            // The prefix includes the opening parenthesis, so script("commentInfo") skips calls to
            // commentInfoC; later matches replace earlier ones, and null means the function was
            // never called.
            if (url.startsWith("javascript:" + function + "(")) {
                last = url;
            }
        }
        return last;
    }

    static Callable<Boolean> scriptHas(String function, String part) {
        // Null is checked first, so the condition stays false instead of throwing until the
        // function has been called.
        return () -> script(function) != null && script(function).contains(part);
    }

    static JSONObject row(String table, String key, Object value, String key2, Object value2) throws Exception {
        for (Object o : serverTable(table)) {
            JSONObject r = (JSONObject) o;
            // Both sides are compared as strings, so an int 200 matches a stored 200 or "200"; the
            // first matching row is returned, or null.
            if (String.valueOf(value).equals(r.getString(key)) && String.valueOf(value2).equals(r.getString(key2))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void theTopicShowsItsContentAndItsActionsWork() throws Exception {
        // User 200 views topic 200; the friends row below is keyed "person_200" following
        // "comp_205".
        cachePersonSession("200");
        DetailsPageActivity screen = openTopic("200");
        // The three calls the page makes on load, answered by the scripts Deatils, commentInfo and
        // publishmsg.
        page(screen, "getDetails");
        page(screen, "getComment");
        page(screen, "pubMsg");
        waitFor(scriptHas("Deatils", "鲜花免费送：一支玫瑰"));
        assertTrue(script("Deatils").contains("街角花店"));
        assertTrue(script("commentInfo").contains("花很新鲜"));
        assertTrue(script("publishmsg").contains("pvNum"));
        page(screen, "readNum");
        waitFor(scriptHas("getReadNum", "transformNum"));

        // a comment, written in the dialog the page opens
        page(screen, "opcomment");
        // opcomment opens a dialog; its EditText gets the text and its "确定" button sends it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("颜色很正");
        click(button(dialog.getWindow().getDecorView(), "确定"));
        waitFor(() -> row("comments", "businessId", 200, "content", "颜色很正") != null);
        // The stored comment carries the commenter's nickname, here that of user 200.
        assertEquals("阿青", row("comments", "businessId", 200, "content", "颜色很正").getString("nickname"));
        waitFor(scriptHas("commentInfo", "颜色很正"));

        // a reply to the seeded comment: its replies show, then the new one
        page(screen, "commentId", "阿蓝", "", "2018-03-02 09:00:00", "花很新鲜", "200");
        // commentId receives five strings describing the seeded comment on topic 200; replayList
        // then carries its replies, and sendreplayInfo adds one under parentId 200.
        waitFor(scriptHas("replayList", "谢谢喜欢"));
        page(screen, "sendreplayInfo", "同感");
        waitFor(scriptHas("replayList", "同感"));
        assertEquals("200", row("comments", "parentId", 200, "content", "同感").getString("businessId"));

        // collect, then uncollect
        page(screen, "isCollect");
        // isCollect toggles: the first call adds a collections row and answers yesCollection(),
        // the second removes it and answers noCollection().
        waitFor(() -> row("collections", "topicId", 200, "userId", 200) != null);
        waitFor(() -> loaded("javascript:yesCollection()"));
        page(screen, "isCollect");
        waitFor(() -> row("collections", "topicId", 200, "userId", 200) == null);
        waitFor(() -> loaded("javascript:noCollection()"));

        // follow the publisher
        page(screen, "isFriends");
        // The first isFriends call follows the publisher, adds the friends row and answers
        // yesFriends().
        waitFor(() -> row("friends", "owerName", "person_200", "friendName", "comp_205") != null);
        waitFor(() -> loaded("javascript:yesFriends()"));

        // unfollow: through the IM stand-in, where a user not logged in keeps his contact
        page(screen, "isFriends");
        // With the IM client logged out, unfollowing ends in the server-error toast and the page
        // is never told notFriends().
        waitFor(() -> screen.getString(R.string.network_fuwuqiyichang).equals(lastToast()));
        assertFalse(loaded("javascript:notFriends()"));
        // Logged in as the follower, the same call succeeds; logout afterwards keeps the login on
        // EMChatManager's shared instance from reaching later tests.
        EMChatManager.getInstance().login("person_200", "123456", null);
        page(screen, "isFriends");
        waitFor(() -> loaded("javascript:notFriends()"));
        assertEquals(screen.getString(R.string.detail_tishi2), lastToast());
        EMChatManager.getInstance().logout();

        // share: the platforms' window, a platform, the stand-in counts the forward
        int forwards = serverRow("topics", "topicId", 200).getIntValue("transformNum");
        // The forward count is read first; shareType "lq" is set before zhuanfaling opens the
        // platforms' PopupWindow.
        page(screen, "shareType", "lq");
        page(screen, "zhuanfaling");
        PopupWindow platforms = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(platforms.isShowing());
        GridView grid = (GridView) platforms.getContentView().findViewById(R.id.gd_shares);
        // Set before choosing a platform; the test then waits for the success toast and for a
        // higher transformNum.
        ShareAction.nextShareSucceeds = true;
        // Position 0, the first platform in the grid.
        grid.performItemClick(null, 0, 0);
        waitFor(() -> "分享成功".equals(lastToast()));
        waitFor(() -> serverRow("topics", "topicId", 200).getIntValue("transformNum") > forwards);
        click(button(platforms.getContentView(), "取消"));
        assertTrue(!platforms.isShowing());

        // report
        page(screen, "getText", "活动信息不实");
        // getText sends the report text; a reports row with that description must appear.
        waitFor(() -> row("reports", "topicId", 200, "reportDesc", "活动信息不实") != null);

        // the location, and the publisher's profile
        page(screen, "getTopicLocation");
        // getTopicLocation opens the map screen, which must show the topic's address.
        GeocoderActivity map = follow(screen, GeocoderActivity.class);
        assertEquals("北京市海淀区花园路1号", ((TextView) map.findViewById(R.id.geocoder_tv_address)).getText().toString());
        page(screen, "jumpComandPerson");
        // jumpComandPerson opens the publisher's profile with pubId and pubType as extras.
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompAndPersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("205", profile.getStringExtra("pubId"));
        assertEquals("comp", profile.getStringExtra("pubType"));
    }

    @Test
    public void aBlankCommentIsRefusedAndABlankReportToo() throws Exception {
        // User 206 on topic 200: whitespace-only text counts as empty, the dialog stays open and
        // no comment row for 206 is written.
        cachePersonSession("206");
        DetailsPageActivity screen = openTopic("200");
        page(screen, "opcomment");
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("   ");
        click(button(dialog.getWindow().getDecorView(), "确定"));
        assertEquals("内容不能为空", lastToast());
        assertTrue(dialog.isShowing());
        assertNull(row("comments", "businessId", 200, "userId", 206));

        // An empty report text is refused with detail_tishi6 and writes no report for user 206.
        page(screen, "getText", "");
        assertEquals(screen.getString(R.string.detail_tishi6), lastToast());
        assertNull(serverRow("reports", "userId", 206));
    }

    @Test
    public void claimingGivesATicketWhoseCodeIsItsIdAndUsingItMarksItUsed() throws Exception {
        // User 202 claims topic 204, whose page answers b11 and needs no receive info.
        cachePersonSession("202");
        DetailsPageActivity screen = openTopic("204");
        page(screen, "receiveInfo");
        // The code arrives JSON-escaped inside the script, as \"b11\"; the Java literal spells out
        // those backslashes and quotes.
        waitFor(scriptHas("receivezige", "\\\"b11\\\""));
        page(screen, "nullReceiveInfo");   // what the page's button does for b11 when the topic asks no receive info
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        final ReceiveSucessActivity ticket = follow(screen, ReceiveSucessActivity.class);
        // The claim row's detailsid is what the ticket screen receives and what its QR code must
        // decode to.
        JSONObject claimed = row("details", "topicId", 204, "userId", 202);
        assertNotNull(claimed);
        assertEquals(claimed.getString("detailsid"), ticket.getIntent().getStringExtra("detailsid"));

        final View qr = ticket.findViewById(R.id.ticket_img_qrcode);
        // The QR bitmap becomes the view's background only when ready, so the test polls for a
        // BitmapDrawable.
        waitFor(() -> qr.getBackground() instanceof BitmapDrawable);
        assertEquals(claimed.getString("detailsid"), decodeQr(((BitmapDrawable) qr.getBackground()).getBitmap()));
        final TextView code = (TextView) ticket.findViewById(R.id.ticket_tv_ticketnum);
        waitFor(() -> code.getText().toString().equals("券码：FL-0001"));
        // Copying puts the bare code, without its label, on the clipboard and confirms with
        // ticket_tishi1.
        click(ticket.findViewById(R.id.ticket_btn_paste));
        assertEquals(ticket.getString(R.string.ticket_tishi1), lastToast());
        ClipboardManager clip = (ClipboardManager) ticket.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("FL-0001", clip.getText().toString());

        // Using the ticket starts an ACTION_VIEW intent and sets the claim's state to 1.
        click(ticket.findViewById(R.id.ticket_btn_use));
        assertEquals(Intent.ACTION_VIEW, shadowOf(ticket).getNextStartedActivity().getAction());
        waitFor(() -> row("details", "topicId", 204, "userId", 202).getIntValue("state") == 1);
    }

    @Test
    public void anAlreadyClaimedTopicOpensTheTicketItGave() throws Exception {
        // User 206 already holds a claim on topic 200, so receiveInfo answers b10 and Toastb10
        // opens the AR ticket screen.
        cachePersonSession("206");
        DetailsPageActivity screen = openTopic("200");
        page(screen, "receiveInfo");
        waitFor(scriptHas("receivezige", "\\\"b10\\\""));
        page(screen, "Toastb10");   // the page's button for b10
        assertEquals("呃，你已经领取过了呢不要太贪心哦~", lastToast());
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ARreceiveSucessActivity ticket = follow(screen, ARreceiveSucessActivity.class);
        assertEquals("200", ticket.getIntent().getStringExtra("detailsid"));

        // a ticket the backend holds no claim for says so, and the screen stays up
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permissions are granted first; the copied intent keeps every other extra and
        // swaps only detailsid to 999, for which no claim exists.
        Robolectric.buildActivity(ARreceiveSucessActivity.class, new Intent(ticket.getIntent()).putExtra("detailsid", "999")).setup();
        waitFor(() -> ticket.getString(R.string.network_wushuju).equals(lastToast()));
        // Holds the test for about a second of real time after the toast, so that screen's
        // remaining work runs before the test ends.
        long settled = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void aUserWithoutAPhoneIsSentToBindOneFirst() throws Exception {
        // User 201 has no phone: receiveInfo answers b2, and toChangePhone starts
        // PhChangeActivity1 for a result without writing a claim.
        cachePersonSession("201");
        DetailsPageActivity screen = openTopic("200");
        page(screen, "receiveInfo");
        waitFor(scriptHas("receivezige", "\\\"b2\\\""));
        page(screen, "toChangePhone");   // the page's button for b2
        assertEquals(PhChangeActivity1.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertNull(row("details", "topicId", 200, "userId", 201));
    }

    @Test
    public void boostingSharesForBoostsAndOthersBoostTheRanking() throws Exception {
        cachePersonSession("202");
        DetailsPageActivity screen = openTopic("201");
        page(screen, "receiveInfo");
        waitFor(scriptHas("receivezige", "\\\"b16\\\""));
        // zhuLiQiangZF records the participation, then starts HelpShareActivity for a result,
        // hence followForResult.
        page(screen, "zhuLiQiangZF");   // the page's button for b16: take part and share for boosts
        waitFor(() -> row("participates", "topicId", 201, "userId", 202) != null);
        HelpShareActivity share = followForResult(screen, HelpShareActivity.class);
        // Read after participating, so the increase of one below counts only the share.
        int forwards = serverRow("topics", "topicId", 201).getIntValue("transformNum");
        ShareAction.nextShareSucceeds = true;
        GridView platforms = (GridView) share.findViewById(R.id.share_gd_disanfang);
        // Clicks the first platform with its actual child view; idle runs what the click posted.
        platforms.performItemClick(platforms.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> serverRow("topics", "topicId", 201).getIntValue("transformNum") == forwards + 1);

        // another user boosts this participant: the ranking counts it
        final String mine = row("participates", "topicId", 201, "userId", 202).getString("participateId");
        // Switching the cached session to user 204 makes the next screen act as another user.
        cachePersonSession("204");
        // Cleared so loaded("zhuliqianglist.html") can only match the friend's screen, not pages
        // from earlier in this test.
        RecordingWebView.LOADED.clear();
        DetailsPageActivity friend = openTopic("201");
        // participateId hands the page participant mine, after which zhuliqianglist.html is
        // loaded.
        page(friend, "participateId", mine, "阿紫");
        waitFor(() -> loaded("zhuliqianglist.html"));
        // The first boost succeeds and raises promoteNum to 1; a second boost from the same user
        // is refused with its own toast.
        page(friend, "insertProme", mine);
        waitFor(() -> "助力成功".equals(lastToast()));
        assertEquals(1, row("participates", "topicId", 201, "userId", 202).getIntValue("promoteNum"));
        page(friend, "insertProme", mine);
        waitFor(() -> "您已经助力过了".equals(lastToast()));
        // Cleared again so the wait sees a fresh load of the boosters' page.
        RecordingWebView.LOADED.clear();
        page(friend, "participateId", mine, "阿紫");   // the boosters' page asks for its list again
        waitFor(() -> loaded("zhuliqianglist.html"));
        page(friend, "zhuliperqiang");
        waitFor(scriptHas("perzhuliqiang", "阿橙"));
        page(friend, "loadcanyumore");
        waitFor(scriptHas("canyuZ", "阿紫"));

        // the participant sees the boost in their own rank
        cachePersonSession("202");
        // Back as user 202; openMinePomorte is called again on each poll until the rank data shows
        // promoteNum 1.
        DetailsPageActivity again = openTopic("201");
        waitFor(() -> {
            page(again, "openMinePomorte");
            return scriptHas("minepomorte", "\\\"promoteNum\\\":1").call();
        });
    }

    /** The publisher's profile opened from the topic page, as jumpComandPerson opens it. */
    static CompAndPersonInfoActivity openProfile(String pubId, String pubType) {
        // yemian "xiangqing" names the detail page as the origin.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompAndPersonInfoActivity.class)
                .putExtra("pubId", pubId).putExtra("pubType", pubType).putExtra("yemian", "xiangqing");
        // visible() attaches the views so the lists and the follow button can be laid out and
        // clicked.
        return Robolectric.buildActivity(CompAndPersonInfoActivity.class, intent).setup().visible().get();
    }

    /** The topics a profile tab lists. */
    static List<String> themes(Activity screen, int listId) {
        // Returns an empty list while the tab's view is missing or has no adapter yet, so it can
        // be polled inside waitFor.
        List<String> out = new ArrayList<>();
        View list = screen.findViewById(listId);
        if (list == null) {
            return out;
        }
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        if (lv.getAdapter() == null) {
            return out;
        }
        // The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter; the inner
        // MyPublishListAdapter holds the Topics whose themes are collected.
        for (Object t : ((MyPublishListAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getAdapterData()) {
            out.add(((Topics) t).getTopicTheme());
        }
        return out;
    }

    @Test
    public void aCompanysProfileListsItsTopicsAndCanBeFollowed() throws Exception {
        // User 206 views company 205: two of its topics must be listed, one must not, and the
        // published count must read 4.
        cachePersonSession("206");
        final CompAndPersonInfoActivity profile = openProfile("205", "comp");
        final TextView name = (TextView) profile.findViewById(R.id.compmy_tv_nickname);
        waitFor(() -> "街角花店".equals(name.getText().toString()));
        waitFor(() -> themes(profile, R.id.myallfree_ptrlv_list).contains("鲜花免费送：一支玫瑰"));
        assertTrue(themes(profile, R.id.myallfree_ptrlv_list).contains("助力抢：免费花束"));
        assertTrue(!themes(profile, R.id.myallfree_ptrlv_list).contains("花店20元代金券"));
        final TextView published = (TextView) profile.findViewById(R.id.compmy_tv_publishnum);
        waitFor(() -> "4".equals(published.getText().toString()));

        final Button follow = (Button) profile.findViewById(R.id.my_btn_addFriend);
        // The follow button is clicked only once it is visible with a listener attached.
        waitFor(() -> follow.getVisibility() == View.VISIBLE && follow.hasOnClickListeners());
        click(follow);
        // Following writes the friends row from person_206 to comp_205, relabels the button and
        // shows a toast.
        waitFor(() -> row("friends", "owerName", "person_206", "friendName", "comp_205") != null);
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertEquals("关注成功", lastToast());
    }

    @Test
    public void aPersonsProfileListsWhatTheyPublished() throws Exception {
        cachePersonSession("206");
        // A person's profile uses different view ids from a company's: my_tv_nickname and
        // mypublic_list.
        final CompAndPersonInfoActivity profile = openProfile("203", "person");
        final TextView name = (TextView) profile.findViewById(R.id.my_tv_nickname);
        waitFor(() -> "阿蓝".equals(name.getText().toString()));
        waitFor(() -> themes(profile, R.id.mypublic_list).contains("闲置花瓶免费送"));
    }

    static <T extends Activity> T followForResult(Activity from, Class<T> type) {
        // Takes the next intent started for a result, checks its target class, then builds and
        // sets up that activity from it.
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
