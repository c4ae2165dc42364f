/*
 * Adds no methods to RxPresenter or the payment contract; it only creates and holds a nullable
 * DataManager.
 */
package com.zennofen.zither.presenter.general

import com.zennofen.zither.base.RxPresenter
import com.zennofen.zither.model.DataManager
import com.zennofen.zither.presenter.allcontract.general.GeneralPayContract

/**
 * 普通支付界面
 */
class GeneralPayAcPresener : RxPresenter<GeneralPayContract.View>(), GeneralPayContract.Presenter {

    var dataManager: DataManager? = DataManager()

}
