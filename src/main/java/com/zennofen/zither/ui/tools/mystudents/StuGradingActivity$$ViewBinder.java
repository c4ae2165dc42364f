/*
 * Connects StuGradingActivity's viewMain field to the RecyclerView with id view_main. bind looks
 * the view up in the given source, and the finder handles the case where it is absent; it then
 * casts the view and stores it, and unbind clears the reference.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class StuGradingActivity$$ViewBinder<T extends StuGradingActivity>
        implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.viewMain = (RecyclerView) finder.castView(view, R.id.view_main, "field 'viewMain'");
  }

  @Override
  public void unbind(T target) {
    target.viewMain = null;
  }
}
