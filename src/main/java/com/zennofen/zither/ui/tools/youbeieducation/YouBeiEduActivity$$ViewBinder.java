/*
 * Binds the seven views of the registration form into YouBeiEduActivity's fields. It routes clicks
 * on the get-code and commit buttons to target.onViewClicked. unbind nulls the fields but leaves
 * the click listeners on the views.
 */
package com.zennofen.zither.ui.tools.youbeieducation;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class YouBeiEduActivity$$ViewBinder<T extends YouBeiEduActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_phone_num, "field 'editPhoneNum'");
    target.editPhoneNum = (EditText) finder.castView(view, R.id.edit_phone_num, "field 'editPhoneNum'");
    view = finder.findRequiredView(source, R.id.edit_checknum, "field 'editChecknum'");
    target.editChecknum = (EditText) finder.castView(view, R.id.edit_checknum, "field 'editChecknum'");
    // This description names both the field and the method, so a missing view is reported against
    // both.
    view = finder.findRequiredView(source, R.id.btn_getchecknum, "field 'btnGetchecknum' and method 'onViewClicked'");
    target.btnGetchecknum = (Button) finder.castView(view, R.id.btn_getchecknum, "field 'btnGetchecknum'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until its reset runs on the
    // main thread. A quick double tap therefore calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // p0 is the clicked view, and onViewClicked switches on its id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_password, "field 'editPassword'");
    target.editPassword = (EditText) finder.castView(view, R.id.edit_password, "field 'editPassword'");
    view = finder.findRequiredView(source, R.id.edit_confirm_password, "field 'editConfirmPassword'");
    target.editConfirmPassword = (EditText) finder.castView(view, R.id.edit_confirm_password, "field 'editConfirmPassword'");
    // The field is named benCommit, and the error text uses that name as it stands.
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'benCommit' and method 'onViewClicked'");
    target.benCommit = (Button) finder.castView(view, R.id.btn_commit, "field 'benCommit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    // The FrameLayout is bound, but no listener is set on it.
    target.viewMain = (FrameLayout) finder.castView(view, R.id.view_main, "field 'viewMain'");
  }

  @Override public void unbind(T target) {
    target.editPhoneNum = null;
    target.editChecknum = null;
    target.btnGetchecknum = null;
    target.editPassword = null;
    target.editConfirmPassword = null;
    target.benCommit = null;
    target.viewMain = null;
  }
}
