/*
 * Static factories for configured dialogs: a progress dialog, a two-button confirmation alert, and
 * an alert wrapping a caller-supplied emoji-filtering edit text, plus a custom dialog sized to the
 * screen. None of them keep state, and each call builds a new dialog. Only getMyInputDialog shows
 * its dialog before returning; the others are returned unshown. findViewInDialog pairs with
 * getInputDialog: the id set on the edit text there is the id to look it up by later.
 */
package com.vellafen.freela.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.vellafen.freela.tools.CustomDialog;
import com.vellafen.freela.view.ContainsEmojiEditText;

public class DialogUtils {
    /**
     * One flag governs both back-key cancelling and cancelling by touching outside the dialog.
     */
    public static Dialog getProgressDialog(Context context, String tittle, boolean canceled){
        Dialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(canceled);
        progressDialog.setTitle(tittle);
        progressDialog.setCanceledOnTouchOutside(canceled);
        return progressDialog;
    }
    /**
     * Here the canceled flag reaches only setCancelable, so outside-touch behaviour stays at the
     * builder's default.
     */
    public static Dialog getSureDialog(Context context,String tittle,String content,boolean canceled,String sureText,String cancelText,DialogInterface.OnClickListener sureListener,DialogInterface.OnClickListener cancelListener){
        Dialog sureDialog = new AlertDialog.Builder(context)
                .setTitle(tittle)
                .setCancelable(canceled)
                .setMessage(content)
                .setPositiveButton(sureText, sureListener)
                .setNegativeButton(cancelText, cancelListener)
                .create();
        return sureDialog;
    }

    /**
     * 带输入框的对话框
     */
    public static Dialog getInputDialog(Context context,String tittle,String hint,String sureText,String cancalText,DialogInterface.OnClickListener sureClick,DialogInterface.OnClickListener cancalClick,int id,ContainsEmojiEditText et){
        // The caller chooses the id, so it must match the id later passed to findViewInDialog to
        // read the typed text back.
        et.setId(id);
        et.setHint(hint);
        Dialog inputDialog = new AlertDialog.Builder(context)
                .setTitle(tittle)
                .setView(et)
                .setPositiveButton(sureText, sureClick)
                        .setCancelable(false)
                .setNegativeButton(cancalText, cancalClick)
                .create();
        return inputDialog;
    }
    public static View findViewInDialog(Dialog dialog,int id){
        return dialog.findViewById(id);
    }

    public static  CustomDialog getMyInputDialog(Context mContext,String tittle){
        CustomDialog dialog=new CustomDialog(mContext,tittle);
        // The window is resized only after show(), to 85% of the display width; for example, a
        // 1080-pixel-wide display gives (int)(1080 * 0.85) = 918.
        dialog.show();

        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (d.getWidth() * 0.85); //设置宽度
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }
}
