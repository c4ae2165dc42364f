/*
 * Pairs a view showing a StuGradingListBean, told of grading success or to refresh, with a
 * presenter loading a student's music for a time string; grading also receives a TextView from the
 * caller.
 */
package com.zennofen.zither.presenter.allcontract.tools;

import android.content.Context;
import android.widget.TextView;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.model.bean.StuGradingListBean;

public interface StuGradingAcContract {
    interface View extends BaseView{
        void showStuMusicData(StuGradingListBean data);
        void gradingSuccess();
        void refreshData();
    }

    interface Presenter extends BasePresenter<View>{
        void getStuMusicDataList(String student_id, String time, Context ctx);
        void gradingStuScore(String student_id, String music_id, String score, TextView tvgradingbtn, String studentRemark);
    }
}
