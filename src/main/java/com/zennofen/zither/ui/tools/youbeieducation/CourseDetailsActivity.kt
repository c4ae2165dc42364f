/*
 * Course-details screen that sets its layout, creates a CourseDetailsAcPresenter and shows a fixed
 * actionbar title.
 */
package com.zennofen.zither.ui.tools.youbeieducation

import android.os.Bundle

import com.zennofen.zither.R
import com.zennofen.zither.base.RootActivity
import com.zennofen.zither.presenter.allcontract.tools.CourseDetailsContract
import com.zennofen.zither.presenter.tools.CourseDetailsAcPresenter

class CourseDetailsActivity:RootActivity<CourseDetailsAcPresenter>(),CourseDetailsContract.View {
    override fun getLayoutId() = R.layout.activity_course_detials

    override fun initPresenter() {
        mPresenter = CourseDetailsAcPresenter()
    }

    override fun setActionbarTitle(): String = "基础课程"

    /**
     * Empty, so nothing is loaded or restored from savedInstanceState.
     */
    override fun initData(savedInstanceState: Bundle?) {

    }
}
