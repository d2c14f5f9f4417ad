/*
 * Drives the app from its launcher entry under Robolectric and checks where the splash leads.
 * launch grants the home screen's permissions, starts TransitionActivity from a launcher intent,
 * prints it and advances the main looper three seconds, and each test then follows the activity it
 * started. With no session cached the splash hands over to LoginActivity. For the advert path
 * cacheSession must run before launch, and the advert's view count, tap count, countdown and skip
 * control are checked against server rows read before and after.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.visibleTexts;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.vellafen.freela.activity.LoginActivity;
import com.vellafen.freela.activity.MainActivity;
import com.vellafen.freela.activity.TransitionActivity;
import com.vellafen.freela.activity.WelcomeActivity;
import com.vellafen.freela.tools.ACache;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app started from its launcher: splash, then the login screen, or with a cached session the
 * advert with its countdown and then home. The README's start command runs this class; it prints each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Written under "sessionid" by cacheSession; tests that cache it expect the splash to lead to
     * the advert rather than to login.
     */
    static final String SESSION = "SEED-SESSION-PERSON-1001";

    static TransitionActivity launch() {
        // the user has allowed what the home screen asks for (the camera for its AR view, the location)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // An explicit launcher intent (ACTION_MAIN, CATEGORY_LAUNCHER) naming TransitionActivity,
        // so the splash receives the intent a home launcher would send.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), TransitionActivity.class.getName());
        TransitionActivity splash = Robolectric.buildActivity(TransitionActivity.class, launcher).setup().get();
        show("splash", splash);
        // Advances virtual time three seconds so work the splash posted with a delay of up to
        // three seconds runs before launch returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    static void show(String name, Activity screen) {
        // One line per screen, e.g. "[login] LoginActivity: " followed by that screen's visible
        // texts.
        System.out.println("[" + name + "] " + screen.getClass().getSimpleName() + ": " + visibleTexts(screen));
    }

    /**
     * Must run before launch; it writes the account type "person" and SESSION into the
     * application's ACache under "accouttypes" and "sessionid".
     */
    static void cacheSession() {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("accouttypes", "person");
        cache.put("sessionid", SESSION);
    }

    @Test
    public void withoutSessionTheSplashOpensLogin() {
        TransitionActivity splash = launch();
        LoginActivity login = follow(splash, LoginActivity.class);
        show("login", login);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withSessionTheAdvertCountsDownToHome() throws Exception {
        cacheSession();
        // Read before launch so the wait below demands exactly one new view, e.g. pv 7 before
        // means 8 after.
        int pv = serverRow("adverts", "id", 1).getIntValue("pv");
        final WelcomeActivity welcome = follow(launch(), WelcomeActivity.class);
        waitFor(() -> serverRow("adverts", "id", 1).getIntValue("pv") == pv + 1);
        show("advert", welcome);
        // Four seconds of virtual time let the advert's countdown run out, after which home is
        // expected to open on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        MainActivity home = follow(welcome, MainActivity.class);
        show("home", home);
        assertEquals("wmark", home.getIntent().getStringExtra("welflag"));
    }

    @Test
    public void skipOpensHomeAtOnceAndAnAdvertTapIsCounted() throws Exception {
        cacheSession();
        // Built through a kept controller from the splash's started intent, so the screen can
        // later be driven through pause, stop and destroy.
        ActivityController<WelcomeActivity> shown = Robolectric.buildActivity(WelcomeActivity.class, shadowOf(launch()).getNextStartedActivity()).setup();
        final WelcomeActivity welcome = shown.get();
        int clicks = serverRow("adverts", "id", 1).getIntValue("linkNum");
        // The advert image gets its click listener only some time after setup, so the tap waits
        // for it.
        waitFor(() -> welcome.findViewById(R.id.welcome_img_guanggao).hasOnClickListeners());
        click(welcome.findViewById(R.id.welcome_img_guanggao));
        Intent link = shadowOf(welcome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        waitFor(() -> serverRow("adverts", "id", 1).getIntValue("linkNum") == clicks + 1);

        // The countdown area acts as a skip control: home opens at once and the welcome screen
        // finishes.
        click(welcome.findViewById(R.id.welcom_ll_daojishi));
        follow(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        // once the finished screen is gone, its countdown opens home no second time
        shown.pause().stop().destroy();
        // Four seconds would have ended the countdown; the loop drains every intent still queued,
        // and none may name MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        for (Intent next; (next = shadowOf(welcome).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }
}
