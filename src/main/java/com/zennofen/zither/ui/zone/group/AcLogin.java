/*
 * Runs phone login in up to three requests: send-code to get a code, login with the number and
 * code, and, when the account has no identity yet, up-user after AcLoginInfo returns the chosen
 * identity and place. Each reply is parsed with Gson, and a state of 1 means success. The account
 * is saved to the account preferences before anything else follows, and goOn then leave end the
 * flow, binding the partner account first when the partner-call flag is set.
 */
package com.zennofen.zither.ui.zone.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zennofen.zither.R;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.entity.CheckPhoneNumBean;
import com.zennofen.zither.common.entity.LoginVO;
import com.zennofen.zither.common.entity.Login_user_info_detail;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilValidator;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.ui.main.AcMain;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/***
 * 手机号登录：发送验证码，凭验证码登录；首次登录先完善信息（AcLoginInfo）
 * Started for a result (AcMain, 1111) it returns RESULT_OK; otherwise it opens AcMain.
 ***/
public class AcLogin extends BaseActivity implements View.OnClickListener {
    /**
     * This is the base of every request here; the action name is appended, with the default query
     * parameters for send-code and up-user.
     */
    private static final String URL = "http://share.example/index.php?r=api/";
    /**
     * This request code ties the AcLoginInfo result back to onActivityResult.
     */
    private static final int REQUESTCODE_info = 0x2d;

