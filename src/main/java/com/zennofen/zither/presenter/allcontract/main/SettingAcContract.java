/*
 * Carries the version and permission checks also declared in MainContract over to a settings
 * screen with a switch, sign-out and a spinner. The presenter and view both declare
 * setSwitchBtnState(boolean), and spinner positions travel as int values in both directions.
 */
package com.zennofen.zither.presenter.allcontract.main;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.common.entity.VersionPO;

public interface SettingAcContract {
    interface View extends BaseView {
        void startDownloadServer();
        void showUpdateDialog(VersionPO versionPO);
        void setSwitchBtnState(boolean ischecked);
        void accountSignOut();
        void setSpinnerDefaultState(int position);
    }

    interface Presenter extends BasePresenter<View> {
        void checkVersion();
        void checkPermission(RxPermissions rxPermissions);
        void setSwitchBtnState(boolean ischecked);
        void setSwitchBtnUI();
        void signOut();
        void setUserFollowState(int position);
        void setSpinnerState();
    }
}
