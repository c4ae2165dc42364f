/*
 * Finds the two header views of a score list row by id and stores them on the holder, failing if
 * either id is missing from the layout.
 */
package com.zennofen.zither.ui.zone;

import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class ScoreActivity$ItemHeadHolder$$ViewBinder<T extends ScoreActivity.ItemHeadHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_scorerule, "field 'tvScorerule'");
    target.tvScorerule = finder.castView(view, R.id.tv_scorerule, "field 'tvScorerule'");
    view = finder.findRequiredView(source, R.id.tv_score, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tv_score, "field 'tvScore'");
  }

  @Override
  public void unbind(T target) {
    // Only the holder's fields are cleared; the views themselves are left as they are.
    target.tvScorerule = null;
    target.tvScore = null;
  }
}
