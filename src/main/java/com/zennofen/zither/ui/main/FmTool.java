/*
 * Shows a three-column grid of tool tiles; tapping a tile starts the activity picked by the tile's
 * position. initData builds the eight fixed tiles through local_tool, attaches the adapter, and
 * then asks the presenter whether to show the my-students tile. The presenter answers through
 * refreshUi, which can append a ninth tile, and through closeSwip, which stops the refresh
 * spinner. Pull-to-refresh repeats only that question and does not rebuild the list. The adapter
 * reads mAdapterDataList directly. refreshUi needs recyclerviewAdapter, so local_tool must run
 * before it.
 */
package com.zennofen.zither.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.zennofen.zither.R;
import com.zennofen.zither.base.RootFragment;
import com.zennofen.zither.bluetoothbox.ZitherElectBaseActivity;
import com.zennofen.zither.common.entity.SlviPO;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.RecyclerViewItemDecorat;
import com.zennofen.zither.presenter.allcontract.tools.FmtoolsContract;
import com.zennofen.zither.presenter.tools.FmToolsPresenter;
import com.zennofen.zither.ui.tools.mystudents.MainMyStudentsActivity;
import com.zennofen.zither.ui.tools.opemLibrary.Activity.OpemActivity;
import com.zennofen.zither.ui.tools.others.AcBeat;
import com.zennofen.zither.ui.tools.others.AcTuner;
import com.zennofen.zither.ui.tools.others.AcTunerMini;
import com.zennofen.zither.ui.tools.others.zitherManager.ZitherManagerActivity;
import com.zennofen.zither.ui.tools.youbeieducation.YoubeiMainActivity;
import com.zennofen.zither.ui.tools.zitherStore.GoodsStoreActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;

public class FmTool extends RootFragment<FmToolsPresenter> implements FmtoolsContract.View {

    /**
     * Index equals grid position, and the click switch depends on it. Positions 0 to 7 come from
     * getData_local, and position 8 is the optional my-students tile.
     */
    private List<SlviPO> mAdapterDataList = new ArrayList<SlviPO>();
    private RecyclerviewAdapter recyclerviewAdapter;
    private OnFragmentInteractionListener mListener;

