/*
 * Lists the store's products in a two-column grid loaded from the shop endpoint, with
 * pull-to-refresh and a hint when the list is empty. initData shows a progress HUD and sends the
 * token-bearing request; a state-1 reply replaces goodslist and tells the adapter to redraw, and
 * the adapter reads goodslist directly on every bind and count. Tapping an item logs an analytics
 * event and opens GoodsDetailsActivity with that item's bean as an intent extra.
 */
package com.zennofen.zither.tool.zitherStore;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.zaaach.citypicker.utils.ToastUtils;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither.http.Http;
import com.zennofen.zither.http.HttpCallBack;
import com.zennofen.zither.tool.zitherStore.bean.GoodsShop;
import com.zennofen.zither.tool.zitherStore.bean.GoodsShopBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class GoodsStoreActivity extends AppCompatActivity implements View.OnClickListener {


    private ActionBar shop_actionbar;
    private RecyclerView recyclerview_goodsstore;
    /**
     * Starts empty so the adapter reports zero items until the first reply; a successful reply
     * swaps in a new list object rather than filling this one.
     */
    private List<GoodsShopBean> goodslist = new ArrayList<>();
    private RecyclerviewAdapter_good recyclerviewAdapter_good;
    private Context mContext;
    private SwipeRefreshLayout swip;
    private TextView nogoods_hint;
    private KProgressHUD mHud;
    private static final String KEY_GETGOODSBEAN = "GETGOODSBEAN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_store);
        mContext = this;
        initActionbar();
        // initData runs before initView, so on this first call swip is still null, and the reply
        // handler relies on initView having set the adapter before the reply is handled.
        initData();
        initView();
        initListener();
    }

    private void initListener() {

        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // initData switches this spinner off again at once and shows the HUD in its place.
                swip.setRefreshing(true);
                initData();
            }
        });

    }

    private void initActionbar() {
        shop_actionbar = (ActionBar) findViewById(R.id.electzither_actionbar);
        shop_actionbar.left1IVLIN.setOnClickListener(this);
    }

    private void initData() {
        if (swip != null) {
            swip.setRefreshing(false);
        }
        // Each call creates a fresh HUD and stores it in mHud; both reply handlers dismiss
        // whichever HUD mHud holds when they run.
        mHud = KProgressHUD.create(mContext, KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("加载中").setDimAmount(0.5f).show();
        String mInfoToken = (String) UtilSP.get(this, "account", "token", "");
        RequestParams params = new RequestParams("http://share.goodsapi.example/index.php?r=api/shop");
        params.addQueryStringParameter("token", mInfoToken);
        Http.obtain().get(params, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {

                mHud.dismiss();

                if (response != null) {
                    //数据正常
                    LogUtil.e("GoodsStore:GoodsBean:===" + response);
                    Gson gson = new Gson();
                    Type type = new TypeToken<GoodsShop>() {
                    }.getType();

                    // The body is parsed as a GoodsShop envelope; state 1 updates the screen,
                    // state 3 only logs, and any other state changes nothing.
                    GoodsShop goodshop = gson.fromJson(response, type);

                    if (goodshop.getState() == 1) {

                        LogUtil.e("goodsshop===" + goodshop.getMessage().toString());

                        // A null data field keeps the previous list, so such a reply still shows
                        // the old items.
                        if (goodshop.getData() != null) {
                            goodslist = goodshop.getData();
                        }

                        showNoGoodsHint();
                        // Because goodslist was reassigned, this full refresh is what makes the
                        // adapter pick up the new list.
                        recyclerviewAdapter_good.notifyDataSetChanged();
                    } else if (goodshop.getState() == 3) {
                        //用户未登录
                        LogUtil.e("GoodsStore==用户未登录");
                    }

                } else {

                    LogUtil.e("请求数据为空");

                }
            }

            @Override
            public void onFailed(String error) {
                mHud.dismiss();
                // On failure the list and hint stay as they were; only the HUD closes and a toast
                // appears.
                ToastUtils.showToast(GoodsStoreActivity.this, "请求失败");
            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void showNoGoodsHint() {
        // Looked up on each call; only a non-null empty list shows the hint, so a null list hides
        // it just as a filled one does.
        nogoods_hint = (TextView) findViewById(R.id.nogoods_hint);
        if (goodslist != null && goodslist.size() == 0) {
            //当前为空
            nogoods_hint.setVisibility(View.VISIBLE);
        } else {
            //有数据，查找数据成功
            nogoods_hint.setVisibility(View.GONE);

        }
    }

    private void initView() {
        swip = (SwipeRefreshLayout) findViewById(R.id.swip_goodsstore);
        swip.setColorSchemeColors(getResources().getColor(R.color.bg_blue));

        recyclerview_goodsstore = (RecyclerView) findViewById(R.id.recycler_goodsstore);
        // The decoration below must get the same span count of 2, or its column math misplaces
        // items.
        recyclerview_goodsstore.setLayoutManager(new GridLayoutManager(this, 2));//GridLayoutManager
        // The spacing 16 is in pixels, since the decoration writes it straight into the item
        // offsets.
        recyclerview_goodsstore.addItemDecoration(new GridSpacingItemDecoration(2, 16, true));

        recyclerview_goodsstore.setHasFixedSize(true);
        recyclerviewAdapter_good = new RecyclerviewAdapter_good();
        recyclerview_goodsstore.setAdapter(recyclerviewAdapter_good);

    }

    /**
     * RecycleView  列表间距设置的帮助类
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            //增列间距
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            //这个原理是 画好中间的线，在来画边框，这样要保持每个Item间距一样，必须要保持
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // Example with 2 spans and spacing 16: column 0 gets left 16 and right 8, column 1
                // gets left 8 and right 16, so outer edges are 16 and the gap between columns is 8
                // plus 8; multiplying before dividing keeps the integer result exact here.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top inset while every row gets a bottom one, so each
                // gap between rows is one spacing.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the same example gives column 0 left 0, right 8 and column 1 left
                // 8, right 0, and only rows after the first get a top gap of 16.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cusactionbar_left1IV_LIN:
                finish();
                break;
        }
    }

    class RecyclerviewAdapter_good extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses one view type, so each holder is a GoodsItemHolder, which the cast in
            // onBindViewHolder relies on.
            return new GoodsItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_goodsdetails, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final GoodsShopBean goodsShopBean = goodslist.get(position);

            GoodsItemHolder itemholder = (GoodsItemHolder) holder;
            itemholder.textShopname.setText(goodsShopBean.getCate_name());
            itemholder.textShopdetails.setText(goodsShopBean.getPro_name());
            itemholder.textShopdedesc.setText(goodsShopBean.getPro_desc());
            Glide.with(mContext).load(goodsShopBean.getPro_pic()).placeholder(R.mipmap.default_error).into(itemholder.imageShopimage);

            // The listener is replaced on each bind and captures this position's bean, so a
            // recycled holder opens the product it currently shows.
            itemholder.layout_item_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    umeng_stat(goodsShopBean);
                    // The bean goes in as a Serializable extra under the key GoodsDetailsActivity
                    // reads back in initData.
                    startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra(KEY_GETGOODSBEAN, goodsShopBean));
                }
            });
        }

        @Override
        public int getItemCount() {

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
                // Fills the annotated fields from the item view through the matching view binder,
                // so they are usable as soon as the constructor returns.
                ButterKnife.bind(this, view);
            }


        }

    }

    private void umeng_stat(GoodsShopBean goodsShopBean) {

        // The event records the tapped item's category name and URL before the details screen
        // opens.
        HashMap<String, String> map = new HashMap<>();
        map.put("goodscate", goodsShopBean.getCate_name());
        map.put("goodsTaobaoUrl", goodsShopBean.getTaobaourl());
        MobclickAgent.onEvent(mContext, "user_enter_goods", map);
    }


}
