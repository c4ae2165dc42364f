/*
 * Generated-style ButterKnife binder that looks up the fourteen views of the STA screen by
 * resource id in a source object and stores each in the matching field of an STAActivity. Four of
 * the buttons also get click listeners that forward to the activity's single onClick(View), which
 * then decides the action by view id. bind must run before the activity touches any bound field,
 * and unbind resets those fields to null afterward.
 */
package com.zennofen.zither.ui.tools.others;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class STAActivity$$ViewBinder<T extends STAActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup uses findRequiredView, which throws with the quoted description if the id is
   * absent. One missing view in the layout therefore stops binding, leaving the fields after it
   * unset.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // castView converts the found View to the declared type of the target field, using the same
    // description in its error if the types do not match.
    view = finder.findRequiredView(source, R.id.sta_actionbar, "field 'staActionbar'");
    target.staActionbar = finder.castView(view, R.id.sta_actionbar, "field 'staActionbar'");
    view = finder.findRequiredView(source, R.id.souce_ssid, "field 'souceSsid'");
    target.souceSsid = finder.castView(view, R.id.souce_ssid, "field 'souceSsid'");
    view = finder.findRequiredView(source, R.id.souce_psk, "field 'soucePsk'");
    target.soucePsk = finder.castView(view, R.id.souce_psk, "field 'soucePsk'");
    view = finder.findRequiredView(source, R.id.chek, "field 'chek'");
    target.chek = finder.castView(view, R.id.chek, "field 'chek'");
    view = finder.findRequiredView(source, R.id.mult, "field 'mult'");
    target.mult = finder.castView(view, R.id.mult, "field 'mult'");
    view = finder.findRequiredView(source, R.id.ssidhide, "field 'ssidhide'");
    target.ssidhide = finder.castView(view, R.id.ssidhide, "field 'ssidhide'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
    // The description names both the field and the onClick method because this view serves both
    // roles.
    view = finder.findRequiredView(source, R.id.button, "field 'button' and method 'onClick'");
    target.button = finder.castView(view, R.id.button, "field 'button'");
    // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap on
    // one of these buttons reaches target.onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.startRecoder, "field 'startRecoder' and method 'onClick'");
    target.startRecoder = finder.castView(view, R.id.startRecoder, "field 'startRecoder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pauseRecoder, "field 'pauseRecoder' and method 'onClick'");
    target.pauseRecoder = finder.castView(view, R.id.pauseRecoder, "field 'pauseRecoder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.stopRecoder, "field 'stopRecoder' and method 'onClick'");
    target.stopRecoder = finder.castView(view, R.id.stopRecoder, "field 'stopRecoder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.Recv_list, "field 'RecvList'");
    target.RecvList = finder.castView(view, R.id.Recv_list, "field 'RecvList'");
    view = finder.findRequiredView(source, R.id.activity_sta, "field 'activitySta'");
    target.activitySta = finder.castView(view, R.id.activity_sta, "field 'activitySta'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
  }

  /**
   * Clears exactly the fields set in bind so the target no longer holds references to its views.
   * Listeners attached to the views stay in place.
   */
  @Override public void unbind(T target) {
    target.staActionbar = null;
    target.souceSsid = null;
    target.soucePsk = null;
    target.chek = null;
    target.mult = null;
    target.ssidhide = null;
    target.progress = null;
    target.button = null;
    target.startRecoder = null;
    target.pauseRecoder = null;
    target.stopRecoder = null;
    target.RecvList = null;
    target.activitySta = null;
    target.status = null;
  }
}
