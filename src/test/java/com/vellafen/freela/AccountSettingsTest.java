/*
 * Runs the account flows end to end against the test server. Registration and password reset read
 * the sent code back from the server's codes table, login goes through logIn with its tap pause,
 * and settings screens start from a session that settings puts into ACache. Server state is read
 * with serverRow. For the update check it is also read and written through the server's __state
 * endpoint by get and setUpdate, and the published update is restored afterwards. Sound, vibrate
 * and image-cache tests check that settings and caches hold across freshly built screens. Many
 * checks wait for a toast or for a screen to finish, since results arrive only after the requests
 * return.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.type;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.easeui.widget.EaseSwitchButton;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vellafen.freela.activity.ChangePswordActivity;
import com.vellafen.freela.activity.ForgetActivity;
import com.vellafen.freela.activity.LoginActivity;
import com.vellafen.freela.activity.MainActivity;
import com.vellafen.freela.activity.RegisterActivity;
import com.vellafen.freela.activity.SettingActivity;
import com.vellafen.freela.activity.SettingMsgActivity;
import com.vellafen.freela.activity.SoundAndVibrateActivity;
import com.vellafen.freela.huanxin.DemoHelper;
import com.vellafen.freela.tools.ACache;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Register and reset a password, log out, settings: sound, update check, change password. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /** The login screen ignores a tap that comes within 800 ms (real time) of the one before. */
    private static final long TAP_PAUSE_MS = 850;

    /** The code the stand-in sent to a phone or an e-mail address, as the user reads it there. */
    static String sentCode(String account) throws Exception {
        // Looks up the code row by account; with no row, as for a refused request, null comes back
        // instead of a code.
        JSONObject row = serverRow("codes", "account", account);
        return row == null ? null : row.getString("code");
    }

    private static void logIn(final LoginActivity login, String phone, String password) throws Exception {
        // Sleeps first so this tap never falls within the pause after the previous one, whether
        // that tap came from this test or an earlier flow.
        Thread.sleep(TAP_PAUSE_MS);
        type(login, R.id.login_edt_username, phone);
        type(login, R.id.login_edt_password, password);
        click(login.findViewById(R.id.login_img_login));
    }

    private static SettingActivity settings(String session) {
        // Puts a person account type and the given session in ACache before building, so the
        // settings screen starts as that user.
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("accouttypes", "person");
        cache.put("sessionid", session);
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    @Test
    public void aNewPhoneRegistersAndLogsIn() throws Exception {
        // Waits out the tap pause before the login screen is opened and tapped.
        Thread.sleep(TAP_PAUSE_MS);
        final LoginActivity login = follow(StartTest.launch(), LoginActivity.class);
        click(login.findViewById(R.id.login_tv_register));
        final RegisterActivity register = follow(login, RegisterActivity.class);

        type(register, R.id.register_edt_phone, "13800000490");
        click(register.findViewById(R.id.register_tv_getcode));
        // The code is read only after the toast confirms it was sent, so the server row exists by
        // then.
        waitFor(() -> "验证码已发送".equals(lastToast()));
        type(register, R.id.register_edt_code, sentCode("13800000490"));
        type(register, R.id.register_edt_password, "abc123");
        click(register.findViewById(R.id.register_tv_submit));
        // Registration finishes its screen and leaves the login screen below it.
        waitFor(register::isFinishing);
        assertEquals("注册成功，请登录", lastToast());
        // The server stores the password as given, so the plain text is compared.
        assertEquals("abc123", serverRow("users", "phone", "13800000490").getString("password"));

        // The same login screen is reused, and logIn waits out the tap pause again before tapping.
        logIn(login, "13800000490", "abc123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, MainActivity.class);
        // After login the cached session id is the user's server token.
        assertEquals(serverRow("users", "phone", "13800000490").getString("token"), ACache.get(login).getAsString("sessionid"));
    }

    @Test
    public void aRegisteredPhoneCannotRegisterAgain() throws Exception {
        // Built directly, since no login flow is needed to reach the duplicate check.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class)).setup().get();
        type(register, R.id.register_edt_phone, "13800000001");
        click(register.findViewById(R.id.register_tv_getcode));
        waitFor(() -> "该手机号已注册".equals(lastToast()));
        // No code was stored for the already registered phone.
        assertNull(sentCode("13800000001"));
        click(register.findViewById(R.id.register_tv_submit));
        // Submitting without a code is refused at once, so no wait is needed.
        assertEquals("请先获取验证码", lastToast());
    }

    @Test
    public void aForgottenPasswordIsReplaced() throws Exception {
        Thread.sleep(TAP_PAUSE_MS);
        LoginActivity login = follow(StartTest.launch(), LoginActivity.class);
        click(login.findViewById(R.id.login_tv_forgetps));
        final ForgetActivity forget = follow(login, ForgetActivity.class);

        type(forget, R.id.forget_edt_phone, "13800000402");
        click(forget.findViewById(R.id.forget_tv_getcode));
        waitFor(() -> "验证码已发送".equals(lastToast()));
        type(forget, R.id.forget_edt_code, sentCode("13800000402"));
        type(forget, R.id.forget_edt_newpassword1, "new402");
        // A second entry that differs is rejected before any request, so the toast is checked
        // straight away.
        type(forget, R.id.forget_edt_newpassword2, "new403");
        click(forget.findViewById(R.id.forget_tv_submit));
        assertEquals("两次输入的密码不一致", lastToast());
        type(forget, R.id.forget_edt_newpassword2, "new402");
        click(forget.findViewById(R.id.forget_tv_submit));
        waitFor(forget::isFinishing);

        // Finishing the reset returns to a login screen.
        final LoginActivity again = follow(forget, LoginActivity.class);
        final String refused = again.getString(R.string.login_tishi1);
        // The old password 123456 must now be refused with the resource's message.
        logIn(again, "13800000402", "123456");
        waitFor(() -> refused.equals(lastToast()));
        logIn(again, "13800000402", "new402");
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        follow(again, MainActivity.class);
    }

    @Test
    public void logOutReturnsToLoginAndARestartAsksForLogin() throws Exception {
        // StartTest.SESSION is the session this settings screen runs as.
        SettingActivity settings = settings(StartTest.SESSION);
        click(settings.findViewById(R.id.accountmanage_btn_exit));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出吗？", shadowOf(dialog).getMessage().toString());
        // Confirming runs through the main looper, so it is drained before the next screen is
        // followed.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        follow(settings, LoginActivity.class);
        // Logging out removes the session from ACache.
        assertNull(ACache.get(settings).getAsString("sessionid"));

        // With no session left, a fresh launch goes to login again.
        follow(StartTest.launch(), LoginActivity.class);
    }

    @Test
    public void soundStaysOffAndTheUpdateCheckTellsTheVersion() throws Exception {
        SettingActivity settings = settings(StartTest.SESSION);
        click(settings.findViewById(R.id.layout_message_setting));
        SoundAndVibrateActivity sound = follow(settings, SoundAndVibrateActivity.class);
        // Sound starts on; one tap on its row turns it off, and going back finishes the screen.
        assertTrue(((EaseSwitchButton) sound.findViewById(R.id.switch_sound)).isSwitchOpen());
        click(sound.findViewById(R.id.rl_switch_sound));
        click(sound.findViewById(R.id.regiser_back));
        assertTrue(sound.isFinishing());
        click(settings.findViewById(R.id.layout_message_setting));
        // A new screen shows the saved state: sound off, vibrate untouched.
        sound = follow(settings, SoundAndVibrateActivity.class);
        assertFalse(((EaseSwitchButton) sound.findViewById(R.id.switch_sound)).isSwitchOpen());
        assertTrue(((EaseSwitchButton) sound.findViewById(R.id.switch_vibrate)).isSwitchOpen());

        // The current update JSON is saved so the finally block can put it back for other tests.
        String published = get("update");
        try {
            // the server publishes the app's own version: the check says it is the latest
            setUpdate("{\"versionCode\":28,\"versionName\":\"3.1.1\",\"updateType\":0,\"note\":\"\"}");
            click(settings.findViewById(R.id.layout_update_setting));
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog latest = ShadowDialog.getLatestDialog();
            assertEquals("您的版本已经是最新版本，无需进行更新",
                    ((TextView) latest.findViewById(android.R.id.message)).getText().toString());
            latest.dismiss();

            // a newer version is offered through the store, which finds none: no "latest" dialog
            setUpdate("{\"versionCode\":29,\"versionName\":\"3.1.2\",\"updateType\":1,\"note\":\"新版本\"}");
            // Clearing Robolectric's latest dialog means the null check below sees only dialogs
            // opened by this tap.
            ShadowDialog.reset();
            click(settings.findViewById(R.id.layout_update_setting));
            // An absence can't be waited for, so the looper is drained every 50 ms for 1.5 s of
            // real time, about 30 rounds, to give any dialog time to appear.
            long end = System.currentTimeMillis() + 1500;
            while (System.currentTimeMillis() < end) {
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            // Restores the published JSON even when an assertion fails.
            setUpdate(published);
        }
    }

    @Test
    public void theOtherMessageSettingsKeepTheSoundOffAfterItWasOn() {
        SettingMsgActivity screen = Robolectric.buildActivity(SettingMsgActivity.class).setup().get();
        CompoundButton sound = (CompoundButton) screen.findViewById(R.id.notifysound_button_switch);
        // Sound starts checked on this screen.
        assertTrue(sound.isChecked());
        // Turning sound off here and back on from a second screen shows that both screens write
        // one shared setting.
        click(sound);
        click(Robolectric.buildActivity(SettingMsgActivity.class).setup().get().findViewById(R.id.notifysound_button_switch));
        // A third screen shows it on again before it is turned off for the final checks.
        screen = Robolectric.buildActivity(SettingMsgActivity.class).setup().get();
        sound = (CompoundButton) screen.findViewById(R.id.notifysound_button_switch);
        assertTrue(sound.isChecked());
        click(sound);
        // The setting is read back from DemoHelper's model.
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgSound());

        screen = Robolectric.buildActivity(SettingMsgActivity.class).setup().get();
        // A fourth screen reads sound as off and vibrate as still on.
        assertFalse(((CompoundButton) screen.findViewById(R.id.notifysound_button_switch)).isChecked());
        assertTrue(((CompoundButton) screen.findViewById(R.id.notifyvibrate_button_switch)).isChecked());
        assertFalse(DemoHelper.getInstance().getModel().getSettingMsgSound());
    }

    @Test
    public void clearingTheImageCacheEmptiesIt() {
        SettingActivity settings = settings(StartTest.SESSION);
        // A 4 by 4 bitmap gives the memory cache one entry to clear.
        ImageLoader.getInstance().getMemoryCache().put("http://www.appserver.example/img/a.png",
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        click(settings.findViewById(R.id.layout_clearmory_setting));
        Dialog sure = ShadowDialog.getLatestDialog();
        assertTrue(sure.isShowing());
        ((android.support.v7.app.AlertDialog) sure).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear has taken effect once the main looper is drained after the confirm tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
    }

    @Test
    public void changingThePasswordNeedsTheRightOldOne() throws Exception {
        // This session belongs to user 401, whose password is 123456 at the start.
        SettingActivity settings = settings("SEED-SESSION-PERSON-401");
        click(settings.findViewById(R.id.layout_changepsword_setting));
        final ChangePswordActivity change = follow(settings, ChangePswordActivity.class);
        type(change, R.id.changeps_oldpassword, "654321");
        type(change, R.id.changeps_newpassword, "pass401");
        type(change, R.id.changeps_newpassword_twice, "pass401");
        click(change.findViewById(R.id.changePsword_text_next));
        waitFor(() -> "原密码错误".equals(lastToast()));
        // A wrong old password leaves the server's stored password as it was.
        assertEquals("123456", serverRow("users", "userId", 401).getString("password"));

        // Only the old password is retyped; the new ones are still in their fields.
        type(change, R.id.changeps_oldpassword, "123456");
        click(change.findViewById(R.id.changePsword_text_next));
        waitFor(change::isFinishing);
        assertEquals(change.getString(R.string.changepassword_tishi4), lastToast());
        assertEquals("pass401", serverRow("users", "userId", 401).getString("password"));
        // Success also starts another screen.
        assertNotNull(shadowOf(change).getNextStartedActivity());
    }

    private static String get(String table) throws Exception {
        // GETs the named table's state, and the whole body is read as one token.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("freela.server") + "/__state?table=" + table).openConnection();
        try (java.util.Scanner s = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // An empty body gives no token, so "" is returned instead.
            return s.useDelimiter("\\A").hasNext() ? s.next() : "";
        }
    }

    /** What the server publishes as the current release (its update JSON). */
    private static void setUpdate(String json) throws Exception {
        // POSTs the JSON as the update table's new content.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("freela.server") + "/__state?table=update").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The test fails unless the server answers 200.
        assertEquals(200, c.getResponseCode());
    }
}
