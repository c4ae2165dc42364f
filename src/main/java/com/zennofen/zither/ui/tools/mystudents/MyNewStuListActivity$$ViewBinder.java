/*
 * Copies the view with id view_main from the given source into the activity's viewMain field
 * during bind, failing if that view is missing, and sets the field back to null in unbind.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class MyNewStuListActivity$$ViewBinder<T extends MyNewStuListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.viewMain = finder.castView(view, R.id.view_main, "field 'viewMain'");
  }

  @Override public void unbind(T target) {
    target.viewMain = null;
  }
}
