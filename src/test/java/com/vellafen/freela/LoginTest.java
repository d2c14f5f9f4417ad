/*
 * Drives the login screen that the splash opens, under Robolectric, by filling the phone and
 * password fields or tapping the QQ and WeChat icons. Successful logins are checked by following
 * the started activity to MainActivity and comparing the ACache session entries with the user row
 * the server stores. Refusals are checked by the last toast and by no activity having been
 * started. Every test first sleeps past the screen's double-tap window so that a tap from the test
 * before is not merged with its own.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;
import com.vellafen.freela.activity.LoginActivity;
import com.vellafen.freela.activity.MainActivity;
import com.vellafen.freela.tools.ACache;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging in from the login screen that the splash opens. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The login screen ignores a tap that comes within 800 ms (real time) of the one before. */
    private static final long TAP_PAUSE_MS = 850;

    /**
     * Returns the LoginActivity that the launched splash starts, obtained through follow after the
     * pause.
     */
    private LoginActivity loginScreen() throws InterruptedException {
        Thread.sleep(TAP_PAUSE_MS); // a tap of the test before must not count as a double tap
        return follow(StartTest.launch(), LoginActivity.class);
    }

    /**
     * Both fields are set before the tap so the login request is made with these values.
     */
    private void enter(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.login_edt_username)).setText(phone);
        ((EditText) login.findViewById(R.id.login_edt_password)).setText(password);
        click(login.findViewById(R.id.login_img_login));
    }

    @Test
    public void phoneAndPasswordLogInAndOpenHome() throws Exception {
        final LoginActivity login = loginScreen();
        enter(login, "13800000001", "123456");
        // peek leaves the started intent queued, so follow on the next line can still take it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        final MainActivity home = follow(login, MainActivity.class);
        final ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        // Opening home does not mean the cache is filled yet, so the test waits for userId before
        // reading the other entries.
        waitFor(() -> "1001".equals(cache.getAsString("userId")));
        assertEquals("person", cache.getAsString("accouttypes"));
        // The token the server holds for user 1001 must be the same value the app cached as
        // sessionid.
        JSONObject user = serverRow("users", "userId", 1001);
        assertEquals(user.getString("token"), cache.getAsString("sessionid"));
    }

    @Test
    public void wrongPasswordAndUnknownPhoneAreRefused() throws Exception {
        final LoginActivity login = loginScreen();
        // The wrong-password message is read from the app's resources, so the check follows
        // whatever that string says.
        final String wrong = login.getString(R.string.login_tishi1);
        enter(login, "13800000001", "654321");
        waitFor(() -> wrong.equals(lastToast()));
        Thread.sleep(TAP_PAUSE_MS); // two taps at once count as one

        // A phone number with no account, which expects its own toast text rather than the
        // wrong-password one.
        enter(login, "13900000009", "123456");
        waitFor(() -> "该手机号没有注册".equals(lastToast()));
        // A refused login leaves no sessionid cached; getNextStartedActivity then also confirms
        // that no screen was opened.
        assertNull(ACache.get(login).getAsString("sessionid"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void cancelledQqSignInStaysOnLogin() throws Exception {
        final LoginActivity login = loginScreen();
        // With no sign-in result queued on UMShareAPI, the QQ tap is expected to end in the cancel
        // toast.
        click(login.findViewById(R.id.login_img_qq));
        waitFor(() -> "取消了".equals(lastToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void weChatSignInCreatesAnAccountAndOpensHome() throws Exception {
        final LoginActivity login = loginScreen();
        // The profile fields the WeChat sign-in hands back: uid, name, gender and icon URL.
        Map<String, String> weChat = new HashMap<>();
        weChat.put("uid", "wx-unionid-test");
        weChat.put("name", "微信用户");
        weChat.put("gender", "女");
        weChat.put("iconurl", "http://thirdparty.example/avatar.png");
        // Queued before the tap so that the sign-in started by the WeChat icon receives this
        // profile.
        UMShareAPI.nextSignIn = weChat;
        click(login.findViewById(R.id.login_img_weixin));
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, MainActivity.class);
        // Looking up the row by unionid equal to the given uid shows that a new user was stored
        // under that uid, with its nickname and token.
        JSONObject user = serverRow("users", "unionid", "wx-unionid-test");
        assertNotNull(user);
        assertEquals("微信用户", user.getString("nickname"));
        assertEquals(user.getString("token"), ACache.get(login).getAsString("sessionid"));
    }
}
