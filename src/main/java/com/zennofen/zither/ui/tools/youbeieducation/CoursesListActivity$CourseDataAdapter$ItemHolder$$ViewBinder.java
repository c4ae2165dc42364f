/*
 * Fills an ItemHolder's three TextView fields from the views found in a row. ItemHolder's
 * constructor starts this binding through ButterKnife.bind.
 */
package com.zennofen.zither.ui.tools.youbeieducation;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class CoursesListActivity$CourseDataAdapter$ItemHolder$$ViewBinder<T extends CoursesListActivity.CourseDataAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required. A missing id or a view that is not a TextView stops binding with
    // an error naming the field.
    view = finder.findRequiredView(source, R.id.text_course_number, "field 'textCourseNumber'");
    target.textCourseNumber = (TextView) finder.castView(view, R.id.text_course_number, "field 'textCourseNumber'");
    view = finder.findRequiredView(source, R.id.text_course_name, "field 'textCourseName'");
    target.textCourseName = (TextView) finder.castView(view, R.id.text_course_name, "field 'textCourseName'");
    view = finder.findRequiredView(source, R.id.text_pay_state, "field 'textPayState'");
    target.textPayState = (TextView) finder.castView(view, R.id.text_pay_state, "field 'textPayState'");
  }

  /**
   * Nulling the fields drops the holder's references to its row views.
   */
  @Override public void unbind(T target) {
    target.textCourseNumber = null;
    target.textCourseName = null;
    target.textPayState = null;
  }
}
