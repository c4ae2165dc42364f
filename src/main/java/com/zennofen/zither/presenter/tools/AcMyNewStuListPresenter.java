/*
 * Drives a new-student list screen: it loads the new-student list, sends requestPassRequ for one
 * student name, and changes a follow state through DataManager. Every request reads the stored
 * user token, goes through RxUtil's shared transformer and is handed to addSubscribe. Results
 * reach the screen only through mView callbacks chosen by the response's state field.
 * setUserFollowState and setSpinnerState run in sequence: a state of 1 from the first starts the
 * second, which reads a user type back and passes it to the view.
 */
package com.zennofen.zither.presenter.tools;

import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.model.bean.ChangeFollowStateBean;
import com.zennofen.zither.model.bean.MyNewStuListBean;
import com.zennofen.zither.presenter.allcontract.tools.MyNewStuListContract;

import io.reactivex.Observable;

/**
 * @Description: 新学生列表
 */
public class AcMyNewStuListPresenter extends RxPresenter<MyNewStuListContract.View>
        implements MyNewStuListContract.Presenter {
    /**
     * One DataManager per presenter, assigned in the initializer block below so it exists before
     * any request method runs; every request also reads the user token from it.
     */
    private DataManager dataManager;

    {
        dataManager = new DataManager();
    }

    @Override
    public void getMyStuList() {
        // The token is read when the call is made, so each refresh uses whatever token DataManager
        // holds at that moment.
        Observable<MyNewStuListBean> mObservable = dataManager.getMyNewStuList(dataManager.getUserToken())
                .compose(RxUtil.rxObserSchedulerHelper());
        // Only this observer passes true as the second CommonObserver argument; the other three
        // requests in this class pass false.
        CommonObserver<MyNewStuListBean> observer = new CommonObserver<MyNewStuListBean>(mView, true) {

            @Override
            public void onNext(MyNewStuListBean myNewStuListBean) {
                super.onNext(myNewStuListBean);
                LogPrintUtil.loge(myNewStuListBean.toString());
                // State 1 hands the whole bean to the view; any other state only shows the
                // server's message, so the list on screen is left as it was.
                if (myNewStuListBean.getState() == 1) {
                    mView.showNewStuList(myNewStuListBean);
                } else {
                    mView.showToastMsg(myNewStuListBean.getMessage(), false);
                }
            }

            // Completion needs no action because every view update happens in onNext.
            @Override
            public void onComplete() {

            }
        };
        // subscribeWith returns the observer passed in, and that observer is what addSubscribe
        // receives.
        addSubscribe(mObservable.subscribeWith(observer));
    }

    /**
     * followState goes to the request unchanged. States 1 and 2 both count as success, and
     * the state itself is passed to setResultForOk so the caller can tell them apart. Any other
     * state shows nothing.
     */
    @Override
    public void requestPassRequ(String studentName, final int followState) {
        Observable<NoDataVO> mObservable = dataManager.requestPassRequ(dataManager.getUserToken(), studentName, followState)
                .compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<NoDataVO> observer = new CommonObserver<NoDataVO>(mView, false) {

            @Override
            public void onNext(NoDataVO noDataVO) {
                super.onNext(noDataVO);
                LogPrintUtil.loge(noDataVO.toString());
                if (noDataVO.getState() == 1 || noDataVO.getState() == 2) {
                    mView.showToastMsg("操作成功", false);
                    mView.setResultForOk(noDataVO.getState());
                }
            }

            @Override
            public void onComplete() {

            }
        };
        addSubscribe(mObservable.subscribeWith(observer));
    }

    @Override
    public void setUserFollowState(int position) {
        // The list position is sent as its decimal string, e.g. position 2 becomes "2"; no lookup
        // of an id happens here.
        Observable<ChangeFollowStateBean> mObservable = dataManager.setUserFollowState(dataManager.getUserToken(),
                String.valueOf(position)).compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<ChangeFollowStateBean> observer = new CommonObserver<ChangeFollowStateBean>(mView, false) {


            @Override
            public void onNext(ChangeFollowStateBean noDataVO) {
                super.onNext(noDataVO);
                LogPrintUtil.loge(noDataVO.toString());
                // On state 1 a second request follows at once through setSpinnerState, so the view
                // gets the success toast now and the spinner value when that request answers.
                if (noDataVO.getState() == 1) {
                    mView.showToastMsg("设置成功", false);
                    setSpinnerState();
                } else {
                    mView.showToastMsg(noDataVO.getMessage(), false);
                }
            }

            @Override
            public void onComplete() {

            }
        };
        addSubscribe(mObservable.subscribeWith(observer));
    }

    @Override
    public void setSpinnerState() {
        // Uses the same DataManager call as setUserFollowState, but with the fixed argument "3",
        // and reads the user type back from the response.
        Observable<ChangeFollowStateBean> mObservable = dataManager.setUserFollowState(dataManager.getUserToken(),
                "3").compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<ChangeFollowStateBean> observer = new CommonObserver<ChangeFollowStateBean>(mView, false) {

            @Override
            public void onNext(ChangeFollowStateBean noDataVO) {
                super.onNext(noDataVO);
                LogPrintUtil.loge(noDataVO.toString());
                // Unlike the other handlers in this class, success here is state 2. USER_TYPE
                // arrives as a string and is parsed, e.g. "1" sets spinner default 1, so
                // Integer.parseInt needs a decimal string here.
                if (noDataVO.getState() == 2) {
                    mView.setSpinnerDefaultState(Integer.parseInt(noDataVO.getData().getUSER_TYPE()));
                } else {
                    mView.showToastMsg(noDataVO.getMessage(), false);
                }
            }

            @Override
            public void onComplete() {

            }
        };
        addSubscribe(mObservable.subscribeWith(observer));
    }

}
