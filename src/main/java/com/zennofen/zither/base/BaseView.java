/*
 * Contract a presenter uses to show messages and switch its screen between loading, main, error
 * and empty states.
 */
package com.zennofen.zither.base;

/**
 * MVP所有View的基类
 */

public interface BaseView {

    void showSnackbarMsg(String msg);

    void showToastMsg(String msg, boolean isShowLong);

    void resetLastState();
    void stateError();
    void stateEmpty();
    void stateLoading();
    void stateMain();


}
