/*
 * Binds the empty course-details contract to RxPresenter without adding any behaviour.
 */
package com.zennofen.zither.presenter.tools

import com.zennofen.zither.base.RxPresenter
import com.zennofen.zither.presenter.allcontract.tools.CourseDetailsContract

class CourseDetailsAcPresenter : RxPresenter<CourseDetailsContract.View>(),CourseDetailsContract.Presenter{
}
