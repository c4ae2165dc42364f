/*
 * Contract for the opem screen. The presenter checks whether a music item may be viewed and loads
 * default or private OpemList data. The view answers with a confirm dialog, by opening the item,
 * or by showing the list.
 */
package com.zennofen.zither.presenter.allcontract.tools

import android.content.Context
import com.zennofen.zither.base.BasePresenter
import com.zennofen.zither.base.BaseView
import com.zennofen.zither.ui.tools.opemLibrary.Bean.OpemList

interface OpemAcContract {

    interface View : BaseView {
        fun showConfirmDialog(musicId: String)
        fun enterOpemDetalis(musicId: String)
        fun showContentData(list: OpemList)
    }

    interface Presenter : BasePresenter<View> {
        fun requestToLook(musicId: String,context: Context)
        fun getDefaultData(str: String, context: Context)
        fun getPrivateOpemData(context: Context)
    }

}
