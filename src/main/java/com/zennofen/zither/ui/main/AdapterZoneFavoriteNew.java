/*
 * A RecyclerView adapter for the favorites page that shows a List of ZoneFavoritePO using the same
 * row layout and the same thumbnail rule as AdapterZoneFavorite. onCreateViewHolder inflates a
 * row, and FavoriteItemViewHolder fills its fields through ButterKnife. onBindViewHolder fills in
 * the row and attaches click and long-click handlers. A confirmed long press does not change data
 * here; it posts the entry on the default RxBus. The list belongs to the caller, so whoever
 * removes an entry must also notify this adapter.
 */
package com.zennofen.zither.ui.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennofen.zither.R;
import com.zennofen.zither.common.custom.CircleImageView;
import com.zennofen.zither.common.entity.ZoneFavoritePO;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.RxBus;
import com.zennofen.zither.ui.discover.AcDiscoverDetail;

import java.util.List;

/**
 * 收藏页Adapter
 */

public class AdapterZoneFavoriteNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference and never copied; getItemCount calls size() on it, so it must not be null.
     */
    private List<ZoneFavoritePO> data;

    public AdapterZoneFavoriteNew(Context context, List<ZoneFavoritePO> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        RecyclerView.ViewHolder holder = new FavoriteItemViewHolder(LayoutInflater.from(context).inflate(R.layout.zone_lvi_favorite, parent,
                false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ZoneFavoritePO zoneFavoritePO = data.get(position);
        FavoriteItemViewHolder itemViewHolder = (FavoriteItemViewHolder) holder;
        ImageLoader.load(context, zoneFavoritePO.getHead(), itemViewHolder.zoneLviFavoriteUserIV);
        itemViewHolder.zoneLviFavoriteNameTV.setText(zoneFavoritePO.getName());
        itemViewHolder.zoneLviFavoriteTimeTV.setText(zoneFavoritePO.getFile_time());
        // A non-empty pic is loaded. Otherwise file_type 2 shows the audio placeholder and any
        // other value shows the video placeholder.
        if (zoneFavoritePO.getPic() != null && !zoneFavoritePO.getPic()
                .equals("")) { // 如果有缩略图
            // 加载缩略图
            ImageLoader.load(context, zoneFavoritePO.getPic(), itemViewHolder.zoneLviFavoriteThumbIV);
        } else if (2 == zoneFavoritePO.getFile_type()) {
            // 否则显示默认缩略图
            itemViewHolder.zoneLviFavoriteThumbIV.setImageResource(R.drawable.zone_favorite_audio_default);
        } else {
            itemViewHolder.zoneLviFavoriteThumbIV.setImageResource(R.drawable.zone_favorite_video_default);
        }

        itemViewHolder.zoneLviFavoriteMusicNameTV.setText(zoneFavoritePO.getFile_zw_name());
        // New listeners are set on every bind, which replaces the ones a recycled row still holds.
        // They read the holder's position when clicked, not the bind-time position, so earlier
        // inserts or removals do not point them at the wrong entry.
        itemViewHolder.layoutMyfavoriteItem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(context, AcDiscoverDetail.class);
                int pos = holder.getAdapterPosition();
                // NO_POSITION means the holder's row was removed or the data changed before the
                // next layout; in that case nothing is opened.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                detailIntent.putExtra("bean", data.get(pos));
                context.startActivity(detailIntent);
            }
        });

        itemViewHolder.layoutMyfavoriteItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                boolean isConsume = false;
                // A check for >= 0 excludes NO_POSITION (-1). Returning true consumes the long
                // press, so no click follows it.
                if (holder.getAdapterPosition() >= 0) {
                    // The entry is captured when the dialog opens, so confirming acts on that
                    // entry even if positions change while the dialog is shown.
                    final ZoneFavoritePO item = data.get(holder.getAdapterPosition());
                    AlertDialog ad = new AlertDialog.Builder(context).setTitle("取消收藏")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // If the entry has already left the list, confirming posts
                                    // nothing.
                                    if (data.contains(item)) {
                                        RxBus.getDefault()
                                                .post(item);
                                    }
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .create();

                    ad.show();

                    isConsume = true;
                }

                return isConsume;
            }
        });


    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * ButterKnife fills the annotated fields in the constructor, so they are set before
     * onBindViewHolder uses them.
     */
    public static class FavoriteItemViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.zone_lvi_favorite_userIV)
        CircleImageView zoneLviFavoriteUserIV;
        @Bind(R.id.zone_lvi_favorite_timeTV)
        TextView zoneLviFavoriteTimeTV;
        @Bind(R.id.zone_lvi_favorite_nameTV)
        TextView zoneLviFavoriteNameTV;
        @Bind(R.id.zone_lvi_favorite_thumbIV)
        ImageView zoneLviFavoriteThumbIV;
        @Bind(R.id.zone_lvi_favorite_musicNameTV)
        TextView zoneLviFavoriteMusicNameTV;
        @Bind(R.id.layout_myfavorite_item)
        RelativeLayout layoutMyfavoriteItem;

        FavoriteItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
