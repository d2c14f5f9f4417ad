package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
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
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.MainMyActivity;
import com.vellafen.freela.activity.MessageActivity;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.view.BadgeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J15 My page with its tabs, J20 messages, J21 collections, for the seed's person 301 and company 303
 * (opened as the home screen's bottom menu opens MainMyActivity, with the session MainActivity leaves).
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {

    static void cachePerson(String userId) {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("accouttypes", "person");
        cache.put("sessionid", "SEED-SESSION-PERSON-" + userId);
        cache.put("userId", userId);
    }

    static MainMyActivity openMyPage() {
        return Robolectric.buildActivity(MainMyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainMyActivity.class)).setup().get();
    }

    /** The text of the unread badge on the page, or null while none shows. */
    static String badge(Activity screen) {
        BadgeView badge = find(screen.getWindow().getDecorView(), BadgeView.class);
        return badge == null || badge.getVisibility() != View.VISIBLE ? null : badge.getText().toString();
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of a list's row views (the pull-to-refresh header excluded). */
    static String rows(View list) {
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount(); i++) {
            View row = lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
            appendTexts(row, out);
            out.append('\n');
        }
        return out.toString();
    }

    private static void appendTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                appendTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void tapRow(View list, int row) {
        ListView lv = ((PullToRefreshListView) list).getRefreshableView();
        int position = row + lv.getHeaderViewsCount();
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesAreListedReadingThemClearsTheBadgeAndOneOpensItsTopic() throws Exception {
        cachePerson("301");
        MainMyActivity my = openMyPage();
        waitFor(() -> "3".equals(badge(my)));

        click(my.findViewById(R.id.fragment_my_img_msg));
        MessageActivity messages = follow(my, MessageActivity.class);
        View list = messages.findViewById(R.id.message_ptrlv_list);
        waitFor(() -> rows(list).contains("有人评论了：旧书漂流"));
        assertTrue(rows(list).contains("欢迎来到集星活动"));
        assertTrue(!rows(list).contains("好友申请"));   // type 2 is not one of the page's types
        waitFor(() -> serverRow("msgPushs", "msgId", 302).getIntValue("state") == 1);

        tapRow(list, 0);   // newest first: the comment on 旧书漂流
        Intent topic = shadowOf(messages).getNextStartedActivity();
        assertEquals(DetailsPageActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("303", topic.getStringExtra("topicId"));

        click(messages.findViewById(R.id.message_img_back));
        MainMyActivity again = follow(messages, MainMyActivity.class);
        waitFor(() -> find(again.getWindow().getDecorView(), BadgeView.class) != null);   // the count has come
        assertEquals(null, badge(again));
    }
}
