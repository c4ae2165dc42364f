/*
 * Shows a dialog with a name field, an intro field and a share checkbox, then reports the entered
 * values through OnButtonClickListener. The views are only looked up in onCreate, which Dialog
 * runs on first show, so the setters that touch a view must be called after show(); before that
 * those fields are null. Confirm reads both fields trimmed plus the checkbox state, hands them to
 * the listener, then dismisses. Cancel dismisses first and then notifies. The listener may be
 * given in the constructor or later, and may stay null.
 */
package com.zennofen.zither.common.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zennofen.zither.R;

public class Dialog_input extends Dialog {

	private Context mContext;

	private View mNameWrap;
	private TextView mNameTV;
	private EditText mNameET;
    private TextView mIntroTV;
    private EditText mIntroET;
    private CheckBox mShareCB;

	private OnButtonClickListener onButtonClickListener;

	public Dialog_input(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public Dialog_input(Context context, int theme, OnButtonClickListener onButtonClickListener) {
		super(context, theme);
		mContext = context;
		this.onButtonClickListener = onButtonClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cus_inputdialog);

		//初始化布局文件及类成员
		mNameWrap = findViewById(R.id.dialog_nameWrap);
		mNameTV = (TextView) findViewById(R.id.dialog_titleTV);
		mNameET = (EditText) findViewById(R.id.dialog_nameET);
        mIntroTV = (TextView) findViewById(R.id.dialog_introTV);
        mIntroET = (EditText) findViewById(R.id.dialog_introET);
        mShareCB = (CheckBox) findViewById(R.id.dialog_shareCB);
		Button confirmBtn = (Button) findViewById(R.id.dialog_btn_confirm);
		Button cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);

		//设置按钮的点击事件
        DlProjectOnClickListener dlProjectOnClickListener = new DlProjectOnClickListener();
		// One listener instance serves both buttons and tells them apart by view id.
		confirmBtn.setOnClickListener(dlProjectOnClickListener);
		cancelBtn.setOnClickListener(dlProjectOnClickListener);
	}

	/**
	 * 设置按钮点击监听器的接口
	 */
	public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
		this.onButtonClickListener = onButtonClickListener;
	}

	/**设置对话框的名称*/
	public void setNameTitle(String title) {
		mNameTV.setText(title);
		// Selecting all on focus makes typing replace a preset name instead of appending to it.
		mNameET.setSelectAllOnFocus(true);
	}

	public void setNamePre(String preEditText) {
		mNameET.setText(preEditText);
	}

	public void setNameHint(String hint) {
		mNameET.setHint(hint);
	}

	/**设置对话框的简介*/
    public void setIntroPre(String preEditText) {
        mIntroET.setText(preEditText);
    }

    public void setIntroHint(String hint) {
        mIntroET.setHint(hint);
    }

	/**设置编辑框单行显示*/
	public void setInputETSingleLine(boolean isSingleLine){
		mNameET.setSingleLine(isSingleLine);
	}

	/**设置编辑框长度*/
	public void setETMaxLength(int maxLength){
		// setFilters replaces the field's whole filter list, including any length limit declared
		// in the layout; a maxLength of 0 accepts no input at all.
		mNameET.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
	}

    /**得到分享是否选中*/
    public boolean getIsShareChecked() {
        return mShareCB.isChecked();
    }
    /**设置分享是否可见*/
    public void setShareCBVisibility(int visibility) {
        mShareCB.setVisibility(visibility);
    }

	/**设置名称视图的可见性*/
	public void setNameWrapVisibility(int visibility) {
		mNameWrap.setVisibility(visibility);
	}
	public void setNameTVVisibility(int visibility) {
		mNameTV.setVisibility(visibility);
	}
	public void setNameETVisibility(int visibility) {
		mNameET.setVisibility(visibility);
	}

	/**设置简介编辑框长度*/
    public void setIntroETMaxLength(int maxLength){
        mIntroET.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }
    /**设置简介的标题*/
    public void setIntroTitle(String title) {
        mIntroTV.setText(title);
    }

	/**给两个Button定义监听器*/
	private class DlProjectOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int viewID = v.getId();

			switch (viewID) {
				//confirm按钮
				case R.id.dialog_btn_confirm:
					// Trimming turns an entry of "  abc " into "abc" and a whitespace-only entry
					// into an empty string, so the listener must handle empty names itself.
					String nameStr = mNameET.getText().toString().trim();
					String introStr = mIntroET.getText().toString().trim();

                    boolean isShared = mShareCB.isChecked();
					if (onButtonClickListener != null)
						onButtonClickListener.onPositiveButtonClick(nameStr, introStr, isShared);
					// The listener runs before dismiss, while the dialog is still showing.
					dismiss();
					break;
				//cancel按钮
				case R.id.dialog_btn_cancel:
					//这个Dialog退出
					dismiss();
					// On cancel the order is reversed: the dialog is already dismissed when the
					// listener hears about it.
					if (onButtonClickListener != null)
						onButtonClickListener.onNegativeButtonClick();
					break;
			}
		}

	}

	public interface OnButtonClickListener {

		public void onPositiveButtonClick(String nameStr, String introStr, boolean isShared);
		public void onNegativeButtonClick();

	}


}
