/*
 * Presenter for goods details. It holds its own nullable DataManager and implements
 * requestShopStats with an empty body.
 */
package com.zennofen.zither.presenter.tools

import com.zennofen.zither.base.RxPresenter
import com.zennofen.zither.model.DataManager
import com.zennofen.zither.presenter.allcontract.tools.GoodsDetailsAcContract

class GoodsDetialsAcPresenter:RxPresenter<GoodsDetailsAcContract.View>() ,GoodsDetailsAcContract.Presenter{
     var dataManger: DataManager? = DataManager()
     override fun requestShopStats() {

     }

}
