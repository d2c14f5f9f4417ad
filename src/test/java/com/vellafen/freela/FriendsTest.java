package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.cachePersonSession;
import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.type;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.activity.AddContactActivity;
import com.vellafen.freela.activity.LoginActivity;
import com.vellafen.freela.activity.NewFriendsMsgActivity;
import com.vellafen.freela.tools.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Friends over the IM stand-in for the seed's user 600 ("圈圈"), logged in as LoginActivity leaves it:
 * finding a person by phone and sending the request; the asked person, once logged in, sees each request with its
 * sender's name.
 * Android starts these screens (nothing in the app does), so each opens from its manifest entry with no extras.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    static <T extends Activity> T open(Class<T> screen) {
        cachePersonSession("600");
        EMChatManager.getInstance().login("person_600", "IM_PASSWORD_PLACEHOLDER", null);
        return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    static void search(AddContactActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.edit_note)).setText(text);
        click(screen.findViewById(R.id.search));
    }

    /** The shown row of a list whose view of this id has this text, or null. */
    static View row(ListView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null && t.isShown() && text.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPhoneFindsThePersonTheRequestIsSentOnceAndTheAskedSeesEachRequestWithItsSender() throws Exception {
        final AddContactActivity add = open(AddContactActivity.class);
        search(add, "13800000601");
        final ListView list = ((PullToRefreshListView) add.findViewById(R.id.addcontact_ptrlv_searchfriend)).getRefreshableView();
        waitFor(() -> row(list, R.id.addfriend_tv_name, "阿福") != null);
        View afu = row(list, R.id.addfriend_tv_name, "阿福");
        assertEquals("13800000601", ((TextView) afu.findViewById(R.id.addfriend_tv_phoneoremail)).getText().toString());

        click(afu.findViewById(R.id.addfriend_btn_indicator));
        final String sent = add.getString(R.string.send_successful);
        waitFor(() -> sent.equals(lastToast()));
        assertTrue(EMContactManager.getInstance().getContactUserNames().contains("person_601"));
        // asked again: already a friend, refused
        click(afu.findViewById(R.id.addfriend_btn_indicator));
        assertEquals(add.getString(R.string.freering_tishi5), lastToast());

        // the company 圈子面包房 (602), its administrator logged into IM as AccountManageActivity does, asks 阿福 too
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("accouttypes", "comp");
        cache.put("compuserid", "602");
        cache.put("compRole", "guanliyuan");
        EMChatManager.getInstance().login("comp_602", "123456", null);
        final AddContactActivity compAdd = Robolectric.buildActivity(AddContactActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddContactActivity.class)).setup().get();
        search(compAdd, "13800000601");
        final ListView compList = ((PullToRefreshListView) compAdd.findViewById(R.id.addcontact_ptrlv_searchfriend)).getRefreshableView();
        waitFor(() -> row(compList, R.id.addfriend_tv_name, "阿福") != null);
        click(row(compList, R.id.addfriend_tv_name, "阿福").findViewById(R.id.addfriend_btn_indicator));
        waitFor(() -> sent.equals(lastToast()));

        // 阿福 logs in; the IM server hands him both requests, listed with their senders' names and pictures
        Thread.sleep(850); // the login screen ignores a tap within 800 ms of the one before
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        type(login, R.id.login_edt_username, "13800000601");
        type(login, R.id.login_edt_password, "123456");
        click(login.findViewById(R.id.login_img_login));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        final NewFriendsMsgActivity requests = Robolectric.buildActivity(NewFriendsMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewFriendsMsgActivity.class)).setup().get();
        final ListView requestList = (ListView) requests.findViewById(R.id.list);
        waitFor(() -> shownWithPicture(requestList, "圈圈") && shownWithPicture(requestList, "圈子面包房"));
    }

    /** Whether a shown row of the request list names this sender beside a loaded picture. */
    static boolean shownWithPicture(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            if (showsText(row, name) && ((ImageView) row.getChildAt(0)).getDrawable() != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aPhoneNobodyHasFindsNobody() throws Exception {
        final AddContactActivity add = open(AddContactActivity.class);
        search(add, "13900000699");
        final String nobody = add.getString(R.string.freering_tishi2);
        waitFor(() -> nobody.equals(lastToast()));
        ListView list = ((PullToRefreshListView) add.findViewById(R.id.addcontact_ptrlv_searchfriend)).getRefreshableView();
        assertNull(row(list, R.id.addfriend_tv_name, "阿福"));
    }
}
