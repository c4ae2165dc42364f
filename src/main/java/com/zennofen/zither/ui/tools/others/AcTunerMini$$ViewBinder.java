/*
 * Connects AcTunerMini's layout to its fields: bind looks up each required view by id, casts it to
 * the field's type and stores it on the target. For the eight string labels and the left, centre
 * and right pressed-string images it also installs a click listener that forwards to
 * target.onViewClicked. unbind nulls the same sixteen fields so the activity stops holding the
 * views. bind must run after the layout is set, because every lookup is required.
 */
package com.zennofen.zither.ui.tools.others;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennofen.zither.R;

public class AcTunerMini$$ViewBinder<T extends AcTunerMini> implements ButterKnife.ViewBinder<T> {
  /**
   * source is what the Finder searches, here the activity, and target receives the views. A lookup
   * that finds nothing throws from findRequiredView, and the quoted description names the field
   * and method in that error.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener must be attached to the view just
    // found, before the next lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.text_strings2, "field 'textStrings2' and method 'onViewClicked'");
    // castView converts the found View to the field's declared type (TextView, ImageView or
    // RelativeLayout), and its description string is used in the error raised if that type does
    // not match.
    target.textStrings2 = finder.castView(view, R.id.text_strings2, "field 'textStrings2'");
    // DebouncingOnClickListener ignores further clicks on any debounced view until a re-enable
    // posted to the main thread runs, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eleven listeners call the same method, and onViewClicked tells them apart by view
        // id.
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_strings4, "field 'textStrings4' and method 'onViewClicked'");
    target.textStrings4 = finder.castView(view, R.id.text_strings4, "field 'textStrings4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_strings7, "field 'textStrings7' and method 'onViewClicked'");
    target.textStrings7 = finder.castView(view, R.id.text_strings7, "field 'textStrings7'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_strings9, "field 'textStrings9' and method 'onViewClicked'");
    target.textStrings9 = finder.castView(view, R.id.text_strings9, "field 'textStrings9'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_strings12, "field 'textStrings12' and method 'onViewClicked'");
    target.textStrings12 = finder.castView(view, R.id.text_strings12, "field 'textStrings12'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_strings14, "field 'textStrings14' and method 'onViewClicked'");
    target.textStrings14 = finder.castView(view, R.id.text_strings14, "field 'textStrings14'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_strings17, "field 'textStrings17' and method 'onViewClicked'");
    target.textStrings17 = finder.castView(view, R.id.text_strings17, "field 'textStrings17'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.text_strings19, "field 'textStrings19' and method 'onViewClicked'");
    target.textStrings19 = finder.castView(view, R.id.text_strings19, "field 'textStrings19'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The layout wrapper, the unpressed image and the three arrows are bound without a listener;
    // the activity only changes their image or visibility.
    view = finder.findRequiredView(source, R.id.layout_action_wrap, "field 'layoutActionWrap'");
    target.layoutActionWrap = finder.castView(view, R.id.layout_action_wrap, "field 'layoutActionWrap'");
    view = finder.findRequiredView(source, R.id.image_press_before, "field 'imagePressBefore'");
    target.imagePressBefore = finder.castView(view, R.id.image_press_before, "field 'imagePressBefore'");
    // The three pressed-string images share the labels' listener, and their ids select left,
    // centre or right in onViewClicked.
    view = finder.findRequiredView(source, R.id.image_press_after_center, "field 'imagePressAfterCenter' and method 'onViewClicked'");
    target.imagePressAfterCenter = finder.castView(view, R.id.image_press_after_center, "field 'imagePressAfterCenter'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_arrow_center, "field 'imageArrowCenter'");
    target.imageArrowCenter = finder.castView(view, R.id.image_arrow_center, "field 'imageArrowCenter'");
    view = finder.findRequiredView(source, R.id.image_arrow_left, "field 'imageArrowLeft'");
    target.imageArrowLeft = finder.castView(view, R.id.image_arrow_left, "field 'imageArrowLeft'");
    view = finder.findRequiredView(source, R.id.image_arrow_right, "field 'imageArrowRight'");
    target.imageArrowRight = finder.castView(view, R.id.image_arrow_right, "field 'imageArrowRight'");
    view = finder.findRequiredView(source, R.id.image_press_after_left, "field 'imagePressAfterLeft' and method 'onViewClicked'");
    target.imagePressAfterLeft = finder.castView(view, R.id.image_press_after_left, "field 'imagePressAfterLeft'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.image_press_after_right, "field 'imagePressAfterRight' and method 'onViewClicked'");
    target.imagePressAfterRight = finder.castView(view, R.id.image_press_after_right, "field 'imagePressAfterRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Clears every field set by bind, including those that carry listeners; this method does not
   * remove the listeners from the views.
   */
  @Override
  public void unbind(T target) {
    target.textStrings2 = null;
    target.textStrings4 = null;
    target.textStrings7 = null;
    target.textStrings9 = null;
    target.textStrings12 = null;
    target.textStrings14 = null;
    target.textStrings17 = null;
    target.textStrings19 = null;
    target.layoutActionWrap = null;
    target.imagePressBefore = null;
    target.imagePressAfterCenter = null;
    target.imageArrowCenter = null;
    target.imageArrowLeft = null;
    target.imageArrowRight = null;
    target.imagePressAfterLeft = null;
    target.imagePressAfterRight = null;
  }
}
