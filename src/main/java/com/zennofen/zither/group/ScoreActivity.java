/*
 * Shows the signed-in user's current point balance and a list of point changes. onCreate wires the
 * action bar, starts the fetch in initData, then builds the views. The success callback replaces
 * scoreDataList with the first data entry's score list, reversed, sets the balance text and
 * refreshes the adapter. The adapter reads scoreDataList directly, so each rebind shows whatever
 * list the callback last stored. Pull-to-refresh runs the same fetch again, sending the uid and
 * token held in the "account" preference store as query parameters.
 */
package com.zennofen.zither.group;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.zaaach.citypicker.utils.ToastUtils;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._entity.ScoreData;
import com.zennofen.zither._entity.ScoreDataBean;
import com.zennofen.zither._entity.ScoreDataBeanPO;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither.http.Http;
import com.zennofen.zither.http.HttpCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class ScoreActivity extends AppCompatActivity {


    private ActionBar score_actionbar;//标题栏
    private RecyclerView score_recyclerview;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * Backs the adapter. It starts empty in initView, and each successful fetch replaces it rather
     * than appending to it.
     */
    private List<ScoreDataBeanPO> scoreDataList;
    private TextView tv_scorerule;
    private TextView tv_score;
    private SwipeRefreshLayout swip;

    /**
     * One listener is shared by the action bar areas and the rule link. Only the back area and the
     * rule text have cases, so a click with any other id does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   int viewId = v.getId();
                   switch (viewId) {
                       case R.id.cusactionbar_left1IV_LIN://返回
                           finish();
                           break;
                       case R.id.tv_scorerule://跳转到积分规则界面
                           startActivity(new Intent(ScoreActivity.this, ScoreRuleActivity.class));
                           break;
                   }
               }
           };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);

        initActionbar();
        initData();
        initView();
        initListener();
    }

    private void initListener() {
        swip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is hidden at once rather than when the reload finishes. The reload
                // then goes through the same initData path as the first load.
                swip.setRefreshing(false);
                swip.setColorSchemeColors(getResources().getColor(R.color.bg_blue));
                initData();
            }
        });
    }

    private void initView() {
        // Starts with an empty list so getItemCount reports 0 until the first response replaces
        // it.
        scoreDataList = new ArrayList<>();
        tv_scorerule= (TextView)findViewById(R.id.tv_scorerule);
        tv_scorerule.setOnClickListener(onClickListener);
        tv_score = (TextView)findViewById(R.id.tv_score);

        swip = (SwipeRefreshLayout)findViewById(R.id.score_swiperefrelayout);
        swip.setColorSchemeColors(getResources().getColor(R.color.pure_blue));

        score_recyclerview = (RecyclerView)findViewById(R.id.score_recyclerview);
        score_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewAdapter = new RecyclerViewAdapter();
        // Adds a 20-pixel gutter around rows, laid out as SpaceItemDecoration describes.
        score_recyclerview.addItemDecoration(new SpaceItemDecoration(20));

        score_recyclerview.setAdapter(recyclerViewAdapter);


    }


    /**
     * Puts mSpace pixels on the left, right and bottom of every item, and on top only for adapter
     * position 0. With 20, each gap between rows is 20 rather than 40, and the list still starts
     * 20 below its top edge.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int  mSpace;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            }
        }

        public SpaceItemDecoration(int space) {
            this.mSpace = space;
        }
    }


    private class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the RecyclerView does not supply layout params for
            // the item's root view.
            return new ItemViewHolder(View.inflate(ScoreActivity.this, R.layout.item_score,null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ScoreDataBeanPO scoreDataBeanPO = scoreDataList.get(position);
            ItemViewHolder itemholder= (ItemViewHolder) holder;
            // A deduction wins when both amounts are set: a row with clean "5" and insert "3"
            // shows "-5" in red. Amounts are compared as strings, so they must be non-null, and
            // "0" means no change of that kind.
            if (!scoreDataBeanPO.getClean_integrel().equals("0") && scoreDataBeanPO.getClean_reason()!=null){//减分
                    itemholder.score_changeNum.setText("-"+scoreDataBeanPO.getClean_integrel());
                    itemholder.score_changeNum.setTextColor(getResources().getColor(R.color.font_red));
                    itemholder.score_text_reason.setText(scoreDataBeanPO.getClean_reason());
                }
            else if (!scoreDataBeanPO.getInsert_integrel().equals("0") && scoreDataBeanPO.getInsert_reason()!=null){//加分
                    itemholder.score_changeNum.setText("+"+scoreDataBeanPO.getInsert_integrel());
                    itemholder.score_changeNum.setTextColor(getResources().getColor(R.color.pure_green));
                    itemholder.score_text_reason.setText(scoreDataBeanPO.getInsert_reason());
            } else {
                    itemholder.score_changeNum.setText("");
                    itemholder.score_text_reason.setText("");
            }
            // Keeps characters 5 through 9 of the timestamp. A string shorter than 10 characters
            // throws StringIndexOutOfBoundsException.
            String create_time = scoreDataBeanPO.getCreate_time().substring(5,10);
            itemholder.score_text_date.setText(create_time);
        }

        @Override
        public int getItemCount() {
            // Guards against a null list so the count falls back to 0.
            return scoreDataList==null ? 0: scoreDataList.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder{

            TextView score_text_reason,score_text_date,score_changeNum;

            public ItemViewHolder(View itemView) {
                super(itemView);
                score_text_reason = (TextView)itemView.findViewById(R.id.score_text_reason);
                score_text_date = (TextView)itemView.findViewById(R.id.score_text_date);
                score_changeNum = (TextView)itemView.findViewById(R.id.score_changeNum);
            }
        }
    }


    private void initData() {
        // Both values default to empty strings when nothing is stored, and they are sent as they
        // are.
        String mInfoToken = (String) UtilSP.get(this, "account", "token", "");
        String uid = (String) UtilSP.get(this, "account", "uid", "");
        LogUtil.e("uid============="+uid);
        RequestParams params = new RequestParams("https://share.app.example/index.php?r=api/score");//接口地址
        /*----------传递参数 start--------*/
        params.addQueryStringParameter("uid",uid);
        params.addQueryStringParameter("token",mInfoToken);
        /*----------传递参数 end--------*/
        Http.obtain().get(params, new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                if (result != null) {
                    LogUtil.e(result.toString());
                    Type type = new TypeToken<ScoreData>() {}.getType();
                    // Parses the whole body into ScoreData, where a state of 1 marks success.
                    ScoreData scoreData = gson.fromJson(result, type);
                    if (scoreData.getState()==1) {
                        LogUtil.e(scoreData.getMessage().toString());
                        List<ScoreDataBean> scoreDataBeens = scoreData.getData();
                        // Only the first data entry is used. A null or empty data list leaves the
                        // current rows and balance untouched.
                        if (scoreDataBeens!=null && !scoreDataBeens.isEmpty()){
                            ScoreDataBean scoreDataBean = scoreDataBeens.get(0);
                            scoreDataList = scoreDataBean.getScore();
                            // Reverses the list in place, so rows appear in the opposite order
                            // from the response.
                            Collections.reverse(scoreDataList);//倒转序列
                            tv_score.setText(scoreDataBean.getNow_integrel());
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    }else {
                        LogUtil.e("查询列表失败");
                    }
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                // Any transport failure only shows a toast, and the existing rows stay as they
                // were.
                ToastUtils.showToast(getApplicationContext(),"请求失败");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Registers the shared click listener on three action bar areas.
     */
    private void initActionbar() {
        score_actionbar= (ActionBar) findViewById(R.id.score_actionbar);
        score_actionbar.left1IVLIN.setOnClickListener(onClickListener);
        score_actionbar.right1IVLIN.setOnClickListener(onClickListener);
        score_actionbar.right2IVLIN.setOnClickListener(onClickListener);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The analytics agent's onResume and onPause calls are paired with the activity lifecycle.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
