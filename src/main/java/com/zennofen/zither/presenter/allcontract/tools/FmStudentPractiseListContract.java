/*
 * Pairs a view showing a MyStuScoreListBean with a presenter whose one fetch method needs an
 * Android Context supplied by the caller.
 */
package com.zennofen.zither.presenter.allcontract.tools;

import android.content.Context;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.model.bean.MyStuScoreListBean;

public interface FmStudentPractiseListContract {
    interface View extends BaseView{
        void showStuPractiData(MyStuScoreListBean data);
    }

    interface Presenter extends BasePresenter<View>{
        void getStuPractiData(Context context);
    }
}
