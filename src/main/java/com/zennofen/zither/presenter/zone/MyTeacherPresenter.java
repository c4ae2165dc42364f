/*
 * Drives the teacher list screen: it loads the default list, runs text searches, follows a teacher
 * and deletes one, each through DataManager with the saved token. The default list and a search
 * both call searchTeacherData and differ only in the text sent, the state that counts as success
 * and the flag passed to showContent. After a follow or delete succeeds the presenter reloads the
 * default list, so the view returns to the unfiltered list after each successful change.
 */
package com.zennofen.zither.presenter.zone;

import android.widget.Button;

import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.model.bean.SearchTeacherBean;
import com.zennofen.zither.presenter.allcontract.zone.MyTeacherContract;

public class MyTeacherPresenter extends RxPresenter<MyTeacherContract.View> implements MyTeacherContract.Presenter {
    private DataManager dataManager;

    public MyTeacherPresenter() {
        dataManager = new DataManager();
    }

    @Override
    public void getDefaultList() {
        // An empty search text asks for the default list; success here is state 1, and showContent
        // receives false.
        String token = dataManager.getUserToken();
        addSubscribe(
                dataManager.searchTeacherData(token, "")
                        .compose(RxUtil.<SearchTeacherBean>rxObserSchedulerHelper())
                        .subscribeWith(new CommonObserver<SearchTeacherBean>(mView, false) {
                            @Override
                            public void onNext(SearchTeacherBean bean) {
                                super.onNext(bean);
                                LogPrintUtil.loge(bean.toString());
                                if (bean.getState() == 1) {
                                    mView.showContent(bean, false);
                                } else mView.showToastMsg("获取列表失败", false);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    @Override
    public void searchTeacherText(String text) {
        // Empty text returns at once, and a single character also sends nothing. Only text of two
        // or more characters is searched, so one letter is ignored while two letters send a
        // request.
        if (text.equals("")) return;
        else if (text.length() >= 2) {
            addSubscribe(
                    dataManager.searchTeacherData(dataManager.getUserToken(), text)
                            .compose(RxUtil.<SearchTeacherBean>rxObserSchedulerHelper())
                            .subscribeWith(new CommonObserver<SearchTeacherBean>(mView, false) {
                                @Override
                                public void onNext(SearchTeacherBean bean) {
                                    super.onNext(bean);
                                    LogPrintUtil.loge(bean.toString());
                                    // A search succeeds on state 2, not state 1 as in
                                    // getDefaultList, and passes true to showContent.
                                    if (bean.getState() == 2) {
                                        mView.showContent(bean, true);
                                    } else mView.showToastMsg("查询列表失败", false);
                                }

                                @Override
                                public void onComplete() {

                                }
                            })
            );
        }

    }

    @Override
    public void followTeacher(final String followName, String label, String teacherId, final Button btn) {
        // Following is refused before any request when the target name equals the cached user
        // name.
        if (followName.equals(dataManager.getUserName())) {
            mView.showToastMsg("不可关注自己", false);
            return;
        }
        addSubscribe(
                dataManager.followSearchTeacher(dataManager.getUserToken(), followName, label, teacherId)
                        .compose(RxUtil.<NoDataVO>rxObserSchedulerHelper())
                        .subscribeWith(new CommonObserver<NoDataVO>(mView, false) {
                            @Override
                            public void onNext(NoDataVO bean) {
                                super.onNext(bean);
                                LogPrintUtil.loge(bean.toString());
                                // On state 1 the server's own message is shown, the default list
                                // reloaded and the search view closed; other states show nothing.
                                if (bean.getState() == 1) {
                                    mView.showToastMsg(bean.getMessage(), false);
                                    getDefaultList();
                                    mView.closeSearchView();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    @Override
    public void deleteMyTeache(String teachId) {
        addSubscribe(
                dataManager.deleteMyTeache(dataManager.getUserToken(), teachId)
                        .compose(RxUtil.<NoDataVO>rxObserSchedulerHelper())
                        .subscribeWith(new CommonObserver<NoDataVO>(mView, false) {
                            @Override
                            public void onNext(NoDataVO bean) {
                                super.onNext(bean);
                                LogPrintUtil.loge(bean.toString());
                                // Only state 1 brings the toast and the list reload; other states
                                // leave the list as it was with nothing shown.
                                if (bean.getState() == 1) {
                                    mView.showToastMsg("删除成功", false);
                                    getDefaultList();
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }
}
