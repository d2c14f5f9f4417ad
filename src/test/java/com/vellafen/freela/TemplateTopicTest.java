/*
 * Checks template topics and their H5 sub-pages under Robolectric, with TopicDetailTest's
 * recording WebView shadow. A topic opened through DetailsPageActivity is expected to hand over to
 * CeshiActivity and finish. Sub-pages are CommentPaticipateH5Activity screens whose marker extra
 * picks the local page. TopicDetailTest.page calls the page's "details" methods on them as the
 * page's script would. Results are checked by waiting on recorded URLs and scripts, toasts and
 * server rows, so LOADED is cleared before each test.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.cachePersonSession;
import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static com.vellafen.freela.TopicDetailTest.loaded;
import static com.vellafen.freela.TopicDetailTest.page;
import static com.vellafen.freela.TopicDetailTest.row;
import static com.vellafen.freela.TopicDetailTest.scriptHas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.vellafen.freela.activity.CeshiActivity;
import com.vellafen.freela.activity.CommentPaticipateH5Activity;
import com.vellafen.freela.activity.DetailsPageActivity;
import com.vellafen.freela.activity.ReceiveSucessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A template topic (CeshiActivity over the template's page) and its sub-pages (CommentPaticipateH5Activity
 * with its local pages), reached from the topic page that the lists open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TopicDetailTest.RecordingWebView.class)
public class TemplateTopicTest {

    @Before
    public void clearPages() {
        // LOADED is static and outlives a test; without this, loaded() could match a page a
        // previous test opened.
        TopicDetailTest.RecordingWebView.LOADED.clear();
    }

    /**
     * Opens the sub-page directly with topicId plus one marker extra (key, value) that chooses its
     * local page, and returns once that asset's file URL has been loaded.
     */
    static CommentPaticipateH5Activity subPage(String topicId, String key, String value, String asset) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentPaticipateH5Activity.class)
                .putExtra("topicId", topicId).putExtra(key, value);
        CommentPaticipateH5Activity screen = Robolectric.buildActivity(CommentPaticipateH5Activity.class, intent).setup().get();
        waitFor(() -> loaded("file:///android_asset/" + asset));
        return screen;
    }

    @Test
    public void aTemplateTopicShowsItsBarsAndItsFormGivesATicket() throws Exception {
        cachePersonSession("204");
        DetailsPageActivity details = Robolectric.buildActivity(DetailsPageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsPageActivity.class).putExtra("topicId", "202")).setup().get();
        // DetailsPageActivity starts the next screen only after it knows the topic, so the test
        // waits until something was started before following it to CeshiActivity.
        waitFor(() -> shadowOf(details).peekNextStartedActivity() != null);
        final CeshiActivity topic = follow(details, CeshiActivity.class);
        assertTrue(details.isFinishing());

        final TextView title = (TextView) topic.findViewById(R.id.text_detailsh5_title);
        waitFor(() -> "花艺课免费体验".equals(title.getText().toString()));
        // The topic's template page, under the template path, is expected to load in the screen's
        // WebView.
        waitFor(() -> loaded("/template/200.html"));
        assertEquals("发布者:  街角花店", ((TextView) topic.findViewById(R.id.text_detailsh5_compName)).getText().toString());
        final GridView participants = (GridView) topic.findViewById(R.id.grid_detailsh5_view);
        // At least one participant must reach the grid's adapter.
        waitFor(() -> participants.getAdapter().getCount() >= 1);
        final TextView receive = (TextView) topic.findViewById(R.id.text_detailsh5_receive);
        // Clicking waits for this label, which appears only once the topic's data is in.
        waitFor(() -> "前往领取".equals(receive.getText().toString()));

        // the topic asks for receive info: the form, filled in, gives the ticket
        click(receive);
        Intent form = shadowOf(topic).getNextStartedActivity();
        // The extra "h5toreceiveinfo" with "h5goreceiveinfo" is the marker that makes the sub-page
        // show the receive form.
        assertEquals("h5goreceiveinfo", form.getStringExtra("h5toreceiveinfo"));
        CommentPaticipateH5Activity formPage = Robolectric.buildActivity(CommentPaticipateH5Activity.class, form).setup().get();
        waitFor(() -> loaded("file:///android_asset/addreciveinfo.html"));
        page(formPage, "writeReceiveInfo");
        // writeReceiveInfo is expected to hand the page user 204's phone, 13800000204, through a
        // writeReceive script.
        waitFor(scriptHas("writeReceive", "13800000204"));
        // The form's answer as JSON: "key" lists the field names in order, and each name then maps
        // to its value.
        page(formPage, "getReceiveInfo", "{\"key\":[\"姓名\",\"电话\"],\"姓名\":\"橙子\",\"电话\":\"13800000204\"}");
        // inSertGet submits the form; a claim row and a started ReceiveSucessActivity are expected
        // to follow.
        page(formPage, "inSertGet");
        waitFor(() -> shadowOf(formPage).peekNextStartedActivity() != null);
        ReceiveSucessActivity ticket = follow(formPage, ReceiveSucessActivity.class);
        assertEquals("h5toticket", ticket.getIntent().getStringExtra("h5goticket"));
        // The claim's message field holds the submitted values, so the name entered must appear in
        // it.
        assertTrue(row("details", "topicId", 202, "userId", 204).getString("message").contains("橙子"));

        // the comment page lists and adds comments
        click(topic.findViewById(R.id.img_detailh5_comment));
        Intent comments = shadowOf(topic).getNextStartedActivity();
        assertEquals("h5gocomment", comments.getStringExtra("h5tocomment"));
        CommentPaticipateH5Activity commentPage = Robolectric.buildActivity(CommentPaticipateH5Activity.class, comments).setup().get();
        waitFor(() -> loaded("file:///android_asset/commentListH5.html"));
        page(commentPage, "sendcomInfo", "几点开始？");
        // Sending must create a comments row under business 202 and then be echoed back to the
        // page through commentInfoC.
        waitFor(() -> row("comments", "businessId", 202, "content", "几点开始？") != null);
        waitFor(scriptHas("commentInfoC", "几点开始？"));

        // the participants' list and the boost list show the stand-in's data
        CommentPaticipateH5Activity partsPage = subPage("202", "h5tocanyulist", "h5gocanyulist", "canyulist.html");
        // The list arrives asynchronously, so getcanyuZ is called again on every poll until the
        // canyuZ script names the participant.
        waitFor(() -> {   // as the page does: asks until the list is here
            page(partsPage, "getcanyuZ");
            return scriptHas("canyuZ", "阿蓝").call();
        });
        assertTrue(TopicDetailTest.script("canyuZ").contains("阿橙"));
        // Boost list for topic 201; promoteNum must appear in the data handed to the page.
        CommentPaticipateH5Activity boostPage = subPage("201", "h5tozhuliqiang", "h5gozhuliqiang", "zhuliqiangyicanyu.html");
        waitFor(() -> {
            page(boostPage, "zhulitopicqiang");
            return scriptHas("topiczhuliqiang", "阿蓝").call();
        });
        assertTrue(TopicDetailTest.script("topiczhuliqiang").contains("promoteNum"));
    }

    @Test
    public void anEmptyReceiveInfoFieldIsRefused() throws Exception {
        cachePersonSession("206");
        CommentPaticipateH5Activity formPage = subPage("202", "h5toreceiveinfo", "h5goreceiveinfo", "addreciveinfo.html");
        // The same form as above, but with an empty value for the name field.
        page(formPage, "getReceiveInfo", "{\"key\":[\"姓名\",\"电话\"],\"姓名\":\"\",\"电话\":\"13800000206\"}");
        page(formPage, "inSertGet");
        // The refusal shows detail_tishi8; nothing is started and no claim row exists for user
        // 206.
        waitFor(() -> formPage.getString(R.string.detail_tishi8).equals(lastToast()));
        assertNull(shadowOf(formPage).peekNextStartedActivity());
        assertNull(row("details", "topicId", 202, "userId", 206));
    }
}
