package com.zennofen.zither.base;

/**
 * MVP所有Presenter的基类
 *
 * 泛型 T 表示对应的MVPView
 */

public interface BasePresenter<T extends BaseView> {
    /**
     * RootActivity and RootFragment call this from initView, right after initPresenter, and call
     * detachView on teardown.
     */
    void attachView(T mvpView);
    void detachView();
}
