/*
 * Binds FragmentCheckNum's views. bind looks up the code input, the submit button and the
 * countdown label by id, stores them in the fragment's fields and routes clicks on the button and
 * the label to onViewClicked; unbind clears those fields. Both click handlers go through
 * DebouncingOnClickListener, which ignores repeat clicks that arrive in quick succession.
 */
package com.zennofen.zither.ui.zone.others;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class FragmentCheckNum$$ViewBinder<T extends FragmentCheckNum> implements ButterKnife.ViewBinder<T>{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the field if the layout lacks the id, so every
    // id used here must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.edit_checknum, "field 'editChecknum'");
    target.editChecknum = finder.castView(view, R.id.edit_checknum, "field 'editChecknum'");
    view = finder.findRequiredView(source, R.id.btn_commit_checknum, "field 'btn_commit_checknum' and method 'onViewClicked'");
    target.btn_commit_checknum = finder.castView(view, R.id.btn_commit_checknum, "field 'btn_commit_checknum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_countdown, "field 'textCountdown' and method 'onViewClicked'");
    target.textCountdown = finder.castView(view, R.id.text_countdown, "field 'textCountdown'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields when ButterKnife.unbind runs in onDestroyView leaves the fragment holding
    // no references to the destroyed views.
    target.editChecknum = null;
    target.btn_commit_checknum = null;
    target.textCountdown = null;
  }
}
