/*
 * Connects AcUser's view fields and tap handling to the inflated layout. bind looks up each
 * required view by id through the ButterKnife Finder and casts it to its field's type. For five of
 * the views (portrait, user name, and the identity, city and phone rows) it also sets a
 * DebouncingOnClickListener that forwards to target.onViewClicked, so all five taps share one
 * dispatcher that switches on the view id. unbind sets every bound field back to null.
 */
package com.zennofen.zither.ui.zone;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.custom.CircleImageView;

/**
 * T is bounded by AcUser so the binder can assign AcUser's package-private fields directly, since
 * both classes share a package.
 */
public class AcUser$$ViewBinder<T extends com.zennofen.zither.ui.zone.AcUser> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener must come right after its
    // own findRequiredView and before view is reassigned, or the listener lands on the wrong view.
    View view;
    // findRequiredView fails with the quoted description when the id is absent from source, so a
    // layout lacking any of these ids stops binding instead of leaving a field null.
    view = finder.findRequiredView(source, R.id.general_actionbar, "field 'generalActionbar'");
    // castView converts the found View to the field's declared type; the description string only
    // feeds the error raised when the type does not match.
    target.generalActionbar = finder.castView(view, R.id.general_actionbar, "field 'generalActionbar'");
    view = finder.findRequiredView(source, R.id.image_user_portrait, "field 'imageUserPortrait' and method 'onViewClicked'");
    target.imageUserPortrait = finder.castView(view, R.id.image_user_portrait, "field 'imageUserPortrait'");
    // A debouncing listener ignores a second tap that arrives right after a handled one, so a
    // quick double tap does not open two dialogs or start two activities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The id of p0 is what onViewClicked switches on, so one method can serve every listener
        // here.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_user_name_acuser, "field 'textUserNameAcuser' and method 'onViewClicked'");
    target.textUserNameAcuser = finder.castView(view, R.id.text_user_name_acuser, "field 'textUserNameAcuser'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views such as this record-length text get a field but no listener.
    view = finder.findRequiredView(source, R.id.text_record_lengthtime, "field 'textRecordLengthtime'");
    target.textRecordLengthtime = finder.castView(view, R.id.text_record_lengthtime, "field 'textRecordLengthtime'");
    view = finder.findRequiredView(source, R.id.image_arrow_my_identity, "field 'imageArrowMyIdentity'");
    target.imageArrowMyIdentity = finder.castView(view, R.id.image_arrow_my_identity, "field 'imageArrowMyIdentity'");
    view = finder.findRequiredView(source, R.id.text_my_identity, "field 'textMyIdentity'");
    target.textMyIdentity = finder.castView(view, R.id.text_my_identity, "field 'textMyIdentity'");
    // The listener goes on the whole row layout rather than its text or arrow, so a tap anywhere
    // in the identity row reaches onViewClicked.
    view = finder.findRequiredView(source, R.id.layout_my_identity, "field 'layoutMyIdentity' and method 'onViewClicked'");
    target.layoutMyIdentity = finder.castView(view, R.id.layout_my_identity, "field 'layoutMyIdentity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_arrow_mycity, "field 'imageArrowMycity'");
    target.imageArrowMycity = finder.castView(view, R.id.image_arrow_mycity, "field 'imageArrowMycity'");
    view = finder.findRequiredView(source, R.id.text_my_city, "field 'textMyCity'");
    target.textMyCity = finder.castView(view, R.id.text_my_city, "field 'textMyCity'");
    view = finder.findRequiredView(source, R.id.layout_my_city, "field 'layoutMyCity' and method 'onViewClicked'");
    target.layoutMyCity = finder.castView(view, R.id.layout_my_city, "field 'layoutMyCity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_arrow_myphonenum, "field 'imageArrowMyphonenum'");
    target.imageArrowMyphonenum = finder.castView(view, R.id.image_arrow_myphonenum, "field 'imageArrowMyphonenum'");
    view = finder.findRequiredView(source, R.id.text_my_phonenum, "field 'textMyPhonenum'");
    target.textMyPhonenum = finder.castView(view, R.id.text_my_phonenum, "field 'textMyPhonenum'");
    view = finder.findRequiredView(source, R.id.layout_my_phonenum, "field 'layoutMyPhonenum' and method 'onViewClicked'");
    target.layoutMyPhonenum = finder.castView(view, R.id.layout_my_phonenum, "field 'layoutMyPhonenum'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // viewMain is bound without a listener, like the other display-only views.
    view = finder.findRequiredView(source, R.id.view_main, "field 'viewMain'");
    target.viewMain = finder.castView(view, R.id.view_main, "field 'viewMain'");
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared; the click listeners stay on the views, so any later callback that
    // touches these fields after unbind would find them null.
    target.generalActionbar = null;
    target.imageUserPortrait = null;
    target.textUserNameAcuser = null;
    target.textRecordLengthtime = null;
    target.imageArrowMyIdentity = null;
    target.textMyIdentity = null;
    target.layoutMyIdentity = null;
    target.imageArrowMycity = null;
    target.textMyCity = null;
    target.layoutMyCity = null;
    target.imageArrowMyphonenum = null;
    target.textMyPhonenum = null;
    target.layoutMyPhonenum = null;
    target.viewMain = null;
  }
}
