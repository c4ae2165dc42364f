/*
 * Drives the opem screen. It asks the server whether the user may open a music item, and it loads
 * either the default OpemList for a search string or the private OpemList. Each method builds its
 * request through this presenter's own DataManager, using the stored token and uid where needed,
 * applies RxUtil's scheduler helper, and registers the subscription with addSubscribe. Results
 * reach the view only through onNext. requestToLook and getDefaultData pass the Context to
 * CommonObserver, but getPrivateOpemData does not.
 */
package com.zennofen.zither.presenter.tools

import android.content.Context
import com.zennofen.zither.base.RxPresenter
import com.zennofen.zither.component.CommonObserver
import com.zennofen.zither.component.RxUtil
import com.zennofen.zither.model.DataManager
import com.zennofen.zither.presenter.allcontract.tools.OpemAcContract
import com.zennofen.zither.ui.tools.opemLibrary.Bean.OpemList
import com.zennofen.zither.common.entity.CheckMusicBean
import org.xutils.common.util.LogUtil

class OpemAcPresenter : RxPresenter<OpemAcContract.View>(), OpemAcContract.Presenter {
    val dataManager = DataManager()


    override fun requestToLook(musicId: String,context: Context) {
        // The last argument is the fixed scoretype "0", sent with every check.
        addSubscribe(dataManager.requestToLookOpem(dataManager.userToken, musicId, dataManager.userUid, "0")
                .compose(RxUtil.rxObserSchedulerHelper())
                .subscribeWith(object : CommonObserver<CheckMusicBean>(mView, false,context) {
                    override fun onNext(checkMusic: CheckMusicBean) {
                        super.onNext(checkMusic)
                        LogUtil.e(checkMusic.toString())
                        // Branches on state: 0 shows a fixed insufficient-points toast, 1 asks for
                        // confirmation, 3 shows the server's message, and 2 opens the item
                        // directly. Any other state leaves the view unchanged.
                        if (checkMusic.state == 0) {
                            mView.showToastMsg("您的积分不足", false)
                        } else if (checkMusic.state == 1) {
                            mView.showConfirmDialog(musicId)
                        } else if (checkMusic.state==3){
                            mView.showToastMsg(checkMusic.message,false)
                        }
                        else if (checkMusic.state == 2) {
                            mView.enterOpemDetalis(musicId)
                        }
                    }

                }))
    }

    override fun getDefaultData(str: String, context: Context) {
        addSubscribe(dataManager.getOpemDeaultData(str)
                .compose(RxUtil.rxObserSchedulerHelper())
                .subscribeWith(object : CommonObserver<OpemList>(mView, false, context) {
                    override fun onNext(list: OpemList) {
                        super.onNext(list)
                        LogUtil.e(list.toString())
                        // The list is passed on as received, with no state check, unlike
                        // requestToLook.
                        mView.showContentData(list)
                    }
                }))
    }

    override fun getPrivateOpemData(context: Context) {
       addSubscribe(dataManager.getPrivateOpemData(dataManager.userToken)
               .compose(RxUtil.rxObserSchedulerHelper())
               .subscribeWith(object : CommonObserver<OpemList>(mView, false){
                   override fun onNext(list: OpemList) {
                       super.onNext(list)
                       LogUtil.e(list.toString())
                       // Both list loaders end in the same showContentData call, so the view
                       // cannot tell a private list from a default one.
                       mView.showContentData(list)
                   }
               }))
    }


}
