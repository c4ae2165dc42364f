/*
 * Pairs a view showing a MyNewStuListBean, with int states for its spinner and result, and a
 * presenter that loads the list and passes a request by student name and int follow state.
 */
package com.zennofen.zither.presenter.allcontract.tools;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.model.bean.MyNewStuListBean;

public interface MyNewStuListContract {

    interface View extends BaseView{
        void showNewStuList(MyNewStuListBean data);
        void setSpinnerDefaultState(int state);
        void setResultForOk(int state);
    }

    interface Presenter extends BasePresenter<View>{
        void getMyStuList();
        void requestPassRequ(String studentName, int followState);
        void setSpinnerState();
        void setUserFollowState(int position);
    }
}
