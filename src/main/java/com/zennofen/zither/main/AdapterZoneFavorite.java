/*
 * Lists the user's favorites from a ZoneFavoriteVO and handles taps and long presses on the
 * ListView it is given. The constructor attaches item-click and long-click listeners to that
 * ListView. Tapping a row opens AcDiscoverDetail with the item's share URL. A long press asks to
 * cancel the favorite, and confirming sends an HTTP GET through xUtils. When the reply has state
 * 1, the entry is removed from the shared data list and the adapter redraws.
 */
package com.zennofen.zither.main;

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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.media.UMImage;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.CircleImageView;
import com.zennofen.zither._entity.NoDataVO;
import com.zennofen.zither._entity.ZoneFavoritePO;
import com.zennofen.zither._entity.ZoneFavoriteVO;
import com.zennofen.zither._entity.ZoneGamePO;
import com.zennofen.zither._entity.ZoneGameVO;
import com.zennofen.zither._entity.ZoneMusicPO;
import com.zennofen.zither._entity.ZoneMusicVO;
import com.zennofen.zither._sundry.ImageLoaderFn;
import com.zennofen.zither._sundry.ImageLoaderListener;
import com.zennofen.zither._sundry.ToastUtil;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither.group.AcDiscoverDetail;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Zone 收藏页面 ListView 的 Adapter
 */
public class AdapterZoneFavorite extends BaseAdapter {
    private Fragment mFragment;
    private ZoneFavoriteVO mZoneFavoriteVO;
    private ZoneMusicVO mZoneMusicVO;

    private KProgressHUD mHud;
    private ListView mLV;

    private int mLongPosition;
    private ZoneMusicPO mShareZoneMusicPO;
    private ZoneGamePO mJoinZoneGamePO;
    private ZoneGameVO mZoneGameVO;
    private String mLastMusicTime;
    private UMImage mShareUrlImage = null;

    private String mSortTime = "MM月dd日";

    private static final int ITEM_VIEW_TYPE_user = 0;
    private static final int ITEM_VIEW_TYPE_favorite = 1;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = ImageLoaderFn.getInstance().setDisplayImageOptions();
    private ImageLoadingListener animateFirstListener = new ImageLoaderListener();

