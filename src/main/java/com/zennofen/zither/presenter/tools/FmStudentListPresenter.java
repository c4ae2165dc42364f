/*
 * Loads a my-students list, checks whether any new-student entry still has student_type "0" to
 * show a marker, updates a student's note and grade, and deletes a student. Each call builds a
 * DataManager request with the stored token, composes it through RxUtil's transformer and
 * registers it with addSubscribe. On state 1, setStuInfo and deleleMyStu both end by calling
 * getMyStuListData, so the list is reloaded from the server instead of being patched locally.
 */
package com.zennofen.zither.presenter.tools;

import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.model.bean.MyNewStuListBean;
import com.zennofen.zither.model.bean.MyStuListBean;
import com.zennofen.zither.presenter.allcontract.tools.FmStudentListContract;

import io.reactivex.Observable;

/**
 * @Description: 我的学生列表
 */
public class FmStudentListPresenter extends RxPresenter<FmStudentListContract.View>
        implements FmStudentListContract.Presenter {
    /**
     * Created in the initializer block and shared by all four requests.
     */
    private DataManager dataManager;

    {
        dataManager = new DataManager();
    }

    @Override
    public void getMyStuListData() {
        // This endpoint's states differ from the others here. 1 means no students yet: a hint and
        // an empty list. 2 carries the list.
        Observable<MyStuListBean> mObservable = dataManager.getMyStuList(dataManager.getUserToken())
                .compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<MyStuListBean> observer = new CommonObserver<MyStuListBean>(mView, false) {

            @Override
            public void onNext(MyStuListBean bean) {
                super.onNext(bean);
                LogPrintUtil.loge(bean.toString());
                if (bean.getState() == 1) {
                    mView.showToastMsg("您还未添加学生",false);
                    // Empties the list, e.g. after its last student was deleted.
                    mView.showMyStuListData(bean);
                } else if (bean.getState() == 2) {
                    mView.showMyStuListData(bean);
                } else {
                    // Any state other than 1 or 2 leaves the list untouched and shows the server
                    // message.
                    mView.showToastMsg(bean.getMessage(), false);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        addSubscribe(mObservable.subscribeWith(observer));
    }

    @Override
    public void getIsHaveNewStuState() {
        // Uses the same getMyNewStuList call as the new-student list screen, but here only looks
        // for the marker.
        Observable<MyNewStuListBean> mObservable = dataManager.getMyNewStuList(dataManager.getUserToken())
                .compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<MyNewStuListBean> observer = new CommonObserver<MyNewStuListBean>(mView, false) {

            @Override
            public void onNext(MyNewStuListBean myNewStuListBean) {
                super.onNext(myNewStuListBean);
                LogPrintUtil.loge(myNewStuListBean.toString());
                if (myNewStuListBean.getState() == 1) {
                    // Stops at the first item whose student_type is "0"; e.g. types "1", "0", "0"
                    // call isShowNewStuPoint(true) once. With no such item, or an empty list, the
                    // view is not called, so this method never clears the marker.
                    for (MyNewStuListBean.DataBean item : myNewStuListBean.getData()) {
                        if (item.getStudent_type().equals("0")) {
                            mView.isShowNewStuPoint(true);
                            break;
                        }
                    }
                } else {
                    mView.showToastMsg(myNewStuListBean.getMessage(), false);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        addSubscribe(mObservable.subscribeWith(observer));
    }

    @Override
    public void setStuInfo(String newNote, String grade, String stuId) {
        // Arguments go to DataManager in the order newNote, grade, stuId.
        Observable<NoDataVO> mObservable = dataManager.setStuNewInfo(dataManager.getUserToken(), newNote, grade, stuId)
                .compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<NoDataVO> observer = new CommonObserver<NoDataVO>(mView, false) {

            @Override
            public void onNext(NoDataVO noDataVO) {
                super.onNext(noDataVO);
                LogPrintUtil.loge(noDataVO.toString());
                // The server message is shown for every state, success or not.
                mView.showToastMsg(noDataVO.getMessage(),false);
                // Reloads the whole list on success so the edited note and grade come back from
                // the server.
                if (noDataVO.getState() == 1) {
                    getMyStuListData();
                }
            }

            @Override
            public void onComplete() {
            }
        };
        addSubscribe(mObservable.subscribeWith(observer));
    }

    @Override
    public void deleleMyStu(String userId) {
        Observable<NoDataVO> mObservable = dataManager.deleteMyStu(dataManager.getUserToken(), userId)
                .compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<NoDataVO> observer = new CommonObserver<NoDataVO>(mView, false) {

            @Override
            public void onNext(NoDataVO noDataVO) {
                super.onNext(noDataVO);
                LogPrintUtil.loge(noDataVO.toString());
                // Only state 1 gives feedback and a reload; any other state shows nothing.
                if (noDataVO.getState() == 1) {
                    mView.showToastMsg(noDataVO.getMessage(), false);
                    // The reload goes through the same state handling as a manual refresh.
                    getMyStuListData();
                }
            }

            @Override
            public void onComplete() {
            }
        };
        addSubscribe(mObservable.subscribeWith(observer));
    }
}
