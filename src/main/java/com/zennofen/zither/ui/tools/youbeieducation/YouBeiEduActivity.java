/*
 * Registers an account. The user enters a phone number and asks the presenter to send a
 * verification code, which starts a 60-second countdown on the request button. The presenter
 * reports the code back through setIdentityCode, and commit compares the typed code with it
 * locally before asking the presenter to register. The countdown state (mTimer, mCountTime and the
 * button) is shared by startCountDown, DescTimeTask and cancelDescTimer. cancelDescTimer also runs
 * when the presenter calls cancelTimer and in onDestroy. registerSuccess clears the stored code
 * and shows a dialog that closes the screen.
 */
package com.zennofen.zither.ui.tools.youbeieducation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.utils.UtilValidator;
import com.zennofen.zither.presenter.allcontract.tools.YoubeiAcContract;
import com.zennofen.zither.presenter.tools.YoubeiAcPresenter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 优贝课程注册Activity文件
 */

public class YouBeiEduActivity extends RootActivity<YoubeiAcPresenter> implements YoubeiAcContract.View {
    @Bind(R.id.edit_phone_num)
    EditText editPhoneNum;
    @Bind(R.id.edit_checknum)
    EditText editChecknum;
    @Bind(R.id.btn_getchecknum)
    Button btnGetchecknum;
    @Bind(R.id.edit_password)
    EditText editPassword;
    @Bind(R.id.edit_confirm_password)
    EditText editConfirmPassword;
    @Bind(R.id.btn_commit)
    Button benCommit;
    @Bind(R.id.view_main)
    FrameLayout viewMain;


    /**
     * Non-null only while a countdown runs. A cancelled java.util.Timer cannot schedule again, so
     * cancelDescTimer drops it and the next countdown builds a new one.
     */
    private Timer mTimer;
    /**
     * mIdentitingCode is the code the presenter reported, as text, and stays null until then.
     * mobileNum is the number captured when the code was requested.
     */
    private String mIdentitingCode, mobileNum;
    /**
     * Seconds left on the request button; cancelDescTimer resets it to 60.
     */
    private int mCountTime = 60;


    @Override
    protected String setActionbarTitle() {
        return "优贝甜账号注册";
    }

    @Override
    protected void initPresenter() {
        mPresenter = new YoubeiAcPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_you_bei_edu;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
    }

    @OnClick({R.id.btn_getchecknum, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_getchecknum:
                // checkMobileStr also stores the number in mobileNum. That stored value is what
                // gets sent here and compared in commit.
                if (checkMobileStr()) {
                    mPresenter.sendIdentityingCode(mobileNum);
                    // The countdown starts as soon as the request is made, not when the presenter
                    // answers.
                    startCountDown();
                } else {
                    showToastMsg("请输入正确的手机号", false);
                    editPhoneNum.requestFocus();
                }
                break;
            case R.id.btn_commit:
                commit();
                break;
        }
    }

    private void commit() {
        String phoneNumber = editPhoneNum.getText().toString();
        if (UtilValidator.isMobile(phoneNumber)) {
            // The code only counts for the number it was requested for. Example: request a code
            // for number A, then change the field to B, and this fails even with the right code.
            // It also fails while no code has arrived.
            if (mIdentitingCode != null && phoneNumber.equals(mobileNum) && editChecknum.getText().toString().equals(mIdentitingCode)) {
                String password = editPassword.getText().toString();
                // The rule itself is in UtilValidator; the message below states it as 6-16
                // characters with letters and digits.
                if (UtilValidator.isPassword(password)) {
                    if (password.equals(editConfirmPassword.getText().toString())) {
                        //提交注册
                        mPresenter.registerYoubeiAccount(phoneNumber, password, context);
                    } else {
                        editConfirmPassword.requestFocus();
                        showToastMsg("密码不一致", false);
                    }
                } else {
                    showToastMsg("请输入6-16位包含字母和数字的密码", true);
                    editPassword.requestFocus();
                }
            } else {
                showToastMsg("验证码错误，请重新输入", false);
                editChecknum.requestFocus();
            }
        } else {
            showToastMsg("请输入正确的手机号", false);
            editPhoneNum.requestFocus();
        }

    }

    public void startCountDown() {
        // The button stays disabled until cancelDescTimer makes it clickable again.
        btnGetchecknum.setClickable(false);
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The first tick comes after one second, then one every second.
        mTimer.schedule(new DescTimeTask(), 1000, 1000);
    }

    @Override
    public void cancelTimer() {
        cancelDescTimer();
    }

    @Override
    public void setIdentityCode(int data) {
        // Stored as decimal text so commit can compare it with the EditText string.
        mIdentitingCode = String.valueOf(data);
    }

    @Override
    public void registerSuccess() {
        // Clearing the code means a second commit with the same code fails the code check.
        if (mIdentitingCode != null) {
            mIdentitingCode = null;
        }
        showSuccessDialog();
    }

    private void showSuccessDialog() {
        // The dialog cannot be dismissed by tapping outside it, so its single button, which
        // finishes the activity, is the way out.
        final NormalDialog dialog = new NormalDialog(context);
        dialog.title("提示：")
                .btnNum(1)
                .btnText("我知道了")
                .content(getString(R.string.youbei_register_succcess_tips))
                .show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                finish();
            }
        });
    }

    private void cancelDescTimer() {
        // With no timer running this does nothing, so the call from onDestroy after a finished
        // countdown has no effect.
        if (mTimer != null) {
            // cancel() discards any scheduled ticks; the button text and counter are then restored
            // for the next request.
            mTimer.cancel();
            mTimer = null;
            btnGetchecknum.setClickable(true);
            btnGetchecknum.setText(getString(R.string.send_identiting_code));
            mCountTime = 60;
        }
    }

    private boolean checkMobileStr() {
        mobileNum = editPhoneNum.getText().toString();
        return UtilValidator.isMobile(mobileNum);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelDescTimer();
    }

    private class DescTimeTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask.run executes on the Timer's background thread. Both the counter change and
            // the view update move to the main thread, so mCountTime only ever changes there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCountTime--;
                    btnGetchecknum.setText(String.valueOf(mCountTime));
                    // Example: 60 turns into 59 after one second. After sixty ticks the button
                    // shows 0, and cancelDescTimer then restores its text and resets the counter
                    // to 60.
                    if (mCountTime == 0) {
                        cancelDescTimer();
                    }
                }
            });
        }
    }
}
