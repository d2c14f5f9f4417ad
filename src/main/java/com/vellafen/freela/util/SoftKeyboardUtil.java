/*
 * Hides the soft keyboard for a text field and reports changes in keyboard height by checking each
 * global layout of an activity's decor view. The observer compares the decor view's height with
 * the bottom of the visible window frame. It calls the listener only when that gap differs from
 * the one it last reported.
 */
package com.vellafen.freela.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具类
 */
public class SoftKeyboardUtil {

    public interface OnSoftKeyboardChangeListener {
        /**
         * @param softKeybardHeight 键盘高度（像素），收起时为 0 左右
         * @param visible           true 表示键盘处于显示状态
         */
        void onSoftKeyBoardChange(int softKeybardHeight, boolean visible);
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeybord(EditText editText, Context context) {
        // The text field's window token tells the input method which window's keyboard to close.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * 监听软键盘的弹出和收起：窗口可见区域的底部高于根布局底部时即为键盘高度。
     * 每当键盘高度变化时回调一次。
     */
    public static void observeSoftKeyboard(Activity activity, final OnSoftKeyboardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so that the first measured layout is reported even when the gap is 0.
            private int previousKeyboardHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int height = decorView.getHeight();
                // A height of zero means the view is not laid out yet; skipping it stops a
                // meaningless gap from being stored and reported.
                if (height == 0) {
                    return;
                }
                // Example: a decor height of 1920 and a visible bottom of 1120 give 800, reported
                // as visible because 800 > 384. A bottom of 1800 gives 120, reported as hidden.
                int keyboardHeight = height - rect.bottom;
                if (keyboardHeight != previousKeyboardHeight) {
                    previousKeyboardHeight = keyboardHeight;
                    // A gap of more than a fifth of the screen is the keyboard, not a bar.
                    boolean visible = keyboardHeight > height / 5;
                    listener.onSoftKeyBoardChange(keyboardHeight, visible);
                }
            }
        });
    }
}
