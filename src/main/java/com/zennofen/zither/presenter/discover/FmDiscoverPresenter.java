/*
 * Builds a shared query and form body, fetches discover data through DataManager on the schedulers
 * set by RxUtil, and hands the result to the contract view. The first page turns a state other
 * than 1 into a RespoException error inside the stream, while later pages check the state in the
 * observer, showing a toast and passing null. Each subscription is registered with addSubscribe
 * from RxPresenter.
 */
package com.zennofen.zither.presenter.discover;

import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.RxPresenter;
import com.zennofen.zither.common.entity.DiscoverDataPO;
import com.zennofen.zither.common.entity.DiscoverVO;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.CommonObserver;
import com.zennofen.zither.component.RespoException;
import com.zennofen.zither.component.RxUtil;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.presenter.allcontract.discover.FmDiscoverContract;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads discover notices for the first and later pages. Both requests send the same body; only the
 * currentPage query value differs.
 */
public class FmDiscoverPresenter extends RxPresenter<FmDiscoverContract.View> implements FmDiscoverContract.Presenter {

    /**
     * Created once per presenter and used for both the token lookup and the fetch.
     */
    private DataManager dataManager;

    public FmDiscoverPresenter(){
        dataManager = new DataManager();
    }

    @Override
    public void getDiscoverData() {
        // Starts from the default query map for the current token; the first page is always
        // requested as currentPage 1.
        Map<String, String> query = UtilZither.getHttpDefaultQueryMap(dataManager.getUserToken());
        query.put("currentPage","1");
        Map<String, String> body = new HashMap<>();
        body.put("type","notice");
        body.put("tyoed","");
        // The value sent under version_code is the package versionName read through the app
        // context.
        body.put("version_code", UtilZither.getInstance().getPackageInfo(APPZither.getContext()).versionName);
        body.put("login", "1");

        addSubscribe(dataManager.fetchDiscoverData(body, query)
                .compose(RxUtil.<DiscoverVO>rxObserSchedulerHelper())
                .flatMap(new Function<DiscoverVO, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(final DiscoverVO discoverVO) throws Exception {
                        // Only state 1 continues; e.g. a response with state 0 becomes
                        // Observable.error with a RespoException holding its message and state, so
                        // showDiscoverData is not called.
                        if (discoverVO.getState() == 1){
                            return Observable.create(new ObservableOnSubscribe<DiscoverVO>() {
                                @Override
                                public void subscribe(ObservableEmitter<DiscoverVO> e) throws Exception {
                                    e.onNext(discoverVO);
                                    e.onComplete();
                                }
                            });
                        }else {
                            return Observable.error(new RespoException(discoverVO.getMessage(),discoverVO.getState()));
                        }
                    }
                })
                .map(new Function<Object, DiscoverDataPO>() {
                    @Override
                    public DiscoverDataPO apply(Object o) throws Exception {
                        // flatMap emits only the DiscoverVO it was given, so this cast holds.
                        return ((DiscoverVO)o).getData();
                    }
                })
                .subscribeWith(new CommonObserver<DiscoverDataPO>(mView,false){
            @Override
            public void onNext(DiscoverDataPO discoverDataPO) {
                // The base onNext runs first, then the unwrapped DiscoverDataPO goes to the view.
                super.onNext(discoverDataPO);
                mView.showDiscoverData(discoverDataPO);
            }

            // An empty override means CommonObserver's own onComplete is not run for this request.
            @Override
            public void onComplete() {

            }
        }));
    }

    @Override
    public void getMoreDiscoverData(int requestpage) {
        Map<String, String> query = UtilZither.getHttpDefaultQueryMap(dataManager.getUserToken());
        // The page number travels as a query value; requestpage 3 is sent as "3".
        query.put("currentPage",String.valueOf(requestpage));
        Map<String, String> body = new HashMap<>();
        body.put("type","notice");
        body.put("tyoed","");
        body.put("version_code", UtilZither.getInstance().getPackageInfo(APPZither.getContext()).versionName);
        body.put("login", "1");
        // This request skips flatMap and map, so the observer receives the whole DiscoverVO and
        // checks its state itself.
        addSubscribe(dataManager.fetchDiscoverData(body, query)
                .compose(RxUtil.<DiscoverVO>rxObserSchedulerHelper())
                .subscribeWith(new CommonObserver<DiscoverVO>(mView,true) {
                    @Override
                    public void onNext(DiscoverVO discoverVO) {
                        super.onNext(discoverVO);
                        // For a state other than 1 the message is toasted and null is passed on,
                        // so showMoreDiscoverData must accept null.
                        if (discoverVO.getState()==1){
                            mView.showMoreDiscoverData(discoverVO.getData());
                        }else {
                            mView.showToastMsg(discoverVO.getMessage(),false);
                            mView.showMoreDiscoverData(null);
                        }
                    }

                    // Left empty like the first-page observer, replacing CommonObserver's
                    // onComplete.
                    @Override
                    public void onComplete() {

                    }
                }));

    }
}
