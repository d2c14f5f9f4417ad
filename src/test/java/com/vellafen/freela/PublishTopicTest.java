/*
 * Drives topic publishing under Robolectric one screen at a time. Each test builds its first
 * screen, taps views by id and answers dialogs, popups and pickers through Robolectric's shadows.
 * AppTestSupport.follow builds the next started activity, which carries the flow from screen to
 * screen. Once the flow ends, the test reads back the stored row with serverRow and checks it
 * field by field, and it queries list endpoints over HTTP with post. The helpers at the bottom act
 * as a user would: tap waits out the double-tap guard, pickTime sets the date popup, and
 * pickPictures answers the picture picker with PNG files it writes.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.find;
import static com.vellafen.freela.AppTestSupport.findText;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.jph.takephoto.model.TImage;
import com.vellafen.freela.activity.MainActivity;
import com.vellafen.freela.activity.NormalTakePictureActivity;
import com.vellafen.freela.activity.POIKeySearchActivity;
import com.vellafen.freela.activity.PublishRequiredActivity;
import com.vellafen.freela.activity.PublishSelectTemplate;
import com.vellafen.freela.activity.PublishSimpleActivity;
import com.vellafen.freela.activity.PublishToPublish;
import com.vellafen.freela.activity.SelectFriendsActivity;
import com.vellafen.freela.model.Topic;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.CustomDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;

import jp.wasabeef.richeditor.RichEditor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Publishing a topic in four steps (conditions, template, content, tag), new and again. */
@RunWith(RobolectricTestRunner.class)
public class PublishTopicTest {

    /**
     * Runs before every test, so each screen finds a logged-in person session. The first test
     * later checks the stored row's userId against this same 1001, and its userTopicList query
     * posts 1001 too.
     */
    @Before
    public void cachePersonSession() {
        AppTestSupport.cachePersonSession("1001");
    }

    /**
     * Each of the four steps first triggers a refusal toast and then gets valid input. The order
     * matters because every follow takes the activity that the previous step started.
     */
    @Test
    public void aPersonPublishesATopicAndABadInputIsRefusedAtEachStep() throws Exception {
        // step 1: conditions, as FragmentMenuMy's publish entry opens it (no extras)
        final PublishRequiredActivity required = Robolectric.buildActivity(PublishRequiredActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishRequiredActivity.class)).setup().get();
        // The condition group is filled after setup returns, so the test polls for its four
        // children before it taps anything on the screen.
        waitFor(() -> ((ViewGroup) required.findViewById(R.id.public_rg_topiccondition)).getChildCount() == 4);

        tap(required, R.id.publish_topicpubtime);
        // A time one day in the past is refused with the time toast. pickTime works on the latest
        // popup window, so the tap that opens the popup has to come first.
        pickTime(day(-1));
        assertEquals(required.getString(R.string.publishrequired_shijiantishi1), lastToast());
        tap(required, R.id.publish_topicpubtime);
        // Tomorrow at 10:00 passes, so the next refusal comes from the next-step check and not
        // from the time.
        pickTime(day(1));
        tap(required, R.id.publishselect_ll_nextstep);
        assertEquals(required.getString(R.string.tishi2), lastToast());   // no quantity yet

        tap(required, R.id.publish_ll_shuliangshangxian);
        // The quantity entry is the latest shown dialog, cast to CustomDialog to reach its edit
        // text.
        CustomDialog quantity = (CustomDialog) ShadowDialog.getLatestDialog();
        // The same dialog object is typed into again after the empty entry is refused, so the
        // refusal must leave that dialog usable.
        quantity.getEditText().setText("");
        click(findText(quantity.getWindow().getDecorView(), "确定"));
        assertEquals(required.getString(R.string.publishrequired_shijiantishi10), lastToast());
        quantity.getEditText().setText("30");
        // This 30 comes back later as topicNum 30 in the stored row.
        click(findText(quantity.getWindow().getDecorView(), "确定"));

