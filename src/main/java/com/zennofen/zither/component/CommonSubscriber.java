/*
 * Error-only subscriber for Flowable streams. On failure it logs the error, shows a fixed toast
 * and, when a view was given, switches the view to its error state. Subclasses supply onNext and
 * onComplete.
 */
package com.zennofen.zither.component;

import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.common.utils.ToastUtil;

import io.reactivex.subscribers.ResourceSubscriber;

/**
 * RxJava对Activity UI更新的结果订阅处理，继承 onError
 */
public abstract class CommonSubscriber<T> extends ResourceSubscriber<T> {
    private BaseView mView;
    private String mErrorMsg = "网络请求失败，请检查网络";

    protected CommonSubscriber(BaseView view) {
        mView = view;
    }

    @Override
    public void onError(Throwable e) {
        LogPrintUtil.loge("网络请求失败：" + e.toString());
        ToastUtil.showShortToast(mErrorMsg);
        if (mView != null) {
            mView.stateError();
        }
    }
}