    /**
     * The view binder sets this and ButterKnife.unbind in onDestroyView clears it, so it can be
     * null after that point.
     */
    @Bind(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerViewFmTool;
    /**
     * Guards against appending the my-students tile again on each pull-to-refresh. Once set it
     * resets only when the list is rebuilt, so a later false answer leaves the tile in place.
     */
    private boolean isAlreadyShowMyStuIcon = false;


    public FmTool() {
    }

    /**
     * The host context must implement OnFragmentInteractionListener; otherwise attaching throws a
     * RuntimeException.
     */
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Forwards the uri to the host only while attached; after onDetach mListener is null and the
     * call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

/***************************以下为自定义代码********************************************/


    @Override
    public int getLayoutId() {

        return R.layout.fm_publist;
    }

    @Override
    public void initView() {
        super.initView();
        swipeRefresh.setColorSchemeResources(R.color.app_theme);
        // Each pull only re-asks the presenter, so only the my-students tile can change. The
        // spinner keeps showing until the presenter calls closeSwip.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.isShowMyStudent();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // This must run before local_tool, which configures this RecyclerView.
        recyclerViewFmTool = ((RecyclerView) getView().findViewById(R.id.view_main));

        //初始化列表
        local_tool();
        //请求后台是否显示我的学生按钮
        mPresenter.isShowMyStudent();

    }

    @Override
    protected void initPresenter() {
        mPresenter = new FmToolsPresenter();
    }//end initPresenter


    @Override
    public void refreshUi(boolean isShowMyStuIcon) {

        // Worked case: the first true answer appends the tile at index 8, giving size 9. A second
        // true answer is skipped by the flag, so the size stays 9. A false answer never removes
        // the tile.
        if (isShowMyStuIcon && !isAlreadyShowMyStuIcon) {
            SlviPO setLviBean_7 = new SlviPO(0, R.drawable.tool_my_stu, "我的学生", "", null, R.drawable.pub_arrow, false, false);
            mAdapterDataList.add(setLviBean_7);
            // Redraws the whole grid so the new last tile appears.
            recyclerviewAdapter.notifyDataSetChanged();
            isAlreadyShowMyStuIcon = true;
        }
    }

    @Override
    public void closeSwip() {
        // Ignored once unbind has nulled swipeRefresh, and when no refresh is showing.
        if (null != swipeRefresh && swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls swipeRefresh, which closeSwip checks for.
        ButterKnife.unbind(this);   //解除注解
    }


    /**
     * The list and the flag are reset together, so a rebuilt list can receive the my-students tile
     * again. A new adapter is created over the same list each time.
     */
    private void local_tool() {
        mAdapterDataList.clear();
        isAlreadyShowMyStuIcon = false;
        getData_local();
        recyclerviewAdapter = new RecyclerviewAdapter();
        // Three columns: the eight fixed tiles fill rows of 3, 3 and 2, and a ninth tile completes
        // the third row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerViewFmTool.setLayoutManager(gridLayoutManager);
        // The 3 matches the span count, and the 1 dp gap is converted to pixels for this screen.
        recyclerViewFmTool.addItemDecoration(new RecyclerViewItemDecorat(3, DensityUtil.dip2px(1), false));
        recyclerViewFmTool.setAdapter(recyclerviewAdapter);

    }

    private void getData_local() {
        SlviPO setLviBean_0 = new SlviPO(0, R.drawable.tool_turner, "筝语调音器", "身边的古筝音乐厅", null, R.drawable.pub_arrow, false, false);
        SlviPO setLviBean_1 = new SlviPO(0, R.drawable.beat_logo, "筝语节拍器", "身边的古筝节拍器", null, R.drawable.pub_arrow, false, false);
        SlviPO setLviBean_2 = new SlviPO(0, R.drawable.tool_opemicon, "筝语曲谱库", "身边的古筝曲谱库", null, R.drawable.pub_arrow, false, false);
        SlviPO setLviBean_3 = new SlviPO(0, R.drawable.tool_soundicon, "筝语音箱管理", "", null, R.drawable.pub_arrow, false, false);
        SlviPO setLviBean_5 = new SlviPO(0, R.drawable.tool_goodsshop, "筝语产品", "", null, R.drawable.pub_arrow, false, false);
        SlviPO setLviBean_6 = new SlviPO(0, R.drawable.tool_anxianqi, "按弦练习器", "", null, R.drawable.pub_arrow, false, false);
        SlviPO setLviBean_4 = new SlviPO(0, R.drawable.tool_zyplay, "智能演奏筝", "", null, R.drawable.pub_arrow, false, false);
        SlviPO setLviBean_7 = new SlviPO(0, R.drawable.tools_icon_youbeit, "专业音基课程", "", null, R.drawable.pub_arrow, false, false);

        // Positions follow the order of these adds, not the variable suffixes. setLviBean_5 lands
        // at 4 (GoodsStoreActivity in the click switch), setLviBean_6 at 5 (AcTunerMini), and
        // setLviBean_4 at 6 (ZitherElectBaseActivity).
        mAdapterDataList.add(setLviBean_0);
        mAdapterDataList.add(setLviBean_1);
        mAdapterDataList.add(setLviBean_2);
        mAdapterDataList.add(setLviBean_3);
        mAdapterDataList.add(setLviBean_5);
        mAdapterDataList.add(setLviBean_6);
        mAdapterDataList.add(setLviBean_4);
        mAdapterDataList.add(setLviBean_7);
    }

    class RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself; parent
            // supplies the layout params.
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_fmtool, parent, false);
            return new ItemHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            // position is always below getItemCount, so this read stays within the list.
            SlviPO slviPO = mAdapterDataList.get(position);

            ItemHolder itemholder = (ItemHolder) holder;

            // Loads a drawable resource id, not a URL, into the tile icon.
            ImageLoader.load(context, slviPO.getLeft1ImageId(), itemholder.imageFmtoolItem);

            itemholder.textFmtoolItem.setText(slviPO.getLeft1TXT());

            // A listener is set on every bind, replacing the one left on a reused holder.
            itemholder.layout_fmtool_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reads the position at click time rather than the captured one, so it stays
                    // correct after the list changes. RecyclerView.NO_POSITION (-1) matches no
                    // case, so the tap does nothing.
                    switch (holder.getAdapterPosition()) {
                        case 0: {
                            //调音器
                            Intent skipTunerIntent = new Intent(context, AcTuner.class);
                            context.startActivity(skipTunerIntent);
                            break;
                        }
                        case 1: {
                            //节拍器
                            Intent skipBeatIntent = new Intent(context, AcBeat.class);
                            context.startActivity(skipBeatIntent);
                            break;
                        }
                        case 2: {
                            //曲谱库
                            Intent skipOpemIntent = new Intent(context, OpemActivity.class);
                            context.startActivity(skipOpemIntent);
                            break;
                        }
                        case 3: {
                            //筝语音箱管理
                            startActivity(new Intent(context, ZitherManagerActivity.class));
                            break;
                        }
                        case 4:
                            //筝语商城
                            startActivity(new Intent(context, GoodsStoreActivity.class));
                            break;
                        case 5:
                            //智能按弦练习器
                            startActivity(new Intent(context, AcTunerMini.class));

                            break;
                        case 6:
                            //智能演奏筝
                            startActivity(new Intent(context, ZitherElectBaseActivity.class));
                            break;
                        case 7:
                            //专业音基课程
                            startActivity(new Intent(context, YoubeiMainActivity.class));
                            break;
                        // Reachable only after refreshUi has appended the ninth tile.
                        case 8:
                            //我的学生
                            startActivity(new Intent(context, MainMyStudentsActivity.class));
                            break;
                    }
                }
            });

        }

        @Override
        public int getItemCount() {

            // Returns 8, or 9 once the my-students tile has been added.
            return mAdapterDataList.size();

        }

        /**
         * The fields are package-visible so its view binder can assign them.
         */
        class ItemHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.image_fmtool_item)
            ImageView imageFmtoolItem;
            @Bind(R.id.text_fmtool_item)
            TextView textFmtoolItem;
            @Bind(R.id.layout_fmtool_item)
            LinearLayout layout_fmtool_item;

            public ItemHolder(View itemView) {
                super(itemView);
                // Fills the three fields from itemView; onBindViewHolder relies on them being set.
                ButterKnife.bind(this, itemView);

            }
        }
    }
}
