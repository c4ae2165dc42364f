/*
 * Finds the required view_main container in the source and stores it in the web activity's
 * viewMain field. unbind sets that field back to null.
 */
package com.zennofen.zither.ui.general;

import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class GeneralWebActivity$$ViewBinder<T extends com.zennofen.zither.ui.general.GeneralWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.viewMain = finder.castView(view, R.id.view_main, "field 'viewMain'");
  }

  @Override
  public void unbind(T target) {
    target.viewMain = null;
  }
}
