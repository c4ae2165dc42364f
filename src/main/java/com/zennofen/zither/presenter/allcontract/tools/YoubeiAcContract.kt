/*
 * Registration contract: the presenter requests a code for a mobile number and registers with a
 * mobile number and password. The view takes an Int code result, cancels a timer and reports
 * success.
 */
package com.zennofen.zither.presenter.allcontract.tools

import android.content.Context
import com.zennofen.zither.base.BasePresenter
import com.zennofen.zither.base.BaseView

interface YoubeiAcContract {
    interface View:BaseView{
        fun setIdentityCode(data:Int)
        fun cancelTimer()
        fun registerSuccess()
    }

    interface Presenter:BasePresenter<View>{
        fun sendIdentityingCode(mobile:String)
        fun registerYoubeiAccount(mobile:String,password:String,context:Context)
    }
}
