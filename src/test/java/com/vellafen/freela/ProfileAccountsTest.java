/*
 * Drives the app's personal profile, company profile and company-account screens under Robolectric
 * against seeded server data, and checks both what the screens show and the rows the server
 * stores. Each test first caches a session, either through cachePersonSession or by writing ACache
 * keys directly, and opens a screen with open or personalData. It then moves to each next screen
 * with follow and hands results back by hand with receiveResult, using the intent it peeked before
 * following. Gallery picks are fed by pickedPicture, which writes a small JPEG and wraps its Uri
 * the way a picker returns it. Saved values are read back with serverRow.
 */
package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.button;
import static com.vellafen.freela.AppTestSupport.cachePersonSession;
import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.findText;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.type;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vellafen.freela.activity.AccountManageActivity;
import com.vellafen.freela.activity.ApplicationRejectedActivity;
import com.vellafen.freela.activity.CompAuthenticationInfoActivity;
import com.vellafen.freela.activity.CompanyDataActivity;
import com.vellafen.freela.activity.EmailChangeActivity;
import com.vellafen.freela.activity.IndustryActivity;
import com.vellafen.freela.activity.MainMyActivity;
import com.vellafen.freela.activity.NormalTakePictureActivity;
import com.vellafen.freela.activity.OneWordDesActivity;
import com.vellafen.freela.activity.PersonSexActivity;
import com.vellafen.freela.activity.PhChangeActivity;
import com.vellafen.freela.activity.PhChangeActivity1;
import com.vellafen.freela.activity.RegisteredMerAccountActivity;
import com.vellafen.freela.activity.SelectOrRegisterMerAccount;
import com.vellafen.freela.activity.SetPswActivity;
import com.vellafen.freela.model.Dictionary;
import com.vellafen.freela.activity.PersonalDataActivity;
import com.vellafen.freela.tools.ACache;
import com.vellafen.freela.tools.CustomDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Personal profile, company profile, company accounts; each with users of its own (seed 400-412). */
@RunWith(RobolectricTestRunner.class)
public class ProfileAccountsTest {

