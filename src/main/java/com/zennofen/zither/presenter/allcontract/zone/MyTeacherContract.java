/*
 * Pairs a view showing a SearchTeacherBean, either resetting its adapter or not, with a presenter
 * that lists, searches, deletes and follows teachers. followTeacher receives a Button, so the
 * presenter is handed a widget.
 */
package com.zennofen.zither.presenter.allcontract.zone;

import android.widget.Button;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.model.bean.SearchTeacherBean;

public interface MyTeacherContract {
    interface View extends BaseView{
        void showContent(SearchTeacherBean data, boolean isResetAdapter);
        void closeSearchView();
    }

    interface Presenter extends BasePresenter<View>{
        void getDefaultList();
        void searchTeacherText(String text);
        void deleteMyTeache(String teacherId);
        void followTeacher(String followName, String label, String teacherId, Button buttonState);
    }
}
