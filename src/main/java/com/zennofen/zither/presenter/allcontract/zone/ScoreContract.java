/*
 * Pairs a view showing a ScoreData with a presenter whose one argument-less method loads it.
 */
package com.zennofen.zither.presenter.allcontract.zone;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.common.entity.ScoreData;

public interface ScoreContract {
    interface View extends BaseView{
        void showContent(ScoreData data);
    }

    interface Presenter extends BasePresenter<View>{
        void getScoreData();
    }
}
