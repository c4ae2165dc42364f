/*
 * Shows a student's recorded pieces as a list and lets each one be given a grade from 1 to 5.
 * initData sets up the RecyclerView and calls refreshData, which passes the STU_ID and
 * REQUEST_TIME intent extras to the presenter, and showStuMusicData stores the list the adapter
 * reads. Tapping a row's grade text opens a single-choice dialog. The pick is kept in
 * gradingBeanPosition and gradingScore and sent to the presenter, and gradingSuccess then writes
 * that score into the row and redraws the list.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.utils.DensityUtil;
import com.zennofen.zither.component.RecyclerviewitemSpace;
import com.zennofen.zither.component.RxBus;
import com.zennofen.zither.model.bean.StuGradingListBean;
import com.zennofen.zither.presenter.allcontract.tools.StuGradingAcContract;
import com.zennofen.zither.presenter.tools.StuGradingAcPresenter;
import com.zennofen.zither.ui.general.GeneralWebActivity;

import java.util.List;

public class StuGradingActivity extends RootActivity<StuGradingAcPresenter> implements StuGradingAcContract.View{
    @Bind(R.id.view_main)
    RecyclerView viewMain;

    private StuGradingAdapter adapter;

    private StuGradingListBean stuGradingListBean;

    private List<StuGradingListBean.DataBean> data;

    /**
     * Adapter position of the row whose grade was last picked in the dialog; -1 means none yet,
     * and gradingSuccess does nothing while it holds -1.
     */
    private int gradingBeanPosition = -1;

    /**
     * 学生当前分数
     */
    private int gradingScore = 0;

    /**
     * Set on the first gradingSuccess that updates a row, so RxBus event 262 is posted at most
     * once per activity instance, however many grades are given.
     */
    private boolean isAleradySend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String setActionbarTitle() {
        return "学生练习";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stu_grading;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The list is vertical with 2dp spacing converted to pixels. The adapter is attached
        // before refreshData because showStuMusicData calls adapter.notifyDataSetChanged.
        viewMain.setLayoutManager(new LinearLayoutManager(context));
        viewMain.addItemDecoration(new RecyclerviewitemSpace(DensityUtil.dip2px(context, 2)));
        adapter = new StuGradingAdapter();
        viewMain.setAdapter(adapter);


        refreshData();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new StuGradingAcPresenter();
    }

    @Override
    public void showStuMusicData(StuGradingListBean bean) {
        // Both fields are set together: getItemCount reads stuGradingListBean while
        // onBindViewHolder reads data, so they must refer to the same list.
        this.stuGradingListBean = bean;
        data = bean.getData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        String stuid = getIntent().getStringExtra("STU_ID");
        String time = getIntent().getStringExtra("REQUEST_TIME");

        mPresenter.getStuMusicDataList(stuid,time,context);
    }

    @Override
    public void gradingSuccess() {
        // Uses the row and score stored by the dialog callback, and only the latest selection is
        // kept; e.g. picking the fourth level on row 2 stores "4" in row 2.
        if(data != null && gradingBeanPosition != -1){
            StuGradingListBean.DataBean dataBean = data.get(gradingBeanPosition);
            dataBean.setStudent_score(String.valueOf(gradingScore));
            adapter.notifyDataSetChanged();
            if(!isAleradySend){
                RxBus.getDefault().post(262);
                isAleradySend = true;
            }
        }
    }

    class StuGradingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_stugrading_view,parent,false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // data is non-null here because getItemCount returns 0 until showStuMusicData has set
            // both fields.
            final StuGradingListBean.DataBean dataBean = data.get(position);
            itemHolder.textMusciName.setText(dataBean.getAUDIO_ZW_NAME());
            itemHolder.textMusicDesc.setText(dataBean.getRemark().equals("")?"暂无简介":dataBean.getRemark());
            // Keeps the first ten characters of AUDIO_TIME, so the value must be at least that
            // long or substring throws.
            itemHolder.textStuRecordTime.setText(dataBean.getAUDIO_TIME().substring(0,10));

            // A missing score counts as 0. The score must be a decimal integer and is used
            // directly as the index into stu_grading_item, so score 3 shows element 3.
            int studentPosition = Integer.valueOf(dataBean.getStudent_score()==null ? "0" : dataBean.getStudent_score());
            String[] stringArray = getResources().getStringArray(R.array.stu_grading_item);
            String defaultGrade = stringArray[studentPosition];

            itemHolder.textStugrading.setText(defaultGrade);

            itemHolder.textStugrading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The score and position are read at click time, so a grade set since binding
                    // and the row's current position are used.
                    Integer integer = Integer.valueOf(dataBean.getStudent_score()==null ? "0" : dataBean.getStudent_score());
                    showStuGradingDialog(dataBean.getUSER_ID(),dataBean.getAUDIO_ID(),integer,holder.getAdapterPosition());
                }
            });

            itemHolder.layoutWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("OPEN_BASEURL",dataBean.getUrl());
                    bundle.putString("TITLE","作品详情");
                    startActivity(new Intent(context,GeneralWebActivity.class).putExtras(bundle));
                }
            });
        }

        @Override
        public int getItemCount() {
            return stuGradingListBean==null ? 0 : stuGradingListBean.getData().size();
        }




        class ItemHolder extends RecyclerView.ViewHolder{
            @Bind(R.id.text_musci_name)
            TextView textMusciName;
            @Bind(R.id.text_music_desc)
            TextView textMusicDesc;
            @Bind(R.id.spinner_stugrading)
            Spinner spinnerStugrading;
            @Bind(R.id.text_stu_record_time)
            TextView textStuRecordTime;
            @Bind(R.id.layout_wrap)
            RelativeLayout layoutWrap;
            @Bind(R.id.text_stugrading)
            TextView textStugrading;

            ItemHolder(View view) {
                super(view);
                ButterKnife.bind(this,view);
            }

        }
    }

    /**
     * Stored scores run from 1 to 5 while dialog indexes run from 0 to 4, so the preselected index
     * is the score minus one. Score 0 also preselects index 0, and e.g. score 3 preselects index
     * 2.
     */
    private void showStuGradingDialog(final String student_user_id,final String audio_id,Integer position,final int adapterPosition){
        if(position>0){
            position -= 1;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.items(gradingLevels).itemsCallbackSingleChoice(position, new MaterialDialog.ListCallbackSingleChoice() {
            @Override
            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Records which row and score this request is for so gradingSuccess can apply it;
                // e.g. which 4 sends "5".
                gradingBeanPosition = adapterPosition;
                gradingScore = which+1;
                mPresenter.gradingStuScore(student_user_id,audio_id,String.valueOf(which+1),null,null);
                return false;
            }
        }).show();
    }

    /**
     * Dialog labels in order; label i corresponds to score i+1.
     */
    private String[] gradingLevels = {"继续努力","及格","一般","满意","非常满意"};

}
