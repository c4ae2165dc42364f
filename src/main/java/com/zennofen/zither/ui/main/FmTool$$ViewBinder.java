/*
 * Binds FmTool's swipe-to-refresh layout into its swipeRefresh field by view id, failing when the
 * view is missing, and sets the field back to null on unbind.
 */
package com.zennofen.zither.ui.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class FmTool$$ViewBinder<T extends FmTool> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipeRefresh, "field 'swipeRefresh'");
    target.swipeRefresh = finder.castView(view, R.id.swipeRefresh, "field 'swipeRefresh'");
  }

  @Override public void unbind(T target) {
    target.swipeRefresh = null;
  }
}