    /**
     * setup() takes the activity through create, start and resume, so the returned screen has
     * already begun its loads; the explicit intent targets the same class that is built.
     */
    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** Whether the newest picture the server received has this file name. */
    private static boolean uploaded(String name) throws Exception {
        // A null row means the server holds no upload under this name yet, and the caller's
        // waitFor simply tries again.
        if (serverRow("uploads", "filename", name) == null) {
            return false;
        }
        Thread.sleep(300); // the answer reaches the screen just after the server holds the file
        // Running the main looper's pending tasks lets the screen handle the upload answer before
        // the caller goes on, so the next submit sees the picture as set.
        shadowOf(Looper.getMainLooper()).idle();
        return true;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types into the input dialog that the tap opened and taps its "确定". */
    private static void answerDialog(String input) {
        // Reads whichever dialog was shown last, so this works only right after a tap that opened
        // a CustomDialog; it is also called again on the same dialog when an earlier answer was
        // refused and the dialog stayed up.
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText(input);
        click(button(dialog.getWindow().getDecorView(), "确定"));
    }

    /** A picture in the phone's gallery, as the system picker hands it back. */
    static Intent pickedPicture(String name) throws Exception {
        // The file goes in the app's cache directory under the given name, and a second call with
        // the same name overwrites it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 40 bitmap saved as JPEG at quality 90 gives a real, decodable image, so
            // upload code that reads or scales the picture has valid bytes to work on.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Only the data Uri is set and there is no action, matching the result Intent a picker
        // returns rather than the Intent that starts one.
        return new Intent().setData(Uri.fromFile(file));
    }

    private static PersonalDataActivity personalData(String nickname) throws Exception {
        final PersonalDataActivity screen = open(PersonalDataActivity.class);
        // The profile arrives asynchronously, so waiting until the name view shows the expected
        // nickname makes sure the load has finished before anything is tapped. Used on a fresh
        // screen, it also proves that an earlier save reached the server.
        waitFor(() -> nickname.equals(text(screen, R.id.myinfo_tv_username)));
        return screen;
    }

    @Test
    public void personalFieldsAreSavedAndShownAgain() throws Exception {
        // Seeded user 400 is used by this test and the next one.
        cachePersonSession("400");
        final PersonalDataActivity screen = personalData("资料测试");

        click(screen.findViewById(R.id.myinfo_tv_username));
        answerDialog("新名字");
        click(screen.findViewById(R.id.my_layout_address));
        answerDialog("杭州市西湖区");
        // The add tile is the entry in the tag area whose label is a plus sign padded with spaces.
        click(findText(screen.findViewById(R.id.myinfo_xfc_tags), "    +    "));
        answerDialog("旅行");
        // Waiting until the server holds both tags means the delete below works on the saved list.
        // The later check then expects only the new tag to remain.
        waitFor(() -> "读书,旅行".equals(serverRow("users", "userId", 400).getString("tags")));
        // A long press shows the delete marks, and the mark for this tag is looked up inside the
        // tag's parent tile.
        findText(screen.findViewById(R.id.myinfo_xfc_tags), "读书").performLongClick();
        View reading = (View) findText(screen.findViewById(R.id.myinfo_xfc_tags), "读书").getParent();
        click(reading.findViewById(R.id.myinfo_delete_markView));
        click(screen.findViewById(R.id.my_layout_age));
        // The date picker is a fragment on the framework fragment manager, found by the tag the
        // screen uses when it shows it.
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // onDateSet takes a zero-based month, so year 2000, month 0, day 15 is expected back as
        // 2000-01-15.
        screen.onDateSet(picker, 2000, 0, 15);

        click(screen.findViewById(R.id.my_layout_sex));
        // The intent is peeked, not taken, so that follow can still open the sex screen, and the
        // same intent is kept for receiveResult to match the request.
        Intent sexIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        final PersonSexActivity sex = follow(screen, PersonSexActivity.class);
        click(sex.findViewById(R.id.sex_select_women));
        waitFor(sex::isFinishing);
        // Robolectric does not pass a finished activity's result to its caller, so the result
        // Intent the sex screen set is delivered by hand.
        shadowOf(screen).receiveResult(sexIntent, Activity.RESULT_OK, shadowOf(sex).getResultIntent());
        assertEquals("女", text(screen, R.id.myinfo_tv_sex));

        click(screen.findViewById(R.id.myinfo_img_head));
        click(screen.findViewById(R.id.btnPickBySelect));
        // Taking the intent off the started-activity queue and answering it directly stands in for
        // the system gallery, which never runs under Robolectric.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, pickedPicture("face.jpg"));

        // The edits are saved one by one and asynchronously, so every field is checked in one
        // wait. Sex 0 is what the server holds after the women's option was picked above.
        waitFor(() -> {
            JSONObject me = serverRow("users", "userId", 400);
            return "新名字".equals(me.getString("nickname")) && "杭州市西湖区".equals(me.getString("address"))
                    && "旅行".equals(me.getString("tags")) && "2000-01-15".equals(me.getString("birthday"))
                    && me.getIntValue("sex") == 0 && me.getString("avatar").contains("/files/");
        });

        click(screen.findViewById(R.id.my_layout_phchange));
        Intent phoneIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        final PhChangeActivity phone = follow(screen, PhChangeActivity.class);
        type(phone, R.id.phchange_edt_phone, "13800000480");
        click(phone.findViewById(R.id.phchange_tv_getcode));
        waitFor(() -> "验证码已发送".equals(lastToast()));
        // The code used is the one the server issued for this number, read through
        // AccountSettingsTest.sentCode.
        type(phone, R.id.phchange_edt_code, AccountSettingsTest.sentCode("13800000480"));
        click(phone.findViewById(R.id.phchange_tv_next));
        waitFor(phone::isFinishing);
        shadowOf(screen).receiveResult(phoneIntent, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
        // The shown number keeps the first three and the last four digits, so 13800000480 appears
        // as 138****0480.
        assertEquals("138****0480", text(screen, R.id.myinfo_tv_phonenumber));
        assertEquals("13800000480", serverRow("users", "userId", 400).getString("phone"));

        // A second, freshly built screen shows only what it loads from the server, not state kept
        // by the first screen.
        PersonalDataActivity again = personalData("新名字");
        assertEquals("杭州市西湖区", text(again, R.id.myinfo_tv_address));
        assertEquals("2000-01-15", text(again, R.id.myinfo_tv_age));
        assertEquals("女", text(again, R.id.myinfo_tv_sex));
        assertTrue(findText(again.findViewById(R.id.myinfo_xfc_tags), "旅行") != null);
        assertNull(findText(again.findViewById(R.id.myinfo_xfc_tags), "读书"));
    }

    @Test
    public void aShortOrBlankNicknameABadTagAndAFutureBirthdayAreRefused() throws Exception {
        cachePersonSession("400");
        // The starting nickname comes from the server row, so the test does not depend on what an
        // earlier test saved for user 400.
        final PersonalDataActivity screen = personalData(serverRow("users", "userId", 400).getString("nickname"));
        String before = text(screen, R.id.myinfo_tv_username);

        click(screen.findViewById(R.id.myinfo_tv_username));
        ((CustomDialog) ShadowDialog.getLatestDialog()).getEditText().onEditorAction(EditorInfo.IME_ACTION_DONE);   // the keyboard's Done
        // A blank name is refused with a toast, and the dialog stays up for the next answer.
        answerDialog("  ");
        assertEquals(screen.getString(R.string.persondata_tishi5), lastToast());
        answerDialog("李");
        assertEquals(screen.getString(R.string.persondata_tishi6), lastToast());
        // Neither refused name changes the name shown on the screen.
        assertEquals(before, text(screen, R.id.myinfo_tv_username));

        click(findText(screen.findViewById(R.id.myinfo_xfc_tags), "    +    "));
        // The same order is kept for tags: blank input first, then a tag with a character outside
        // the allowed set, then a duplicate.
        answerDialog(" ");
        assertEquals(screen.getString(R.string.persondata_tishi3), lastToast());
        answerDialog("a#");
        assertEquals(screen.getString(R.string.publish_simple_tishi7), lastToast());
        answerDialog(serverRow("users", "userId", 400).getString("tags").split(",")[0]); // a tag it has
        assertEquals(screen.getString(R.string.persondata_tishi2), lastToast());

        click(screen.findViewById(R.id.my_layout_age));
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Year 2100 lies after the current date, so the pick is refused before anything is saved.
        screen.onDateSet(picker, 2100, 0, 1);
        assertEquals("必须小于当前日期", lastToast());
        // None of the refusals above changed the stored nickname.
        assertEquals(before, serverRow("users", "userId", 400).getString("nickname"));
    }

    @Test
    public void anAccountWithoutPhoneMustBindOneAndSetsItsPassword() throws Exception {
        // Seeded user 406 has no bound phone, and this screen flow requires one to be bound before
        // any field can be edited.
        cachePersonSession("406");
        final PersonalDataActivity screen = personalData("QQ测试");
        click(screen.findViewById(R.id.myinfo_tv_username));
        // Without a phone, tapping the name shows a prompt instead of the edit dialog.
        assertEquals(screen.getString(R.string.persondata_tishi1), lastToast());

        click(screen.findViewById(R.id.my_layout_phchange));
        Intent bindIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        final PhChangeActivity1 bind = follow(screen, PhChangeActivity1.class);
        type(bind, R.id.phchange_edt_phone, "13800000486");
        click(bind.findViewById(R.id.phchange_tv_getcode));
        waitFor(() -> "验证码已发送".equals(lastToast()));
        type(bind, R.id.phchange_edt_code, AccountSettingsTest.sentCode("13800000486"));
        click(bind.findViewById(R.id.phchange_tv_next));
        // The bind screen opens the password screen only after the server accepts the code, so the
        // test waits for a started activity to appear.
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent passwordIntent = shadowOf(bind).peekNextStartedActivityForResult().intent;
        final SetPswActivity password = follow(bind, SetPswActivity.class);
        type(password, R.id.setpwd_edt_newpassword1, "pw0406");
        // A confirmation that differs from the first entry is refused locally with setpsw_tishi2.
        type(password, R.id.setpwd_edt_newpassword2, "pw0407");
        click(password.findViewById(R.id.setpwd_tv_tijiao));
        assertEquals(password.getString(R.string.setpsw_tishi2), lastToast());
        type(password, R.id.setpwd_edt_newpassword2, "pw0406");
        click(password.findViewById(R.id.setpwd_tv_tijiao));
        waitFor(password::isFinishing);
        // Results go back innermost first: the password screen's result reaches the bind screen,
        // which then finishes, and its own result reaches the profile screen.
        shadowOf(bind).receiveResult(passwordIntent, Activity.RESULT_OK, shadowOf(password).getResultIntent());
        assertTrue(bind.isFinishing());
        shadowOf(screen).receiveResult(bindIntent, Activity.RESULT_OK, shadowOf(bind).getResultIntent());

        assertEquals("138****0486", text(screen, R.id.myinfo_tv_phonenumber));
        JSONObject me = serverRow("users", "userId", 406);
        assertEquals("13800000486", me.getString("phone"));
        // The stored password matches the text typed, pw0406.
        assertEquals("pw0406", me.getString("password"));
    }

    @Test
    public void companyIndustryAndEmailChangeWithTheRightCodeOnly() throws Exception {
        // The cache is written directly so the app acts as company user 412, with a person session
        // kept next to the company one.
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("accouttypes", "comp");
        cache.put("sessionid", "SEED-SESSION-PERSON-405");
        cache.put("copSessionid", "SEED-SESSION-COMP-412");
        final CompanyDataActivity company = open(CompanyDataActivity.class);
        waitFor(() -> "资料小店".equals(text(company, R.id.compinfo_tv_username)));

        // Tapping the avatar shows the in-page photo panel rather than starting a separate picture
        // screen.
        click(company.findViewById(R.id.compinfo_img_head));
        assertEquals(View.VISIBLE, company.findViewById(R.id.ll_comp_takephoto).getVisibility());
        click(company.findViewById(R.id.btnPickBySelect));
        Intent pick = shadowOf(company).getNextStartedActivityForResult().intent;
        shadowOf(company).receiveResult(pick, Activity.RESULT_OK, pickedPicture("shop.jpg"));
        waitFor(() -> serverRow("users", "userId", 412).getString("avatar").contains("/files/"));

        click(company.findViewById(R.id.comp_comp_ll_Industry));
        Intent industryIntent = shadowOf(company).peekNextStartedActivityForResult().intent;
        final IndustryActivity industry = follow(company, IndustryActivity.class);
        final ListView list = (ListView) industry.findViewById(R.id.industrychoice_listview);
        // The industry list fills asynchronously, and at least four entries must be loaded before
        // it is searched.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 4);
        // The loop keeps the last entry whose dictionary value is 教育, and education stays -1 if
        // there is none.
        int education = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("教育".equals(((Dictionary) list.getAdapter().getItem(i)).getDicValue())) {
                education = i;
            }
        }
        // Both the position and the id given are the list index.
        list.performItemClick(null, education, education);
        waitFor(industry::isFinishing);
        shadowOf(company).receiveResult(industryIntent, Activity.RESULT_OK, shadowOf(industry).getResultIntent());
        assertEquals("教育", text(company, R.id.compcom_tv_Industry));
        assertEquals("教育", serverRow("users", "userId", 412).getString("industry"));

        click(company.findViewById(R.id.comp_comp_ll_email));
        final EmailChangeActivity email = follow(company, EmailChangeActivity.class);
        // An incomplete address is refused with emailchange_tishi1 as soon as it is tapped, before
        // any request is sent.
        type(email, R.id.emailchange_editnumber, "shop@example");
        click(email.findViewById(R.id.emailchange_text_get));
        assertEquals(email.getString(R.string.emailchange_tishi1), lastToast());
        type(email, R.id.emailchange_editnumber, "shop@example.com");
        // A well-formed address that the server already holds is refused with emailchange_tishi3.
        click(email.findViewById(R.id.emailchange_text_get));
        final String used = email.getString(R.string.emailchange_tishi3);
        waitFor(() -> used.equals(lastToast()));
        type(email, R.id.emailchange_editnumber, "new412@example.com");
        click(email.findViewById(R.id.emailchange_text_get));
        final String sent = email.getString(R.string.emailchange_tishi4);
        waitFor(() -> sent.equals(lastToast()));
        String code = AccountSettingsTest.sentCode("new412@example.com");
        TextView getCode = (TextView) email.findViewById(R.id.emailchange_text_get);
        // After sending a code the button is disabled and counts down, with its text ending in the
        // retry suffix.
        assertTrue(!getCode.isEnabled() && getCode.getText().toString().endsWith("秒后重试"));
        // Advancing the main looper by 91 seconds of fake time runs the whole countdown without
        // real waiting. The button is then enabled again with the re-fetch label.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91));
        assertTrue(getCode.isEnabled() && "重新获取".equals(getCode.getText().toString()));

        // Next with no code typed is refused locally with emailchange_tishi2.
        click(email.findViewById(R.id.emailchange_text_next));
        assertEquals(email.getString(R.string.emailchange_tishi2), lastToast());
        // The typed code is chosen so that it always differs from the one sent: 111111 if the sent
        // code is 000000, and 000000 otherwise.
        type(email, R.id.yanzhengma, code.equals("000000") ? "111111" : "000000");
        click(email.findViewById(R.id.emailchange_text_next));
        final String wrong = email.getString(R.string.emailchange_tishi5);
        waitFor(() -> wrong.equals(lastToast()));
        // A wrong code leaves the stored email as it was.
        assertEquals("comp412@example.com", serverRow("users", "userId", 412).getString("email"));

        type(email, R.id.yanzhengma, code);
        click(email.findViewById(R.id.emailchange_text_next));
        waitFor(email::isFinishing);
        assertEquals("new412@example.com", serverRow("users", "userId", 412).getString("email"));
        // On success the email screen starts a new company profile screen, which reloads from the
        // server and shows the new email and the industry kept from before.
        final CompanyDataActivity again = follow(email, CompanyDataActivity.class);
        waitFor(() -> "new412@example.com".equals(text(again, R.id.compcom_tv_email)));
        assertEquals("教育", text(again, R.id.compcom_tv_Industry));

        click(again.findViewById(R.id.compcomp_ll_simpleintruduct));
        final OneWordDesActivity description = follow(again, OneWordDesActivity.class);
        type(description, R.id.oneword_edt_setdescrip, "周末也营业");
        click(description.findViewById(R.id.oneword_tv_save));
        waitFor(description::isFinishing);
        // Saving the description also opens a fresh company profile screen, which is followed in
        // turn.
        final CompanyDataActivity shown = follow(description, CompanyDataActivity.class);
        waitFor(() -> "周末也营业".equals(text(shown, R.id.compcomp_tv_simpleintruduct)));
        assertEquals("周末也营业", serverRow("users", "userId", 412).getString("description"));
    }

    /** The person's own screens up to the company accounts: profile, then "company account". */
    private static SelectOrRegisterMerAccount companyChoice(int person, String nickname) throws Exception {
        // The person id is turned into the string that cachePersonSession takes.
        cachePersonSession("" + person);
        PersonalDataActivity profile = personalData(nickname);
        click(profile.findViewById(R.id.myinfo_btn_selectmeraccount));
        return follow(profile, SelectOrRegisterMerAccount.class);
    }

    /** A photo taken through the app's picture screen, handed back to the screen that asked for it. */
    private static void pickThroughPictureScreen(Activity from, int viewId, String name) throws Exception {
        Thread.sleep(850); // the form ignores a second tap within 800 ms
        click(from.findViewById(viewId));
        // The request is peeked so that follow can open the picture screen and the same intent can
        // later be answered.
        Intent asked = shadowOf(from).peekNextStartedActivityForResult().intent;
        NormalTakePictureActivity picture = follow(from, NormalTakePictureActivity.class);
        click(picture.findViewById(R.id.btnPickBySelect));
        Intent pick = shadowOf(picture).getNextStartedActivityForResult().intent;
        shadowOf(picture).receiveResult(pick, Activity.RESULT_OK, pickedPicture(name));
        // The picture screen finishes as soon as the gallery result arrives.
        assertTrue(picture.isFinishing());
        // The picture is handed back with result code 20, not RESULT_OK, as the code the form
        // receives from this screen.
        shadowOf(from).receiveResult(asked, 20, shadowOf(picture).getResultIntent());
    }

    private static void submit(RegisteredMerAccountActivity form) throws Exception {
        Thread.sleep(850); // the form ignores a second tap within 800 ms
        click(form.findViewById(R.id.regiser_tv_submit));
    }

    @Test
    public void anApplicationIsStoredUnderReviewAndAMissingFieldIsRefused() throws Exception {
        // Seeded person 404 applies for a new company account.
        SelectOrRegisterMerAccount choice = companyChoice(404, "申请商家");
        click(choice.findViewById(R.id.select_apply_meraccount));
        final RegisteredMerAccountActivity form = follow(choice, RegisteredMerAccountActivity.class);
        type(form, R.id.merregister_edt_email, "comp490@example.com");
        type(form, R.id.merregister_edt_username, "申请测试有限公司");
        // A one-character short name is refused first with registermer_tishi9, before the pictures
        // are checked.
        type(form, R.id.merregister_edt_shortname, "申");
        type(form, R.id.merregister_edt_businessLicenseNum, "91310000MA1K400490");
        type(form, R.id.registmer_edt_phonenumber, "韩梅梅");
        type(form, R.id.merregister_edt_password, "abc123");
        submit(form);
        assertEquals(form.getString(R.string.registermer_tishi9), lastToast());
        type(form, R.id.merregister_edt_shortname, "申请小店");
        submit(form);
        // With the short name fixed, the next refusal, registermer_tishi4, is for the missing
        // avatar.
        assertEquals(form.getString(R.string.registermer_tishi4), lastToast());

        pickThroughPictureScreen(form, R.id.merregister_cimg_avator, "logo.jpg");
        // The server stores the avatar under the name compavator.jpg whatever the picked file was
        // called, and the licence likewise under businesslicense.jpg.
        waitFor(() -> uploaded("compavator.jpg"));
        submit(form);
        // With the avatar in place, only the licence picture is missing, giving
        // registermer_tishi1.
        assertEquals(form.getString(R.string.registermer_tishi1), lastToast());
        pickThroughPictureScreen(form, R.id.registeredmer_img_businesslicense, "licence.jpg");
        waitFor(() -> uploaded("businesslicense.jpg"));
        submit(form);
        final String stored = form.getString(R.string.registermer_tishi14);
        waitFor(() -> stored.equals(lastToast()));

        // The new company user is found by the email it registered with, and its application row
        // is found by that user's id.
        JSONObject comp = serverRow("users", "email", "comp490@example.com");
        assertEquals("404", comp.getString("perUserId"));
        // Audit status 1 is the stored state that the account list shows as under review, 审批中.
        assertEquals(1, comp.getIntValue("auditStatus"));
        JSONObject application = serverRow("compAuths", "userId", comp.get("userId"));
        assertEquals("申请测试有限公司", application.getString("compName"));
        assertTrue(application.getString("businessLicensePic").contains("/files/"));

        final AccountManageActivity accounts = follow(form, AccountManageActivity.class);
        final ListView list = (ListView) accounts.findViewById(R.id.accountmanage_lv_mymeraccount);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView builds the row directly from the adapter, so its texts can be read without the
        // list having laid it out.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("申请小店", ((TextView) row.findViewById(R.id.item_person_tv_name)).getText().toString());
        assertEquals("审批中", ((TextView) row.findViewById(R.id.item_comp_state)).getText().toString());
        click(row.findViewById(R.id.btn_chakan));
        final CompAuthenticationInfoActivity review = follow(accounts, CompAuthenticationInfoActivity.class);
        final String underReview = review.getString(R.string.companyauth_tishi5);
        waitFor(() -> underReview.equals(text(review, R.id.tv_title1)));
    }

    @Test
    public void aRejectedApplicationIsSentAgain() throws Exception {
        final SelectOrRegisterMerAccount choice = companyChoice(403, "商家主人");
        // The tap is repeated inside the wait because it starts the account screen only once the
        // person's companies have loaded.
        waitFor(() -> {
            click(choice.findViewById(R.id.select_existing_meraccount));
            return shadowOf(choice).peekNextStartedActivity() != null;
        });
        final AccountManageActivity accounts = follow(choice, AccountManageActivity.class);
        final ListView list = (ListView) accounts.findViewById(R.id.accountmanage_lv_mymeraccount);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        View row = null;
        // The loop keeps the last row whose name matches, and row stays null if no row does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View candidate = list.getAdapter().getView(i, null, list);
            if ("再申小店".equals(((TextView) candidate.findViewById(R.id.item_person_tv_name)).getText().toString())) {
                row = candidate;
            }
        }
        click(row.findViewById(R.id.btn_chakan));
        final CompAuthenticationInfoActivity review = follow(accounts, CompAuthenticationInfoActivity.class);
        final String refused = review.getString(R.string.companyauth_tishi8);
        waitFor(() -> refused.equals(text(review, R.id.tv_title1)));
        click(review.findViewById(R.id.renzheng_img_go));
        final ApplicationRejectedActivity rejected = follow(review, ApplicationRejectedActivity.class);
        assertEquals("法人信息不符", text(rejected, R.id.rejected_tv_reason));
        click(rejected.findViewById(R.id.rejected_btn_reedit));
        waitFor(rejected::isFinishing);

        final RegisteredMerAccountActivity form = follow(rejected, RegisteredMerAccountActivity.class);
        // The form opens filled with the rejected application's data, so only the legal person is
        // changed before sending.
        waitFor(() -> "再申小店有限公司".equals(text(form, R.id.merregister_edt_username)));
        assertEquals("comp413@example.com", text(form, R.id.merregister_edt_email));
        type(form, R.id.registmer_edt_phonenumber, "王小明");
        submit(form);
        final String stored = form.getString(R.string.registermer_tishi14);
        waitFor(() -> stored.equals(lastToast()));
        // Resubmitting updates the existing application 402 rather than adding a new row, and sets
        // both it and company user 413 back to status 1.
        JSONObject application = serverRow("compAuths", "authId", 402);
        assertEquals(1, application.getIntValue("auditStatus"));
        assertEquals("王小明", application.getString("legalPerson"));
        assertEquals(1, serverRow("users", "userId", 413).getIntValue("auditStatus"));
    }

