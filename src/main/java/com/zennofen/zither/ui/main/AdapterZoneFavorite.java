/*
 * A deprecated ListView adapter that shows a user's favorite entries from a ZoneFavoriteVO, one
 * row per entry with an avatar, a name, a time, a thumbnail and a title. The constructor puts its
 * own click and long-click listeners on the given ListView, but it does not call setAdapter, so
 * the caller must still attach it. Tapping a row opens AcDiscoverDetail with that entry. A long
 * press asks for confirmation and then runs http_deleteFavorite. When the server's reply has state
 * 1, the entry is removed from the VO's list and the view is refreshed. The adapter reads that
 * list through getData() on every call, so the VO and the adapter share it.
 */
package com.zennofen.zither.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennofen.zither.R;
import com.zennofen.zither.common.custom.CircleImageView;
import com.zennofen.zither.common.entity.NoDataVO;
import com.zennofen.zither.common.entity.ZoneFavoritePO;
import com.zennofen.zither.common.entity.ZoneFavoriteVO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.ui.discover.AcDiscoverDetail;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Needs a Fragment rather than a Context, because each use calls mFragment.getContext() again
 * instead of storing a Context.
 */
@Deprecated
public class AdapterZoneFavorite extends BaseAdapter {

    /**
     * Holds the rows that are shown; a successful delete removes entries from its data list in
     * place.
     */
    private ZoneFavoriteVO mZoneFavoriteVO;
    private Fragment mFragment;
    private ListView mLV;

    /**
     * The listeners read the fields only when an event fires, so it does not matter that they are
     * registered before mFragment and mZoneFavoriteVO are assigned.
     */
    public AdapterZoneFavorite(Fragment fragment,
                               ListView lv,
                               ZoneFavoriteVO zoneFavoriteVO) {

        mLV = lv;
        mLV.setOnItemClickListener(new OnItemClickListener_imp());
        mLV.setOnItemLongClickListener(new OnItemLongClickListener_imp());

        mFragment = fragment;
        mZoneFavoriteVO = zoneFavoriteVO;
    }

    @Override
    public int getCount() {

        // A null data list counts as zero rows, so the ListView never calls getView on it.
        return mZoneFavoriteVO.getData() == null
                ? 0
                : mZoneFavoriteVO.getData().size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        // The id is the row's position, so after a removal every later row's id moves down by one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder_favorite holder_favorite;
        // A row is inflated only when the ListView has no recycled view to give; the holder stored
        // in the tag saves repeating the five findViewById lookups.
        if (convertView == null) {
            holder_favorite = new Holder_favorite();

            // attachToRoot is false because the ListView adds the returned row itself.
            convertView = LayoutInflater.from(mFragment.getContext())
                                        .inflate(R.layout.zone_lvi_favorite,
                                                 parent,
                                                 false);

            holder_favorite.userIV = (CircleImageView) convertView.findViewById(R.id.zone_lvi_favorite_userIV);
            holder_favorite.uNameTV = (TextView) convertView.findViewById(R.id.zone_lvi_favorite_nameTV);
            holder_favorite.timeTV = (TextView) convertView.findViewById(R.id.zone_lvi_favorite_timeTV);
            holder_favorite.thumbIV = (ImageView) convertView.findViewById(R.id.zone_lvi_favorite_thumbIV);
            holder_favorite.musicNameTV = (TextView) convertView.findViewById(R.id.zone_lvi_favorite_musicNameTV);

            convertView.setTag(holder_favorite);
        } else {
            holder_favorite = (Holder_favorite) convertView.getTag();
        }

        // Every field is set on every bind, since a recycled row still shows the previous entry's
        // text and images.
        ZoneFavoritePO zoneFavoritePO = mZoneFavoriteVO.getData().get(position);
        ImageLoader.load(mFragment.getContext(), zoneFavoritePO.getHead(), holder_favorite.userIV);
        holder_favorite.uNameTV.setText(zoneFavoritePO.getName());
        holder_favorite.timeTV.setText(zoneFavoritePO.getFile_time());
        // A non-empty pic URL is loaded. Otherwise file_type 2 gets the audio placeholder and any
        // other type gets the video placeholder. For example, pic "" with file_type 1 shows the
        // video drawable.
        if (zoneFavoritePO.getPic() != null && !zoneFavoritePO.getPic().equals("")) { // 如果有缩略图
            // 加载缩略图
            ImageLoader.load(mFragment.getContext(), zoneFavoritePO.getPic(), holder_favorite.thumbIV);
        } else if (2 == zoneFavoritePO.getFile_type()) {
            // 否则显示默认缩略图
            holder_favorite.thumbIV.setImageResource(R.drawable.zone_favorite_audio_default);
        } else {
            holder_favorite.thumbIV.setImageResource(R.drawable.zone_favorite_video_default);
        }

        holder_favorite.musicNameTV.setText(zoneFavoritePO.getFile_zw_name());

        return convertView;
    }

