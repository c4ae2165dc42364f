/*
 * Shows the user's score history as a list headed by a running total, loaded through
 * ScorePresenter at start and on pull-to-refresh. The presenter answers through showContent or
 * stateError. showContent stores the response in mScoreData and the reversed record list in
 * scoreDataList, then tells the adapter to redraw. The adapter reads both fields directly:
 * position 0 is the header bound to the current total, and each later position n shows record n-1.
 * Until a reply with at least one data bean arrives, the list reports no items at all.
 */
package com.zennofen.zither.ui.zone;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.custom.NumberRunningTextView;
import com.zennofen.zither.common.entity.ScoreData;
import com.zennofen.zither.common.entity.ScoreDataBean;
import com.zennofen.zither.common.entity.ScoreDataBeanPO;
import com.zennofen.zither.common.utils.DensityUtil;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.presenter.allcontract.zone.ScoreContract;
import com.zennofen.zither.presenter.zone.ScorePresenter;
import com.zennofen.zither.ui.zone.group.ScoreRuleActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScoreActivity extends RootActivity<ScorePresenter> implements ScoreContract.View{

    /**
     * Pull-to-refresh wrapper; its spinner is stopped in both showContent and stateError, so a
     * failed load does not leave it running.
     */
    private SwipeRefreshLayout swip;
    private RecyclerView score_recyclerview;
    /**
     * Records shown below the header, newest first once showContent reverses them; each load
     * replaces the list rather than appending to it.
     */
    private List<ScoreDataBeanPO> scoreDataList;
    private RecyclerViewAdapter recyclerViewAdapter;

    @Override
    protected String setActionbarTitle() {
        return "我的积分";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    public void initView() {
        super.initView();
        scoreDataList = new ArrayList<>();
        swip = (SwipeRefreshLayout)findViewById(R.id.score_swiperefrelayout);
        swip.setColorSchemeColors(getResources().getColor(R.color.pure_blue));
        score_recyclerview = (RecyclerView) findViewById(R.id.view_main);
        score_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewAdapter = new RecyclerViewAdapter();
        // The 8 dp gap is converted to pixels before it reaches the decoration, which works only
        // in pixels.
        score_recyclerview.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context,8)));
        score_recyclerview.setAdapter(recyclerViewAdapter);
        //设置刷新监听
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each refresh switches the spinner to a second colour, and that colour stays for
                // later refreshes.
                swip.setColorSchemeColors(getResources().getColor(R.color.bg_blue));
                getScoreData();
            }
        });

    }


    @Override
    protected void initPresenter() {
        mPresenter = new ScorePresenter();
    }


    @Override
    public void stateError() {
        super.stateError();
        if (swip.isRefreshing()) {
            swip.setRefreshing(false);
        }
    }

    @Override
    public void showContent(ScoreData scoreData) {
        if (swip.isRefreshing()) {
            swip.setRefreshing(false);
        }
        // State 1 marks a successful reply; any other state only logs, and the list keeps what it
        // showed before.
        if (scoreData.getState()==1) {
            LogPrintUtil.loge(scoreData.getMessage());
            List<ScoreDataBean> scoreDataBeens = scoreData.getData();
            if (scoreDataBeens != null && !scoreDataBeens.isEmpty()) {
                // mScoreData is stored only when the data list is non-empty, so the header can
                // read get(0) without a size check.
                mScoreData = scoreData;
                // Only the first bean is read.
                ScoreDataBean scoreDataBean = scoreDataBeens.get(0);
                scoreDataList = scoreDataBean.getScore();//获取列表
                // The reversal happens in place on the list returned by the bean.
                Collections.reverse(scoreDataList);//将获取到的列表倒序排列
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
        else {
            LogPrintUtil.loge("获取积分列表失败");
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        stateLoading();//加载状态
        getScoreData();
    }

    private void getScoreData() {
        mPresenter.getScoreData();
    }


    /**
     * Adds the same pixel gap to the left, right and bottom of each record row, while the header
     * row gets only the bottom gap.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // super leaves all four offsets at zero, so the top gap stays 0 for every item, not
            // only the header.
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom= mSpace;
            // The header item keeps only its bottom spacing
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = 0;
                outRect.left=0;
                outRect.right=0;
            }
        }

        public SpaceItemDecoration(int space) {
            mSpace = space;
        }
    }

    /**
     * Last successful response. It stays null until one arrives, which keeps getItemCount at 0 and
     * the header unbound.
     */
    ScoreData mScoreData;

    /**
     * Header row showing the running total; a click on the rule text opens ScoreRuleActivity.
     */
    class ItemHeadHolder extends RecyclerView.ViewHolder{

        @Bind(R.id.tv_scorerule)
        TextView tvScorerule;
        @Bind(R.id.tv_score)
        NumberRunningTextView tvScore;
        public ItemHeadHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
            tvScorerule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context,ScoreRuleActivity.class));
                }
            });
        }
    }

    /**
     * Row for one record, showing the signed change, its reason and the month-day date.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView score_changeNum;
        TextView score_text_reason;
        TextView score_text_date;
        public ItemViewHolder(View itemView){
            super(itemView);
            score_text_reason = (TextView)itemView.findViewById(R.id.score_text_reason);
            score_text_date = (TextView)itemView.findViewById(R.id.score_text_date);
            score_changeNum = (TextView)itemView.findViewById(R.id.score_changeNum);
        }
    }


    //适配器
    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The two view-type values only need to differ from each other, since getItemViewType and
         * onCreateViewHolder compare against them and nothing else.
         */
        private static final int TYPE_HEAD  = 604;
        private static final int TYPE_CONTENT  = 89;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder;
            if (viewType == TYPE_HEAD) {
                holder = new ItemHeadHolder(LayoutInflater.from(context).inflate(R.layout.item_score_head, parent, false));
            }
            else
            {
                holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_score, parent, false));
            }
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEAD;
            }
            else
            {
                return TYPE_CONTENT;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (getItemViewType(position) ==TYPE_HEAD) {
                    ItemHeadHolder itemHeadHolder = (ItemHeadHolder)holder;
                    if (mScoreData!=null) {
                        // get(0) always exists here, because mScoreData is set only after its data
                        // list was found non-empty.
                        itemHeadHolder.tvScore.setContent(mScoreData.getData().get(0).getNow_integrel());
                    }
                }
                else
                    if (getItemViewType(position) ==TYPE_CONTENT) {
                    // The header takes position 0, so the record index is one less than the
                    // position; 13 items map to records 0 through 11.
                    ScoreDataBeanPO scoreDataBeanPO = scoreDataList.get(position-1);//position 0 是头部，列表数据从 position-1 取
                    ItemViewHolder itemholder = (ItemViewHolder)holder;
                    //判断如果清洗扣分不为零，显示清洗扣分
                    if (!scoreDataBeanPO.getClean_integrel().equals("0")&&scoreDataBeanPO.getClean_reason()!=null) {
                        itemholder.score_changeNum.setText("-"+scoreDataBeanPO.getClean_integrel());
                        itemholder.score_changeNum.setTextColor(getResources().getColor(R.color.font_red));
                        itemholder.score_text_reason.setText(scoreDataBeanPO.getClean_reason());
                    }//判断如果加分不为零，显示加分
                    else if (!scoreDataBeanPO.getInsert_integrel().equals("0")&&scoreDataBeanPO.getInsert_reason()!=null){
                        itemholder.score_changeNum.setText("+"+scoreDataBeanPO.getInsert_integrel());
                        itemholder.score_changeNum.setTextColor(getResources().getColor(R.color.pure_green));
                        itemholder.score_text_reason.setText(scoreDataBeanPO.getInsert_reason());
                    }
                    else {
                        // Both texts are cleared because holders are recycled and would otherwise
                        // still show another record's change and reason.
                        itemholder.score_changeNum.setText("");
                        itemholder.score_text_reason.setText("");
                    }
                    //截取日期中的月-日
                    String create_time = scoreDataBeanPO.getCreate_time().substring(5,10);
                    itemholder.score_text_date.setText(create_time);
                }

        }

        @Override
        public int getItemCount() {
            // One extra slot for the header, so 12 records give 13 items.
            if (mScoreData!=null&&scoreDataList!=null) {
                return scoreDataList.size()+1;
            }
            return 0;
        }
    }

}
