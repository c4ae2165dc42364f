/*
 * ButterKnife view binder for the teacher screen. bind finds each of four required view IDs in the
 * source hierarchy, casts it to the target field's type and stores it. unbind clears those same
 * fields. The activity's fields are only usable after bind has run, and a missing ID makes bind
 * fail with the quoted field name.
 */
package com.zennofen.zither.ui.zone;

import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class MyTeacherActivity$$ViewBinder<T extends MyTeacherActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar_myteacher, "field 'toolbarMyteacher'");
    target.toolbarMyteacher = finder.castView(view, R.id.toolbar_myteacher, "field 'toolbarMyteacher'");
    view = finder.findRequiredView(source, R.id.search_view, "field 'searchView'");
    target.searchView = finder.castView(view, R.id.search_view, "field 'searchView'");
    view = finder.findRequiredView(source, R.id.toolbar_container, "field 'toolbarContainer'");
    target.toolbarContainer = finder.castView(view, R.id.toolbar_container, "field 'toolbarContainer'");
    // The list field is bound from the view_main ID, not from an ID named after the field.
    view = finder.findRequiredView(source, R.id.view_main, "field 'recyclerviewMyteacher'");
    target.recyclerviewMyteacher = finder.castView(view, R.id.view_main, "field 'recyclerviewMyteacher'");
  }

  @Override public void unbind(T target) {
    target.toolbarMyteacher = null;
    target.searchView = null;
    target.toolbarContainer = null;
    target.recyclerviewMyteacher = null;
  }
}
