/*
 * Binds the payment screen's views into the fields of a GeneralPayActivity and sends clicks on
 * four of them to one handler. bind looks up each view by resource id in the given source and
 * casts it into the matching target field. For each clickable view it also installs a listener
 * that forwards to target.onViewClicked. unbind sets every field that bind filled back to null, so
 * bind must run before the activity reads these fields.
 */
package com.zennofen.zither.ui.general;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class GeneralPayActivity$$ViewBinder<T extends com.zennofen.zither.ui.general.GeneralPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with this description when the layout lacks the id, so a missing
    // view fails at bind time rather than as a later NullPointerException.
    view = finder.findRequiredView(source, R.id.text_amount, "field 'textAmount'");
    target.textAmount = finder.castView(view, R.id.text_amount, "field 'textAmount'");
    view = finder.findRequiredView(source, R.id.radio_btn_alipay, "field 'radioBtnAlipay'");
    target.radioBtnAlipay = finder.castView(view, R.id.radio_btn_alipay, "field 'radioBtnAlipay'");
    view = finder.findRequiredView(source, R.id.radio_btn_weixin, "field 'radioBtnWeixin'");
    target.radioBtnWeixin = finder.castView(view, R.id.radio_btn_weixin, "field 'radioBtnWeixin'");
    // The commit text gets a click listener, but onViewClicked's switch has no case for
    // text_commit, so its taps have no effect.
    view = finder.findRequiredView(source, R.id.text_commit, "field 'textCommit' and method 'onViewClicked'");
    target.textCommit = finder.castView(view, R.id.text_commit, "field 'textCommit'");
    // DebouncingOnClickListener ignores further clicks until the main thread gets back to it, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_alipay, "field 'layoutAlipay' and method 'onViewClicked'");
    target.layoutAlipay = finder.castView(view, R.id.layout_alipay, "field 'layoutAlipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layout_weixin_pay, "field 'layoutWeixinPay' and method 'onViewClicked'");
    target.layoutWeixinPay = finder.castView(view, R.id.layout_weixin_pay, "field 'layoutWeixinPay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_confirm_topay, "field 'btnConfirmTopay' and method 'onViewClicked'");
    target.btnConfirmTopay = finder.castView(view, R.id.btn_confirm_topay, "field 'btnConfirmTopay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_course_name, "field 'textCourseName'");
    target.textCourseName = finder.castView(view, R.id.text_course_name, "field 'textCourseName'");
    view = finder.findRequiredView(source, R.id.text_course_price, "field 'textCoursePrice'");
    target.textCoursePrice = finder.castView(view, R.id.text_course_price, "field 'textCoursePrice'");
  }

  /**
   * Clears every field set in bind so the activity no longer holds the views after unbinding.
   */
  @Override
  public void unbind(T target) {
    target.textAmount = null;
    target.radioBtnAlipay = null;
    target.radioBtnWeixin = null;
    target.textCommit = null;
    target.layoutAlipay = null;
    target.layoutWeixinPay = null;
    target.btnConfirmTopay = null;
    target.textCourseName = null;
    target.textCoursePrice = null;
  }
}
