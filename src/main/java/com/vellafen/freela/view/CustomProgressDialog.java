/*
 * Loading dialog with no title, a transparent window and a single image. An animation-list image
 * runs only while the dialog is started, from onStart to onStop.
 */
package com.vellafen.freela.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ImageView;

/**
 * 加载中对话框：透明背景上显示一张（帧动画）图片，显示时开始播放
 */
public class CustomProgressDialog extends Dialog {

    private ImageView loadingImage;

    /**
     * Private so instances come only from createDialog, which builds the image view that onStart
     * and onStop read.
     */
    private CustomProgressDialog(Context context) {
        super(context);
    }

    /**
     * @param resId 加载图片的 drawable，帧动画（animation-list）会自动播放
     */
    public static CustomProgressDialog createDialog(Context context, int resId) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.loadingImage = new ImageView(context);
        dialog.loadingImage.setImageResource(resId);
        dialog.setContentView(dialog.loadingImage);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside does not close it, but the back key still can, because Dialog stays
        // cancelable by default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Drawable drawable = loadingImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here keeps a frame animation from running on after the dialog is hidden.
        Drawable drawable = loadingImage.getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
