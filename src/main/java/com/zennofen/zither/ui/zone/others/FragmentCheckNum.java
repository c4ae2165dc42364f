/*
 * Confirms a phone number by SMS code and binds it to the logged-in account. Opening the view
 * starts a 60-second countdown on the resend label. Tapping the label after the countdown requests
 * a new code; the reply is stored in resultNum and restarts the countdown. Submitting compares the
 * typed code with resultNum on the device and, if they match, posts the phone number to the bind
 * API. On success it broadcasts 327 on RxBus and finishes the host activity. userPhoneNum is a
 * public field set from outside.
 */
package com.zennofen.zither.ui.zone.others;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseFragment;
import com.zennofen.zither.common.entity.BindPhoneNumBean;
import com.zennofen.zither.common.entity.CheckPhoneNumBean;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxBus;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FragmentCheckNum extends BaseFragment {
    @Bind(R.id.edit_checknum) EditText  editChecknum;
    @Bind(R.id.btn_commit_checknum) Button    btn_commit_checknum;
    @Bind(R.id.text_countdown) TextView  textCountdown;

    /**
     * Timer that drives the countdown. cancelDescTimer cancels and nulls it, and startDescTimer
     * then builds a new one, because a cancelled java.util.Timer can't take new tasks.
     */
    Timer                mDescTimer = new Timer();
    private TimerTask    mDescTask;
    /**
     * Seconds left on the resend countdown; cancelDescTimer resets it to 60.
     */
    private int          mCountdownStartTime = 60;
    private KProgressHUD mProgress;
    /**
     * Code returned by the send-code API. It stays null until a send succeeds, and checkMsgNum
     * does nothing while it is null.
     */
    public String        resultNum;
    public String        userPhoneNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_check_num, container, false);
        ButterKnife.bind(this, view);
        showCountDown();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the countdown on pause keeps the timer task from updating views while the
        // fragment is not shown. It also resets the label, so a code can be requested again.
        cancelDescTimer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void showCountDown() {
        verificationTimer();
    }

    private void verificationTimer() {
        // The label stays unclickable while counting, so no new code can be requested until
        // cancelDescTimer makes it clickable again.
        textCountdown.setClickable(false);
        startDescTimer();
    }

    private void startDescTimer() {
        if (mDescTimer == null) {
            mDescTimer = new Timer();
        }
        mDescTask = new DescTimerTask();
        // The first tick comes after one second, then one every second.
        mDescTimer.schedule(mDescTask, 1000, 1000);
    }

    private void cancelDescTimer() {
        if (mDescTimer != null) {
            mDescTimer.cancel();
            mDescTimer = null;
            textCountdown.setClickable(true);
            mCountdownStartTime = 60;
            textCountdown.setText("获取验证码");
        }
    }

    private class DescTimerTask extends TimerTask {
        @Override
        public void run() {
            // A TimerTask runs on the timer's own thread, so the countdown and view updates are
            // posted to the UI thread. getActivity() must still return the activity when the task
            // fires.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCountdownStartTime--;
                    textCountdown.setText("重新发送（" + mCountdownStartTime + "）");
                    // Starting at 60, the label shows 59, 58 and so on down to -1. On that 61st
                    // tick the timer is cancelled and the label goes back to its request text.
                    if (mCountdownStartTime < 0) {
                        cancelDescTimer();
                    }
                }
            });
        }
    }

    @OnClick({R.id.text_countdown, R.id.btn_commit_checknum }) public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.text_countdown:
                // Sends a fresh code to userPhoneNum; the label is clickable only when no
                // countdown is running.
                http_verification(userPhoneNum);
                LogPrintUtil.loge("点击重新发送");
                break;
            //提交按钮
            case R.id.btn_commit_checknum:
                checkMsgNum();
                break;
        }
    }

    private void checkMsgNum(){
        String num = editChecknum.getText().toString();
        if(resultNum != null){
            // The typed code must be non-empty, longer than three characters and equal to the one
            // the server returned. The comparison is made here, and the bind request does not send
            // the code.
            if(!TextUtils.isEmpty(num) && num.length()>3 && num.equals(resultNum)){
                postRequest();
            }else {
                ToastUtil.showShortToast(getActivity(), "请输入正确的验证码");
            }
        }
    }
    private void postRequest() {
        requestBindPhone();
    }


    private void requestBindPhone() {
        if(userPhoneNum != null){
            String logintype = (String) UtilSP.get(getContext(),"account","logType","");
            String typelogin = "";
            LogPrintUtil.loge("logintype="+logintype);
            // logType "2" is sent as type 1 and "0" as type 0. Any other value, including the
            // empty default, returns before the spinner is shown and sends nothing.
            if(logintype.equals("2")){
                typelogin = "1";
            }else if(logintype.equals("0")){
                typelogin = "0";
            }else return;
            LogPrintUtil.loge("requestLoginType="+typelogin);
            mProgress = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请稍后")
                    .setDimAmount(0.5f);
            mProgress.show();
            String token  = (String) UtilSP.get(getContext(), "account","token","");
            RequestParams  params = new RequestParams("http://share.app.example/index.php?r=api/bin-login");
            // Token and type go in the query string, and the phone number goes in the body.
            params.addQueryStringParameter("token",token);
            params.addBodyParameter("phone",userPhoneNum);
            params.addQueryStringParameter("type",typelogin);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if(result != null){
                        LogPrintUtil.loge("绑定手机号请求成功:" + result);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BindPhoneNumBean>() {}.getType();
                        BindPhoneNumBean bindPhoneNumBean = gson.fromJson(result, type);
                        // State 1 means the number was bound: 327 is posted on RxBus for
                        // subscribers, then the host activity is closed. State 2 shows the
                        // server's message, and state 3 is only logged.
                        if(bindPhoneNumBean.getState() == 1){
                            ToastUtil.showLongToast(getContext(), "绑定手机号成功");
                            RxBus.getDefault().post(327);
                            FragmentCheckNum.this.getActivity().finish();
                        }else if(bindPhoneNumBean.getState() == 2){
                            ToastUtil.showShortToast(getContext(),bindPhoneNumBean.getMessage());
                        }else if(bindPhoneNumBean.getState() == 3){
                            LogPrintUtil.loge("用户未登陆");
                        }else {
                            ToastUtil.showShortToast(getContext(),"绑定失败");
                        }
                    }

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogPrintUtil.loge("绑定手机号请求失败："+ex.toString());
                    ToastUtil.showShortToast(getContext(),"网络请求失败");
                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // onFinished dismisses the spinner whichever callback ran before it.
                    mProgress.dismiss();
                }
            });
        }
    }

    private void http_verification(String userPhoneNum) {
        mProgress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍后")
                .setDimAmount(0.5f);
        mProgress.show();
        RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", userPhoneNum);
        // Default GET parameters from UtilZither are appended to the send-code URL, and the phone
        // number goes in the body as mobile.
        String url = "http://share.app.example/index.php?r=api/send-code&" + UtilZither.getHttpGetDefaultParam(getContext());
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge(result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<CheckPhoneNumBean>() {
                    }.getType();
                    CheckPhoneNumBean checknum = gson.fromJson(result, type);
                    if (checknum.getState() == 1) {
                      // A successful send restarts the countdown and keeps the returned code, as
                      // text, for checkMsgNum to compare against.
                      showCountDown();
                        ToastUtil.showShortToast(getContext(), "验证码发送成功 ");
                        resultNum = checknum.getData() + "";
                    } else {
                        ToastUtil.showShortToast(getContext(), "发送验证码请求失败 " +checknum.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("获取验证码失败+" + ex.toString());
                ToastUtil.showShortToast(getContext(), "验证码请求失败，请检查网络情况");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                mProgress.dismiss();
            }
        });
    }
}
