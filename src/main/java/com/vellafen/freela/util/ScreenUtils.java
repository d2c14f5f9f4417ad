/*
 * Reads the screen size from the context's display metrics, converts dp to pixels, and handles the
 * soft keyboard. isShouldHideInput reports whether a touch fell outside a focused EditText, and
 * initInputMethod hides the keyboard for an activity's window, using the decor view when nothing
 * has focus.
 */
package com.vellafen.freela.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 屏幕尺寸、单位换算和输入法工具类
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** dp 转 px（四舍五入） */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 1.5 is 15.0, giving 15, and 3 dp at 1.5 is 4.5 + 0.5, giving 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /** dp 转 px */
    public static int Dp2Px(Context context, int dp) {
        // The int dp is widened to float and rounded the same way as in dip2px.
        return dip2px(context, dp);
    }

    /** dp 转 px，不取整 */
    public static float dpToPx(Context context, float dp) {
        // Unlike dip2px, the result keeps its fraction, so 3 dp at density 1.5 stays 4.5.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 收起软键盘
     */
    public static void initInputMethod(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token is used, so the keyboard is
            // still hidden from this activity's window.
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 当前获得焦点的是输入框，且点击落在输入框之外时返回 true（应收起软键盘）
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] location = {0, 0};
            // The bounds are taken in window coordinates from the field's position and size.
            // Because the comparisons are strict, a touch exactly on an edge counts as outside.
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // Any other view, including null, never asks for the keyboard to be hidden.
        return false;
    }
}
