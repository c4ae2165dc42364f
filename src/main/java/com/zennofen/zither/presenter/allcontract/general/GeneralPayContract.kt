/*
 * Empty view and presenter contracts that bind a payment screen to its presenter.
 */
package com.zennofen.zither.presenter.allcontract.general

import com.zennofen.zither.base.BasePresenter
import com.zennofen.zither.base.BaseView

interface GeneralPayContract {
    interface View : BaseView {

    }
    interface Presenter : BasePresenter<View> {

    }
}
