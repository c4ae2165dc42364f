/*
 * Wires a fragment's layout to its fields and its click handler. bind looks up each view by id in
 * source, casts it to the field's type and stores it on target. For ten of the thirteen views it
 * also attaches a listener that forwards every click to target.onViewClicked with the clicked
 * view; the score arrow, score text and main container get no listener. unbind clears the same
 * thirteen fields, and the ids here must match the ones onViewClicked switches on.
 */
package com.zennofen.zither.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;
import com.zennofen.zither.common.custom.CircleImageView;

public class FmZoneNew$$ViewBinder<T extends FmZoneNew> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup, so each setOnClickListener call must come straight after its own
    // findRequiredView and castView; putting another lookup between them would attach the listener
    // to the wrong view.
    View view;
    // findRequiredView fails with an error quoting this description when the id is absent from the
    // layout, so a missing view stops binding instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.imageView_zong_avatar, "field 'imageViewZongAvatar' and method 'onViewClicked'");
    // castView converts the view to the declared field type, here CircleImageView, and names the
    // field in its error if the layout holds a different class.
    target.imageViewZongAvatar = finder.castView(view, R.id.imageView_zong_avatar, "field 'imageViewZongAvatar'");
    // The debouncing listener drops repeat clicks that arrive before the first one is handled, so
    // a fast double tap starts one screen rather than two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_zone_username, "field 'textZoneUsername' and method 'onViewClicked'");
    target.textZoneUsername = finder.castView(view, R.id.text_zone_username, "field 'textZoneUsername'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_user_center, "field 'layoutUserCenter' and method 'onViewClicked'");
    target.layoutUserCenter = finder.castView(view, R.id.layout_user_center, "field 'layoutUserCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only view: it is stored in a field but gets no click listener, like the score text
    // and the main container below.
    view = finder.findRequiredView(source, R.id.image_arrow_myscore, "field 'imageArrowMyscore'");
    target.imageArrowMyscore = finder.castView(view, R.id.image_arrow_myscore, "field 'imageArrowMyscore'");
    view = finder.findRequiredView(source, R.id.text_zone_myscore, "field 'textZoneMyscore'");
    target.textZoneMyscore = finder.castView(view, R.id.text_zone_myscore, "field 'textZoneMyscore'");
    view = finder.findRequiredView(source, R.id.layout_my_score, "field 'layoutMyScore' and method 'onViewClicked'");
    target.layoutMyScore = finder.castView(view, R.id.layout_my_score, "field 'layoutMyScore'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_my_game, "field 'layoutMyGame' and method 'onViewClicked'");
    target.layoutMyGame = finder.castView(view, R.id.layout_my_game, "field 'layoutMyGame'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_suggest_feedbak, "field 'layoutSuggestFeedbak' and method 'onViewClicked'");
    target.layoutSuggestFeedbak = finder.castView(view, R.id.layout_suggest_feedbak, "field 'layoutSuggestFeedbak'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_my_teacher, "field 'layoutMyTeacher' and method 'onViewClicked'");
    target.layoutMyTeacher = finder.castView(view, R.id.layout_my_teacher, "field 'layoutMyTeacher'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.viewMain = finder.castView(view, R.id.view_main, "field 'viewMain'");
    view = finder.findRequiredView(source, R.id.btn_qrcode, "field 'btnQrcode' and method 'onViewClicked'");
    target.btnQrcode = finder.castView(view, R.id.btn_qrcode, "field 'btnQrcode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_alpay, "field 'btnAlpay' and method 'onViewClicked'");
    target.btnAlpay = finder.castView(view, R.id.btn_alpay, "field 'btnAlpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imageview_qrcode_icon, "field 'imageviewQrcodeIcon' and method 'onViewClicked'");
    target.imageviewQrcodeIcon = finder.castView(view, R.id.imageview_qrcode_icon, "field 'imageviewQrcodeIcon'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Nulls all thirteen fields set in bind; the click listeners are not removed, so a bound view
   * that outlives this call still forwards clicks to onViewClicked.
   */
  @Override
  public void unbind(T target) {
    target.imageViewZongAvatar = null;
    target.textZoneUsername = null;
    target.layoutUserCenter = null;
    target.imageArrowMyscore = null;
    target.textZoneMyscore = null;
    target.layoutMyScore = null;
    target.layoutMyGame = null;
    target.layoutSuggestFeedbak = null;
    target.layoutMyTeacher = null;
    target.viewMain = null;
    target.btnQrcode = null;
    target.btnAlpay = null;
    target.imageviewQrcodeIcon = null;
  }
}
