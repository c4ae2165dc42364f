/*
 * Binds the activity's view fields to layout views by id and hooks three of them to the activity's
 * onClick. bind runs once per layout. For each field it looks the view up under the given source,
 * casts it to the field's declared type and stores it. For the cancel, microphone and save views
 * it also installs a debounced listener that forwards to target.onClick. unbind nulls every field
 * that bind set, so it belongs after bind, and it leaves the click listeners in place on the
 * views.
 */
package com.zennofen.zither.ui.tools.others;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

/**
 * The bound T extends TRecordActivity, so the binder can serve subclasses too; it only touches
 * fields and the onClick method that the activity declares.
 */
public class TRecordActivity$$ViewBinder<T extends TRecordActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with this description when the id is missing under source, so every
    // id here must exist in the inflated layout; castView then assigns it with the field's
    // declared type.
    view = finder.findRequiredView(source, R.id.main_actionbar, "field 'mainActionbar'");
    target.mainActionbar = finder.castView(view, R.id.main_actionbar, "field 'mainActionbar'");
    view = finder.findRequiredView(source, R.id.recordNo_audio_visualizer, "field 'recordAudioVisualizer'");
    target.recordAudioVisualizer = finder.castView(view, R.id.recordNo_audio_visualizer, "field 'recordAudioVisualizer'");
    view = finder.findRequiredView(source, R.id.record_audio_waveWrap, "field 'recordAudioWaveWrap'");
    target.recordAudioWaveWrap = finder.castView(view, R.id.record_audio_waveWrap, "field 'recordAudioWaveWrap'");
    view = finder.findRequiredView(source, R.id.record_timerTV, "field 'recordTimerTV'");
    target.recordTimerTV = finder.castView(view, R.id.record_timerTV, "field 'recordTimerTV'");
    view = finder.findRequiredView(source, R.id.record_timer_waveWrap, "field 'recordTimerWaveWrap'");
    target.recordTimerWaveWrap = finder.castView(view, R.id.record_timer_waveWrap, "field 'recordTimerWaveWrap'");
    // The description names both the field and the method because this one lookup feeds the field
    // assignment and the listener attached just below.
    view = finder.findRequiredView(source, R.id.record_cancelTV, "field 'recordCancelTV' and method 'onClick'");
    target.recordCancelTV = finder.castView(view, R.id.record_cancelTV, "field 'recordCancelTV'");
    // DebouncingOnClickListener drops repeat clicks that arrive in the same burst before the main
    // thread gets back to its queue, so a fast double tap reaches onClick once; target is final so
    // the anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.record_microphone_IV, "field 'recordMicrophoneIV' and method 'onClick'");
    target.recordMicrophoneIV = finder.castView(view, R.id.record_microphone_IV, "field 'recordMicrophoneIV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.record_saveTV, "field 'recordSaveTV' and method 'onClick'");
    target.recordSaveTV = finder.castView(view, R.id.record_saveTV, "field 'recordSaveTV'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.record_countdown_TV, "field 'recordCountdownTV'");
    target.recordCountdownTV = finder.castView(view, R.id.record_countdown_TV, "field 'recordCountdownTV'");
    view = finder.findRequiredView(source, R.id.record_promptTV, "field 'recordPromptTV'");
    target.recordPromptTV = finder.castView(view, R.id.record_promptTV, "field 'recordPromptTV'");
    view = finder.findRequiredView(source, R.id.record_countdown_wrap, "field 'recordCountdownWrap'");
    target.recordCountdownWrap = finder.castView(view, R.id.record_countdown_wrap, "field 'recordCountdownWrap'");
    view = finder.findRequiredView(source, R.id.pub_waveLoadingView, "field 'pubWaveLoadingView'");
    target.pubWaveLoadingView = finder.castView(view, R.id.pub_waveLoadingView, "field 'pubWaveLoadingView'");
    view = finder.findRequiredView(source, R.id.pub_waveWrap, "field 'pubWaveWrap'");
    target.pubWaveWrap = finder.castView(view, R.id.pub_waveWrap, "field 'pubWaveWrap'");
  }

  /**
   * Clears the same thirteen fields that bind assigned, so the activity stops holding the views;
   * the listeners attached in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.mainActionbar = null;
    target.recordAudioVisualizer = null;
    target.recordAudioWaveWrap = null;
    target.recordTimerTV = null;
    target.recordTimerWaveWrap = null;
    target.recordCancelTV = null;
    target.recordMicrophoneIV = null;
    target.recordSaveTV = null;
    target.recordCountdownTV = null;
    target.recordPromptTV = null;
    target.recordCountdownWrap = null;
    target.pubWaveLoadingView = null;
    target.pubWaveWrap = null;
  }
}
