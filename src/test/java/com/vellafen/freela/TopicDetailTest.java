package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.serverTable;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.vellafen.freela.activity.CompAndPersonInfoActivity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.GeocoderActivity;
import com.vellafen.freela.tools.ACache;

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
 * J10: a topic's detail page (DetailsPageActivity with its page xiangqing.html) for a logged-in user who
 * opens it from a list. The page's part runs as the page would run it: through the "details" object the
 * screen registers, reading what the screen hands the page with loadUrl("javascript:...").
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicDetailTest.RecordingWebView.class)
public class TopicDetailTest {

    /** A WebView that keeps every URL and script the screen loads, in order. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        static final List<String> LOADED = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            LOADED.add(url);
            super.loadUrl(url);
        }
    }

    @Before
    public void clearPages() {
        RecordingWebView.LOADED.clear();
    }

    /** The cache a person's login leaves. */
    static void login(String userId) {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("accouttypes", "person");
        cache.put("userId", userId);
        cache.put("sessionid", "SEED-SESSION-PERSON-" + userId);
    }

    /** The topic opened from a list, as the lists open it; returns once its page is loaded. */
    static DetailsPageActivity openTopic(String topicId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsPageActivity.class).putExtra("topicId", topicId);
        DetailsPageActivity screen = Robolectric.buildActivity(DetailsPageActivity.class, intent).setup().get();
        waitFor(() -> loaded("file:///android_asset/xiangqing.html"));
        return screen;
    }

    static WebView web(Activity screen) {
        return ((PullToRefreshWebView) screen.findViewById(R.id.webView)).getRefreshableView();
    }

    /** What the page calls: a method of the object the screen registered as "details". */
    static void page(Activity screen, String method, String... args) throws Exception {
        Object details = shadowOf(web(screen)).getJavascriptInterface("details");
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = details.getClass().getDeclaredMethod(method, types);
        m.setAccessible(true);
        m.invoke(details, (Object[]) args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean loaded(String part) {
        for (String url : new ArrayList<>(RecordingWebView.LOADED)) {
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
            if (url.startsWith("javascript:" + function + "(")) {
                last = url;
            }
        }
        return last;
    }

    static Callable<Boolean> scriptHas(String function, String part) {
        return () -> script(function) != null && script(function).contains(part);
    }

    static Button button(View root, String text) {
        if (root instanceof Button && text.equals(((Button) root).getText().toString())) {
            return (Button) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button b = button(((ViewGroup) root).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    static JSONObject row(String table, String key, Object value, String key2, Object value2) throws Exception {
        for (Object o : serverTable(table)) {
            JSONObject r = (JSONObject) o;
            if (String.valueOf(value).equals(r.getString(key)) && String.valueOf(value2).equals(r.getString(key2))) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void j10TheTopicShowsItsContentAndItsActionsWork() throws Exception {
        login("200");
        DetailsPageActivity screen = openTopic("200");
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
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) editText(dialog.getWindow().getDecorView())).setText("颜色很正");
        click(button(dialog.getWindow().getDecorView(), "确定"));
        waitFor(() -> row("comments", "businessId", 200, "content", "颜色很正") != null);
        assertEquals("阿青", row("comments", "businessId", 200, "content", "颜色很正").getString("nickname"));
        waitFor(scriptHas("commentInfo", "颜色很正"));

        // a reply to the seeded comment: its replies show, then the new one
        page(screen, "commentId", "阿蓝", "", "2018-03-02 09:00:00", "花很新鲜", "200");
        waitFor(scriptHas("replayList", "谢谢喜欢"));
        page(screen, "sendreplayInfo", "同感");
        waitFor(scriptHas("replayList", "同感"));
        assertEquals("200", row("comments", "parentId", 200, "content", "同感").getString("businessId"));

        // collect, then uncollect
        page(screen, "isCollect");
        waitFor(() -> row("collections", "topicId", 200, "userId", 200) != null);
        waitFor(() -> loaded("javascript:yesCollection()"));
        page(screen, "isCollect");
        waitFor(() -> row("collections", "topicId", 200, "userId", 200) == null);
        waitFor(() -> loaded("javascript:noCollection()"));

        // follow the publisher
        page(screen, "isFriends");
        waitFor(() -> row("friends", "owerName", "person_200", "friendName", "comp_205") != null);
        waitFor(() -> loaded("javascript:yesFriends()"));

        // report
        page(screen, "getText", "活动信息不实");
        waitFor(() -> row("reports", "topicId", 200, "reportDesc", "活动信息不实") != null);

        // the location, and the publisher's profile
        page(screen, "getTopicLocation");
        GeocoderActivity map = follow(screen, GeocoderActivity.class);
        assertEquals("北京市海淀区花园路1号", ((TextView) map.findViewById(R.id.geocoder_tv_address)).getText().toString());
        page(screen, "jumpComandPerson");
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(CompAndPersonInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("205", profile.getStringExtra("pubId"));
        assertEquals("comp", profile.getStringExtra("pubType"));
    }

    static View editText(View root) {
        if (root instanceof android.widget.EditText) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = editText(((ViewGroup) root).getChildAt(i));
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
