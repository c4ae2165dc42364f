/*
 * Feeds the zone home screen with the cached user header and the current score. Attaching a view
 * subscribes to the RxBus, and events 80 and 710, which AcUserPresenter posts after a portrait or
 * nickname change, rebuild the header from the cache. The score comes from fetchScoreData and is
 * reduced to one string before it reaches the view.
 */
package com.zennofen.zither.presenter.zone;

import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.ScoreData;
import com.zennofen.zither.common.entity.ZoneUserPO;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RxBus;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.presenter.allcontract.zone.ZoneNewContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

public class ZoneNewPresenter extends RxPresenter<ZoneNewContract.View> implements ZoneNewContract.Presenter {
    private DataManager dataManager;

    public ZoneNewPresenter() {
        dataManager = new DataManager();
    }

    @Override
    public void attachView(ZoneNewContract.View view) {
        super.attachView(view);
        // The bus subscription is added after the base attach, so each attach adds a new one.
        registerEvent();
    }

    private void registerEvent() {
        // Every Integer on the bus arrives here. Work subscribes on io and is delivered on the
        // main thread, where getUserInfo calls the view.
        addSubscribe(
                RxBus.getDefault().toObservable(Integer.class)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new ResourceObserver<Integer>() {
                            @Override
                            public void onNext(Integer integer) {
                                // 80: portrait changed, 710: name changed
                                if (integer == 80 || integer == 710) {
                                    getUserInfo();
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                LogPrintUtil.loge(e.toString());
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }

    @Override
    public void getUserInfo() {
        // Reads only cached values, so it shows what AcUserPresenter stored before posting its
        // event.
        ZoneUserPO bean = new ZoneUserPO(dataManager.getUserPortraitUrl(), dataManager.getUserName(), dataManager.getUserInfo());
        mView.showUserinfo(bean);
    }

    @Override
    public void getUserScore() {
        addSubscribe(
                dataManager.fetchScoreData(dataManager.getUserToken(), dataManager.getUserUid())
                        .compose(RxUtil.<ScoreData>rxObserSchedulerHelper())
                        .map(new Function<ScoreData, String>() {
                            @Override
                            public String apply(ScoreData data) throws Exception {
                                String score = "0";
                                if (data.getState() == 1)
                                    score = data.getData().get(0).getNow_integrel();
                                return score;
                            }
                        })
                        .subscribeWith(new CommonObserver<String>(mView, false) {
                            @Override
                            public void onNext(String score) {
                                super.onNext(score);
                                // The view receives only the mapped string, never the full
                                // ScoreData.
                                mView.showUserScore(score);
                            }

                            @Override
                            public void onComplete() {

                            }
                        })
        );
    }
}
