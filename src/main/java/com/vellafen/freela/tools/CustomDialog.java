/*
 * Builds the whole view tree in code inside the constructor, so the three widget fields are fixed
 * once the object exists. Callers read the typed text through getEditText and attach behaviour
 * through the two setters. Each setter forwards to setOnClickListener, so setting a listener again
 * replaces the earlier one.
 */
package com.vellafen.freela.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Input dialog: a title, one text field and the buttons "取消" (negative) and "确定" (positive).
 * The buttons only call the listeners set on them; the listeners close the dialog themselves.
 */
public class CustomDialog extends Dialog {

    private final EditText editText;
    private final Button positiveButton;
    private final Button negativeButton;

    public CustomDialog(Context context, String title) {
        super(context);
        // Must run before setContentView, which Android requires for window features. The title is
        // drawn by titleView instead of the window's own title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The 16dp becomes device pixels. At density 2.0 that is 32 px, and the bottom padding is
        // half of it, 16 px.
        int padding = dp(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding / 2);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);

        editText = new EditText(context);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The gap between the title and the field equals the outer padding.
        editParams.topMargin = padding;
        root.addView(editText, editParams);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Gravity.END pushes both buttons to the trailing edge. The negative button is added
        // first, so in a left-to-right layout it sits left of the positive one.
        buttons.setGravity(Gravity.END);
        negativeButton = new Button(context);
        negativeButton.setText("取消");
        positiveButton = new Button(context);
        positiveButton.setText("确定");
        buttons.addView(negativeButton);
        buttons.addView(positiveButton);
        root.addView(buttons, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
    }

    /**
     * applyDimension multiplies dp by the display density, and the int cast truncates. At density
     * 1.5, 16dp gives exactly 24; a result of 24.9 would still give 24.
     */
    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public EditText getEditText() {
        return editText;
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
    }

    public void setOnNegativeListener(View.OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
    }
}
