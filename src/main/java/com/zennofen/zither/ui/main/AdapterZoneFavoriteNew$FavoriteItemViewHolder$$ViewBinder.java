/*
 * Fills the six view fields of AdapterZoneFavoriteNew.FavoriteItemViewHolder from a row view, and
 * clears them again. It is reached through ButterKnife.bind in the holder's constructor.
 */
package com.zennofen.zither.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.zennofen.zither.R;

public class AdapterZoneFavoriteNew$FavoriteItemViewHolder$$ViewBinder<T extends com.zennofen.zither.ui.main.AdapterZoneFavoriteNew.FavoriteItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.zone_lvi_favorite_userIV, "field 'zoneLviFavoriteUserIV'");
    target.zoneLviFavoriteUserIV = finder.castView(view, R.id.zone_lvi_favorite_userIV, "field 'zoneLviFavoriteUserIV'");
    view = finder.findRequiredView(source, R.id.zone_lvi_favorite_timeTV, "field 'zoneLviFavoriteTimeTV'");
    target.zoneLviFavoriteTimeTV = finder.castView(view, R.id.zone_lvi_favorite_timeTV, "field 'zoneLviFavoriteTimeTV'");
    view = finder.findRequiredView(source, R.id.zone_lvi_favorite_nameTV, "field 'zoneLviFavoriteNameTV'");
    target.zoneLviFavoriteNameTV = finder.castView(view, R.id.zone_lvi_favorite_nameTV, "field 'zoneLviFavoriteNameTV'");
    view = finder.findRequiredView(source, R.id.zone_lvi_favorite_thumbIV, "field 'zoneLviFavoriteThumbIV'");
    target.zoneLviFavoriteThumbIV = finder.castView(view, R.id.zone_lvi_favorite_thumbIV, "field 'zoneLviFavoriteThumbIV'");
    view = finder.findRequiredView(source, R.id.zone_lvi_favorite_musicNameTV, "field 'zoneLviFavoriteMusicNameTV'");
    target.zoneLviFavoriteMusicNameTV = finder.castView(view, R.id.zone_lvi_favorite_musicNameTV, "field 'zoneLviFavoriteMusicNameTV'");
    view = finder.findRequiredView(source, R.id.layout_myfavorite_item, "field 'layoutMyfavoriteItem'");
    target.layoutMyfavoriteItem = finder.castView(view, R.id.layout_myfavorite_item, "field 'layoutMyfavoriteItem'");
  }

  /**
   * Sets the same six fields back to null, so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.zoneLviFavoriteUserIV = null;
    target.zoneLviFavoriteTimeTV = null;
    target.zoneLviFavoriteNameTV = null;
    target.zoneLviFavoriteThumbIV = null;
    target.zoneLviFavoriteMusicNameTV = null;
    target.layoutMyfavoriteItem = null;
  }
}
