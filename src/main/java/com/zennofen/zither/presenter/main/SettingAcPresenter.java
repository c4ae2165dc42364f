/*
 * Backs the settings screen, which offers a manual update check, sign-out, and a locally stored
 * upload-on-network switch. It also handles a server-side follow state shown in a spinner, and the
 * write-permission check before a download. Server calls go through one DataManager and are
 * registered with addSubscribe, while the switch methods only read or write the stored flag.
 * Changing the follow state takes two steps: a successful write triggers setSpinnerState, which
 * reads the current value back into the spinner.
 */
package com.zennofen.zither.presenter.main;

import android.Manifest;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.VersionPO;
import com.zennofen.zither.common.entity.VersionVO;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.model.bean.ChangeFollowStateBean;
import com.zennofen.zither.presenter.allcontract.main.SettingAcContract;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Map;

public class SettingAcPresenter extends RxPresenter<SettingAcContract.View> implements SettingAcContract.Presenter {

    private DataManager dataManager;

    public SettingAcPresenter() {
        this.dataManager = new DataManager();
    }

    @Override
    public void checkVersion() {
        // A waiting toast appears before the request, so the user sees a response while the server
        // call is pending.
        mView.showToastMsg("请稍后...", false);
        Map<String, String> mapQuery = UtilZither.getHttpDefaultQueryMap(null);
        addSubscribe(dataManager.checkVersion(String.valueOf(UtilZither.getInstance().getPackageInfo(APPZither.getContext()).versionCode),"Android",mapQuery)
                .compose(RxUtil.<VersionVO>rxObserSchedulerHelper())
                .filter(new Predicate<VersionVO>() {
                    @Override
                    public boolean test(VersionVO versionVO) throws Exception {
                        LogPrintUtil.loge(versionVO.toString());
                        // Besides filtering, the predicate tells the user when the state is 0, so
                        // an up-to-date result still gives feedback even though nothing is
                        // emitted.
                        if (versionVO.getState() == 0){
                            mView.showToastMsg("已是最新版本哦", false);
                        }

                        return (versionVO.getState() != 0) ? true : false;
                    }
                })
                .map(new Function<VersionVO, VersionPO>() {
                    @Override
                    public VersionPO apply(VersionVO versionVO) throws Exception {
                        return versionVO.getData();
                    }
                })
                .subscribeWith(new CommonObserver<VersionPO>(mView, false) {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(VersionPO versionVO) {
                        super.onNext(versionVO);
                        mView.showUpdateDialog(versionVO);
                    }
                })
        );
    }

    @Override
    public void signOut() {
        // When isYdd_isYddCall is set, a re-login flag is raised on the application instance
        // before the stored session is wiped.
        if (APPZither.getInstance().isYdd_isYddCall()){
            APPZither.getInstance().setYdd_isReLogin(true);
        }
        // Token, login type and user info are all overwritten with empty strings before the view
        // is told, so they are already cleared by the time accountSignOut runs.
        dataManager.putUserToken("");
        dataManager.putUserLoginType("");
        dataManager.putUserInfo("");
        mView.accountSignOut();
    }

    @Override
    public void setSwitchBtnUI() {
        // Reads the persisted upload flag so the switch matches what setSwitchBtnState last
        // stored.
        mView.setSwitchBtnState(dataManager.isUploadInNetwork());
    }

    @Override
    public void setSwitchBtnState(boolean ischeck) {
        // Only persists the flag; nothing is sent to the server.
        dataManager.putIsUploadInNetWork(ischeck);
    }

    /** Sends the student-approval mode: 0 review, 1 pass all, 2 reject all; then reads it back. */
    @Override
    public void setUserFollowState(int position) {
        // The position is sent as its decimal string, so position 1 is sent as "1".
        addSubscribe(dataManager.setUserFollowState(dataManager.getUserToken(), String.valueOf(position))
                .compose(RxUtil.<ChangeFollowStateBean>rxObserSchedulerHelper())
                .subscribeWith(new CommonObserver<ChangeFollowStateBean>(mView, false) {
                    @Override
                    public void onNext(ChangeFollowStateBean bean) {
                        super.onNext(bean);
                        mView.showToastMsg(bean.getState() == 1 ? "设置成功" : bean.getMessage(), false);
                        // The value is read back only on state 1; for any other state, the
                        // server's message has already been shown as a toast.
                        if (bean.getState() == 1) {
                            setSpinnerState();
                        }
                    }
                }));
    }

    /** Reads the current mode (the query "3", answered with state 2). */
    @Override
    public void setSpinnerState() {
        addSubscribe(dataManager.setUserFollowState(dataManager.getUserToken(), "3")
                .compose(RxUtil.<ChangeFollowStateBean>rxObserSchedulerHelper())
                .subscribeWith(new CommonObserver<ChangeFollowStateBean>(mView, false) {
                    @Override
                    public void onNext(ChangeFollowStateBean bean) {
                        super.onNext(bean);
                        if (bean.getState() == 2) {
                            // USER_TYPE must be a decimal integer string, because Integer.parseInt
                            // throws otherwise; the parsed number becomes the spinner's default.
                            mView.setSpinnerDefaultState(Integer.parseInt(bean.getData().getUSER_TYPE()));
                        } else {
                            // Any state other than 2 is treated as a failed read, and its message
                            // is shown.
                            mView.showToastMsg(bean.getMessage(), false);
                        }
                    }
                }));
    }

    /**
     *  检查下载用户是否授予了这个应用 写入权限 权限
     * @param rxPermissions
     */
    @Override
    public void checkPermission(RxPermissions rxPermissions) {
        addSubscribe(rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // If permission is granted, startDownloadServer is called; if refused, a
                        // toast says write permission is needed, just as on the main screen.
                        if (aBoolean) {
                            mView.startDownloadServer();
                        } else {
                            mView.showToastMsg("下载应用需要文件写入权限", true);
                        }
                    }
                }));
    }
}
