/*
 * Pairs a view showing a MyStuMusicListBean with a presenter that loads a student's list with a
 * Context and grades music; ids and score are strings.
 */
package com.zennofen.zither.presenter.allcontract.tools;

import android.content.Context;

import com.zennofen.zither.base.BasePresenter;
import com.zennofen.zither.base.BaseView;
import com.zennofen.zither.model.bean.MyStuMusicListBean;

public interface MyStuSongMenuContract {

    interface View extends BaseView {
        void showStuSongMenuList(MyStuMusicListBean data);
    }

    interface Presenter extends BasePresenter<View> {
        void getStuSongMenuList(String student_id, Context ctx);
        void gradingStuScore(String student_id, String music_id, String score);
    }
}
