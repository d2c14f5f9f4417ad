package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.cachePersonSession;
import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.vellafen.freela.activity.AddContactActivity;
import com.vellafen.freela.activity.NewFriendsMsgActivity;
import com.vellafen.freela.db.InviteMessgeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J29: friends over the IM stand-in for the seed's user 600 ("圈圈"), logged in as LoginActivity leaves it:
 * finding a person by phone and sending the request, and the requests kept on the device with their users' names.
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
    public void j29APhoneFindsThePersonTheRequestIsSentOnceAndStoredRequestsShowTheirNames() throws Exception {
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

        // a request that reached this device, kept by InviteMessgeDao, shows with its sender's name
        Context app = RuntimeEnvironment.getApplication();
        new InviteMessgeDao(app).getMessagesList();
        SQLiteDatabase db = app.openOrCreateDatabase("freela.db", Context.MODE_PRIVATE, null);
        ContentValues request = new ContentValues();
        request.put(InviteMessgeDao.COLUMN_NAME_FROM, "person_601");
        db.insert(InviteMessgeDao.TABLE_NAME, null, request);
        db.close();
        final NewFriendsMsgActivity requests = open(NewFriendsMsgActivity.class);
        waitFor(() -> showsText(requests.findViewById(R.id.list), "阿福"));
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
