/*
 * Requests a verification code for a phone number and registers an account from a phone number and
 * password. Each request comes from a DataManager call, passes through
 * RxUtil.rxObserSchedulerHelper, and is subscribed with a CommonObserver whose subscription goes
 * to addSubscribe. The results drive the View through toasts, setIdentityCode, cancelTimer and
 * registerSuccess.
 */
package com.zennofen.zither.presenter.tools

import android.content.Context
import android.util.Base64

import com.zennofen.zither.base.RxPresenter
import com.zennofen.zither.common.entity.CheckPhoneNumBean
import com.zennofen.zither.common.entity.YouBeiRigisterResu
import com.zennofen.zither.common.utils.UtilZither
import com.zennofen.zither.component.CommonObserver
import com.zennofen.zither.component.RxUtil
import com.zennofen.zither.model.DataManager
import com.zennofen.zither.presenter.allcontract.tools.YoubeiAcContract

import org.xutils.common.util.LogUtil

class YoubeiAcPresenter : RxPresenter<YoubeiAcContract.View>(), YoubeiAcContract.Presenter {

    /**
     * Both methods dereference this with !!, so it must stay non-null while requests are made.
     */
    var dataManager: DataManager? = DataManager()

    override fun sendIdentityingCode(mobile: String) {
        val queryMap = UtilZither.getHttpDefaultQueryMap(dataManager!!.userToken)
        addSubscribe(dataManager!!.getIdentityCode(mobile, queryMap)
                .compose(RxUtil.rxObserSchedulerHelper())
                .subscribeWith(object : CommonObserver<CheckPhoneNumBean>(mView, false) {
                    override fun onNext(t: CheckPhoneNumBean) {
                        super.onNext(t)
                        // Only state 1 counts as success. Any other state shows the server message
                        // and cancels the view's timer so its countdown stops.
                        if (t.state == 1) {
                            mView.showToastMsg("验证码发送成功", false)
                            mView.setIdentityCode(t.data)
                        } else {
                            mView.showToastMsg("验证码发送失败，" + t.message, false)
                            mView.cancelTimer()
                        }
                    }

                    // A failed request also cancels the timer. super.onError runs first so
                    // CommonObserver does its own error handling.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mView.cancelTimer()
                    }
                }))
    }

    override fun registerYoubeiAccount(mobile: String, password: String, context: Context) {
        // Kotlin's toByteArray defaults to UTF-8.
        val b = password.toByteArray()
        // Base64.DEFAULT wraps lines and appends a newline, so "abc" is sent as "YWJj\n".
        val encode = Base64.encodeToString(b, Base64.DEFAULT)//将密码编码成base64格式
        val bodyParams = mapOf(
                "Phone" to mobile,
                "pwd" to encode
        )
        addSubscribe(dataManager!!.registerYouBeiAccount(bodyParams)
                .compose(RxUtil.rxObserSchedulerHelper())
                .subscribeWith(object : CommonObserver<YouBeiRigisterResu>(mView, false, context) {
                    override fun onNext(t: YouBeiRigisterResu) {
                        super.onNext(t)
                        // The server message is shown whatever the outcome, but registerSuccess is
                        // called only when isIsSuccess is true.
                        mView.showToastMsg(t.message, false)
                        if (t.isIsSuccess)
                            mView.registerSuccess()
                        LogUtil.e(t.toString())
                    }
                }))
    }
}
