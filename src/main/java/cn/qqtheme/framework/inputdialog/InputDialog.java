/*
 * Shows a themed dialog with a title, one text field and confirm and cancel buttons, and reports
 * the user's choice to an OnButtonClickListener. Both constructors build the views right away
 * through initViews, so the setters work before show(). onCreate calls initViews again, but the
 * null check on the input field makes that call return at once. Confirm passes the trimmed text to
 * onPositiveButtonClick only when it is not empty; otherwise a short toast appears. Cancel calls
 * onNegativeButtonClick. Neither button dismisses the dialog itself; the listener receives the
 * dialog instance instead.
 */
package cn.qqtheme.framework.inputdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.R;

public class InputDialog extends Dialog {
    private TextView mTitleTV;
    private EditText mInputET;
    private Context mContext;
    private OnButtonClickListener mOnButtonClickListener;

    /**
     * When the field gains focus, moves the cursor after the last character and asks the window to
     * keep the soft keyboard visible; losing focus changes nothing.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mInputET.setSelection(mInputET.getText().length());
                InputDialog.this.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    };

    public InputDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initViews();
    }

    public InputDialog(Context context, int themeResId, OnButtonClickListener onButtonClickListener) {
        super(context, themeResId);
        this.mContext = context;
        this.mOnButtonClickListener = onButtonClickListener;
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * The input field reference acts as the guard: the first call inflates the layout and wires
     * the listeners, and any call after the field is set returns at once, so listeners are never
     * attached twice.
     */
    private void initViews() {
        if (mInputET != null) {
            return;
        }
        setContentView(R.layout.inputdialog);

        // 获取控件
        mTitleTV = (TextView) findViewById(R.id.dialog_title_TV);
        Button confirmBtn = (Button) findViewById(R.id.dialog_btn_confirm);
        Button cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
        mInputET = (EditText) findViewById(R.id.dialog_ET);
        mInputET.setOnFocusChangeListener(mOnFocusChangeListener);

        // One listener instance serves both buttons and tells them apart by view id.
        DlProjectOnClickListener dlProjectOnClickListener = new DlProjectOnClickListener();

        confirmBtn.setOnClickListener(dlProjectOnClickListener);
        cancelBtn.setOnClickListener(dlProjectOnClickListener);

    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    /**
     * Takes a String, so it is an overload beside Dialog.setTitle(CharSequence) and writes the
     * layout's own title view rather than the window title.
     */
    public void setTitle(String title) {
        this.mTitleTV.setText(title);
    }

    public void setPreEditText(String preEditText) {
        this.mInputET.setText(preEditText);
    }

    public void setETHint(String hint) {
        this.mInputET.setHint(hint);
    }

    public void setInputETSingleLine(boolean isSingleLine) {
        this.mInputET.setSingleLine(isSingleLine);
    }

    /**
     * Replaces any filters already on the field with this single length filter; for example 10
     * stops typed or pasted text beyond ten characters.
     */
    public void setETMaxLength(int maxLength) {
        this.mInputET.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength)});
    }

    public EditText getInputET() {
        return this.mInputET;
    }

    public interface OnButtonClickListener {
        void onPositiveButtonClick(Dialog dialog, String input);

        void onNegativeButtonClick(Dialog dialog);
    }

    private class DlProjectOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewID = v.getId();

            if (viewID == R.id.dialog_btn_confirm) {

                // Trimmed, so input made only of spaces counts as empty, and leading or trailing
                // spaces never reach the listener.
                String inputStr = mInputET.getText().toString().trim();
                if (inputStr.equals("")) {
                    Toast.makeText(mContext, "不能为空", Toast.LENGTH_SHORT).show();
                } else if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onPositiveButtonClick(InputDialog.this, inputStr);
                }

            } else if (viewID == R.id.dialog_btn_cancel) {
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onNegativeButtonClick(InputDialog.this);
                }
            }
        }
    }

}
