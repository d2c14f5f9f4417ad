/*
 * Checks two settings screens under Robolectric. The about screen must show its title and finish
 * when back is tapped. Feedback text must be stored for the cached user, and a blank entry refused
 * with nothing stored.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.vellafen.freela.activity.AboutUsActivity;
import com.vellafen.freela.activity.FeedBackActivity;
import com.vellafen.freela.tools.ACache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The about screen and feedback, opened from the settings as SettingActivity opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void aboutShowsItsTitleAndCloses() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutUsActivity.class)).setup().get();
        assertEquals(about.getString(R.string.aboutus_tishi1),
                ((TextView) about.findViewById(R.id.register_biaoti)).getText().toString());
        click(about.findViewById(R.id.regiser_back));
        // Tapping back calls finish, which isFinishing reports.
        assertTrue(about.isFinishing());
    }

    @Test
    public void feedbackIsStoredAndABlankOneRefused() throws Exception {
        // The feedback screen takes the poster from these cache entries. The creator column is
        // later expected to equal this 1001.
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("accouttypes", "person");
        cache.put("userId", "1001");
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FeedBackActivity.class)).setup().get();
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.register_biaoti)).getText().toString());
        EditText text = (EditText) feedback.findViewById(R.id.oneword_edt_setdescrip);

        // Three spaces count as blank. The refusal toast is polled for, and no feedback row may
        // hold that text.
        text.setText("   ");
        click(feedback.findViewById(R.id.insert_text_feed));
        final String refused = feedback.getString(R.string.feedback_tishi2);
        waitFor(() -> refused.equals(lastToast()));
        assertNull(serverRow("feedback", "infoRemark", "   "));

        text.setText("扫码后页面一直在加载");
        click(feedback.findViewById(R.id.insert_text_feed));
        // Success finishes the screen once the server answers, so the test polls isFinishing
        // before checking the toast and the row.
        waitFor(feedback::isFinishing);
        assertEquals(feedback.getString(R.string.feedback_tishi1), lastToast());
        assertNotNull(serverRow("feedback", "infoRemark", "扫码后页面一直在加载"));
        // The creator comes from the cached userId and not from anything typed into the screen.
        assertEquals("1001", serverRow("feedback", "infoRemark", "扫码后页面一直在加载").getString("creator"));
    }
}
