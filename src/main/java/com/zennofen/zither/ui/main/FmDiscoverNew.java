/*
 * Shows the discover feed: a header with an image carousel above a paged RecyclerView list, filled
 * through FmDiscoverPresenter. initData shows the loading state and calls resetData, which clears
 * the lists, resets the page to 1 and asks the presenter for the first page; showDiscoverData then
 * rebuilds the carousel and replaces the rows. Nearing the end of the list calls loadMoreData for
 * the next page, which showMoreDiscoverData appends or ends, and pull-to-refresh goes back through
 * resetData. stateError tells a failed load-more from a failed full load by checking whether the
 * adapter is loading. Taps on rows and carousel slides open AcDiscoverDetail with the tapped
 * entry.
 */
package com.zennofen.zither.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootFragment;
import com.zennofen.zither.common.entity.DiscoverDataPO;
import com.zennofen.zither.common.entity.DiscoverPicPO;
import com.zennofen.zither.common.entity.DiscoverResultPO;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.presenter.allcontract.discover.FmDiscoverContract;
import com.zennofen.zither.presenter.discover.FmDiscoverPresenter;
import com.zennofen.zither.ui.discover.AcDiscoverDetail;

import java.util.ArrayList;
import java.util.List;

public class FmDiscoverNew extends RootFragment<FmDiscoverPresenter> implements FmDiscoverContract.View {
    @Bind(R.id.view_main)
    RecyclerView recyclerviewFmdiscover;
    @Bind(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private RecyviewAdapter recyviewAdapter;

    private static final String REQUEST_HOMEDATA_CONST = "home_page_data";
    /**
     * Last page requested. loadMoreData raises it before asking, and stateError lowers it again
     * when that load-more fails.
     */
    private int requestPage = 1;

    private Banner banner; //顶部轮播图
    private View headerView; //顶部视图

    /**
     * Carousel entries. Each first-page result replaces this list, and carousel clicks index into
     * it by position.
     */
    List<DiscoverPicPO> BannerImageData = new ArrayList<DiscoverPicPO>();
    List<DiscoverResultPO> ContentData = new ArrayList<DiscoverResultPO>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 重置并请求数据
     */
    private void resetData() {

        requestPage = 1;
        // The null checks are needed because showDiscoverData reassigns this list from the
        // presenter's result.
        if (BannerImageData != null) {
            BannerImageData.clear();
        }
        if (ContentData != null) {
            ContentData.clear();
        }
        mPresenter.getDiscoverData();
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        // For example, after page 1 the first load-more asks for page 2; if that fails, stateError
        // puts the counter back to 1, so the retry asks for page 2 again.
        requestPage = requestPage + 1;
        mPresenter.getMoreDiscoverData(requestPage);
    }

    @Override
    public void initView() {
        super.initView();

        headerView=getHeaderView();
        //设置颜色主题
        refreshLayout.setColorSchemeResources(R.color.colorAccent);

        // banner is assigned only here, so onStart and onStop depend on initView having run before
        // them.
        banner = (Banner)headerView.findViewById(R.id.banner);

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerviewFmdiscover.setLayoutManager(linearLayoutManager);
        // The adapter starts on ContentData, which is still empty at this point; rows appear once
        // results arrive.
        recyviewAdapter = new RecyviewAdapter(R.layout.item_fm_discover, ContentData);
        recyviewAdapter.openLoadAnimation(2);
        recyviewAdapter.setNotDoAnimationCount(4);
        // The header holding the carousel sits above all content rows.
        recyviewAdapter.addHeaderView(headerView);
        // Load-more is triggered while five rows are still left, instead of only at the last row.
        recyviewAdapter.setPreLoadNumber(5);
        recyclerviewFmdiscover.setAdapter(recyviewAdapter);

        initListener();
    }

    private void initListener()
    {
        // Loading at the top stays off; only bottom load-more is used.
        recyviewAdapter.setUpFetchEnable(false);
        recyviewAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //点击后弹出详情页
                Intent detailIntent = new Intent(context, AcDiscoverDetail.class);
                // position is used directly as the index into the adapter's data list.
                List<DiscoverResultPO> allData = adapter.getData();
                DiscoverResultPO result = allData.get(position);
                detailIntent.putExtra("discoverResultPO", result);
                startActivity(detailIntent);
            }
        });

        //顶部轮播图监听
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                //点击后弹出详情页
                LogPrintUtil.loge("轮播图点击");
                // The empty check keeps clicks made before the first result from indexing an empty
                // list.
                if (BannerImageData != null && BannerImageData.size() > 0) {
                    Intent detailIntent = new Intent(context, AcDiscoverDetail.class);
                    detailIntent.putExtra("discoverPicPO", BannerImageData.get(position));
                    startActivity(detailIntent);
                }
            }
        });

        // Each trigger fetches the next page through loadMoreData; showMoreDiscoverData or
        // stateError then closes that load-more cycle.
        recyviewAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, recyclerviewFmdiscover);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            /**
             * 当下拉刷新被触发回调
             */
            @Override
            public void onRefresh() {
                // Returns to the content state before page 1 is fetched again.
                stateMain();
                /**
                 * 这里执行刷新相应的业务逻辑
                 * 请求服务器，更新数据源......
                 * */
                resetData();
            }
        });
    }

    private View getHeaderView()
    {
        View headerView= LayoutInflater.from(context).inflate(R.layout.item_header_fm_discover, null, false);
        return headerView;
    }

    @Override
    public void stateError() {
        // A failure during load-more only rolls back the page count and marks that load as failed,
        // leaving the list on screen. Any other failure shows the error state and stops the
        // refresh spinner.
        if (recyviewAdapter != null && recyviewAdapter.isLoading()) {
            requestPage = requestPage - 1;
            recyviewAdapter.loadMoreFail();
            return;
        }
        super.stateError();

        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    //轮播图数据
    private List<String> images = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private void initBanner(List<DiscoverPicPO> BannerImageData) {

        // Both lists are rebuilt in the same order, so title i captions image i.
        images.clear();
        titles.clear();
        for (DiscoverPicPO b : BannerImageData
                ) {
            images.add(b.getPic());
            titles.add(b.getTitle());
        }

        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(images);
        banner.setBannerStyle(3);
        banner.setBannerAnimation(Transformer.Accordion);
        banner.setBannerTitles(titles);
        // Waits 3000 ms between slides.
        banner.setDelayTime(3000);
        banner.setIndicatorGravity(6);
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is always a String here, because images holds only the strings from getPic().
            com.zennofen.zither.component.ImageLoader.load(context, (String) path, imageView);
        }

        @Override
        public ImageView createImageView(Context context) {
            return super.createImageView(context);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fm_discover_new;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The first load shows the loading state, then requests page 1.
        stateLoading();
        resetData();
    }

    @Override
    public void showDiscoverData(DiscoverDataPO discoverDataPO) {
        //显示首屏数据
        stateMain();
        // Stops the pull-to-refresh spinner when this result answers a refresh.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // The carousel list is replaced by the result's own list, which carousel clicks then read.
        BannerImageData = discoverDataPO.getPic();
        //设置顶部轮播图
        initBanner(BannerImageData);

        // setNewData replaces all existing rows with page 1.
        recyviewAdapter.setNewData(discoverDataPO.getResult());
    }

    @Override
    public void showMoreDiscoverData(DiscoverDataPO discoverDataPO) {

        // A null or empty page counts as the end: loadMoreEnd marks the list as fully loaded, so
        // no further pages are requested.
        if (discoverDataPO != null && discoverDataPO.getResult() != null && !discoverDataPO.getResult().isEmpty()) {
            recyviewAdapter.addData(discoverDataPO.getResult());
            recyviewAdapter.loadMoreComplete();
        } else {
            recyviewAdapter.loadMoreEnd();
        }
    }

    @Override
    protected void initPresenter() {
        mPresenter = new FmDiscoverPresenter();
    }

    /**
     * 加载数据的列表item
     */
    public class RecyviewAdapter extends BaseQuickAdapter<DiscoverResultPO, BaseViewHolder> {

        public RecyviewAdapter(@LayoutRes int layoutResId, @Nullable List<DiscoverResultPO> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DiscoverResultPO item) {

            helper.setText(R.id.discover_lvi_TV, item.getTitle());
            com.zennofen.zither.component.ImageLoader.load(context,item.getPic(), (ImageView) helper.getView(R.id.discover_lvi_IV));
            // Type codes 1, 2, 3, 5 and 6 map to the article, audio, video, course and activity
            // labels, each with its own background. Any other code clears both the text and the
            // background, so a recycled row never keeps an earlier label.
            switch (item.getType()) {
                case 1:
                    helper.setText(R.id.discover_lvi_typeTV, "文章");
                    helper.setBackgroundRes(R.id.discover_lvi_typeTV, R.drawable.discover_article);
                    break;
                case 2:
                    helper.setText(R.id.discover_lvi_typeTV, "音频");
                    helper.setBackgroundRes(R.id.discover_lvi_typeTV, R.drawable.discover_audio);
                    break;
                case 3:
                    helper.setText(R.id.discover_lvi_typeTV, "视频");
                    helper.setBackgroundRes(R.id.discover_lvi_typeTV, R.drawable.discover_video);
                    break;
                case 5:
                    helper.setText(R.id.discover_lvi_typeTV, "课程");
                    helper.setBackgroundRes(R.id.discover_lvi_typeTV, R.drawable.discover_course);
                    break;
                case 6:
                    helper.setText(R.id.discover_lvi_typeTV, "活动");
                    helper.setBackgroundRes(R.id.discover_lvi_typeTV, R.drawable.discover_activity);
                    break;
                default:
                    helper.setText(R.id.discover_lvi_typeTV, "");
                    helper.setBackgroundRes(R.id.discover_lvi_typeTV, 0);
                    break;
            }

        }
    }
}
