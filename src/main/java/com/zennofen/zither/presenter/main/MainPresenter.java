/*
 * Runs the main screen's startup checks against the data layer and the permission system, and
 * pushes the results to the view. checkVersion sends the installed version code and asks the view
 * to offer an update only when the server's state is non-zero. checkUserBindPhoneNumber is skipped
 * for login type "1"; otherwise it asks for a phone binding or reports a logged-out user.
 * checkPermission requests storage write access before the view may start a download. Each
 * pipeline is registered through addSubscribe, and the single DataManager created in the
 * constructor serves every call.
 */
package com.zennofen.zither.presenter.main;

import android.Manifest;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.CheckUserIsBindPhoneBean;
import com.zennofen.zither.common.entity.VersionPO;
import com.zennofen.zither.common.entity.VersionVO;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.presenter.allcontract.main.MainContract;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.Map;

public class MainPresenter extends RxPresenter<MainContract.View> implements MainContract.Presenter {

    /**
     * Created once per presenter and used both for server calls and for the stored login data.
     */
    private DataManager dataManager;

    public MainPresenter() {
        this.dataManager = new DataManager();
    }

    @Override
    public void checkVersion() {
        // Default query parameters, built with a null argument and sent alongside the version code
        // and the platform.
        Map<String, String> mapQuery = UtilZither.getHttpDefaultQueryMap(null);
        // The version code is read from the installed package info and sent as a decimal string,
        // so a version code of 12 is sent as "12".
        addSubscribe(dataManager.checkVersion(String.valueOf(UtilZither.getInstance().getPackageInfo(APPZither.getContext()).versionCode),"Android",mapQuery)
                .compose(RxUtil.<VersionVO>rxObserSchedulerHelper())
                .filter(new Predicate<VersionVO>() {
                    @Override
                    public boolean test(VersionVO versionVO) throws Exception {
                        LogPrintUtil.loge(versionVO.toString());
                        // A state of 0 means no update is offered: the item is dropped, nothing
                        // reaches onNext, and no dialog appears.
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
                        // super.onNext runs before the dialog is shown, so the base observer
                        // handles the item first.
                        mView.showUpdateDialog(versionVO);
                    }
                })
        );
    }

    @Override
    public void checkUserBindPhoneNumber() {
        // Login type "1" skips the server check entirely; any other value triggers it.
        if (!dataManager.getUserLoginType().equals("1")){
            addSubscribe(dataManager.checkUserIsBindPhone(dataManager.getUserToken(), "")
                    .compose(RxUtil.<CheckUserIsBindPhoneBean>rxObserSchedulerHelper())
                    .subscribeWith(new CommonObserver<CheckUserIsBindPhoneBean>(mView, false) {
                        @Override
                        public void onComplete() {
                            LogPrintUtil.loge("检测绑定手机号完成");
                        }

                        @Override
                        public void onNext(CheckUserIsBindPhoneBean checkUserIsBindPhoneBean) {
                            super.onNext(checkUserIsBindPhoneBean);
                            LogPrintUtil.loge("绑定手机检测：" + checkUserIsBindPhoneBean.toString());

                            // State 1 opens the bind-phone dialog and state 3 shows a
                            // not-logged-in toast; any other state leaves only the log line above.
                            if (checkUserIsBindPhoneBean.getState() == 1){
                                mView.showBindPhoneDialog();
                            }else if (checkUserIsBindPhoneBean.getState() == 3){
                                mView.showToastMsg("用户未登录", false);
                            }
                        }
                    })
            );
        }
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
                        // If permission is granted, the download starts at once; if refused, a
                        // toast says write permission is required, with true as its second flag.
                        if (aBoolean) {
                            mView.startDownloadServer();
                        } else {
                            mView.showToastMsg("下载应用需要文件写入权限", true);
                        }
                    }
                }));
    }
}
