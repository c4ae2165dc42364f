/*
 * Fills the five view fields of a new-student row holder from its item view: the portrait image,
 * the name text, the note text, the pass-request button and the pass-status text. Each lookup goes
 * through findRequiredView, so a layout lacking any of these ids fails at bind time with a message
 * naming the field. castView then converts the view to the field's declared type. unbind nulls the
 * same five fields so the holder stops referencing the views.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class MyNewStuListActivity$MyNewStuListAdapter$ItemNewStuViewHolder$$ViewBinder<T extends MyNewStuListActivity.MyNewStuListAdapter.ItemNewStuViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_mystu_portrait, "field 'imageMystuPortrait'");
    target.imageMystuPortrait = finder.castView(view, R.id.image_mystu_portrait, "field 'imageMystuPortrait'");
    view = finder.findRequiredView(source, R.id.text_stu_name, "field 'textStuName'");
    target.textStuName = finder.castView(view, R.id.text_stu_name, "field 'textStuName'");
    view = finder.findRequiredView(source, R.id.text_stu_note_info, "field 'textStuNoteInfo'");
    target.textStuNoteInfo = finder.castView(view, R.id.text_stu_note_info, "field 'textStuNoteInfo'");
    view = finder.findRequiredView(source, R.id.btn_pass_reques, "field 'btnPassReques'");
    target.btnPassReques = finder.castView(view, R.id.btn_pass_reques, "field 'btnPassReques'");
    view = finder.findRequiredView(source, R.id.text_isPass, "field 'textIsPass'");
    target.textIsPass = finder.castView(view, R.id.text_isPass, "field 'textIsPass'");
  }

  @Override public void unbind(T target) {
    target.imageMystuPortrait = null;
    target.textStuName = null;
    target.textStuNoteInfo = null;
    target.btnPassReques = null;
    target.textIsPass = null;
  }
}
