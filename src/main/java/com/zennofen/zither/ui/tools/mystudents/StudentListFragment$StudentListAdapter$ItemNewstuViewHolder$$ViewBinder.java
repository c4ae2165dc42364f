/*
 * Fills the three view fields of the list's header holder: the dot image, the clickable container
 * and the new-student tip text. Unbind sets each of them back to null.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class StudentListFragment$StudentListAdapter$ItemNewstuViewHolder$$ViewBinder<T extends StudentListFragment.StudentListAdapter.ItemNewstuViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // imagePointHasNewStu is bound here, but the adapter never reads it. Only textNewTips and
    // layoutStudentNewstu are used.
    view = finder.findRequiredView(source, R.id.image_point_hasNewStu, "field 'imagePointHasNewStu'");
    target.imagePointHasNewStu = finder.<AppCompatImageView>castView(view, R.id.image_point_hasNewStu, "field 'imagePointHasNewStu'");
    view = finder.findRequiredView(source, R.id.layout_student_newstu, "field 'layoutStudentNewstu'");
    target.layoutStudentNewstu = finder.<RelativeLayout>castView(view, R.id.layout_student_newstu, "field 'layoutStudentNewstu'");
    view = finder.findRequiredView(source, R.id.text_new_tips, "field 'textNewTips'");
    target.textNewTips = finder.<TextView>castView(view, R.id.text_new_tips, "field 'textNewTips'");
  }

  /**
   * Nulls the same three fields that bind filled.
   */
  @Override public void unbind(T target) {
    target.imagePointHasNewStu = null;
    target.layoutStudentNewstu = null;
    target.textNewTips = null;
  }
}
