/*
 * Loads the score record for the cached token and uid and passes it to the view, or the server's
 * message when the state is not 1.
 */
package com.zennofen.zither.presenter.zone;

import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.ScoreData;
import com.zennofen.zither.component.CommonSubscriber;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.presenter.allcontract.zone.ScoreContract;

public class ScorePresenter extends RxPresenter<ScoreContract.View> implements ScoreContract.Presenter {
    private DataManager dataManager;

    public ScorePresenter() {
        dataManager = new DataManager();
    }

    @Override
    public void getScoreData() {
        String token = dataManager.getUserToken();
        String uid = dataManager.getUserUid();
        // This path uses the Flowable scheduler helper with a CommonSubscriber, while the other
        // presenters here use the Observable helper with a CommonObserver.
        addSubscribe(dataManager.getScoreData(token, uid)
                .compose(RxUtil.<ScoreData>rxFlowSchedulerHelper())
                .subscribeWith(new CommonSubscriber<ScoreData>(mView) {

                    @Override
                    public void onNext(ScoreData data) {
                        // stateMain runs for every response before the state is checked, so the
                        // view switches even when the server reports failure.
                        mView.stateMain();
                        if (data.getState() == 1) {
                            mView.showContent(data);
                        } else mView.showToastMsg(data.getMessage(), false);
                    }

                    @Override
                    public void onComplete() {

                    }
                })
        );
    }
}