    @Test
    public void switchingToTheApprovedCompanyActsAsItAndARejectedOneIsDeleted() throws Exception {
        final SelectOrRegisterMerAccount choice = companyChoice(403, "商家主人");
        waitFor(() -> { // until the screen knows the person's companies
            click(choice.findViewById(R.id.select_existing_meraccount));
            return shadowOf(choice).peekNextStartedActivity() != null;
        });
        final AccountManageActivity accounts = follow(choice, AccountManageActivity.class);
        final ListView list = (ListView) accounts.findViewById(R.id.accountmanage_lv_mymeraccount);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Each index stays -1 if its company is missing; the state asserts inside the loop check
        // the label each company shows.
        int approved = -1, rejected = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            String name = ((TextView) row.findViewById(R.id.item_person_tv_name)).getText().toString();
            String state = ((TextView) row.findViewById(R.id.item_comp_state)).getText().toString();
            if (name.equals("测试小店")) {
                approved = i;
                assertEquals("正常", state);
            } else if (name.equals("被拒小店")) {
                rejected = i;
                assertEquals("审批拒绝", state);
            }
        }

        // the rejected application: its review, its reason, and deleting it
        click(list.getAdapter().getView(rejected, null, list).findViewById(R.id.btn_chakan));
        final CompAuthenticationInfoActivity review = follow(accounts, CompAuthenticationInfoActivity.class);
        final String refused = review.getString(R.string.companyauth_tishi8);
        waitFor(() -> refused.equals(text(review, R.id.tv_title1)));
        click(review.findViewById(R.id.renzheng_img_go));
        ApplicationRejectedActivity rejectedScreen = follow(review, ApplicationRejectedActivity.class);
        assertEquals("营业执照不清晰", text(rejectedScreen, R.id.rejected_tv_reason));
        click(rejectedScreen.findViewById(R.id.rejected_btn_delete));
        waitFor(rejectedScreen::isFinishing);
        // Deleting the rejected application removes its company user, 411, from the server.
        assertNull(serverRow("users", "userId", 411));
        // After the delete, the flow returns to the account management screen.
        follow(rejectedScreen, AccountManageActivity.class);

        // switching to the approved company: the app acts as that company
        list.performItemClick(null, approved, approved);
        waitFor(() -> shadowOf(accounts).peekNextStartedActivity() != null);
        ACache cache = ACache.get(accounts);
        assertEquals("comp", cache.getAsString("accouttypes"));
        // Switching sets the account type to comp and stores company 410's token as the company
        // session.
        assertEquals(serverRow("users", "userId", 410).getString("token"), cache.getAsString("copSessionid"));
        final CompanyDataActivity company = follow(accounts, CompanyDataActivity.class);
        waitFor(() -> "测试小店".equals(text(company, R.id.compinfo_tv_username)));
        assertEquals("comp410@example.com", text(company, R.id.compcom_tv_email));
        // Back from the company profile opens the My page, which then shows the company's name.
        click(company.findViewById(R.id.regiser_back));
        final MainMyActivity myPage = follow(company, MainMyActivity.class);
        // The nickname view is checked for presence first because the page may not have inflated
        // it yet.
        waitFor(() -> myPage.findViewById(R.id.compmy_tv_nickname) != null
                && "测试小店".equals(text(myPage, R.id.compmy_tv_nickname)));
    }
}
