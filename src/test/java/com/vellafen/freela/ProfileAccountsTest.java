package com.vellafen.freela;

import static com.vellafen.freela.AppTestSupport.click;
import static com.vellafen.freela.AppTestSupport.follow;
import static com.vellafen.freela.AppTestSupport.lastToast;
import static com.vellafen.freela.AppTestSupport.serverRow;
import static com.vellafen.freela.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.vellafen.freela.activity.PersonSexActivity;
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

/** J16 personal profile, J17 company profile, J18 company accounts; each with users of its own (seed 400-412). */
@RunWith(RobolectricTestRunner.class)
public class ProfileAccountsTest {

    private static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static void cachePerson(int userId) {
        ACache cache = ACache.get(RuntimeEnvironment.getApplication());
        cache.put("accouttypes", "person");
        cache.put("sessionid", "SEED-SESSION-PERSON-" + userId);
        cache.put("userId", "" + userId);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types into the input dialog that the tap opened and taps its "确定". */
    private static void answerDialog(String input) {
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText(input);
        click(button(dialog.getWindow().getDecorView(), "确定"));
    }

    private static View button(View view, String word) {
        if (view instanceof Button && word.equals(((Button) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture in the phone's gallery, as the system picker hands it back. */
    static Intent pickedPicture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    private static PersonalDataActivity personalData(String nickname) throws Exception {
        final PersonalDataActivity screen = open(PersonalDataActivity.class);
        waitFor(() -> nickname.equals(text(screen, R.id.myinfo_tv_username)));
        return screen;
    }

    @Test
    public void personalFieldsAreSavedAndShownAgain() throws Exception {
        cachePerson(400);
        final PersonalDataActivity screen = personalData("资料测试");

        click(screen.findViewById(R.id.myinfo_tv_username));
        answerDialog("新名字");
        click(screen.findViewById(R.id.my_layout_address));
        answerDialog("杭州市西湖区");
        click(withText(screen.findViewById(R.id.myinfo_xfc_tags), "    +    "));
        answerDialog("旅行");
        click(screen.findViewById(R.id.my_layout_age));
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        screen.onDateSet(picker, 2000, 0, 15);

        click(screen.findViewById(R.id.my_layout_sex));
        Intent sexIntent = shadowOf(screen).peekNextStartedActivityForResult().intent;
        final PersonSexActivity sex = follow(screen, PersonSexActivity.class);
        click(sex.findViewById(R.id.sex_select_women));
        waitFor(sex::isFinishing);
        shadowOf(screen).receiveResult(sexIntent, Activity.RESULT_OK, shadowOf(sex).getResultIntent());
        assertEquals("女", text(screen, R.id.myinfo_tv_sex));

        click(screen.findViewById(R.id.myinfo_img_head));
        click(screen.findViewById(R.id.btnPickBySelect));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, pickedPicture("face.jpg"));

        waitFor(() -> {
            JSONObject me = serverRow("users", "userId", 400);
            return "新名字".equals(me.getString("nickname")) && "杭州市西湖区".equals(me.getString("address"))
                    && "读书,旅行".equals(me.getString("tags")) && "2000-01-15".equals(me.getString("birthday"))
                    && me.getIntValue("sex") == 0 && me.getString("avatar").startsWith("/files/");
        });

        PersonalDataActivity again = personalData("新名字");
        assertEquals("杭州市西湖区", text(again, R.id.myinfo_tv_address));
        assertEquals("2000-01-15", text(again, R.id.myinfo_tv_age));
        assertEquals("女", text(again, R.id.myinfo_tv_sex));
        assertTrue(withText(again.findViewById(R.id.myinfo_xfc_tags), "旅行") != null);
    }

    @Test
    public void aShortOrBlankNicknameAndAFutureBirthdayAreRefused() throws Exception {
        cachePerson(400);
        final PersonalDataActivity screen = personalData(serverRow("users", "userId", 400).getString("nickname"));
        String before = text(screen, R.id.myinfo_tv_username);

        click(screen.findViewById(R.id.myinfo_tv_username));
        answerDialog("  ");
        assertEquals(screen.getString(R.string.persondata_tishi5), lastToast());
        answerDialog("李");
        assertEquals(screen.getString(R.string.persondata_tishi6), lastToast());
        assertEquals(before, text(screen, R.id.myinfo_tv_username));

        click(screen.findViewById(R.id.my_layout_age));
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager().findFragmentByTag("Datepickerdialog");
        screen.onDateSet(picker, 2100, 0, 1);
        assertEquals("必须小于当前日期", lastToast());
        assertEquals(before, serverRow("users", "userId", 400).getString("nickname"));
    }
}
