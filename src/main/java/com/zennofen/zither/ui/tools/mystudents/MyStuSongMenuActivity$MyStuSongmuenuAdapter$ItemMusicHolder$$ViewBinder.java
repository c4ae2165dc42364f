/*
 * Fills the six view fields of a student-work row holder from its item view: the file-type icon,
 * the name, description and time texts, the wrapping layout and a grading spinner. Each id is
 * looked up with findRequiredView, so a missing view fails at bind time with the field name in the
 * message. castView then converts it to the field's declared type.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class MyStuSongMenuActivity$MyStuSongmuenuAdapter$ItemMusicHolder$$ViewBinder<T extends MyStuSongMenuActivity.MyStuSongmuenuAdapter.ItemMusicHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_file_type, "field 'imageFileType'");
    target.imageFileType = finder.castView(view, R.id.image_file_type, "field 'imageFileType'");
    view = finder.findRequiredView(source, R.id.text_musicname, "field 'textMusicname'");
    target.textMusicname = finder.castView(view, R.id.text_musicname, "field 'textMusicname'");
    view = finder.findRequiredView(source, R.id.text_music_desc, "field 'textMusicDesc'");
    target.textMusicDesc = finder.castView(view, R.id.text_music_desc, "field 'textMusicDesc'");
    view = finder.findRequiredView(source, R.id.text_music_time, "field 'textMusicTime'");
    target.textMusicTime = finder.castView(view, R.id.text_music_time, "field 'textMusicTime'");
    view = finder.findRequiredView(source, R.id.layout_wrap, "field 'layoutWrap'");
    target.layoutWrap = finder.castView(view, R.id.layout_wrap, "field 'layoutWrap'");
    view = finder.findRequiredView(source, R.id.spinner_stugrading, "field 'spinnerStugrading'");
    target.spinnerStugrading = finder.castView(view, R.id.spinner_stugrading, "field 'spinnerStugrading'");
  }

  /**
   * Clears the same six fields that bind set, so the holder keeps no references to the item views
   * after unbinding.
   */
  @Override public void unbind(T target) {
    target.imageFileType = null;
    target.textMusicname = null;
    target.textMusicDesc = null;
    target.textMusicTime = null;
    target.layoutWrap = null;
    target.spinnerStugrading = null;
  }
}
