package com.zennofen.zither.ui.tools.others;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class STAActivity$$ViewBinder<T extends STAActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.ViewIds.sta_actionbar, "field 'staActionbar'");
    target.staActionbar = finder.castView(view, R.ViewIds.sta_actionbar, "field 'staActionbar'");
    view = finder.findRequiredView(source, R.ViewIds.souce_ssid, "field 'souceSsid'");
    target.souceSsid = finder.castView(view, R.ViewIds.souce_ssid, "field 'souceSsid'");
    view = finder.findRequiredView(source, R.ViewIds.souce_psk, "field 'soucePsk'");
    target.soucePsk = finder.castView(view, R.ViewIds.souce_psk, "field 'soucePsk'");
    view = finder.findRequiredView(source, R.ViewIds.chek, "field 'chek'");
    target.chek = finder.castView(view, R.ViewIds.chek, "field 'chek'");
    view = finder.findRequiredView(source, R.ViewIds.mult, "field 'mult'");
    target.mult = finder.castView(view, R.ViewIds.mult, "field 'mult'");
    view = finder.findRequiredView(source, R.ViewIds.ssidhide, "field 'ssidhide'");
    target.ssidhide = finder.castView(view, R.ViewIds.ssidhide, "field 'ssidhide'");
    view = finder.findRequiredView(source, R.ViewIds.progress, "field 'progress'");
    target.progress = finder.castView(view, R.ViewIds.progress, "field 'progress'");
    view = finder.findRequiredView(source, R.ViewIds.button, "field 'button' and method 'onClick'");
    target.button = finder.castView(view, R.ViewIds.button, "field 'button'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.ViewIds.startRecoder, "field 'startRecoder' and method 'onClick'");
    target.startRecoder = finder.castView(view, R.ViewIds.startRecoder, "field 'startRecoder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.ViewIds.pauseRecoder, "field 'pauseRecoder' and method 'onClick'");
    target.pauseRecoder = finder.castView(view, R.ViewIds.pauseRecoder, "field 'pauseRecoder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.ViewIds.stopRecoder, "field 'stopRecoder' and method 'onClick'");
    target.stopRecoder = finder.castView(view, R.ViewIds.stopRecoder, "field 'stopRecoder'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.ViewIds.Recv_list, "field 'RecvList'");
    target.RecvList = finder.castView(view, R.ViewIds.Recv_list, "field 'RecvList'");
    view = finder.findRequiredView(source, R.ViewIds.activity_sta, "field 'activitySta'");
    target.activitySta = finder.castView(view, R.ViewIds.activity_sta, "field 'activitySta'");
    view = finder.findRequiredView(source, R.ViewIds.status, "field 'status'");
    target.status = finder.castView(view, R.ViewIds.status, "field 'status'");
  }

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
