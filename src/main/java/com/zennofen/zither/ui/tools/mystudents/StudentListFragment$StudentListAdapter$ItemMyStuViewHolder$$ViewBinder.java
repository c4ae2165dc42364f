/*
 * Fills the six view fields of one student row holder from its inflated row layout. Each view is
 * looked up by id with findRequiredView and cast with castView, in a fixed order. Unbind nulls
 * every field, so the holder stops pointing at views it no longer owns.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class StudentListFragment$StudentListAdapter$ItemMyStuViewHolder$$ViewBinder<T extends StudentListFragment.StudentListAdapter.ItemMyStuViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a row layout lacking any of these ids makes bind fail. The
    // description string names the field for the error message.
    view = finder.findRequiredView(source, R.id.image_mystu_portrait, "field 'imageMystuPortrait'");
    target.imageMystuPortrait = finder.<ImageView>castView(view, R.id.image_mystu_portrait, "field 'imageMystuPortrait'");
    view = finder.findRequiredView(source, R.id.text_stu_name, "field 'textStuName'");
    target.textStuName = finder.<TextView>castView(view, R.id.text_stu_name, "field 'textStuName'");
    view = finder.findRequiredView(source, R.id.text_stu_grade, "field 'textStuGrade'");
    target.textStuGrade = finder.<TextView>castView(view, R.id.text_stu_grade, "field 'textStuGrade'");
    view = finder.findRequiredView(source, R.id.text_stu_bind_time, "field 'textStuBindTime'");
    target.textStuBindTime = finder.<TextView>castView(view, R.id.text_stu_bind_time, "field 'textStuBindTime'");
    view = finder.findRequiredView(source, R.id.btn_edit_stuinfo, "field 'btnEditStuinfo'");
    target.btnEditStuinfo = finder.<Button>castView(view, R.id.btn_edit_stuinfo, "field 'btnEditStuinfo'");
    view = finder.findRequiredView(source, R.id.layout_item_stulist, "field 'layoutItemStuList'");
    target.layoutItemStuList = finder.<RelativeLayout>castView(view, R.id.layout_item_stulist, "field 'layoutItemStuList'");
  }

  /**
   * Clears all six fields that bind set, in the same order.
   */
  @Override public void unbind(T target) {
    target.imageMystuPortrait = null;
    target.textStuName = null;
    target.textStuGrade = null;
    target.textStuBindTime = null;
    target.btnEditStuinfo = null;
    target.layoutItemStuList = null;
  }
}
