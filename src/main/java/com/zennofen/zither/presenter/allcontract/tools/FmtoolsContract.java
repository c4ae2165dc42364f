/*
 * Pairs a view refreshed from a boolean and able to close a swipe with a one-method presenter.
 */
package com.zennofen.zither.presenter.allcontract.tools;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;

public interface FmtoolsContract {
    interface View extends BaseView{
        void refreshUi(boolean ishas);
        void closeSwip();
    }

    interface Presenter extends BasePresenter<View>{
       void isShowMyStudent();
    }
}
