/*
 * Pairs the main screen's view, which can start a download service and show an update dialog for a
 * VersionPO or a bind-phone dialog, with a presenter that runs the version, permission and
 * phone-binding checks; the caller hands in the RxPermissions instance.
 */
package com.zennofen.zither.presenter.allcontract.main;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.common.entity.VersionPO;

public interface MainContract {
    interface View extends BaseView {
        void startDownloadServer();
        void showUpdateDialog(VersionPO versionPO);
        void showBindPhoneDialog();
    }

    interface Presenter extends BasePresenter<View> {
        void checkVersion();
        void checkPermission(RxPermissions rxPermissions);
        void checkUserBindPhoneNumber();
    }
}
