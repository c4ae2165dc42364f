/*
 * Connects UserQRCodeActivity's six @Bind view fields to its layout: bind looks up each id through
 * the Finder and casts the view to the field's type, and unbind sets the same fields back to null.
 * The activity must not touch those fields before bind runs or after unbind, since they hold null
 * then.
 */
package com.zennofen.zither.ui.general;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zennofen.zither.R;
import com.zennofen.zither.common.custom.RoundImageView;

public class UserQRCodeActivity$$ViewBinder<T extends com.zennofen.zither.ui.general.UserQRCodeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails at once when an id is missing from source, and castView fails when the
   * view has another type. The quoted field name only labels that error, so a layout that lacks
   * one of these ids fails here rather than later in initData.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageview_my_avator, "field 'imageviewMyAvator'");
    target.imageviewMyAvator = finder.<RoundImageView>castView(view, R.id.imageview_my_avator, "field 'imageviewMyAvator'");
    view = finder.findRequiredView(source, R.id.text_username, "field 'textUsername'");
    target.textUsername = finder.<TextView>castView(view, R.id.text_username, "field 'textUsername'");
    view = finder.findRequiredView(source, R.id.text_user_area, "field 'textUserArea'");
    target.textUserArea = finder.<TextView>castView(view, R.id.text_user_area, "field 'textUserArea'");
    view = finder.findRequiredView(source, R.id.imageview_my_qrcode, "field 'imageviewMyQrcode'");
    target.imageviewMyQrcode = finder.<ImageView>castView(view, R.id.imageview_my_qrcode, "field 'imageviewMyQrcode'");
    view = finder.findRequiredView(source, R.id.view_qrcode_wrap, "field 'viewQrcodeWrap'");
    target.viewQrcodeWrap = finder.<RelativeLayout>castView(view, R.id.view_qrcode_wrap, "field 'viewQrcodeWrap'");
    view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.viewMain = finder.<RelativeLayout>castView(view, R.id.view_main, "field 'viewMain'");
  }

  /**
   * Drops the six references so the activity no longer holds its views; any use of these fields
   * after this call finds null.
   */
  @Override public void unbind(T target) {
    target.imageviewMyAvator = null;
    target.textUsername = null;
    target.textUserArea = null;
    target.imageviewMyQrcode = null;
    target.viewQrcodeWrap = null;
    target.viewMain = null;
  }
}