        // only friends may claim it: the IM contact 小红
        EMChatManager.getInstance().login("person_1001", "123456", null);
        EMContactManager.getInstance().addContact("person_500", "");
        tap(required, R.id.publish_ll_population);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 0);   // 朋友
        // Builds the friend screen from the exact intent the population choice started, so that
        // receiveResult below matches that request.
        ShadowActivity.IntentForResult pick = shadowOf(required).getNextStartedActivityForResult();
        final SelectFriendsActivity friends = Robolectric.buildActivity(SelectFriendsActivity.class, pick.intent).setup().get();
        waitFor(() -> AppTestSupport.visibleTexts(friends).toString().contains("小红"));
        click(friends.findViewById(R.id.selectfriends_btn_sure));
        assertEquals(friends.getString(R.string.publishrequired_shijiantishi14), lastToast());   // nobody ticked
        // Select-all ticks the contact, and the second confirm then sets the result that the
        // screen returns.
        click(friends.findViewById(R.id.selectfriends_cb_selectall));
        click(friends.findViewById(R.id.selectfriends_btn_sure));
        // Hands the friend screen's result code and intent to the conditions screen, as
        // onActivityResult would get them. The population label check below depends on this.
        shadowOf(required).receiveResult(pick.intent, shadowOf(friends).getResultCode(), shadowOf(friends).getResultIntent());
        EMContactManager.getInstance().deleteContact("person_500");
        EMChatManager.getInstance().logout();
        assertEquals("朋友", ((TextView) required.findViewById(R.id.publish_tv_population)).getText().toString());
        // Publish time is tomorrow at 10:00, so these are 5 and 6 days out at 10:00, both after
        // it. The follow below only finds the template screen if this step accepts them.
        tap(required, R.id.publish_topicendtime);
        pickTime(day(5));
        tap(required, R.id.publish_ll_registrationtime);
        pickTime(day(6));
        tap(required, R.id.publishselect_ll_nextstep);

        // step 2: the template has to stay ticked
        PublishSelectTemplate template = follow(required, PublishSelectTemplate.class);
        // The template row starts ticked. One click unticks it and next step is refused, and a
        // second click ticks it again.
        click(template.findViewById(R.id.publishselect_rl_selecttemplate));
        click(template.findViewById(R.id.publishselect_ll_nextstep));
        assertEquals(template.getString(R.string.publishselect_select), lastToast());
        click(template.findViewById(R.id.publishselect_rl_selecttemplate));
        click(template.findViewById(R.id.publishselect_ll_nextstep));

        // step 3: content
        final PublishSimpleActivity simple = follow(template, PublishSimpleActivity.class);
        final GridView limits = (GridView) simple.findViewById(R.id.publish_gd_limits);
        waitFor(() -> limits.getAdapter().getCount() == 4);   // NAME, TEL, ADDRESS and the add tile
        ((EditText) simple.findViewById(R.id.publish_edt_topictheme)).setText("周末读书会");
        // The theme is set but the cover is not, so this is the first refusal on this screen.
        tap(simple, R.id.publishsimple_ll_nextstep);
        assertEquals(simple.getString(R.string.publish_simple_tishi10), lastToast());   // no cover

        tap(simple, R.id.publish_img_thumbnail);
        // The cover is requested with type suolue and answered with one picture.
        pickPictures(simple, "suolue", 1);
        // The cover upload comes back later, so the same tap keeps producing the cover toast until
        // it does. tapUntil retries up to 15 taps about 850 ms apart, roughly 13 seconds, before
        // it fails.
        tapUntil(simple, R.id.publishsimple_ll_nextstep, R.string.publish_simple_tishi9);   // cover uploaded, no details
        final GridView details = (GridView) simple.findViewById(R.id.noScrollgridview);
        // The last item of the details grid is the add tile, and clicking it opens the picker for
        // lunbo pictures.
        details.performItemClick(null, details.getAdapter().getCount() - 1, 0);
        pickPictures(simple, "lunbo", 2);
        // Two pictures plus the add tile make 3. The two pictures show up later as the two entries
        // of detailchart.
        waitFor(() -> details.getAdapter().getCount() == 3);
        // Position 0 is NAME, which is why the stored partInfo is exactly NAME.
        limits.performItemClick(null, 0, 0);   // the participant must give a name
        tap(simple, R.id.publish_ll_topicadress);
        // The address screen is started for a result. Typing a keyword and pressing OK gives a
        // result intent whose longitude and latitude extras are compared with the stored row
        // later.
        ShadowActivity.IntentForResult where = shadowOf(simple).getNextStartedActivityForResult();
        POIKeySearchActivity poi = Robolectric.buildActivity(POIKeySearchActivity.class, where.intent).setup().get();
        ((EditText) poi.findViewById(R.id.poi_edt_keyword)).setText("北京市朝阳区三里屯路19号");
        click(poi.findViewById(R.id.poi_tv_ok));
        shadowOf(simple).receiveResult(where.intent, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
        assertEquals("北京市朝阳区三里屯路19号", ((TextView) simple.findViewById(R.id.publis_tv_topicaddress)).getText().toString());
        RichEditor body = (RichEditor) simple.findViewById(R.id.publish_edt_topiccontent);
        // A body of only a non-breaking space and a line break counts as empty.
        body.setHtml("&nbsp;<br>");
        tap(simple, R.id.publishsimple_ll_nextstep);
        assertEquals(simple.getString(R.string.publish_simple_tishi12), lastToast());   // empty body
        body.setHtml("<p>每周六下午，一起读一本书。</p>");
        tap(simple, R.id.publishsimple_ll_nextstep);

        // step 4: a custom tag, then publish
        final PublishToPublish toPublish = follow(simple, PublishToPublish.class);
        final GridView tags = (GridView) toPublish.findViewById(R.id.topublish_gd_topictags);
        // The adapter can still be null before the tags arrive, so the null check has to come
        // before getCount.
        waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() > 0);
        tags.performItemClick(null, tags.getAdapter().getCount() - 1, 0);   // "+自定义"
        // The custom-tag entry is the latest shown dialog once the add tile is clicked.
        CustomDialog addTag = (CustomDialog) ShadowDialog.getLatestDialog();
        addTag.getEditText().setText("读书");
        click(findText(addTag.getWindow().getDecorView(), "确定"));
        // Polls until the new tag sits at position 0 of the grid, so publishing goes ahead with
        // it.
        waitFor(() -> "读书".equals(tagName(tags, 0)));
        click(toPublish.findViewById(R.id.topublish_btn_publish));
        // The success toast appears only after the server answers, so the test polls for it rather
        // than asserting right away.
        waitFor(() -> toPublish.getString(R.string.publishtopublish_tishi8).equals(lastToast()));
        // Following to MainActivity confirms that the publish screen moved on once the topic was
        // stored.
        follow(toPublish, MainActivity.class);

        JSONObject topic = serverRow("topics", "topicTheme", "周末读书会");
        assertNotNull(topic);
        // State 1 marks a published topic. The save test expects 0 for an unpublished one.
        assertEquals(1, topic.getIntValue("state"));
        assertEquals("1001", topic.getString("userId"));
        assertEquals("PERSONAL", topic.getString("topicType"));
        assertEquals(30, topic.getIntValue("topicNum"));
        assertEquals("读书", topic.getString("topicTag"));
        assertEquals("NAME", topic.getString("partInfo"));
        assertEquals("北京市朝阳区三里屯路19号", topic.getString("address"));
        // Both sides are joined into one longitude,latitude string. The expected values come from
        // the address screen's own result, so the test needs no fixed coordinates.
        Intent chosen = shadowOf(poi).getResultIntent();   // the position that the address screen returned
        assertEquals(chosen.getStringExtra("KEY_TOPIC_LONGITUDE") + "," + chosen.getStringExtra("KEY_TOPIC_LATITUDE"),
                topic.getString("longitude") + "," + topic.getString("latitude"));
        assertEquals("FRIEND", topic.getString("topicRange"));
        assertTrue(Arrays.asList(topic.getString("ranges").split(",")).contains("500"));   // and any IM group of mine
        assertEquals(2, topic.getString("detailchart").split(",").length);
        // The cover is stored as a path served under /files/ by the server.
        assertTrue(topic.getString("thumbnail").contains("/files/"));
        assertTrue(topic.getString("details").contains("一起读一本书"));
        // Publishing clears the draft held under publishTopic, the same key the save test fills by
        // hand.
        assertEquals(null, ACache.get(toPublish).getAsObject("publishTopic"));
        // The trailing comma stops a prefix match. For example, "topicId":5, does not occur inside
        // "topicId":50, so a topic with id 50 can't pass for id 5.
        String id = "\"topicId\":" + topic.getString("topicId") + ",";
        assertTrue(post("/app/publishs!topicList.action", "topic.searchName=周末读书会").contains(id));   // lists and search
        assertTrue(post("/app/publishs!userTopicList.action", "topic.userId=1001&topic.userType=person&page.pageSize=100").contains(id));   // My page
    }

    /**
     * Starts straight at the tag step with a draft in the cache. Saving is refused without a tag,
     * stores the topic with state 0, and leaves it out of search results.
     */
    @Test
    public void savingKeepsTheTopicUnpublished() throws Exception {
        Topic draft = new Topic();   // what the first three steps leave in the cache
        draft.setTopicTheme("草稿：周日骑行");
        draft.setTopicType("PERSONAL");
        draft.setTopicNum(5);
        // The tag screen reads its draft from this cache key, so it must be written before the
        // screen is built.
        ACache.get(RuntimeEnvironment.getApplication()).put("publishTopic", draft);
        final PublishToPublish toPublish = Robolectric.buildActivity(PublishToPublish.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishToPublish.class)).setup().get();
        final GridView tags = (GridView) toPublish.findViewById(R.id.topublish_gd_topictags);
        // More than one item means at least one real tag next to the add tile, which sits last.
        waitFor(() -> tags.getAdapter().getCount() > 1);
        click(toPublish.findViewById(R.id.topublish_btn_save));
        assertEquals(toPublish.getString(R.string.publishtopublish_tishi), lastToast());   // no tag chosen
        // Position 0 is a real tag, and tagName reads the same position to check the stored
        // topicTag.
        tags.performItemClick(null, 0, 0);
        click(toPublish.findViewById(R.id.topublish_btn_save));
        waitFor(() -> toPublish.getString(R.string.publishtopublish_tishi7).equals(lastToast()));
        JSONObject saved = serverRow("topics", "topicTheme", "草稿：周日骑行");
        assertEquals(0, saved.getIntValue("state"));
        assertEquals(tagName(tags, 0), saved.getString("topicTag"));
        // The search uses part of the theme. The answer must not contain the draft's prefix, so an
        // unpublished topic stays out of the lists.
        assertTrue(!post("/app/publishs!topicList.action", "topic.searchName=周日骑行").contains("草稿"));
    }

    /**
     * The topicId extra makes the conditions screen load topic 502. The times must be picked
     * again, and the later screens come up filled from the stored topic.
     */
    @Test
    public void publishingAgainLoadsTheTopicIntoTheSteps() throws Exception {
        // as FragmentPublishManage's "publish again" opens it
        Intent again = new Intent(RuntimeEnvironment.getApplication(), PublishRequiredActivity.class).putExtra("topicId", "502");
        final PublishRequiredActivity required = Robolectric.buildActivity(PublishRequiredActivity.class, again).setup().get();
        final TextView quantity = (TextView) required.findViewById(R.id.publish_tv_shuliangshangxian);
        // Waits for both the loaded quantity 12 and the four conditions, since these arrive
        // separately after setup.
        waitFor(() -> "12".equals(quantity.getText().toString())
                && ((ViewGroup) required.findViewById(R.id.public_rg_topiccondition)).getChildCount() == 4);
        // New times of 1, 2 and 3 days out at 10:00, in publish, end, registration order, all in
        // the future.
        tap(required, R.id.publish_topicpubtime);
        pickTime(day(1));
        tap(required, R.id.publish_topicendtime);
        pickTime(day(2));
        tap(required, R.id.publish_ll_registrationtime);
        pickTime(day(3));
        tap(required, R.id.publishselect_ll_nextstep);
        PublishSelectTemplate template = follow(required, PublishSelectTemplate.class);
        // The template starts ticked, as in the first test, so next step alone goes on.
        click(template.findViewById(R.id.publishselect_ll_nextstep));
        PublishSimpleActivity simple = follow(template, PublishSimpleActivity.class);
        // The theme, address, market value and detail pictures all come from the loaded topic and
        // not from input.
        assertEquals("小明的手工课体验", ((EditText) simple.findViewById(R.id.publish_edt_topictheme)).getText().toString());
        assertEquals("北京市东城区南锣鼓巷8号", ((TextView) simple.findViewById(R.id.publis_tv_topicaddress)).getText().toString());
        assertEquals("80", ((TextView) simple.findViewById(R.id.publish_tv_marketvalue)).getText().toString());
        assertEquals(3, ((GridView) simple.findViewById(R.id.noScrollgridview)).getAdapter().getCount());   // 2 pictures and the add tile
    }

    // ---- steps a user takes

    /** A tap on a screen that ignores taps closer than 800 ms together (ClickUtil). */
    private static void tap(Activity screen, int id) throws InterruptedException {
        // 850 ms clears the 800 ms guard with 50 ms to spare. Every tap pays this, so a test with
        // 20 taps sleeps at least 17 seconds.
        Thread.sleep(850);
        click(screen.findViewById(id));
    }

    /**
     * Returns today shifted by the given number of days at 10:00, with seconds and milliseconds
     * left as they are now. Calendar.add rolls over month and year, so day(1) on the 31st gives
     * the 1st of the next month.
     */
    private static Calendar day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    /** Sets the open DatePickerPopWindow to the time and confirms it. */
    private static void pickTime(Calendar time) {
        // The popup the last tap opened is the application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View root = popup.getContentView();
        DatePicker date = find(root, DatePicker.class);
        TimePicker clock = find(root, TimePicker.class);
        // Calendar.MONTH and DatePicker.updateDate both count months from 0, so the value passes
        // through unchanged.
        date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        // The hour is given on the 24-hour clock, here 10.
        clock.setCurrentHour(time.get(Calendar.HOUR_OF_DAY));
        clock.setCurrentMinute(time.get(Calendar.MINUTE));
        click(findText(root, "确定"));
    }

    /** The picker the screen opened answers with pictures, as NormalTakePictureActivity does (result 20). */
    private static void pickPictures(Activity screen, String type, int count) throws Exception {
        // Takes the started picker request, then checks that it targets NormalTakePictureActivity
        // and carries the expected type extra.
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NormalTakePictureActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(type, picker.intent.getStringExtra("type"));
        NormalTakePictureActivity opened = Robolectric.buildActivity(NormalTakePictureActivity.class, picker.intent).setup().get();
        // The picker screen is built only to check that cropping is preselected for this type; the
        // pictures themselves are not picked through it.
        assertTrue(type + " pictures are cropped", ((RadioButton) opened.findViewById(R.id.rbCropYes)).isChecked());
        ArrayList<TImage> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Files are named by type and index, for example lunbo0.png and lunbo1.png, in the
            // screen's cache dir.
            File file = new File(screen.getCacheDir(), type + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Each index gets its own colour: i=0 gives rgb(200, 0, 90), and i=1 gives rgb(200,
            // 60, 90).
            bitmap.eraseColor(Color.rgb(200, 60 * i, 90));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            images.add(new TImage(file.getPath()));
        }
        // Delivers result code 20 with the TImage list under images, as the real picker answers.
        shadowOf(screen).receiveResult(picker.intent, 20, new Intent().putExtra("images", images));
    }

    /** Taps until the screen answers with the message (an upload it waits for has come back). */
    private static void tapUntil(Activity screen, int id, int message) throws Exception {
        String expected = screen.getString(message);
        // Stops as soon as the expected toast shows. After 15 taps without it, the assert below
        // fails and shows the last toast.
        for (int i = 0; i < 15 && !expected.equals(lastToast()); i++) {
            tap(screen, id);
        }
        assertEquals(expected, lastToast());
    }

    private static String tagName(GridView tags, int position) {
        // A null item gives null. Any other item is cast to Tag, so a non-Tag item would throw.
        Object tag = tags.getAdapter().getItem(position);
        return tag == null ? null : ((com.vellafen.freela.model.Tag) tag).getTagName();
    }

    /** An answer of the backend stand-in to a form post, as the lists ask it. */
    private static String post(String path, String form) throws Exception {
        // The base address comes from the freela.server system property, with the path appended to
        // it.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("freela.server") + path).openConnection();
        // setDoOutput turns the request into a POST carrying the UTF-8 form body.
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter makes next() return the whole body at once. An empty body makes
            // Scanner.next throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
