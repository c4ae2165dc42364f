/*
 * Binds AcPickup's action bar and two LinearLayout rows by resource id, sending taps on both rows
 * to the target's single onClick(View), and clears those fields again on unbind. The Finder hides
 * whether views come from an activity or a view tree, and the description strings only feed its
 * error messages.
 */
package com.zennofen.zither.ui.tools.others;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;
import com.zennofen.zither.common.custom.ActionBar;

public class AcPickup$$ViewBinder<T extends AcPickup> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from the
    // layout, so a renamed id shows up at bind time rather than as a later null field.
    view = finder.findRequiredView(source, R.id.pickup_actionbar, "field 'pickupActionbar'");
    target.pickupActionbar = finder.<ActionBar>castView(view, R.id.pickup_actionbar, "field 'pickupActionbar'");
    view = finder.findRequiredView(source, R.id.ll_direct, "field 'llDirect' and method 'onClick'");
    target.llDirect = finder.<LinearLayout>castView(view, R.id.ll_direct, "field 'llDirect'");
    // The debouncing listener drops rapid repeat taps, so a double tap on the row opens one dialog
    // or activity rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_sta, "field 'tllSta' and method 'onClick'");
    target.tllSta = finder.<LinearLayout>castView(view, R.id.ll_sta, "field 'tllSta'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls the three bound fields so the activity stops holding views after it is destroyed; the
   * click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.pickupActionbar = null;
    target.llDirect = null;
    target.tllSta = null;
  }
}
