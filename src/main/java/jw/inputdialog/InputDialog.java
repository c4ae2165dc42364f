/*
 * Builds a dialog with a title, one text field and confirm and cancel buttons, and reports button
 * presses through an OnButtonClickListener. Both constructors inflate the layout at once, so the
 * setters can be used right after construction, before show(). Confirm passes the trimmed text to
 * the listener only when it is non-empty. The dialog itself is handed to the listener and is not
 * dismissed here.
 */
package jw.inputdialog;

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

public class InputDialog extends Dialog {

    /**
     * Null when the two-argument constructor is used; button presses then reach no listener until
     * setOnButtonClickListener is called.
     */
    private OnButtonClickListener   mOnButtonClickListener;

    private TextView                mTitleTV;

    private EditText                mInputET;

    private Context                 mContext;

    public InputDialog(Context context, int theme, OnButtonClickListener onButtonClickListener) {
        super(context, theme);
        mContext = context;
        mOnButtonClickListener = onButtonClickListener;
        initViews();
    }

    public InputDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initViews();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Already called by the constructor; the guard in initViews makes this second call a
        // no-op.
        initViews();
    }

    private void initViews() {
        // A non-null field means the layout was already inflated, so setContentView and the
        // listener binding are not repeated.
        if (mInputET != null) {
            return;
        }
        setContentView(R.layout.inputdialog);
        mTitleTV = (TextView) findViewById(R.id.dialog_title_TV);
        Button confirmBtn = (Button) findViewById(R.id.dialog_btn_confirm);
        Button cancelBtn = (Button) findViewById(R.id.dialog_btn_cancel);
        mInputET = (EditText) findViewById(R.id.dialog_ET);
        // The field initializer for mOnFocusChangeListener has already run when a constructor
        // calls this, so the listener set here is non-null.
        mInputET.setOnFocusChangeListener(mOnFocusChangeListener);
        DlProjectOnClickListener dlProjectOnClickListener = new DlProjectOnClickListener();
        confirmBtn.setOnClickListener(dlProjectOnClickListener);
        cancelBtn.setOnClickListener(dlProjectOnClickListener);
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.mOnButtonClickListener = onButtonClickListener;
    }

    /**
     * This overload takes a String, so a CharSequence argument goes to Dialog.setTitle instead.
     */
    public void setTitle(String title) {
        mTitleTV.setText(title);
    }

    public void setPreEditText(String preEditText) {
        mInputET.setText(preEditText);
    }

    public void setETHint(String hint) {
        mInputET.setHint(hint);
    }

    public void setInputETSingleLine(boolean isSingleLine) {
        mInputET.setSingleLine(isSingleLine);
    }

    public void setETMaxLength(int maxLength) {
        // Replaces any filters already on the field; with 10, typing or pasting stops at 10
        // characters.
        mInputET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public EditText getInputET() {
        return mInputET;
    }

    public interface OnButtonClickListener {
        public void onPositiveButtonClick(Dialog dialog, String stringInput);

        public void onNegativeButtonClick(Dialog dialog);
    }

    private class DlProjectOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int viewID = v.getId();
            if (viewID == R.id.dialog_btn_confirm) {
                // Trimming turns input such as "   " into an empty string, which is then rejected.
                String inputStr = mInputET.getText().toString().trim();
                if (inputStr.equals("")) {
                    // The dialog stays open and the listener is not called.
                    Toast.makeText(mContext, "不能为空", Toast.LENGTH_SHORT).show();
                } else if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onPositiveButtonClick(InputDialog.this, inputStr);
                }
            } else if (viewID == R.id.dialog_btn_cancel) {
                // Cancel does not dismiss either; without a listener the button does nothing.
                if (mOnButtonClickListener != null) {
                    mOnButtonClickListener.onNegativeButtonClick(InputDialog.this);
                }
            }
        }
    }

    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus changes nothing.
            if (hasFocus) {
                //调整EditText到末尾
                mInputET.setSelection(mInputET.getText().length());
                //让软件盘一直显示，直到隐藏软键盘
                InputDialog.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    };

}
