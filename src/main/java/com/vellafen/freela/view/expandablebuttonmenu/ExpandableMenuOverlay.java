/*
 * An ImageButton that opens an ExpandableButtonMenu in a full-screen translucent Dialog when it is
 * clicked. On each click it first sets its own screen centre as the menu's anchor, then shows the
 * dialog, then toggles the menu. The dialog and the menu are wired to each other. Dismissing the
 * dialog calls collapsed() on the menu, and the menu's collapse callback dismisses the dialog.
 * When no image is set, onDraw paints a red circle with a white plus.
 */
package com.vellafen.freela.view.expandablebuttonmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * 菜单按钮：点击后在全屏透明对话框里展开 ExpandableButtonMenu，菜单从本按钮的位置弹出。
 * 没有设置图片时画一个圆形加号。
 */
public class ExpandableMenuOverlay extends ImageButton {

    /**
     * The menu is the dialog's content view for the button's whole life. Callers reach it through
     * getButtonMenu to configure it.
     */
    private ExpandableButtonMenu buttonMenu;
    private Dialog dialog;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExpandableMenuOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The check runs once, against the drawable given by the layout attributes. Setting an
        // image later does not bring back the background removed here.
        if (getDrawable() == null) {
            // 自己画按钮，不要系统按钮背景
            setBackgroundDrawable(null);
        }
        buttonMenu = new ExpandableButtonMenu(context);
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(buttonMenu);
        // However the dialog closes, the menu is told it has collapsed, so its state follows the
        // dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                buttonMenu.collapsed();
            }
        });
        buttonMenu.setOnCollapse(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        });
    }

    public ExpandableButtonMenu getButtonMenu() {
        return buttonMenu;
    }

    public void setOnMenuButtonClickListener(ExpandableButtonMenu.OnMenuButtonClick listener) {
        buttonMenu.setOnMenuButtonClick(listener);
    }

    @Override
    public boolean performClick() {
        // Calling super first still runs any OnClickListener and the click's accessibility event
        // before the menu opens.
        super.performClick();
        int[] location = new int[2];
        getLocationOnScreen(location);
        // The anchor is the button's centre in screen coordinates. For example, a 100x60 button
        // placed at (300, 800) gives an anchor of (350, 830).
        buttonMenu.setAnchor(location[0] + getWidth() / 2, location[1] + getHeight() / 2);
        dialog.show();
        buttonMenu.toggle();
        // Returns true in every case, so the click always counts as handled.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius comes from the shorter side so the circle fits inside the view. A 120x80 view
        // gives r = 40, centred at (60, 40).
        float r = Math.min(getWidth(), getHeight()) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 62, 62));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.WHITE);
        // Each bar of the plus runs r/2 to either side of the centre. With r = 40 the bars are 40
        // px long and about 6.7 px thick.
        paint.setStrokeWidth(r / 6);
        canvas.drawLine(cx - r / 2, cy, cx + r / 2, cy, paint);
        canvas.drawLine(cx, cy - r / 2, cx, cy + r / 2, paint);
    }
}
