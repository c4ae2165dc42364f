/*
 * Binds the QR scanning screen's scanner view and its three buttons into a QrCodeScanningActivity.
 * Each button gets a debouncing listener that forwards to onViewClicked, and unbind sets all four
 * fields back to null.
 */
package com.zennofen.zither.ui.general;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class QrCodeScanningActivity$$ViewBinder<T extends com.zennofen.zither.ui.general.QrCodeScanningActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zxingview, "field 'zxingview'");
    target.zxingview = finder.castView(view, R.id.zxingview, "field 'zxingview'");
    // The three buttons share the handler, which tells them apart with view.getId(), so each needs
    // its own listener that passes its view.
    view = finder.findRequiredView(source, R.id.btn_openlight, "field 'btnOpenlight' and method 'onViewClicked'");
    target.btnOpenlight = finder.castView(view, R.id.btn_openlight, "field 'btnOpenlight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_closelight, "field 'btnCloselight' and method 'onViewClicked'");
    target.btnCloselight = finder.castView(view, R.id.btn_closelight, "field 'btnCloselight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_openphoto, "field 'btnOpenphoto' and method 'onViewClicked'");
    target.btnOpenphoto = finder.castView(view, R.id.btn_openphoto, "field 'btnOpenphoto'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Releases the scanner view and the buttons so the activity no longer holds them after
   * unbinding.
   */
  @Override
  public void unbind(T target) {
    target.zxingview = null;
    target.btnOpenlight = null;
    target.btnCloselight = null;
    target.btnOpenphoto = null;
  }
}
