/*
 * Fetches a student practice-score list on request and also reloads it whenever the default RxBus
 * delivers the Integer 0x106. The bus listener is registered from attachView, so each attach adds
 * one more subscription. Both the listener and each data request are kept through addSubscribe.
 * Results go to the view through showStuPractiData or a toast, chosen by the state field.
 */
package com.zennofen.zither.presenter.tools;

import android.content.Context;

import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxBus;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.model.bean.MyStuScoreListBean;
import com.zennofen.zither.presenter.allcontract.tools.FmStudentPractiseListContract;

import io.reactivex.Observable;
import io.reactivex.observers.ResourceObserver;

/**
 * @Description: 学生练习
 */
public class FmPractiseListPresenter extends RxPresenter<FmStudentPractiseListContract.View>
        implements FmStudentPractiseListContract.Presenter {
    /**
     * Created in the initializer block and used for every practice-data request.
     */
    private DataManager dataManager;

    {
        dataManager = new DataManager();
    }

    @Override
    public void attachView(FmStudentPractiseListContract.View view) {
        super.attachView(view);
        registerEvent();
    }

    //获取刷新提示
    private void registerEvent() {
        // Listens for Integer values on the default RxBus; the value is filtered in onNext below.
        Observable<Integer> observable = RxBus.getDefault().toObservable(Integer.class)
                .compose(RxUtil.rxObserSchedulerHelper());
       ResourceObserver<Integer> observer = new ResourceObserver<Integer>() {

            @Override
            public void onNext(@io.reactivex.annotations.NonNull Integer falg) {
                // Only 0x106 triggers a reload; a reload from the bus has no Context to give, so
                // null is passed.
                if (falg == 0x106) {
                    getStuPractiData(null);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        addSubscribe(observable.subscribeWith(observer));
    }

    @Override
    public void getStuPractiData(Context context) {
        Observable<MyStuScoreListBean> mObservable = dataManager.getStuPractiData(dataManager.getUserToken())
                .compose(RxUtil.rxObserSchedulerHelper());
        // context is null when this request comes from the bus listener.
        CommonObserver<MyStuScoreListBean> observer = new CommonObserver<MyStuScoreListBean>(mView, false, context) {


            @Override
            public void onNext(MyStuScoreListBean myStuScoreListBean) {
                super.onNext(myStuScoreListBean);
                LogPrintUtil.loge(myStuScoreListBean.toString());
                // State 1 shows the scores; any other state toasts the server message.
                if (myStuScoreListBean.getState() == 1) {
                    mView.showStuPractiData(myStuScoreListBean);
                } else {
                    mView.showToastMsg(myStuScoreListBean.getMessage(), false);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        addSubscribe(mObservable.subscribeWith(observer));
    }
}
