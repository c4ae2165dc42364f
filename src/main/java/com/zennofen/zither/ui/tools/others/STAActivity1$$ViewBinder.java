/*
 * Binds STAActivity1's views by id when ButterKnife.bind runs: each bound field gets the view with
 * its resource id, cast to the field's type. Every lookup is required, so a missing id or a wrong
 * view type fails binding with the quoted description. The cancel and connect buttons also get
 * click listeners that forward to the activity's single onClick(View) method. unbind clears the
 * same twelve fields.
 */
package com.zennofen.zither.ui.tools.others;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;
import com.zennofen.zither.common.custom.ActionBar;

public class STAActivity1$$ViewBinder<T extends STAActivity1> implements ButterKnife.ViewBinder<T> {
  /**
   * Fills the fields in layout order from source through finder; target must already have its
   * layout set, because each findRequiredView fails rather than returning null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.sta_actionbar, "field 'staActionbar'");
    target.staActionbar = (ActionBar) finder.castView(view, R.id.sta_actionbar, "field 'staActionbar'");
    view = (View) finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = (TextView) finder.castView(view, R.id.status, "field 'status'");
    view = (View) finder.findRequiredView(source, R.id.souce_ssid, "field 'souceSsid'");
    target.souceSsid = (TextView) finder.castView(view, R.id.souce_ssid, "field 'souceSsid'");
    view = (View) finder.findRequiredView(source, R.id.souce_psk, "field 'soucePsk'");
    target.soucePsk = (EditText) finder.castView(view, R.id.souce_psk, "field 'soucePsk'");
    view = (View) finder.findRequiredView(source, R.id.chek, "field 'chek'");
    target.chek = (CheckBox) finder.castView(view, R.id.chek, "field 'chek'");
    view = (View) finder.findRequiredView(source, R.id.mult, "field 'mult'");
    target.mult = (CheckBox) finder.castView(view, R.id.mult, "field 'mult'");
    view = (View) finder.findRequiredView(source, R.id.ssidhide, "field 'ssidhide'");
    target.ssidhide = (CheckBox) finder.castView(view, R.id.ssidhide, "field 'ssidhide'");
    view = (View) finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = (ProgressBar) finder.castView(view, R.id.progress, "field 'progress'");
    // The description names both the field and the method, because this view is used twice: it is
    // stored in buttonCancel and it also gets the click handler.
    view = (View) finder.findRequiredView(source, R.id.button_cancel, "field 'buttonCancel' and method 'onClick'");
    target.buttonCancel = (Button) finder.castView(view, R.id.button_cancel, "field 'buttonCancel'");
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap reaches target.onClick once;
    // onClick then tells the buttons apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    // Wired the same way as the cancel button, so both buttons share one onClick handler.
    view = (View) finder.findRequiredView(source, R.id.button_connect, "field 'buttonConnect' and method 'onClick'");
    target.buttonConnect = (Button) finder.castView(view, R.id.button_connect, "field 'buttonConnect'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = (View) finder.findRequiredView(source, R.id.Recv_list, "field 'RecvList'");
    target.RecvList = (ListView) finder.castView(view, R.id.Recv_list, "field 'RecvList'");
    view = (View) finder.findRequiredView(source, R.id.activity_sta, "field 'activitySta'");
    target.activitySta = (LinearLayout) finder.castView(view, R.id.activity_sta, "field 'activitySta'");
  }

  /**
   * Clears every field set in bind so that the target no longer holds references to the views; the
   * click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.staActionbar = null;
    target.status = null;
    target.souceSsid = null;
    target.soucePsk = null;
    target.chek = null;
    target.mult = null;
    target.ssidhide = null;
    target.progress = null;
    target.buttonCancel = null;
    target.buttonConnect = null;
    target.RecvList = null;
    target.activitySta = null;
  }
}
