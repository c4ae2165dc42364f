/*
 * Connects the fragment's RecyclerView field to the view with id view_main on bind. It fails
 * through findRequiredView when that view is missing, and clears the field on unbind.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class StudentListFragment$$ViewBinder<T extends StudentListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.viewMain = finder.castView(view, R.id.view_main, "field 'viewMain'");
  }

  @Override public void unbind(T target) {
    target.viewMain = null;
  }
}
