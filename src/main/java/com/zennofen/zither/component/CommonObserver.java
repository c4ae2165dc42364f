/*
 * Subscribes to a network request and drives the view and a loading spinner from its outcome.
 * onStart shows the spinner only if a Context was passed in. onNext, onComplete and onError each
 * dismiss it. onNext switches the view to its main state, so a subclass overriding it must call
 * super or the spinner stays up. onError can switch the view to its error state, then picks a
 * toast based on the exception type.
 */
package com.zennofen.zither.component;

import android.content.Context;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.zennofen.zither.base.BaseView;

import io.reactivex.observers.ResourceObserver;

import org.xutils.common.util.LogUtil;

import retrofit2.HttpException;

/**
 * RxJava对网络请求的结果订阅处理
 */
public abstract class CommonObserver<T> extends ResourceObserver<T> {
    private BaseView mView;
    private String mErrorMsg = "网络请求失败，请检查网络";
    private boolean mIsShowStateError = false;
    private Context context;
    private KProgressHUD progress;


    protected CommonObserver(BaseView view, boolean isShowStateError) {
        mView = view;
        mIsShowStateError = isShowStateError;
    }

    /**
     * Only this constructor sets context, and without it showProgress does nothing, so no spinner
     * is ever shown.
     */
    protected CommonObserver(BaseView view, boolean isShowStateError, Context context) {
        mView = view;
        mIsShowStateError = isShowStateError;
        this.context = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        showProgress();
    }

    @Override
    public void onComplete() {
        dismissProgress();
    }

    @Override
    public void onNext(T t) {
        dismissProgress();
        mView.stateMain();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgress();
        LogPrintUtil.loge("网络请求失败：" + e.toString());
        if (mView != null) {
            if (mIsShowStateError) {
                mView.stateError();
            }
            if (e instanceof RespoException) {
                if (((RespoException) e).getState() == 0) {//请求失败
                    mView.showToastMsg("请求失败，" + e.toString(), false);
                } else if (((RespoException) e).getState() == 3) {//未登录
                    mView.showToastMsg("用户未登录，请重新登录", true);
                } else {//其他
                    LogPrintUtil.loge(e.toString());
                    mView.showToastMsg(e.toString(), false);
                }
            } else if (e instanceof HttpException) {
                LogPrintUtil.loge(e.toString());
                mView.showToastMsg("网络错误", false);
            } else {
                // Any exception other than RespoException or HttpException is only logged; the
                // user sees no toast.
                LogUtil.e("网络未知错误");
            }
        }
    }

    /**
     * 取消加载提示
     */
    private void dismissProgress() {
        // progress stays null when no Context was given, so this guard is needed.
        if (progress != null)
            if (progress.isShowing()) {
                progress.dismiss();
            }
    }

    /**
     * 显示加载提示
     */
    private void showProgress() {
        if (context != null) {
            // The spinner is created once, on first use, and reused afterwards; a dim amount of 0
            // leaves the screen behind it undimmed.
            if (progress == null) {
                progress = KProgressHUD.create(context)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0);
            }
            // The isShowing check stops a second show call when onStart runs again while the
            // spinner is still visible.
            if (!progress.isShowing()) {
                progress.show();
            }
        }
    }
}
