/*
 * Decides whether the tools screen calls refreshUi(true). A stored identity equal to "老师" triggers
 * it at once. Two requests may also trigger it: one when any new-student entry has student_type
 * "0", and one when the student list answers with state 2. Both responses call closeSwip, and no
 * path in this class calls refreshUi with false.
 */
package com.zennofen.zither.presenter.tools;

import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.model.bean.MyNewStuListBean;
import com.zennofen.zither.model.bean.MyStuListBean;
import com.zennofen.zither.presenter.allcontract.tools.FmtoolsContract;

import io.reactivex.Observable;

/**
 * @Description: 工具界面
 */
public class FmToolsPresenter extends RxPresenter<FmtoolsContract.View> implements FmtoolsContract.Presenter {
    /**
     * Created in the initializer block and used for the identity check and both requests.
     */
    private DataManager dataManager;

    {
        dataManager = new DataManager();
    }

    @Override
    public void isShowMyStudent() {
        // The identity check runs synchronously before either request is made.
        if (dataManager.getUserIdentity().equals("老师")) {
            mView.refreshUi(true);
        }
        //请求新学生列表
        Observable<MyNewStuListBean> mObservable = dataManager.getMyNewStuList(dataManager.getUserToken())
                .compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<MyNewStuListBean> mObserver = new CommonObserver<MyNewStuListBean>(mView, false) {

            @Override
            public void onNext(MyNewStuListBean myNewStuListBean) {
                super.onNext(myNewStuListBean);
                LogPrintUtil.loge(myNewStuListBean.toString());
                // closeSwip runs before the state check, so it is called for every response,
                // success or not.
                mView.closeSwip();
                if (myNewStuListBean.getState() == 1) {
                    // Only the first type-"0" entry matters; break skips the rest.
                    for (MyNewStuListBean.DataBean item : myNewStuListBean.getData()) {
                        if (item.getStudent_type().equals("0")) {
                            mView.refreshUi(true);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
            }
        };
        addSubscribe(mObservable.subscribeWith(mObserver));
        // The second request starts without waiting for the first, so either may answer first, and
        // refreshUi(true) can be called up to three times in one pass.
        Observable<MyStuListBean> observable = dataManager.getMyStuList(dataManager.getUserToken())
                .compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<MyStuListBean> observer = new CommonObserver<MyStuListBean>(mView, false) {

            @Override
            public void onNext(MyStuListBean bean) {
                super.onNext(bean);
                LogPrintUtil.loge(bean.toString());
                mView.closeSwip();
                // State 2 is the value FmStudentListPresenter treats as a non-empty student list.
                if (bean.getState() == 2) {
                   mView.refreshUi(true);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        addSubscribe(observable.subscribeWith(observer));
    }
}
