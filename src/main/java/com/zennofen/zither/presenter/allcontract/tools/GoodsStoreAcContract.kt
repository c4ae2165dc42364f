/*
 * Store contract: the presenter fetches goods, and the view either displays the GoodsShop result
 * or stops refreshing.
 */
package com.zennofen.zither.presenter.allcontract.tools

import com.zennofen.zither.base.BasePresenter
import com.zennofen.zither.base.BaseView
import com.zennofen.zither.ui.tools.zitherStore.bean.GoodsShop

interface GoodsStoreAcContract {
    interface View : BaseView{
        fun showGoodsData(goodsData:GoodsShop)
        fun closeRefreshing()
    }
    interface Presenter : BasePresenter<View> {
        fun getGoodsData()
    }
}
