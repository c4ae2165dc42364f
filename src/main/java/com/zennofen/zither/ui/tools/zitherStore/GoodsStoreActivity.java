/*
 * Product list screen: it shows goods in a two-column grid and loads them through
 * GoodStoreAcPresenter. initData shows the refresh spinner and asks for data. Pull-to-refresh asks
 * again. The presenter answers through showGoodsData, which replaces goodslist and redraws the
 * grid, or through closeRefreshing, which only stops the spinner. The adapter reads goodslist
 * directly. A tap on a cell sends an analytics event and opens GoodsDetailsActivity with that
 * item's bean.
 */
package com.zennofen.zither.ui.tools.zitherStore;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.RecyclerViewItemDecorat;
import com.zennofen.zither.model.DataManager;
import com.zennofen.zither.presenter.allcontract.tools.GoodsStoreAcContract;
import com.zennofen.zither.presenter.tools.GoodStoreAcPresenter;
import com.zennofen.zither.ui.tools.zitherStore.bean.GoodsShop;
import com.zennofen.zither.ui.tools.zitherStore.bean.GoodsShopBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 商品列表页面
 */
public class GoodsStoreActivity extends RootActivity<GoodStoreAcPresenter> implements GoodsStoreAcContract.View {
    private RecyclerView recyclerview_goodsstore;
    private RecyclerviewAdapter_good recyclerviewAdapter_good;
    /**
     * Starts empty, so the adapter reports zero items until the first response arrives.
     */
    private List<GoodsShopBean> goodslist = new ArrayList<>();
    private SwipeRefreshLayout swip;
    /**
     * Must match the key GoodsDetailsActivity uses to read the bean.
     */
    private static final String KEY_GETGOOD_SBEAN = "GETGOODSBEAN";

    @Override
    protected String setActionbarTitle() {
        return "筝语产品";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_store;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        swip = (SwipeRefreshLayout) findViewById(R.id.swip_goodsstore);
        swip.setColorSchemeColors(getResources().getColor(R.color.bg_blue));

        recyclerview_goodsstore = (RecyclerView) findViewById(R.id.recycler_goodsstore);
        recyclerview_goodsstore.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerview_goodsstore.addItemDecoration(new RecyclerViewItemDecorat(2, 16, true));
        // Tells the RecyclerView its own size does not depend on the adapter's contents, so data
        // changes do not force a full relayout of the list's bounds.
        recyclerview_goodsstore.setHasFixedSize(true);
        recyclerviewAdapter_good = new RecyclerviewAdapter_good();
        recyclerview_goodsstore.setAdapter(recyclerviewAdapter_good);

        // The first load is not started by a swipe, so the spinner is switched on by hand before
        // the request.
        swip.setRefreshing(true);
        mPresenter.getGoodsData();
        // The listener is set after the first request, so later loads come only from user swipes.
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.getGoodsData();
            }
        });
    }

    @Override
    protected void initPresenter() {
        mPresenter = new GoodStoreAcPresenter(new DataManager());
    }

    @Override
    public void showGoodsData(@NotNull GoodsShop goodsData) {
        // Stops the spinner first, whether or not the response carries data.
        if (swip != null && swip.isRefreshing()) swip.setRefreshing(false);
        // A null data list keeps the previous items. A non-null list replaces them, so repeated
        // refreshes do not pile up duplicates.
        if (goodsData.getData() != null)
            goodslist = goodsData.getData();
        // Full redraw, because the whole list object may have changed.
        recyclerviewAdapter_good.notifyDataSetChanged();
    }

    @Override
    public void closeRefreshing() {
        if (swip != null && swip.isRefreshing()) swip.setRefreshing(false);
    }

    class RecyclerviewAdapter_good extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GoodsItemHolder(LayoutInflater.from(context).inflate(R.layout.item_goodsdetails, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Final so the click listener below holds the item of this binding. Because holders
            // are recycled, the listener is replaced on every bind.
            final GoodsShopBean goodsShopBean = goodslist.get(position);
            GoodsItemHolder goodsItemHolder = (GoodsItemHolder) holder;
            goodsItemHolder.textShopname.setText(goodsShopBean.getCate_name());
            goodsItemHolder.textShopdetails.setText(goodsShopBean.getPro_name());
            goodsItemHolder.textShopdedesc.setText(goodsShopBean.getPro_desc());
            ImageLoader.load(context, goodsShopBean.getPro_pic(), goodsItemHolder.imageShopimage);
            goodsItemHolder.layout_item_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    umeng_stat(goodsShopBean);
                    // The cast selects the Parcelable overload of putExtra; it requires
                    // GoodsShopBean to implement Parcelable.
                    startActivity(new Intent(context, GoodsDetailsActivity.class).putExtra(KEY_GETGOOD_SBEAN, (Parcelable) goodsShopBean));
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null guard, since showGoodsData assigns whatever getData returns when it is
            // non-null.
            return goodslist == null ? 0 : goodslist.size();
        }

        class GoodsItemHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.text_shopname)
            TextView textShopname;
            @Bind(R.id.image_shopimage)
            ImageView imageShopimage;
            @Bind(R.id.text_shopdetails)
            TextView textShopdetails;
            @Bind(R.id.text_shopdedesc)
            TextView textShopdedesc;
            @Bind(R.id.layout_item_goods)
            LinearLayout layout_item_goods;

            GoodsItemHolder(View view) {
                super(view);
                // Binds the item views through the generated binder, so the fields are set before
                // onBindViewHolder uses them.
                ButterKnife.bind(this, view);
            }
        }
    }


    /**
     * 友盟统计用户进入的商品种类
     */
    private void umeng_stat(GoodsShopBean goodsShopBean) {
        // Sends the category and store link under "user_enter_goods". The detail screen sends the
        // same keys under its own event name.
        HashMap<String, String> map = new HashMap<>();
        map.put("goodscate", goodsShopBean.getCate_name());
        map.put("goodsTaobaoUrl", goodsShopBean.getTaobaourl());//淘宝连接
        MobclickAgent.onEvent(context, "user_enter_goods", map);
    }
}