    // 构造器------------------------------------------------------
    public AdapterZoneFavorite(Fragment fragment,
                               ListView listView,
                               ZoneFavoriteVO zoneFavoriteVO,
                               ZoneMusicVO zoneMusicVO) {
        // Attaching listeners here means building the adapter also wires up its click handling;
        // the listeners only read fields when events fire, so assigning mFragment and the lists
        // afterwards still works.
        mLV = listView;

        mLV.setOnItemClickListener(new OnItemClickListener_imp());
        mLV.setOnItemLongClickListener(new OnItemLongClickListener_imp());

        mFragment = fragment;
        mZoneFavoriteVO = zoneFavoriteVO;
        mZoneMusicVO = zoneMusicVO;
    }
    // 覆盖父类方法------------------------------------------------------
    @Override
    public int getCount() {
        // A null data list gives 0 rows; getView and both listeners index this same list by
        // position.
        return (mZoneFavoriteVO.getData()==null) ? 0 : mZoneFavoriteVO.getData().size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Uses the row position as its id.
        return i;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        Holder_favorite holder_favorite = null;

        // Inflates a row and caches its views in a holder on first use; recycled rows reuse the
        // tagged holder instead of calling findViewById again.
        if(convertView==null){
            holder_favorite = new Holder_favorite();
            convertView = LayoutInflater.from(mFragment.getContext()).inflate(R.layout.zone_lvi_favorite,viewGroup,false);

            holder_favorite.userIV = (CircleImageView) convertView.findViewById(R.id.zone_lvi_favorite_userIV);
            holder_favorite.uNameTV = (TextView) convertView.findViewById(R.id.zone_lvi_favorite_nameTV);
            holder_favorite.timeTV = (TextView) convertView.findViewById(R.id.zone_lvi_favorite_timeTV);
            holder_favorite.thumbIV = (ImageView) convertView.findViewById(R.id.zone_lvi_favorite_thumbIV);
            holder_favorite.musicNameTV = (TextView) convertView.findViewById(R.id.zone_lvi_favorite_musicNameTV);
            convertView.setTag(holder_favorite);
        }else{
            holder_favorite = (Holder_favorite) convertView.getTag();
        }
        // Every field is rewritten on each bind, so a recycled row shows only the current item's
        // data.
        ZoneFavoritePO zoneFavoritePO = mZoneFavoriteVO.getData().get(pos);
        imageLoader.displayImage(zoneFavoritePO.getHead(),
                holder_favorite.userIV, options, animateFirstListener);
        holder_favorite.uNameTV.setText(zoneFavoritePO.getName());
        holder_favorite.timeTV.setText(zoneFavoritePO.getFile_time());
        // Thumbnail choice: a non-empty pic URL is loaded. Otherwise file type "2" gets the audio
        // placeholder and any other type gets the video one. For example, an empty pic with type
        // "3" shows the video placeholder.
        if (zoneFavoritePO.getPic()!=null&&!zoneFavoritePO.getPic().equals("")){
            imageLoader.displayImage(zoneFavoritePO.getPic(),
                    holder_favorite.thumbIV,options, animateFirstListener);
        }else{
            if (zoneFavoritePO.getFile_type().equals("2")){
                holder_favorite.thumbIV.setImageResource(R.drawable.zone_favorite_audio_default);
            }else {
                holder_favorite.thumbIV.setImageResource(R.drawable.zone_favorite_video_default);
            }
        }
        holder_favorite.musicNameTV.setText(zoneFavoritePO.getFile_zw_name());
        return convertView;
    }
    // holder------------------------------------------------------
    private class Holder_favorite{
        private CircleImageView userIV;
        private TextView uNameTV;
        private TextView timeTV;
        private ImageView thumbIV;
        private TextView musicNameTV;
    }
    // 监听------------------------------------------------------
    private View.OnClickListener mOnClickListener_imp = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){

            }
        }
    };
    private class OnItemClickListener_imp implements AdapterView.OnItemClickListener{
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            // Looks up the tapped position in the current data list and passes its share URL with
            // a fixed title.
            Intent intent = new Intent(mFragment.getContext(), AcDiscoverDetail.class);
            intent.putExtra("url",mZoneFavoriteVO.getData().get(pos).getShare_url());
            intent.putExtra("title","收藏");
            mFragment.getContext().startActivity(intent);
        }
    }
    private class OnItemLongClickListener_imp implements AdapterView.OnItemLongClickListener{
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int pos, long l) {
            // Returning true consumes the long press so the item click does not also fire; a
            // negative position is left unconsumed.
            if (pos>=0) {
                AlertDialog alert = new AlertDialog.Builder(mFragment.getContext())
                        .setTitle("取消收藏")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The item is looked up when the user confirms, using the position
                                // captured at the long press.
                                http_deleteFavorite(mZoneFavoriteVO.getData().get(pos));
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        })
                        .create();
                alert.show();
                return true;
            }else {
                return false;
            }
        }
    }
    // 其他方法------------------------------------------------------
    // HTTP 取消收藏------------------------------------------------------
    private void http_deleteFavorite(final ZoneFavoritePO thisPO){
        // Reads the uid from the "account" preferences under key "uid", using the given default
        // when none is stored. The uid and file id are appended to the query string without URL
        // encoding.
        String uid = (String) UtilSP.get(mFragment.getContext(), "account", "uid", "无uid");
        String url = "http://share.example/index.php?r=api/delete-collect" +
                "&uid=" + uid +
                "&file_id=" + (thisPO.getFile_id()+"");
        RequestParams params = new RequestParams(url);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null body is ignored without any message to the user.
                if (result!=null) {
                    LogUtil.d("删除收藏" + result);
                    Gson gson = new Gson();
                    Type type = new TypeToken<NoDataVO>() {
                    }.getType();
                    NoDataVO noDataVO = gson.fromJson(result, type);
                    // Only state 1 counts as success. remove(Object) works by equality, so the
                    // entry captured at confirmation is removed even if positions have shifted,
                    // and notifyDataSetChanged redraws with one row fewer.
                    if (noDataVO.getState() == 1) {
                        mZoneFavoriteVO.getData().remove(thisPO);
                        ToastUtil.showShortToast(mFragment.getContext(),"取消成功");
                        notifyDataSetChanged();

                    }else{
                        // Any other state leaves the list unchanged and shows the server's
                        // message.
                        ToastUtil.showShortToast(mFragment.getContext(),"取消失败 "+noDataVO.getMessage());
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Request or network failures log the exception and show a toast; the list is not
                // touched.
                LogUtil.d("删除收藏失败：" + ex.toString());
                ToastUtil.showShortToast(mFragment.getContext(),"取消失败，请检查网络情况");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
