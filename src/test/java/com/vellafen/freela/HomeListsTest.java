/*
 * Runs the home screen, the topic list screens and search under Robolectric against the seeded
 * server. It asserts what the views show and also what the server's tables hold afterwards.
 * loggedIn runs before each test: it grants camera and location permissions and caches a person
 * session for user 100. home builds MainActivity the way the welcome flow does and waits until
 * three adapter views have items and another screen has been started. Helpers read topic ids from
 * adapters, tap rows by topic id and check the details screen that starts. Others play pull
 * gestures and search key events, each idling the main looper so the app's posted work runs.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.serverTable;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.activity.ARAcitivity;
import com.vellafen.freela.activity.ARFaceVideoDemo;
import com.vellafen.freela.activity.ARMapRedActivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.GroundAllFreeActivity;
import com.vellafen.freela.activity.GroundPerFreeActivity;
import com.vellafen.freela.activity.GroundSpecialActivity;
import com.vellafen.freela.activity.GroundTicketFreeActivity;
import com.vellafen.freela.activity.GroundXFreeActivity;
import com.vellafen.freela.activity.GroundZhuLiActivity;
import com.vellafen.freela.activity.MainActivity;
import com.vellafen.freela.activity.MainBomb;
import com.vellafen.freela.activity.MainFreeRingActivity;
import com.vellafen.freela.activity.MainMyActivity;
import com.vellafen.freela.activity.SearchActivity;
import com.vellafen.freela.activity.SearchResultActivity;
import com.vellafen.freela.model.Advert;
import com.vellafen.freela.model.Tag;
import com.vellafen.freela.model.Topics;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.view.BannerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Home (first and second page), the topic lists with paging and pull-to-refresh, and search, for the
 * seed's home account (userId 100) and the topics, tags, banner advert and campaign seeded for it (ids 100-117).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    /**
     * Session id the seeded server knows for user 100; loggedIn caches it so screens act as that
     * person without going through login.
     */
    static final String SESSION = "SEED-SESSION-PERSON-100";

    @Before
    public void loggedIn() {
        // Granted before any screen is built, so the screens' permission checks pass without a
        // request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // The account type goes with the session id; both are read from the same ACache the app
        // uses.
        cache.put("accouttypes", "person");
        cache.put("sessionid", SESSION);
    }

    /** Home as WelcomeActivity opens it, with all its lists loaded. */
    private static MainActivity home() throws Exception {
        Intent fromWelcome = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("welflag", "wmark");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, fromWelcome).setup().get();
        // Waits for all three second-page adapters to hold items and for home to have started
        // another screen, the campaign notice. peek leaves that intent queued for the caller.
        waitFor(() -> count(home, R.id.gv_main_zhuanxiang) > 0 && count(home, R.id.fcf_main_zhuanxiang) > 0
                && count(home, R.id.hlv_main_freeticket) > 0 && shadowOf(home).peekNextStartedActivity() != null);
        return home;
    }

    /** Home with the campaign notice (which it opens first) already closed. */
    private static MainActivity homeAfterNotice() throws Exception {
        MainActivity home = home();
        // getNextStartedActivity consumes the notice's intent, so later checks on started
        // activities see only what the test's own taps start.
        assertEquals(MainBomb.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        return home;
    }

    private static int count(Activity screen, int id) {
        AdapterView<?> v = screen.findViewById(id);
        // A view with no adapter yet counts as empty, so waitFor can poll before the data arrives.
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    /** The topic ids an adapter view shows (its items are Topics; repeating adapters are read once round). */
    private static List<String> ids(AdapterView<?> v) {
        List<String> ids = new ArrayList<>();
        // Stops at 200 items or at the first repeated id, whichever comes first. An adapter that
        // repeats 3 topics over a huge count gives each id once, e.g. [a, b, c]. Every item is
        // cast to Topics.
        for (int i = 0; v.getAdapter() != null && i < Math.min(v.getAdapter().getCount(), 200); i++) {
            String id = String.valueOf(((Topics) v.getAdapter().getItem(i)).getTopicId());
            if (ids.contains(id)) {
                break;
            }
            ids.add(id);
        }
        return ids;
    }

    /** The topics a pull-to-refresh list shows (its header row is position 0). */
    private static List<String> rows(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        List<String> ids = new ArrayList<>();
        // Walks the adapter rather than the laid-out children, so rows off screen count too; items
        // that are not Topics, such as the header, are skipped.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof Topics) {
                ids.add(String.valueOf(((Topics) item).getTopicId()));
            }
        }
        return ids;
    }

    /** Taps the row that shows this topic (a header row counts in the list's positions, as on a device). */
    private static void tapRow(AdapterView<?> v, String topicId) {
        for (int i = 0; i < v.getAdapter().getCount(); i++) {
            Object item = v.getAdapter().getItem(i);
            if (item instanceof Topics && topicId.equals(String.valueOf(((Topics) item).getTopicId()))) {
                // The view argument is null; position and id come from the adapter, so any header
                // offset is already part of i.
                v.performItemClick(null, i, v.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Fails the test when no adapter item carries this topic id.
        throw new AssertionError("no row for topic " + topicId);
    }

    private static void assertOpensTopic(Activity from, String topicId) {
        // Consumes the next started intent; it must be the details screen, with the topicId extra
        // equal to the id as a string.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(DetailsPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(topicId, next.getStringExtra("topicId"));
    }

    /** The user drags the list past its end (up) or its start (down) and lets go, as the gesture goes. */
    static void pull(PullToRefreshBase<?> list, boolean up) {
        View rows = list.getRefreshableView();
        // First scrolls to the end being pulled from, 300 px a step and at most 100 steps, idling
        // 20 ms each. A view that is not an AbsListView skips this step.
        for (int i = 0; i < 100 && rows instanceof AbsListView && ((AbsListView) rows).canScrollList(up ? 1 : -1); i++) {
            ((AbsListView) rows).scrollListBy(up ? 300 : -300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
        // A drag from the view's centre: 100 moves of 10 px, 1000 px in all, 1 ms apart, ending in
        // ACTION_UP at t + 101. Pulling up moves the finger toward smaller y.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 100; step++) {
            y += up ? -10 : 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 101, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the refresh listener's posted work, and starts its request, before the
        // caller waits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(EditText box, String text) {
        box.setText(text);
        // IME_ACTION_SEARCH is what the keyboard's search key delivers to the box's editor-action
        // listener.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The results screen's keyword box searches on the keyboard's Enter key. */
    private static void enter(EditText box, String text) {
        box.setText(text);
        // Only the key-down event is sent; no key-up follows.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- home, first page ----

    @Test
    public void homeShowsTheBannerAndTheCurrentCampaignAndReportsTheAppVersion() throws Exception {
        MainActivity home = home();

        // the campaign notice, as the user arrives from the advert
        JSONObject campaign = serverRow("topics", "topicId", 117);
        // follow consumes the notice intent and builds MainBomb with it, so its extras are the
        // ones home put in.
        MainBomb bomb = follow(home, MainBomb.class);
        // The notice must carry startTime unchanged from campaign topic 117's row on the server.
        assertEquals(campaign.getString("startTime"), bomb.getIntent().getStringExtra("startTime"));
        assertEquals("活动时间:2018-06-01 00:00至2030-12-31 23:59",
                ((TextView) bomb.findViewById(R.id.textView11)).getText().toString());
        // The notice's button must start ARAcitivity.
        click(bomb.findViewById(R.id.button));
        assertEquals(ARAcitivity.class.getName(), shadowOf(bomb).getNextStartedActivity().getComponent().getClassName());

        // the account's push alias and app version reached the server once the profile was read
        waitFor(() -> "Android_3.1.1".equals(serverRow("users", "userId", 100).getString("appVersion")));
        waitFor(() -> "person_100_1".equals(serverRow("users", "userId", 100).getString("alias")));
        assertEquals("false", ACache.get(home).getAsString("ifJiGuangBianHua"));

        // the banner: swipe to the seeded advert and tap it
        List<Advert> banners = new ArrayList<>();
        // Only adverts placed as banner are collected, in the server's order, so an index here
        // matches a pager page modulo the count.
        for (Object a : serverTable("adverts")) {
            if ("banner".equals(((JSONObject) a).getString("place"))) {
                banners.add(((JSONObject) a).toJavaObject(Advert.class));
            }
        }
        int mine = -1;
        for (int i = 0; i < banners.size(); i++) {
            if (banners.get(i).getId() == 100) {
                mine = i;
            }
        }
        ViewPager pager = ((BannerView) home.findViewById(R.id.bv_main_titletext)).getAdViewPager();
        waitFor(() -> pager.getAdapter() != null);
        // The pager wraps: page n shows banner n % size. With 3 banners and mine = 1, it steps one
        // page at a time until the page index leaves remainder 1.
        while (pager.getCurrentItem() % banners.size() != mine) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
        // linkNum is read before the tap, so the check afterwards can require exactly one more
        // counted click.
        int clicks = serverRow("adverts", "id", 100).getIntValue("linkNum");
        // The tap goes to the banner's container, and home must open the advert's link as an
        // ACTION_VIEW intent.
        click(home.findViewById(R.id.ll_main_banner));
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://www.appserver.example/promo/summer.html", link.getDataString());
        waitFor(() -> serverRow("adverts", "id", 100).getIntValue("linkNum") == clicks + 1);
    }

    @Test
    public void menusOpenTheirScreensAndBackAsksBeforeLeaving() throws Exception {
        MainActivity home = homeAfterNotice();
        // Paired arrays: the i-th composer button must start the i-th class.
        int[] composer = {R.id.composer_button_thought, R.id.composer_button_music, R.id.composer_button_sleep};
        Class<?>[] opened = {ARMapRedActivity.class, ARAcitivity.class, ARFaceVideoDemo.class};
        click(home.findViewById(R.id.composer_buttons_wrapper));
        // The wrapper is clicked once beforehand; each button's started intent is consumed before
        // the next is tapped.
        for (int i = 0; i < composer.length; i++) {
            click(home.findViewById(composer[i]));
            assertEquals(opened[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        click(home.findViewById(R.id.ll_main_tosearch));
        assertEquals(ARAcitivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // img_main_show shows the menu. Choosing the Free Ring entry hides it again, as the GONE
        // check confirms, so it is shown once more before the next entry.
        click(home.findViewById(R.id.img_main_show));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_menu).getVisibility());
        click(home.findViewById(R.id.img_main_freering));
        assertEquals(MainFreeRingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, home.findViewById(R.id.ll_main_menu).getVisibility());
        click(home.findViewById(R.id.img_main_show));
        click(home.findViewById(R.id.img_main_freermy));
        assertEquals(MainMyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // onKeyDown is called directly. Back opens a dialog and home keeps running; only the
        // dialog's positive button finishes it.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(home.isFinishing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the button's listener posted before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    // ---- home, second page ----

    @Test
    public void secondPageShowsTheThreeListsAndOpensTopicsAndLists() throws Exception {
        MainActivity home = homeAfterNotice();
        AdapterView<?> boost = home.findViewById(R.id.gv_main_zhuanxiang);
        AdapterView<?> special = home.findViewById(R.id.fcf_main_zhuanxiang);
        AdapterView<?> coupons = home.findViewById(R.id.hlv_main_freeticket);
        // ids reads each adapter once round; each of the three lists must hold its own seeded
        // topics.
        assertTrue(ids(boost).contains("110"));
        assertTrue(ids(special).containsAll(Arrays.asList("111", "112")));
        assertTrue(ids(coupons).containsAll(Arrays.asList("113", "114")));

        // Each tap must start the details screen for that topic, checked and consumed before the
        // next tap.
        tapRow(boost, "110");
        assertOpensTopic(home, "110");
        tapRow(special, "112");
        assertOpensTopic(home, "112");
        tapRow(coupons, "114");
        assertOpensTopic(home, "114");

        // Each see-more link opens its full list; follow fails if a different screen starts.
        click(home.findViewById(R.id.ll_main_seezhuli));
        follow(home, GroundZhuLiActivity.class);
        click(home.findViewById(R.id.ll_main_seezhuanxiang));
        GroundSpecialActivity specials = follow(home, GroundSpecialActivity.class);
        // The special list gets its theme from home as the topicZxTheme extra.
        assertEquals("夏日专场", specials.getIntent().getStringExtra("topicZxTheme"));
        click(home.findViewById(R.id.ll_main_seefreeticket));
        follow(home, GroundTicketFreeActivity.class);
    }

    // ---- topic lists ----

    @Test
    public void boostListLoadsPageTwoOnPullUpAndStartsOverOnPullDown() throws Exception {
        MainActivity home = homeAfterNotice();
        click(home.findViewById(R.id.ll_main_seezhuli));
        GroundZhuLiActivity list = follow(home, GroundZhuLiActivity.class);
        PullToRefreshListView rows = list.findViewById(R.id.allfree_ptrlv_listview);
        // The first load must fill exactly 10 rows, one page.
        waitFor(() -> rows(rows).size() == 10);

        // Pulling up past the end asks for page two.
        pull(rows, true);
        waitFor(() -> rows(rows).size() > 10);
        List<String> shown = rows(rows);
        // Page two may only add topics: the set of ids is as large as the list, so no topic
        // repeats.
        assertEquals(shown.size(), new HashSet<>(shown).size());
        // Index 10 is the first row of page two, after page one's ten rows.
        tapRow(rows.getRefreshableView(), shown.get(10));
        assertOpensTopic(list, shown.get(10));

        // Pulling down starts over from page one and drops page two: back to 10 rows, in the same
        // order as before.
        pull(rows, false);
        waitFor(() -> rows(rows).size() == 10);
        assertEquals(shown.subList(0, 10), rows(rows));
    }

    @Test
    public void pullingPastTheLastPageKeepsTheRowsAndSaysThereIsNoMore() throws Exception {
        Intent fromHome = new Intent(RuntimeEnvironment.getApplication(), GroundZhuLiActivity.class);
        // Built straight from its class intent, with no home screen in between.
        GroundZhuLiActivity list = Robolectric.buildActivity(GroundZhuLiActivity.class, fromHome).setup().get();
        PullToRefreshListView rows = list.findViewById(R.id.allfree_ptrlv_listview);
        waitFor(() -> rows(rows).size() == 10);
        // Each pass pulls for the next page. A wait ends on either more rows or the no-more toast,
        // and page < 20 caps the number of passes.
        for (int page = 2; !"暂无更多活动信息".equals(lastToast()); page++) {
            int before = rows(rows).size();
            pull(rows, true);
            waitFor(() -> rows(rows).size() > before || "暂无更多活动信息".equals(lastToast()));
            assertTrue(page < 20);
        }
        List<String> shown = rows(rows);
        // All seeded topics from 100 to 110 must have been reached across the pages.
        for (int id = 100; id <= 110; id++) {
            assertTrue(shown.contains(String.valueOf(id)));
        }
        // The state view stays hidden, since the rows remain after the last empty page.
        assertEquals(View.GONE, list.findViewById(R.id.allfree_ll_state).getVisibility());
    }

    @Test
    public void eachListShowsItsKindAndARowOpensItsTopic() throws Exception {
        Bundle theme = new Bundle();
        theme.putString("topicZxTheme", "夏日专场");
        // Each entry holds the screen class, its extras or null, its list's id, a topic it must
        // show and a topic it must not; e.g. the ticket list shows 114 but not 115.
        Object[][] lists = {
                {GroundSpecialActivity.class, theme, R.id.allfree_ptrlv_listview, "112", "113"},
                {GroundTicketFreeActivity.class, null, R.id.ticketfree_ptrlv, "114", "115"},
                {GroundXFreeActivity.class, null, R.id.allfree_ptrlv_listview, "105", "115"},
                {GroundAllFreeActivity.class, null, R.id.main_listview, "115", "114"},
        };
        for (Object[] l : lists) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), (Class<?>) l[0]);
            if (l[1] != null) {
                intent.putExtras((Bundle) l[1]);
            }
            // Unchecked cast: every class in the table is an Activity.
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) l[0], intent).setup().get();
            PullToRefreshListView rows = screen.findViewById((Integer) l[2]);
            // l[3] is a String, compared with the row ids as strings.
            waitFor(() -> rows(rows).contains(l[3]));
            assertFalse(l[0] + " shows " + l[4], rows(rows).contains(l[4]));
            tapRow(rows.getRefreshableView(), (String) l[3]);
            assertOpensTopic(screen, (String) l[3]);
        }
        // The personal list is a RecyclerView inside pull-to-refresh; its cards carry the topic id
        // as their tag, read through String.valueOf.
        GroundPerFreeActivity personal = Robolectric.buildActivity(GroundPerFreeActivity.class).setup().get();
        RecyclerView grid = ((PullToRefreshBase<RecyclerView>)
                personal.findViewById(R.id.perfree_recyclerView)).getRefreshableView();
        // A one-element array lets the lambda hand the found card out, since a lambda cannot
        // assign a local.
        View[] card = new View[1];
        waitFor(() -> {
            // Each poll idles 20 ms so the RecyclerView can lay out its children.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 0; i < grid.getChildCount(); i++) {
                if ("116".equals(String.valueOf(grid.getChildAt(i).getTag()))) {
                    card[0] = grid.getChildAt(i);
                }
            }
            return card[0] != null;
        });
        // Tapping the card itself must start the details screen for topic 116.
        click(card[0]);
        assertOpensTopic(personal, "116");
    }

    // ---- search ----

    @Test
    public void searchByKeywordAndByTagKeepsTheHistoryUntilCleared() throws Exception {
        GroundZhuLiActivity list = Robolectric.buildActivity(GroundZhuLiActivity.class).setup().get();
        // Tapping the list's search box must open the search screen.
        click(list.findViewById(R.id.allfree_et_Search));
        SearchActivity search = follow(list, SearchActivity.class);
        GridView tags = search.findViewById(R.id.search_gd_types);
        // Tags come from the server; the grid gets its adapter only after they arrive.
        waitFor(() -> tags.getAdapter() != null);
        search(search.findViewById(R.id.search_etSearch), "露营");
        SearchResultActivity result = follow(search, SearchResultActivity.class);
        PullToRefreshListView found = result.findViewById(R.id.search_lv_result);
        // Every result's theme on the server must contain the keyword, and topic 112 must be among
        // the results.
        waitFor(() -> !rows(found).isEmpty());
        for (String id : rows(found)) {
            assertTrue(serverRow("topics", "topicId", id).getString("topicTheme").contains("露营"));
        }
        assertTrue(rows(found).contains("112"));
        tapRow(found.getRefreshableView(), "112");
        Intent detail = shadowOf(result).getNextStartedActivity();
        assertEquals("112", detail.getStringExtra("topicId"));
        // The details screen learns through the type extra that it was opened from search.
        assertEquals("search", detail.getStringExtra("type"));

        // back opens the search again: the keyword is in its history; a tag lists that tag's topics
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back from the results starts a new search screen, which reads the saved history; the
        // keyword must be its first item.
        search = follow(result, SearchActivity.class);
        ListView history = search.findViewById(R.id.search_lv_history);
        assertEquals("露营", history.getAdapter().getItem(0));
        GridView tags2 = search.findViewById(R.id.search_gd_types);
        waitFor(() -> tags2.getAdapter() != null);
        // Finds the tag's adapter position by its name; the item click passes that position as
        // both position and id.
        int parenting = -1;
        for (int i = 0; i < tags2.getAdapter().getCount(); i++) {
            if ("亲子".equals(((Tag) tags2.getAdapter().getItem(i)).getTagName())) {
                parenting = i;
            }
        }
        tags2.performItemClick(null, parenting, parenting);
        result = follow(search, SearchResultActivity.class);
        PullToRefreshListView byTag = result.findViewById(R.id.search_lv_result);
        // Tag results must include 111, 115 and 116, and every row's topicTag on the server must
        // equal the tag.
        waitFor(() -> rows(byTag).containsAll(Arrays.asList("111", "115", "116")));
        for (String id : rows(byTag)) {
            assertEquals("亲子", serverRow("topics", "topicId", id).getString("topicTag"));
        }
        // a keyword inside the tag narrows it
        enter(result.findViewById(R.id.search_etSearch), "童书");
        // The keyword narrows the tag results: 116 stays, 111 goes, and every remaining theme must
        // contain the keyword.
        waitFor(() -> rows(byTag).contains("116") && !rows(byTag).contains("111"));
        for (String id : rows(byTag)) {
            assertTrue(serverRow("topics", "topicId", id).getString("topicTheme").contains("童书"));
        }

        // the history is cleared
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        search = follow(result, SearchActivity.class);
        ListView history2 = search.findViewById(R.id.search_lv_history);
        // After the searches above the history has two entries. Clearing it empties the list and
        // removes searchHistory from the cache, so the key reads null.
        assertEquals(2, history2.getAdapter().getCount());
        click(search.findViewById(R.id.delete_tv_history));
        assertEquals(0, history2.getAdapter().getCount());
        assertNull(ACache.get(search).getAsString("searchHistory"));
    }

    @Test
    public void aBlankKeywordInATagAsksForTextAndAnEmptyPageSaysThereIsNoMore() throws Exception {
        Bundle byTag = new Bundle();
        byTag.putString("type", "fenlei");
        byTag.putString("searchText", "亲子");
        // Opens the results the way a tag tap does: type fenlei, with the tag name as searchText.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class).putExtras(byTag);
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        PullToRefreshListView rows = result.findViewById(R.id.search_lv_result);
        waitFor(() -> rows(rows).contains("116"));
        List<String> shown = rows(rows);

        // A keyword of spaces only: the screen asks for text and keeps the rows exactly as they
        // were.
        enter(result.findViewById(R.id.search_etSearch), "  ");
        assertEquals(result.getString(R.string.searchresult_tishi1), lastToast());
        assertEquals(shown, rows(rows));

        // Compared as a set, since an empty page must add no topic, whatever order the rows end
        // in.
        Set<String> before = new HashSet<>(shown);
        pull(rows, true);
        // The next page is empty for this tag, which the activity_nomore toast reports.
        waitFor(() -> result.getString(R.string.activity_nomore).equals(lastToast()));
        assertEquals(before, new HashSet<>(rows(rows)));
    }
}
