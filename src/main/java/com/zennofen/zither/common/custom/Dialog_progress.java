/*
 * Shows a centered loading dialog with an animated image and an optional message. createDialog
 * builds it with the custom theme and layout, lets the back key cancel it but ignores taps
 * outside, and records it in the static slot. The frame animation is started whenever the window's
 * focus changes, and setMessage fills the text view when the layout has one.
 */
package com.zennofen.zither.common.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennofen.zither.R;

/**
 * 进度条
 */

public class Dialog_progress  extends Dialog {
	private Context context = null;
	/**
	 * One static slot holds the dialog most recently built by createDialog. It is cleared
	 * when that dialog stops.
	 */
	private static Dialog_progress customProgressDialog = null;

	public Dialog_progress(Context context) {
		super(context);
		this.context = context;
	}

	public Dialog_progress(Context context, int theme) {
		super(context, theme);
	}

	public static Dialog_progress createDialog(Context context) {
		customProgressDialog = new Dialog_progress(context, R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.cus_progressdialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        customProgressDialog.setCancelable(true);
        customProgressDialog.setCanceledOnTouchOutside(false);

		return customProgressDialog;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Comparing with this keeps an older dialog's stop from clearing a newer one created
		// since.
		if (customProgressDialog == this) {
			customProgressDialog = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ImageView imageView = (ImageView) findViewById(R.id.progressdialog_progressIV);
		AnimationDrawable drawable = (AnimationDrawable) imageView.getBackground();
		drawable.start();
	}

	/**
	 * 设置标题
	 */
	public Dialog_progress setTitile(String strTitle) {
		return this;
	}

	/**
	 * 设置提示内容
	 */
	public Dialog_progress setMessage(String strMessage) {
		TextView tvMsg = (TextView) findViewById(R.id.progressdialog_textTV);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return this;
	}
}
