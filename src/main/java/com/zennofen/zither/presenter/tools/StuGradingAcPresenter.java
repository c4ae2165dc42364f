/*
 * Loads a student's music list for a given time, then submits a grade for one piece. Both requests
 * use the stored token, RxUtil's transformer and addSubscribe, and report back only through mView.
 * The grade request treats states 1 and 2 alike, calling gradingSuccess before its toast; other
 * states only toast.
 */
package com.zennofen.zither.presenter.tools;

import android.content.Context;
import android.widget.TextView;

import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.model.bean.StuGradingListBean;
import com.zennofen.zither.presenter.allcontract.tools.StuGradingAcContract;

import org.xutils.common.util.LogUtil;

import io.reactivex.Observable;

/**
 * @Description: 给学生评分
 */
public class StuGradingAcPresenter extends RxPresenter<StuGradingAcContract.View>
        implements StuGradingAcContract.Presenter {
    /**
     * Created in the initializer block and used by both requests.
     */
    private DataManager dataManager;

    {
        dataManager = new DataManager();
    }

    @Override
    public void getStuMusicDataList(String stuId, String time, Context context) {
        Observable<StuGradingListBean> mObservable = dataManager.getStuMusicDataList(dataManager.getUserToken(), stuId, time)
                .compose(RxUtil.rxObserSchedulerHelper());
        // This observer gets both true and the caller's Context, unlike the grading observer
        // below.
        CommonObserver<StuGradingListBean> observer = new CommonObserver<StuGradingListBean>(mView, true, context) {

            @Override
            public void onNext(StuGradingListBean bean) {
                super.onNext(bean);
                // Logs through xUtils' LogUtil, while the rest of this class uses LogPrintUtil.
                LogUtil.e(bean.toString());
                if (bean.getState() == 1) {
                    mView.showStuMusicData(bean);
                } else {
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
    public void gradingStuScore(String stuId, String musicId, String grade, final TextView view, final String text) {
        LogPrintUtil.loge(stuId + "," + musicId + "," + grade);
        // As in the song-menu presenter, grade is passed to DataManager before musicId.
        Observable<NoDataVO> mObservable = dataManager.gradingStuScore(dataManager.getUserToken(), stuId, grade, musicId)
                .compose(RxUtil.rxObserSchedulerHelper());
        CommonObserver<NoDataVO> observer = new CommonObserver<NoDataVO>(mView, false) {

            @Override
            public void onNext(NoDataVO noDataVO) {
                super.onNext(noDataVO);
                LogPrintUtil.loge(noDataVO.toString());
                // Every state shows the server message; only states 1 and 2 call gradingSuccess
                // first.
                if (noDataVO.getState() == 1) {
                    mView.gradingSuccess();
                    mView.showToastMsg(noDataVO.getMessage(), false);
                } else if (noDataVO.getState() == 2) {
                    mView.gradingSuccess();
                    mView.showToastMsg(noDataVO.getMessage(), false);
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
