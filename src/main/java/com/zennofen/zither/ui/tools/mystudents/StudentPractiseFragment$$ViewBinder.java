/*
 * Connects StudentPractiseFragment's three view fields to views found by id in the given source,
 * and clears them again. bind looks up each required view and casts it into its field. unbind
 * nulls the same three fields so the fragment keeps no view references after release.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class StudentPractiseFragment$$ViewBinder<T extends StudentPractiseFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup comes before its cast. The quoted field names are only descriptions that
   * ButterKnife uses in its error when a required view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_main_time, "field 'textMainTime'");
    target.textMainTime = finder.castView(view, R.id.text_main_time, "field 'textMainTime'");
    view = finder.findRequiredView(source, R.id.tablayout, "field 'tablayout'");
    target.tablayout = finder.castView(view, R.id.tablayout, "field 'tablayout'");
    view = finder.findRequiredView(source, R.id.scrollview_mystu, "field 'scrollviewMystu'");
    target.scrollviewMystu = finder.castView(view, R.id.scrollview_mystu, "field 'scrollviewMystu'");
  }

  @Override public void unbind(T target) {
    target.textMainTime = null;
    target.tablayout = null;
    target.scrollviewMystu = null;
  }
}
