// Stand-in for the app-local module class com.example.administrator.datepicker.DatePickerPopWindow (its source is
// not available): a PopupWindow with a date and a time picker, built in code, and cancel/confirm buttons.
// It wraps the PopupWindow instead of extending it: against android-all, PopupWindow also has a hidden
// showAtLocation(IBinder, ...), which makes the caller's showAtLocation(findViewById(..), ...) ambiguous.
package com.example.administrator.datepicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerPopWindow {
    /** The form of the picked date handed to confim, and of getStringDate. */
    private static final String RESULT_FORMAT = "yyyy-MM-dd HH:mm";

    public interface DatePickerListener {
        void cancle();

        void confim(String date);
    }

    private final PopupWindow window;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    /**
     * @param date the date and time the pickers start at, as yyyyMMddHHmm (now when it can't be read)
     */
    public DatePickerPopWindow(Context context, String date, final DatePickerListener listener) {
        Calendar start = Calendar.getInstance();
        try {
            start.setTime(new SimpleDateFormat("yyyyMMddHHmm").parse(date));
        } catch (Exception e) {
            start.setTime(new Date());
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button ok = new Button(context);
        ok.setText("确定");
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        datePicker = new DatePicker(context);
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
        root.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
        ((LinearLayout.LayoutParams) datePicker.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
        root.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
        ((LinearLayout.LayoutParams) timePicker.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancle();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confim(getPickedDate());
            }
        });

        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void setAnimationStyle(int animationStyle) {
        window.setAnimationStyle(animationStyle);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        window.dismiss();
    }

    /** Now, in the form confim receives (yyyy-MM-dd HH:mm). */
    public static String getStringDate() {
        return new SimpleDateFormat(RESULT_FORMAT).format(new Date());
    }

    private String getPickedDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        return new SimpleDateFormat(RESULT_FORMAT).format(c.getTime());
    }
}
