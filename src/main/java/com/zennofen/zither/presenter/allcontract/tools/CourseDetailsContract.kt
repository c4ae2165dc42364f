/*
 * Empty view and presenter contracts that only tie course details to the base types.
 */
package com.zennofen.zither.presenter.allcontract.tools

import com.zennofen.zither.base.BasePresenter
import com.zennofen.zither.base.BaseView

interface CourseDetailsContract {
    interface View:BaseView{

    }

    interface Presenter:BasePresenter<View>{

    }

}
