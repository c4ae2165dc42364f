/*
 * Binds CoursesListActivity's RecyclerView field to the view with id recyclerview_datalist, and
 * clears that field again on unbind.
 */
package com.zennofen.zither.ui.tools.youbeieducation;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class CoursesListActivity$$ViewBinder<T extends CoursesListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and castView fails on a wrong type. The quoted
    // field name appears in either error.
    view = finder.findRequiredView(source, R.id.recyclerview_datalist, "field 'recyclerviewDatalist'");
    target.recyclerviewDatalist = (RecyclerView) finder.castView(view, R.id.recyclerview_datalist, "field 'recyclerviewDatalist'");
  }

  @Override public void unbind(T target) {
    target.recyclerviewDatalist = null;
  }
}
