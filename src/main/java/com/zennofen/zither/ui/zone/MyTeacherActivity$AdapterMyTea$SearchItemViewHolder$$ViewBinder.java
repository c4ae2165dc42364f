/*
 * ButterKnife view binder for one row of the teacher list. bind finds five required views inside
 * the row's root view: the portrait, the name, the check-state text, the follow button and the
 * wrapping layout. It casts each one and stores it in the holder's fields. The holder constructor
 * calls ButterKnife.bind, so every field is filled before onBindViewHolder reads it. A row layout
 * missing any of these IDs fails at that point.
 */
package com.zennofen.zither.ui.zone;

import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class MyTeacherActivity$AdapterMyTea$SearchItemViewHolder$$ViewBinder<T extends MyTeacherActivity.AdapterMyTea.SearchItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_teacher_portrait, "field 'imageTeacherPortrait'");
    target.imageTeacherPortrait = finder.castView(view, R.id.image_teacher_portrait, "field 'imageTeacherPortrait'");
    view = finder.findRequiredView(source, R.id.text_teacher_searchname, "field 'textTeacherSearchname'");
    target.textTeacherSearchname = finder.castView(view, R.id.text_teacher_searchname, "field 'textTeacherSearchname'");
    view = finder.findRequiredView(source, R.id.text_check_state, "field 'textCheckState'");
    target.textCheckState = finder.castView(view, R.id.text_check_state, "field 'textCheckState'");
    view = finder.findRequiredView(source, R.id.btn_to_follow, "field 'btnToFollow'");
    target.btnToFollow = finder.castView(view, R.id.btn_to_follow, "field 'btnToFollow'");
    view = finder.findRequiredView(source, R.id.layout_wrap, "field 'layoutWrap'");
    target.layoutWrap = finder.castView(view, R.id.layout_wrap, "field 'layoutWrap'");
  }

  /**
   * Clears the same five fields that bind filled, so the holder drops its view references.
   */
  @Override public void unbind(T target) {
    target.imageTeacherPortrait = null;
    target.textTeacherSearchname = null;
    target.textCheckState = null;
    target.btnToFollow = null;
    target.layoutWrap = null;
  }
}
