/*
 * Goods details contract: the view adds nothing to BaseView, and the presenter adds
 * requestShopStats.
 */
package com.zennofen.zither.presenter.allcontract.tools

import com.zennofen.zither.base.BasePresenter
import com.zennofen.zither.base.BaseView

interface GoodsDetailsAcContract {
    interface View:BaseView{

    }

    interface Presenter:BasePresenter<View>{

        fun requestShopStats()
    }

}
