/*
 * Loads the song list for a given student id and submits a grade for one student and piece. Both
 * requests read the stored token from DataManager, go through RxUtil's transformer and are handed
 * to addSubscribe. Responses reach the view only through mView callbacks chosen by the state
 * field.
 */
package com.zennofen.zither.presenter.tools;

import android.content.Context;

import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.model.bean.MyStuMusicListBean;
import com.zennofen.zither.presenter.allcontract.tools.MyStuSongMenuContract;

import io.reactivex.Observable;

/**
 * @Description: 我的学生曲谱
 */
public class AcMyStuSongMenuPresenter extends RxPresenter<MyStuSongMenuContract.View> implements MyStuSongMenuContract.Presenter {
    /**
     * Shared by both requests and created in the initializer block below.
     */
    private DataManager dataManager;

    {
        dataManager = new DataManager();
    }

    @Override
    public void getStuSongMenuList(String id, Context context) {
        Observable<MyStuMusicListBean> mObservable = dataManager.getMyStuSongMenuList(dataManager.getUserToken(), id)
                .compose(RxUtil.rxObserSchedulerHelper());
        // The caller's Context is passed into this observer; the grading request below uses the
        // constructor without one.
        CommonObserver<MyStuMusicListBean> observer = new CommonObserver<MyStuMusicListBean>(mView, false, context) {

            @Override
            public void onNext(MyStuMusicListBean myStuMusicListBean) {
                super.onNext(myStuMusicListBean);
                LogPrintUtil.loge(myStuMusicListBean.toString());
                // Only state 1 replaces the list; any other state shows the message and keeps the
                // current list.
                if (myStuMusicListBean.getState() == 1) {
                    mView.showStuSongMenuList(myStuMusicListBean);
                } else {
                    mView.showToastMsg(myStuMusicListBean.getMessage(), false);
                }
            }

            @Override
            public void onComplete() {
            }
        };
        addSubscribe(mObservable.subscribeWith(observer));
    }


    @Override
    public void gradingStuScore(String userId, String musicId, String grade) {
        // Logs the inputs in userId, musicId, grade order.
        LogPrintUtil.loge(userId+","+musicId+","+grade);
        // DataManager takes grade before musicId, the reverse of this method's parameter order, so
        // keep that mapping when editing either side.
        Observable<NoDataVO> mObservable = dataManager.gradingStuScore(dataManager.getUserToken(), userId, grade, musicId)
                .compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<NoDataVO> observer = new CommonObserver<NoDataVO>(mView, false) {

            @Override
            public void onNext(NoDataVO noDataVO) {
                super.onNext(noDataVO);
                LogPrintUtil.loge(noDataVO.toString());
                // Success gives no feedback: only a state other than 1 produces a toast, and the
                // list is not reloaded.
                if (noDataVO.getState() != 1) {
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
