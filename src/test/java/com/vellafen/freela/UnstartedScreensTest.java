/*
 * Opens each screen listed in SCREENS, one after another in a single test, building each from an
 * explicit intent with that row's extras. A screen fails the test, under its own name, if it
 * throws or shows an empty content view. The session for user 600, the paused choreographer and
 * the granted permissions are all set before the loop, so every screen starts under the same
 * conditions. The first failing screen stops the test.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.cachePersonSession;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.vellafen.freela.activity.ARFlyGiftActivity;
import com.vellafen.freela.activity.ARNewGuildActivity;
import com.vellafen.freela.activity.ARPictureMyGoldActivity;
import com.vellafen.freela.activity.ARPictureSearchActivity;
import com.vellafen.freela.activity.ARPictureSearchLbsActivity;
import com.vellafen.freela.activity.ARStreetLightActivity;
import com.vellafen.freela.activity.CommentForH5Activity;
import com.vellafen.freela.activity.CompImListActivity;
import com.vellafen.freela.activity.EditActivity;
import com.vellafen.freela.activity.LocalPoiActivity;
import com.vellafen.freela.activity.ScoringAcitivity;
import com.vellafen.freela.activity.SettingMsgActivity;
import com.vellafen.freela.activity.UseExplainActivity;
import com.vellafen.freela.activity.UserAgreemenAcitity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The screens that nothing in the app starts, each opened as Android starts it from its manifest entry, with
 * the extras its code reads, for the logged-in seed user 600 (camera, location and phone state allowed).
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    /**
     * Reads the arguments as key, value pairs: extras("title", "备注", "data", "老同学") gives a bundle
     * of two strings, and no arguments give an empty bundle. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    static Bundle extras(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    /** Each screen and the extras it reads. */
    static final Object[][] SCREENS = {
            {EditActivity.class, extras("title", "备注", "data", "老同学")},
            {CommentForH5Activity.class, extras()},
            {LocalPoiActivity.class, extras()},
            {UserAgreemenAcitity.class, extras()},
            {UseExplainActivity.class, extras("type", "1", "topicExplain", "凭券到店使用")},
            {ScoringAcitivity.class, extras("arTopicId", "600", "ischild", "0", "receiveInfo", "")},
            {SettingMsgActivity.class, extras()},
            {CompImListActivity.class, extras()},
            {ARNewGuildActivity.class, extras()},
            {ARPictureSearchActivity.class, extras()},
            {ARPictureSearchLbsActivity.class, extras()},
            {ARPictureMyGoldActivity.class, extras()},
            {ARFlyGiftActivity.class, extras()},
            {ARStreetLightActivity.class, extras()},
    };

    @Test
    @SuppressWarnings("unchecked")
    public void eachOpensWithTheExtrasItReads() {
        // Cached before any screen is built, so every screen opens with the same logged-in user.
        cachePersonSession("600");
        // the AR copies' floating gifts animate for ever (INFINITE repeats): frames are drawn only when asked, so each screen comes to rest
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        for (Object[] row : SCREENS) {
            // Each row holds the class at index 0 and its Bundle at index 1. The casts are
            // unchecked, so a row of another shape fails here with ClassCastException.
            Class<? extends Activity> type = (Class<? extends Activity>) row[0];
            // An explicit intent to the class itself, carrying only that row's extras.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras((Bundle) row[1]);
            Activity screen;
            try {
                screen = Robolectric.buildActivity(type, intent).setup().get();
                // Idling inside the try runs the work each screen posts during start-up now, so a
                // crash in it is reported under that screen's name.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (RuntimeException e) {
                throw new AssertionError(type.getSimpleName() + " does not open", e);
            }
            // A screen that never set a layout leaves android.R.id.content with no children, which
            // this check catches.
            ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
            assertTrue(type.getSimpleName() + " shows no layout", content.getChildCount() > 0);
        }
    }
}
