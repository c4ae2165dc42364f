/*
 * Validates the typed number locally, then posts it to send-code behind a spinning progress HUD.
 * On a state of 1 it hides the entry block and adds FragmentCheckNum to sendmsg_frame, handing it
 * the number and the code the server returned. Any other state, or a network error, shows a toast
 * and leaves the entry showing for another try.
 */
package com.zennofen.zither.ui.zone.others;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.entity.CheckPhoneNumBean;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilValidator;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.LogPrintUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 绑定手机号: the user types a phone number and the server sends it a code (send-code); then
 * FragmentCheckNum takes the frame, checks the typed code against the one sent and binds the
 * number (bin-login), which closes this screen.
 */
public class ActivitySendMsg extends BaseActivity {
    private Context mContext;
    private EditText mPhoneET;
    /**
     * This wraps the number entry and is hidden once the code check takes over the frame.
     */
    private View mPhoneWrap;
    /**
     * A new HUD is created for each request and dismissed in onFinished.
     */
    private KProgressHUD mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_send_msg);
        ActionBar actionBar = (ActionBar) findViewById(R.id.sendmsg_actionbar);
        actionBar.left1IVLIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPhoneWrap = findViewById(R.id.sendmsg_phoneWrap);
        mPhoneET = (EditText) findViewById(R.id.sendmsg_phoneET);
        findViewById(R.id.sendmsg_sendBTN).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mPhoneET.getText().toString().trim();
                // Only a number accepted by UtilValidator.isMobile reaches the server.
                if (UtilValidator.isMobile(phone)) {
                    http_sendCode(phone);
                } else {
                    ToastUtil.showShortToast(mContext, "请输入正确的手机号");
                }
            }
        });
    }

    private void http_sendCode(final String phone) {
        mProgress = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍后")
                .setDimAmount(0.5f);
        mProgress.show();
        RequestParams params = new RequestParams("http://share.app.example/index.php?r=api/send-code&"
                + UtilZither.getHttpGetDefaultParam(mContext));
        params.addBodyParameter("mobile", phone);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A state of 1 means the server sent the code and put it in the data field.
                CheckPhoneNumBean checknum = new Gson().fromJson(result, CheckPhoneNumBean.class);
                if (checknum.getState() == 1) {
                    ToastUtil.showShortToast(mContext, "验证码发送成功");
                    // The data field is concatenated to a string, so whatever type it has arrives
                    // as text, and a null arrives as the text null.
                    showCheckNum(phone, checknum.getData() + "");
                } else {
                    ToastUtil.showShortToast(mContext, "发送验证码请求失败 " + checknum.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("获取验证码失败" + ex.toString());
                ToastUtil.showShortToast(mContext, "验证码请求失败，请检查网络情况");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the HUD closes either way.
                mProgress.dismiss();
            }
        });
    }

    /** Hands the number and the code sent to FragmentCheckNum, which shows in place of the entry. */
    private void showCheckNum(String phone, String code) {
        // The number and code are set straight on the fragment's fields rather than passed as
        // arguments.
        FragmentCheckNum fragment = new FragmentCheckNum();
        fragment.userPhoneNum = phone;
        fragment.resultNum = code;
        mPhoneWrap.setVisibility(View.GONE);
        // commitAllowingStateLoss lets the transaction go through even if the reply arrives after
        // the activity has saved its state, where commit would throw.
        getSupportFragmentManager().beginTransaction().add(R.id.sendmsg_frame, fragment).commitAllowingStateLoss();
    }
}