    /**
     * Sends a GET request with the stored uid and the entry's file_id. If no uid is saved under
     * "account"/"uid", the fallback string is sent in its place.
     */
    private void http_deleteFavorite(final ZoneFavoritePO zoneFavoritePO) {

        String uid = (String) UtilSP.get(mFragment.getContext(), "account", "uid", "无uid");
        String yURL = "http://share.example/index.php?r=api/delete-collect&uid=" + uid + "&file_id="
                + zoneFavoritePO.getFile_id();
        RequestParams params = new RequestParams(yURL);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null body does nothing at all: no toast and no removal.
                if (result != null) {
                    LogPrintUtil.loge("删除收藏" + result);
                    Gson gson = new Gson();
                    // 如果服务器返回的是OK就删除掉该数据
                    Type type = new TypeToken<NoDataVO>() {
                    }.getType();
                    NoDataVO noDataVO = gson.fromJson(result, type);

                    if (noDataVO.getState() == 1) {
                        // List.remove(Object) takes out the first element that equals the captured
                        // entry, not an element at a stored position. This keeps the right entry
                        // even if rows shifted while the request was running.
                        mZoneFavoriteVO.getData()
                                       .remove(zoneFavoritePO);

                        ToastUtil.showShortToast(mFragment.getContext(), "取消成功");
                        // The ListView must be notified after the list shrinks; otherwise its
                        // cached count no longer matches getCount().
                        notifyDataSetChanged();
                    } else {
                        ToastUtil.showShortToast(mFragment.getContext(), "取消失败 " + noDataVO.getMessage());
                    }
                }


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure leaves the list unchanged and only logs the error and shows a
                // toast.
                LogPrintUtil.loge("删除收藏失败：" + ex.toString());
                ToastUtil.showShortToast(mFragment.getContext(), "取消失败，请检查网络情况");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Caches one row's views; it is kept in the row's tag from the moment the row is inflated.
     */
    private class Holder_favorite {
        private CircleImageView userIV;
        private TextView uNameTV;
        private ImageView thumbIV;
        private TextView musicNameTV;
        private TextView timeTV;
    }

    private View.OnClickListener mOnClickListener_imp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            v.getId();
        }
    };

    // 点击列表项时， 进入推荐详情页
    private class OnItemClickListener_imp implements AdapterView.OnItemClickListener {
        /**
         * The click position is used directly as an index into the data list. putExtra needs
         * ZoneFavoritePO to be Serializable or Parcelable to match an overload.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Intent detailIntent = new Intent(mFragment.getContext(), AcDiscoverDetail.class);
            detailIntent.putExtra("bean", mZoneFavoriteVO.getData()
                                                         .get(position));
            mFragment.getContext().startActivity(detailIntent);
        }
    }

    private class OnItemLongClickListener_imp implements AdapterView.OnItemLongClickListener {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

            // Returning true consumes the long press, so the ListView does not also fire
            // onItemClick for that row.
            boolean isConsume = false;

            if (position >= 0) {
                AlertDialog ad = new AlertDialog.Builder(mFragment.getContext())
                        .setTitle("取消收藏")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The entry is looked up by the position saved when the dialog
                                // opened, and only when the user confirms.
                                http_deleteFavorite(mZoneFavoriteVO.getData()
                                                                   .get(position));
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
    }
}
