/*
 * Handles the code step of phone verification. The fragment asks the server to text a code to
 * userPhoneNum and lets the user type it back. On a match it asks the server to bind that number
 * to the logged-in account. userPhoneNum is a public field that this class only reads, while
 * resultNum is filled by each successful send and checked on submit. A java.util.Timer drives a
 * 60-second countdown on the resend label; the countdown starts when the view is created and after
 * each successful send, and it is reset on pause. Both requests share one progress dialog field.
 */
package com.zennofen.zither.zone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.zaaach.citypicker.utils.ToastUtils;
import com.zennofen.zither.R;
import com.zennofen.zither._entity.BindPhoneNumBean;
import com.zennofen.zither._entity.CheckPhoneNumBean;
import com.zennofen.zither._sundry.ToastUtil;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilZither;

import java.lang.reflect.Type;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description：验证手机号---验证码
 */
public class FragmentCheckNum extends Fragment {


    @Bind(R.id.edit_checknum)
    EditText editChecknum;
    @Bind(R.id.btn_commit_checknum)
    Button btn_commit_checknum;
    @Bind(R.id.text_countdown)
    TextView textCountdown;
    /**
     * cancelDescTimer sets this to null because a cancelled Timer accepts no new tasks, and
     * startDescTimer creates a fresh one when it finds null.
     */
    Timer mDescTimer = new Timer();
    public String resultNum;
    public String userPhoneNum;
    private TimerTask mDescTask;
    /**
     * Seconds left on the resend countdown: each tick lowers it by one, and a cancel puts it back
     * to 60.
     */
    private int mCountdownStartTime = 60;
    private KProgressHUD mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment_check_num, container, false);
        ButterKnife.bind(this, view);
        // This must come after ButterKnife.bind. bind's setOnClickListener makes the countdown
        // text clickable, and the setClickable(false) in verificationTimer has to come later to
        // keep resending disabled during the first countdown.
        showCountDown();
        return view;
    }

    private void showCountDown() {
        verificationTimer();
    }
    private void verificationTimer() {
        textCountdown.setClickable(false);
        startDescTimer();
    }


    private void startDescTimer() {
        if (mDescTimer == null) {
            mDescTimer = new Timer();
        }
        mDescTask = new DescTimerTask();
        // The first tick fires one second after scheduling, then one fires every second after
        // that.
        mDescTimer.schedule(mDescTask, 1000, 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the countdown and re-enables resend, so coming back to the fragment shows
        // the idle label instead of a resumed count.
        cancelDescTimer();
    }

    private void cancelDescTimer() {
        if (mDescTimer != null) {
            mDescTimer.cancel();
            mDescTimer = null;
            // Undoes what the countdown changed: resend becomes clickable, the counter returns to
            // 60 and the label shows its idle text. All of this runs only while a timer exists, so
            // a second call does nothing.
            textCountdown.setClickable(true);
            mCountdownStartTime = 60;
            textCountdown.setText("获取验证码");
        }
    }


    private class DescTimerTask extends TimerTask {

        @Override
        public void run() {
            // The task runs on the Timer's background thread, so the view update is posted to the
            // activity's UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCountdownStartTime--;
                    textCountdown.setText("重新发送（" + mCountdownStartTime + "）");
                    // Example: starting from 60, the first tick shows 59 and the sixtieth shows 0.
                    // The sixty-first tick shows -1 and then cancels at once, which replaces that
                    // text with the idle label, so a full count lasts about 61 seconds.
                    if (mCountdownStartTime < 0) {
                        cancelDescTimer();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.btn_commit_checknum, R.id.text_countdown})
    public void onViewClicked(View view) {
        // The binder's debounced listeners send both views here, and the view id decides between
        // resend and submit.
        if (view.getId() == R.id.text_countdown) {
            //发送验证码请求
            http_verification(userPhoneNum);
            LogUtil.e("点击重新发送");
        } else if (view.getId() == R.id.btn_commit_checknum) {
            //完成信息
           checkMsgNum();
        }

    }

    private void checkMsgNum() {
        String checknum = editChecknum.getText().toString();
        // If no code has been received yet, resultNum is null and the tap does nothing, not even a
        // toast. Otherwise the typed code must be non-empty, longer than three characters and
        // exactly equal to the code from the send request.
        if (resultNum != null) {
            if (!TextUtils.isEmpty(checknum) && checknum.length() > 3 && checknum.equals(resultNum)) {
                postRequest();
            } else {
                ToastUtil.showShortToast(getActivity(), "请输入正确的验证码");
            }
        }
    }

    private void postRequest() {
        requestBindPhone();
    }

    /**
     * 绑定手机号的接口请求
     */
    private void requestBindPhone() {
        if (userPhoneNum!=null){
            String requestLoginType;
            // Maps the stored login type to the server's type parameter: "2" becomes "1" and "0"
            // stays "0". Any other value, including the empty default, returns here with no
            // request and no message.
            String loginType = (String) UtilSP.get(getContext(), "account", "logType", "");
            LogUtil.e("logintype=" + loginType);
            if (loginType.equals("2")){
                requestLoginType="1";
            }else if (loginType.equals("0")){
                requestLoginType="0";
            }else {
                return;
            }
            LogUtil.e("requestLoginType=" + requestLoginType);
            // Reassigns the progress dialog field that http_verification also uses; onFinished
            // dismisses it after the request ends, whether it succeeded, failed or was cancelled.
            mProgress = KProgressHUD.create(getContext())
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请稍后")
                    .setDimAmount(0.5f);
            mProgress.show();
            String token = (String) UtilSP.get(getContext(), "account", "token", "");
            final RequestParams params = new RequestParams("http://share.sample.example/index.php?r=api/bin-login");
            // The token and the type go in the query string, while the phone number goes in the
            // body.
            params.addQueryStringParameter("token", token);
            params.addBodyParameter("phone", userPhoneNum);
            params.addQueryStringParameter("type", requestLoginType);
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    if (result != null) {
                        LogUtil.e("绑定手机号请求成功:" + result);
                        Gson gson = new Gson();
                        Type type = new TypeToken<BindPhoneNumBean>() {
                        }.getType();
                        BindPhoneNumBean bindPhoneNumBean = gson.fromJson(result, type);
                        // State 1 closes the hosting activity after the toast, 2 shows the
                        // server's message, 3 is only logged, and any other state shows a generic
                        // failure toast. A null result skips all of these.
                        if (bindPhoneNumBean.getState() == 1) {
                            ToastUtil.showLongToast(getContext(), "绑定手机号成功");
                            getActivity().finish();
                        } else if (bindPhoneNumBean.getState() == 2) {
                            ToastUtil.showShortToast(getContext(), bindPhoneNumBean.getMessage());
                        } else if (bindPhoneNumBean.getState() == 3) {
                            LogUtil.e("用户未登陆");
                        } else {
                            ToastUtil.showShortToast(getContext(), "绑定失败");
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    LogUtil.e("绑定手机号请求失败：" + ex.toString());
                    ToastUtils.showToast(getContext(), "网络请求失败");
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


    /**
     * The parameter shadows the field of the same name, and the only caller passes that field.
     */
    private void http_verification(String userPhoneNum) {
        mProgress = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍后")
                .setDimAmount(0.5f);
        mProgress.show();
        final RequestParams params = new RequestParams();
        params.addBodyParameter("mobile", userPhoneNum);
        // UtilZither's default GET parameters are appended to the send-code query string.
        String url = "http://share.sample.example/index.php?r=api/send-code&"+ UtilZither.getHttpGetDefaultParam(getContext());
        params.setUri(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Gson gson = new Gson();
                    TypeToken<CheckPhoneNumBean> typeToken = new TypeToken<CheckPhoneNumBean>() {
                    };
                    Type type = typeToken.getType();
                    CheckPhoneNumBean checkPhoneNumBean = gson.fromJson(result, type);
                    if (checkPhoneNumBean.getState() == 1) {
                        // A successful send restarts the countdown, which disables the resend
                        // label again. It also stores the returned data as text in resultNum, the
                        // value checkMsgNum compares the input against.
                        showCountDown();
                        ToastUtil.showShortToast(getContext(), "验证码发送成功 ");
                        resultNum = String.valueOf(checkPhoneNumBean.getData());
                    } else {
                        ToastUtil.showShortToast(getContext(), "发送验证码请求失败 " + checkPhoneNumBean.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                LogUtil.d("获取验证码失败+" + throwable.toString());
                // On failure resultNum keeps its earlier value, so a code received before still
                // passes checkMsgNum.
                ToastUtil.showShortToast(getContext(), "验证码请求失败，请检查网络情况");
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
                mProgress.dismiss();
            }
        });
    }

}
