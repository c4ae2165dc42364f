/*
 * Loads the store's goods for the current user and pushes the outcome to the store view.
 * getGoodsData sends DataManager's stored user token, applies RxUtil's scheduler helper and
 * registers the subscription with addSubscribe, so RxPresenter holds it.
 */
package com.zennofen.zither.presenter.tools

import com.zennofen.zither.base.RxPresenter
import com.zennofen.zither.component.CommonObserver
import com.zennofen.zither.component.RxUtil
import com.zennofen.zither.model.DataManager
import com.zennofen.zither.presenter.allcontract.tools.GoodsStoreAcContract
import com.zennofen.zither.ui.tools.zitherStore.bean.GoodsShop
import org.xutils.common.util.LogUtil

class GoodStoreAcPresenter(val dataManager: DataManager) : RxPresenter<GoodsStoreAcContract.View>(), GoodsStoreAcContract.Presenter {
     override fun getGoodsData() {
          addSubscribe(dataManager.getGoodsData(dataManager.userToken)
              .compose(RxUtil.rxObserSchedulerHelper())
              .subscribeWith(object : CommonObserver<GoodsShop>(mView,true){
                   override fun onNext(goodsData: GoodsShop) {
                        super.onNext(goodsData)
                        LogUtil.e(goodsData.toString())
                        // A state of 1 means the goods can be shown; any other value, for example
                        // 0, shows the server's message as a toast instead.
                        if(goodsData.state==1){
                             mView.showGoodsData(goodsData)
                        }else{
                             mView.showToastMsg(goodsData.message,false)
                        }
                   }

                   override fun onError(e: Throwable) {
                        super.onError(e)
                        // The base error handling runs first, and then the view is told to stop
                        // refreshing after the failure.
                        mView.closeRefreshing()
                   }


              }))
     }


}
