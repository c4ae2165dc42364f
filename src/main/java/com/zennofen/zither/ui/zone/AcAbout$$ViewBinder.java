/*
 * Connects an AcAbout instance to the views in its layout. bind looks up each view by id, casts it
 * to the field's type and stores it on the target. It then attaches a click handler on the website
 * row that calls onViewClicked. unbind clears the same fields afterwards. The description string
 * passed with each lookup names the field, and the method where there is one, so a failure message
 * can point at it.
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

public class AcAbout$$ViewBinder<T extends AcAbout> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, so every bound view
    // must exist in the layout.
    view = finder.findRequiredView(source,R.id.general_actionbar,"field 'generalActionbar'");
    target.generalActionbar = finder.castView(view,R.id.general_actionbar,"field 'generalActionbar'");
    view = finder.findRequiredView(source,R.id.image_pic_zither,"field 'imagePicZither'");
    target.imagePicZither = finder.castView(view,R.id.image_pic_zither,"field 'imagePicZither'");
    view = finder.findRequiredView(source,R.id.text_zither_name,"field 'textZitherName'");
    target.textZitherName = finder.castView(view,R.id.text_zither_name,"field 'textZitherName'");
    view = finder.findRequiredView(source,R.id.text_current_version,"field 'textCurrentVersion'");
    target.textCurrentVersion = finder.castView(view,R.id.text_current_version,"field 'textCurrentVersion'");
    view = finder.findRequiredView(source,R.id.view_main,"field 'viewMain'");
    target.viewMain = finder.castView(view,R.id.view_main,"field 'viewMain'");
    view = finder.findRequiredView(source,R.id.layout_website,"field 'layoutWebsite' and method 'onViewClicked'");
    target.layoutWebsite = finder.castView(view,R.id.layout_website,"field 'layoutWebsite'");
    // DebouncingOnClickListener ignores clicks that arrive right after an earlier one, so a quick
    // double tap opens the website once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Clearing every bound field drops the view references; the target must not touch these fields
    // after unbind.
    target.generalActionbar = null;
    target.imagePicZither = null;
    target.textZitherName = null;
    target.textCurrentVersion = null;
    target.viewMain = null;
    target.layoutWebsite = null;
  }
}
