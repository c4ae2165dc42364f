/*
 * Fills an FmTool grid item holder with its icon, caption and row layout, each looked up by id in
 * the item view. A missing view fails the bind, and the message names the absent field. Unbind
 * nulls all three fields so the holder no longer refers to the views.
 */
package com.zennofen.zither.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class FmTool$RecyclerviewAdapter$ItemHolder$$ViewBinder<T extends FmTool.RecyclerviewAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image_fmtool_item, "field 'imageFmtoolItem'");
    target.imageFmtoolItem = finder.castView(view, R.id.image_fmtool_item, "field 'imageFmtoolItem'");
    view = finder.findRequiredView(source, R.id.text_fmtool_item, "field 'textFmtoolItem'");
    target.textFmtoolItem = finder.castView(view, R.id.text_fmtool_item, "field 'textFmtoolItem'");
    // This layout is the whole tile's click target, which onBindViewHolder wires to navigation.
    view = finder.findRequiredView(source, R.id.layout_fmtool_item, "field 'layout_fmtool_item'");
    target.layout_fmtool_item = finder.castView(view, R.id.layout_fmtool_item, "field 'layout_fmtool_item'");
  }

  @Override public void unbind(T target) {
    target.imageFmtoolItem = null;
    target.textFmtoolItem = null;
    target.layout_fmtool_item = null;
  }
}
