/*
 * Connects OpemActivity's seven view fields to views found in a given source: bind looks each view
 * up by its resource id, converts it to the field's type and assigns it, and unbind sets the same
 * seven fields back to null.
 */
package com.zennofen.zither.ui.tools.opemLibrary.Activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class OpemActivity$$ViewBinder<T extends OpemActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; each view is assigned to its field before the next
    // lookup overwrites it.
    View view;
    // The field description passed with each id lets a missing view be reported by field name.
    // castView then converts the found view to the declared type of the field it is assigned to.
    view = finder.findRequiredView(source, R.id.main_search_layout, "field 'mainSearchLayout'");
    target.mainSearchLayout = finder.castView(view, R.id.main_search_layout, "field 'mainSearchLayout'");
    view = finder.findRequiredView(source, R.id.ls_main_name, "field 'lsMainName'");
    target.lsMainName = finder.castView(view, R.id.ls_main_name, "field 'lsMainName'");
    view = finder.findRequiredView(source, R.id.tv_main_word, "field 'tvMainWord'");
    target.tvMainWord = finder.castView(view, R.id.tv_main_word, "field 'tvMainWord'");
    view = finder.findRequiredView(source, R.id.iv_main_words, "field 'ivMainWords'");
    target.ivMainWords = finder.castView(view, R.id.iv_main_words, "field 'ivMainWords'");
    view = finder.findRequiredView(source, R.id.btn_floating, "field 'btnFloating'");
    target.btnFloating = finder.castView(view, R.id.btn_floating, "field 'btnFloating'");
    view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.viewMain = finder.castView(view, R.id.view_main, "field 'viewMain'");
    view = finder.findRequiredView(source, R.id.activity_main, "field 'activityMain'");
    target.activityMain = finder.castView(view, R.id.activity_main, "field 'activityMain'");
  }

  /**
   * Clears exactly the seven fields that bind set, so the activity stops referring to those views
   * after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.mainSearchLayout = null;
    target.lsMainName = null;
    target.tvMainWord = null;
    target.ivMainWords = null;
    target.btnFloating = null;
    target.viewMain = null;
    target.activityMain = null;
  }
}
