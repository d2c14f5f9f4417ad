/*
 * Static helpers that build dialogs: a progress dialog, a two-button confirm dialog, an input
 * dialog wrapping a caller-supplied EditText, and a CustomDialog sized to the screen. Only
 * getMyInputDialog shows its dialog; the others return it unshown. The input field can be looked
 * up again with findViewInDialog using the id given to getInputDialog.
 */
package me.gujun.android.taggroup;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class DialogUtils {

	public static Dialog getProgressDialog(Context context, String tittle,
			boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCancelable(cancelable);
		dialog.setTitle(tittle);
		// Touch-outside dismissal follows the same flag, so a non-cancelable dialog cannot be
		// closed by tapping beside it either.
		dialog.setCanceledOnTouchOutside(cancelable);
		return dialog;
	}

	public static Dialog getSureDialog(Context context, String tittle,
			String content, boolean cancelable, String sureText,
			String cancelText, DialogInterface.OnClickListener sureListener,
			DialogInterface.OnClickListener cancelListener) {
		Dialog dialog = new AlertDialog.Builder(context).setTitle(tittle)
				.setCancelable(cancelable).setMessage(content)
				.setPositiveButton(sureText, sureListener)
				.setNegativeButton(cancelText, cancelListener).create();
		return dialog;
	}

	public static Dialog getInputDialog(Context context, String tittle,
			String hint, String sureText, String cancelText,
			DialogInterface.OnClickListener sureClick,
			DialogInterface.OnClickListener cancelClick,
			int inputViewId, EditText inputView) {
		// The caller's EditText gets this id so findViewInDialog can find it later; this dialog is
		// always non-cancelable.
		inputView.setId(inputViewId);
		inputView.setHint(hint);
		return new AlertDialog.Builder(context).setTitle(tittle)
				.setView(inputView).setPositiveButton(sureText, sureClick)
				.setCancelable(false).setNegativeButton(cancelText, cancelClick)
				.create();
	}

	public static View findViewInDialog(Dialog dialog, int viewId) {
		return dialog.findViewById(viewId);
	}

	public static CustomDialog getMyInputDialog(Context context, String hint) {
		CustomDialog dialog = new CustomDialog(context, hint);
		dialog.show();
		WindowManager m = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); 
		android.view.WindowManager.LayoutParams p = dialog.getWindow()
				.getAttributes(); 
		// The width is truncated to an int: a 1080-pixel-wide display gives 918, and a 720-pixel
		// display gives 612.
		p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		dialog.getWindow().setAttributes(p); // 设置生效
		return dialog;
	}

}
