/*
 * Declares the discover screen pair: the presenter loads a first page or a numbered later page,
 * and the view receives either as DiscoverDataPO.
 */
package com.zennofen.zither.presenter.allcontract.discover;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.common.entity.DiscoverDataPO;

public interface FmDiscoverContract {

    interface View extends BaseView{
        void showDiscoverData(DiscoverDataPO dataPO);

        void showMoreDiscoverData(DiscoverDataPO dataPO);

    }

    interface Presenter extends BasePresenter<View>{
        void getDiscoverData();
        void getMoreDiscoverData(int requestpage);
    }
}
