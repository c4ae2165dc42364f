/*
 * Pairs a zone view that shows a score string and a ZoneUserPO with a presenter holding one
 * argument-less method for each.
 */
package com.zennofen.zither.presenter.allcontract.zone;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.common.entity.ZoneUserPO;

public interface ZoneNewContract {
    interface View extends BaseView{
        void showUserScore(String score);
        void showUserinfo(ZoneUserPO zoneUserPO);
    }

    interface Presenter extends BasePresenter<View>{
        void getUserScore();
        void getUserInfo();
    }
}
