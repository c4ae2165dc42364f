/*
 * ButterKnife binder for FmDiscoverNew: bind looks up its RecyclerView and SwipeRefreshLayout by
 * id and assigns them to the fragment's fields, and unbind clears both references.
 */
package com.zennofen.zither.ui.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class FmDiscoverNew$$ViewBinder<T extends FmDiscoverNew> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with a message naming the field if the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.view_main, "field 'recyclerviewFmdiscover'");
    target.recyclerviewFmdiscover = finder.castView(view, R.id.view_main, "field 'recyclerviewFmdiscover'");
    view = finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.refreshLayout, "field 'refreshLayout'");
  }

  @Override
  public void unbind(T target) {
    target.recyclerviewFmdiscover = null;
    target.refreshLayout = null;
  }
}
