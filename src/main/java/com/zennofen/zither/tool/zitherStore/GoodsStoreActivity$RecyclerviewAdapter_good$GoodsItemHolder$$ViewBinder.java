/*
 * Fills the five annotated fields of a store grid item holder with views found in the inflated
 * item layout; a missing id or a view of another type fails with the field description. The
 * holder's constructor triggers bind through ButterKnife.bind(this, view).
 */
package com.zennofen.zither.tool.zitherStore;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class GoodsStoreActivity$RecyclerviewAdapter_good$GoodsItemHolder$$ViewBinder<T extends GoodsStoreActivity.RecyclerviewAdapter_good.GoodsItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.text_shopname, "field 'textShopname'");
    target.textShopname = finder.castView(view, R.id.text_shopname, "field 'textShopname'");
    view = finder.findRequiredView(source, R.id.image_shopimage, "field 'imageShopimage'");
    target.imageShopimage = finder.castView(view, R.id.image_shopimage, "field 'imageShopimage'");
    view = finder.findRequiredView(source, R.id.text_shopdetails, "field 'textShopdetails'");
    target.textShopdetails = finder.castView(view, R.id.text_shopdetails, "field 'textShopdetails'");
    view = finder.findRequiredView(source, R.id.text_shopdedesc, "field 'textShopdedesc'");
    target.textShopdedesc = finder.castView(view, R.id.text_shopdedesc, "field 'textShopdedesc'");
    // layout_item_goods is the item container that the adapter gives the open-details click
    // listener.
    view = finder.findRequiredView(source, R.id.layout_item_goods, "field 'layout_item_goods'");
    target.layout_item_goods = finder.castView(view, R.id.layout_item_goods, "field 'layout_item_goods'");
  }

  /**
   * Clears every reference bind assigned.
   */
  @Override public void unbind(T target) {
    target.textShopname = null;
    target.imageShopimage = null;
    target.textShopdetails = null;
    target.textShopdedesc = null;
    target.layout_item_goods = null;
  }
}