    private Context mContext;
    private EditText mMobileET;
    private EditText mCodeET;
    private Button mCodeBTN;
    private Login_user_info_detail mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mContext = this;
        mMobileET = (EditText) findViewById(R.id.login_mobileET);
        mCodeET = (EditText) findViewById(R.id.login_codeET);
        mCodeBTN = (Button) findViewById(R.id.login_codeBTN);
        mCodeBTN.setOnClickListener(this);
        findViewById(R.id.login_loginBTN).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is checked before the button is told apart, so neither sending a code nor
        // logging in runs with an invalid number.
        String mobile = mMobileET.getText().toString().trim();
        if (!UtilValidator.isMobile(mobile)) {
            ToastUtil.showShortToast(mContext, "请输入正确的手机号");
            return;
        }
        switch (v.getId()) {
            case R.id.login_codeBTN:
                http_sendCode(mobile);
                break;
            case R.id.login_loginBTN:
                String code = mCodeET.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showShortToast(mContext, "请输入验证码");
                    return;
                }
                http_login(mobile, code);
                break;
        }
    }

    private void http_sendCode(String mobile) {
        RequestParams params = new RequestParams(URL + "send-code&" + UtilZither.getHttpGetDefaultParam(mContext));
        params.addBodyParameter("mobile", mobile);
        // The button is disabled while the request is out, so a second tap cannot send another
        // code; onFinished re-enables it after success or error alike.
        mCodeBTN.setEnabled(false);
        x.http().post(params, new Reply() {
            @Override
            public void onSuccess(String result) {
                CheckPhoneNumBean bean = new Gson().fromJson(result, CheckPhoneNumBean.class);
                ToastUtil.showShortToast(mContext, bean.getState() == 1 ? "验证码已发送" : bean.getMessage());
            }

            @Override
            public void onFinished() {
                mCodeBTN.setEnabled(true);
            }
        });
    }

    private void http_login(String mobile, String code) {
        RequestParams params = new RequestParams(URL + "login");
        params.addBodyParameter("mobile", mobile);
        params.addBodyParameter("code", code);
        x.http().post(params, new Reply() {
            @Override
            public void onSuccess(String result) {
                LoginVO loginVO = new Gson().fromJson(result, LoginVO.class);
                // A missing data block is treated like a failed state, so getUser_info is not
                // reached on null data.
                if (loginVO.getState() != 1 || loginVO.getData() == null) {
                    ToastUtil.showShortToast(mContext, loginVO.getMessage());
                    return;
                }
                mUser = loginVO.getData().getUser_info();
                // The account is saved before branching, so http_upUser can later read the name
                // back from the preferences.
                saveAccount(mUser);
                if (TextUtils.isEmpty(mUser.getIdentity())) {
                    // 首次登录：完善身份与城市
                    startActivityForResult(new Intent(mContext, AcLoginInfo.class), REQUESTCODE_info);
                } else {
                    goOn();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of AcLoginInfo, does nothing and leaves this
        // screen open with the account already saved.
        if (requestCode == REQUESTCODE_info && resultCode == Activity.RESULT_OK) {
            UtilsSP sp = UtilsSP.getInstance(UtilsSP.SPName.account);
            // The chosen values overwrite those saved from the login reply before they are sent.
            sp.put("identity", data.getStringExtra(AcLoginInfo.KEY_identity), true);
            sp.put("province", data.getStringExtra(AcLoginInfo.KEY_province), true);
            sp.put("city", data.getStringExtra(AcLoginInfo.KEY_city), true);
            http_upUser(sp);
        }
    }

    /** Sends the identity and city chosen after a first login, then goes on. */
    private void http_upUser(UtilsSP sp) {
        RequestParams params = new RequestParams(URL + "up-user&" + UtilZither.getHttpGetDefaultParam(mContext));
        params.addBodyParameter("profession", sp.getString("identity"));
        // nick_name comes from the name saved by saveAccount, since AcLoginInfo returns only the
        // identity, province and city.
        params.addBodyParameter("nick_name", sp.getString("name"));
        params.addBodyParameter("province", sp.getString("province"));
        params.addBodyParameter("area", sp.getString("city"));
        x.http().post(params, new Reply() {
            @Override
            public void onSuccess(String result) {
                NoDataVO vo = new Gson().fromJson(result, NoDataVO.class);
                if (vo.getState() != 1) {
                    ToastUtil.showShortToast(mContext, vo.getMessage());
                }
                // goOn runs after a state other than 1 as well; only a network error, handled in
                // Reply, stops the flow here.
                goOn();
            }
        });
    }

    /**
     * Copies the profile fields of the reply into the account preferences, overwriting those of
     * any previous account.
     */
    private void saveAccount(Login_user_info_detail user) {
        UtilsSP sp = UtilsSP.getInstance(UtilsSP.SPName.account);
        sp.put("uid", user.getUid(), true);
        sp.put("token", user.getToken(), true);
        sp.put("logType", "1", true);
        sp.put("name", user.getName(), true);
        sp.put("pic", user.getPic(), true);
        sp.put("info", user.getInfo(), true);
        sp.put("mobile", user.getMobile(), true);
        sp.put("identity", user.getIdentity(), true);
        sp.put("province", user.getProvince(), true);
        sp.put("city", user.getCity(), true);
    }

    private void goOn() {
        // Started by a partner app (AcMain, 1111): its account is bound before the recorder opens.
        if (APPZither.getInstance().isYdd_isYddCall()) {
            // Here leave runs only from the bind's callback, so the screen stays until that
            // callback fires.
            AcMain.http_bindYDD(mContext, null, new Runnable() {
                @Override
                public void run() {
                    leave();
                }
            });
        } else {
            leave();
        }
    }

    private void leave() {
        // getCallingActivity is non-null only when this screen was started for a result, so that
        // caller gets RESULT_OK instead of a second AcMain.
        if (getCallingActivity() != null) {
            setResult(Activity.RESULT_OK);
        } else {
            startActivity(new Intent(mContext, AcMain.class));
        }
        finish();
    }

    /**
     * This is the shared reply handler: errors are logged and toasted and no step follows;
     * subclasses supply onSuccess and may override onFinished.
     */
    private abstract class Reply implements Callback.CommonCallback<String> {
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            LogPrintUtil.loge("登录请求失败：" + ex.toString());
            ToastUtil.showShortToast(mContext, "网络请求失败");
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }
    }
}
