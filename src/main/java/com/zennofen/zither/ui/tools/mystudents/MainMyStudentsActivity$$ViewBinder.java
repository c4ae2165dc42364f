/*
 * Looks up the required view with id view_main in the source and assigns it, cast, to the
 * activity's viewMain field; unbind sets that field back to null.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class MainMyStudentsActivity$$ViewBinder<T extends com.zennofen.zither.ui.tools.mystudents.MainMyStudentsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  @SuppressWarnings("unchecked")
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout has no view_main.
    view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.viewMain = finder.castView(view, R.id.view_main, "field 'viewMain'");
  }

  @Override
  public void unbind(T target) {
    target.viewMain = null;
  }
}
