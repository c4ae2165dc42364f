/*
 * Shows the signed-in user's nickname and a masked phone number read from the "account"
 * preferences. When no usable phone is stored, it asks the server whether one is bound. The
 * server's answer sets the phone label and clickAblebindPhone, and that flag decides in
 * onViewClicked whether tapping the phone row opens ActivitySendMsg. The action bar's left button
 * closes the screen through onClick.
 */
package com.zennofen.zither.ui.zone.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.entity.CheckUserIsBindPhoneBean;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.component.LogPrintUtil;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ActivityMyAccount extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.text_mynick)
    TextView textMynick;
    @Bind(R.id.layout_mynick)
    RelativeLayout layoutMynick;
    @Bind(R.id.text_phonenum)
    TextView textPhonenum;
    @Bind(R.id.image_arrow)
    ImageView imageArrow;
    @Bind(R.id.layout_phoneNum)
    RelativeLayout layoutPhoneNum;
    private ActionBar actionbar_myaccount;
    //是否允许绑定手机的标志位，初始是false不允许
    private boolean clickAblebindPhone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // Must run after setContentView so the views exist, and before initShowUserInfo, which
        // writes into textMynick and textPhonenum.
        ButterKnife.bind(this);
        initactionbar();
        initShowUserInfo();
    }

    private void initShowUserInfo() {
        //设置个人信息
        String userName = (String) UtilSP.get(this, "account", "name", "古筝笔记");
        textMynick.setText(userName);
        //显示隐藏部分手机号
        String mobile = (String) UtilSP.get(this, "account", "mobile", "");
        // Numbers longer than five characters are masked locally with Math.min, which keeps short
        // input from overflowing. For example, "12345678901" gives "123****8901", and "123456"
        // gives "123" plus an empty tail, "123****". Five characters or fewer falls through to the
        // server check.
        if (mobile.length()>5){
            textPhonenum.setText(mobile.substring(0,3)+"****"+mobile.substring(Math.min(7,mobile.length()),Math.min(11,mobile.length())));
        }else {
            checkUserIsBindPhoneNum();
        }
    }

    private void checkUserIsBindPhoneNum() {
        // Falls back to "-1" when no token is stored; the token goes in the query string and an
        // empty phone goes in the body.
        String usertoken = (String) UtilSP.get(this, "account", "token", "-1");
        RequestParams params = new RequestParams("http://share.example/index.php?r=api/weixin-login");
        params.addQueryStringParameter("token", usertoken);
        params.addBodyParameter("phone", "");
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                if (result != null){
                    LogPrintUtil.loge("验证用户是否绑定手机号请求："+result);
                    //解析，校验手机号
                    Gson gson = new Gson();
                    Type type = new TypeToken<CheckUserIsBindPhoneBean>(){}.getType();
                    CheckUserIsBindPhoneBean bindPhoneBean = gson.fromJson(result,type);
                    // State 1 labels the row unbound and is the only case that enables binding.
                    // State 2 masks the number the server returns in the message field. State 3
                    // shows unbound but leaves binding disabled. Any other state leaves the label
                    // unchanged.
                    int state = bindPhoneBean.getState();
                    if (1 == state){//未绑定
                        textPhonenum.setText("未绑定");
                        clickAblebindPhone = true;
                    }else if(2 == state){//已经绑定
                        String userphonenum = bindPhoneBean.getMessage();
                        textPhonenum.setText(userphonenum.substring(0,3)+"****"+userphonenum.substring(7,11));
                        LogPrintUtil.loge("用户已绑定手机号");
                    }else if(3 == state){
                        textPhonenum.setText("未绑定");
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only logs and toasts, so the label keeps its layout default and
                // binding stays disabled.
                LogPrintUtil.loge("验证用户绑定手机号请求失败"+ex.toString());
                ToastUtil.showShortToast(ActivityMyAccount.this,"网络请求错误");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    private void initactionbar() {
        actionbar_myaccount = (ActionBar) findViewById(R.id.myaccount_actionbar);
        // onClick closes the activity when the clicked view's id is cusactionbar_left1IV_LIN.
        actionbar_myaccount.left1IVLIN.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cusactionbar_left1IV_LIN:
                finish();
                break;
        }
    }

    /**
     * Bound through the generated ViewBinder for both rows, but only the phone row has a case
     * here, and it opens the SMS screen only after the server reported state 1.
     */
    @OnClick({R.id.layout_mynick, R.id.layout_phoneNum})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_phoneNum://绑定手机号
                if (clickAblebindPhone){
                    startActivity(new Intent(ActivityMyAccount.this, ActivitySendMsg.class));
                }
                break;
        }
    }
}
