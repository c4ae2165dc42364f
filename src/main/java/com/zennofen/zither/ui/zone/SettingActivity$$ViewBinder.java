/*
 * Connects SettingActivity's nine annotated fields to views found by id in the given source.
 * Clicks on four of them (sign-out button, about row, update row and follow-state text) are routed
 * to onViewClicked. Each lookup fails with the quoted description if its id is missing from the
 * layout, and unbind clears all nine fields.
 */
package com.zennofen.zither.ui.zone;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_sign_out, "field 'btnSignOut' and method 'onViewClicked'");
    target.btnSignOut = finder.castView(view, R.id.btn_sign_out, "field 'btnSignOut'");
    // The debouncing listener ignores further clicks until its re-enable post has run on the main
    // thread, so a fast double tap is handled once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_about, "field 'layoutAbout' and method 'onViewClicked'");
    target.layoutAbout = finder.castView(view, R.id.layout_about, "field 'layoutAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The switch, spinner, arrow and the two rows only get their fields set here;
    // SettingActivity.initView attaches the listeners it needs to the switch and spinner.
    view = finder.findRequiredView(source, R.id.switch_btn_isupload, "field 'switchBtnIsupload'");
    target.switchBtnIsupload = finder.castView(view, R.id.switch_btn_isupload, "field 'switchBtnIsupload'");
    view = finder.findRequiredView(source, R.id.layout_isupload_netstatus, "field 'layoutIsuploadNetstatus'");
    target.layoutIsuploadNetstatus = finder.castView(view, R.id.layout_isupload_netstatus, "field 'layoutIsuploadNetstatus'");
    view = finder.findRequiredView(source, R.id.layout_app_update, "field 'layoutAppUpdate' and method 'onViewClicked'");
    target.layoutAppUpdate = finder.castView(view, R.id.layout_app_update, "field 'layoutAppUpdate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_status_watch, "field 'layoutStatusWatch'");
    target.layoutStatusWatch = finder.castView(view, R.id.layout_status_watch, "field 'layoutStatusWatch'");
    view = finder.findRequiredView(source, R.id.image_arrow, "field 'imageArrow'");
    target.imageArrow = finder.castView(view, R.id.image_arrow, "field 'imageArrow'");
    view = finder.findRequiredView(source, R.id.spinner_status_watch, "field 'spinnerStatusWatch'");
    target.spinnerStatusWatch = finder.castView(view, R.id.spinner_status_watch, "field 'spinnerStatusWatch'");
    view = finder.findRequiredView(source, R.id.text_follow_state, "field 'textFollowState' and method 'onViewClicked'");
    target.textFollowState = finder.castView(view, R.id.text_follow_state, "field 'textFollowState'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views.
    target.btnSignOut = null;
    target.layoutAbout = null;
    target.switchBtnIsupload = null;
    target.layoutIsuploadNetstatus = null;
    target.layoutAppUpdate = null;
    target.layoutStatusWatch = null;
    target.imageArrow = null;
    target.spinnerStatusWatch = null;
    target.textFollowState = null;
  }
}
