/*
 * Pairs a view that shows a MyStuListBean and toggles a new-student marker with a presenter that
 * loads the list, deletes or edits a student by id string, and queries the marker state.
 */
package com.zennofen.zither.presenter.allcontract.tools;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.model.bean.MyStuListBean;

public interface FmStudentListContract {
    interface View extends BaseView{
        void showMyStuListData(MyStuListBean data);
        void isShowNewStuPoint(boolean isShow);
    }

    interface Presenter extends BasePresenter<View>{
        void getMyStuListData();
        void deleleMyStu(String stuId);
        void setStuInfo(String newNote, String grade, String stuId);
        void getIsHaveNewStuState();
    }
}
