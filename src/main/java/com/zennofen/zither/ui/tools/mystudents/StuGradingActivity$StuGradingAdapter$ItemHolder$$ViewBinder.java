/*
 * Fills the six view fields of a StuGradingActivity list-row holder from its inflated item layout,
 * and clears them again. bind looks up each id in the source through the finder, which handles a
 * missing view, casts the view to the field's widget type and assigns it. ItemHolder's constructor
 * triggers this through ButterKnife.bind, so every field is set before onBindViewHolder reads it.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class StuGradingActivity$StuGradingAdapter$ItemHolder$$ViewBinder<T extends StuGradingActivity.StuGradingAdapter.ItemHolder>
        implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_musci_name, "field 'textMusciName'");
    target.textMusciName = (TextView) finder.castView(view, R.id.text_musci_name, "field 'textMusciName'");
    view = finder.findRequiredView(source, R.id.text_music_desc, "field 'textMusicDesc'");
    target.textMusicDesc = (TextView) finder.castView(view, R.id.text_music_desc, "field 'textMusicDesc'");
    view = finder.findRequiredView(source, R.id.spinner_stugrading, "field 'spinnerStugrading'");
    target.spinnerStugrading = (Spinner) finder.castView(view, R.id.spinner_stugrading, "field 'spinnerStugrading'");
    view = finder.findRequiredView(source, R.id.text_stu_record_time, "field 'textStuRecordTime'");
    target.textStuRecordTime = (TextView) finder.castView(view, R.id.text_stu_record_time, "field 'textStuRecordTime'");
    view = finder.findRequiredView(source, R.id.layout_wrap, "field 'layoutWrap'");
    target.layoutWrap = (RelativeLayout) finder.castView(view, R.id.layout_wrap, "field 'layoutWrap'");
    view = finder.findRequiredView(source, R.id.text_stugrading, "field 'textStugrading'");
    target.textStugrading = (TextView) finder.castView(view, R.id.text_stugrading, "field 'textStugrading'");
  }

  /**
   * Sets all six references back to null so the holder no longer keeps the row views; the fields
   * must not be read again until bind runs.
   */
  @Override
  public void unbind(T target) {
    target.textMusciName = null;
    target.textMusicDesc = null;
    target.spinnerStugrading = null;
    target.textStuRecordTime = null;
    target.layoutWrap = null;
    target.textStugrading = null;
  }
}
