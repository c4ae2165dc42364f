/*
 * Shows a teacher's students in a RecyclerView whose first row is a fixed header leading to the
 * new-students screen. The remaining rows are one per student. The presenter loads the new-student
 * flag and the student list, then calls back into isShowNewStuPoint and showMyStuListData. Both
 * store their value in a field that the inner adapter reads directly, then redraw. Row buttons
 * open dialogs that send edit or delete requests back through the presenter. Returning from the
 * new-students screen with RESULT_OK reloads both values.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootFragment;
import com.zennofen.zither.common.utils.DensityUtil;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RecyclerviewitemSpace;
import com.zennofen.zither.model.bean.MyStuListBean;
import com.zennofen.zither.presenter.allcontract.tools.FmStudentListContract;
import com.zennofen.zither.presenter.tools.FmStudentListPresenter;

import java.util.List;

/**
 * 我的学生fragment
 */

public class StudentListFragment extends RootFragment<FmStudentListPresenter> implements FmStudentListContract.View {


    /**
     * 页面控件
     */
    @Bind(R.id.view_main)
    RecyclerView viewMain;

    /**
     * 数据
     */
    //RecyclerView适配器
    private StudentListAdapter studentListAdapter = new StudentListAdapter();
    //我的学生列表
    private MyStuListBean myStuListBean;
    //我的学生能获取的信息数据集合
    private List<MyStuListBean.DataBean> myStuInfoList;
    //是否显示新学生提示
    private boolean isShowNewStuPoint = false;


    /**
     * ButterKnife.bind fills viewMain through StudentListFragment$$ViewBinder, using the view from
     * the base class.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ButterKnife.bind(this,super.onCreateView(inflater,container,savedInstanceState));
        return super.onCreateView(inflater,container,savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onDestroyView() {
        // unbind runs after the base teardown and sets viewMain to null through the binder.
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_student_list;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        //初始化
        initThisData();
    }

    /**
     * Fires both presenter requests without waiting; their results arrive later through the two
     * callbacks.
     */
    private void initThisData() {
        //获取是否有新学生添加状态
        mPresenter.getIsHaveNewStuState();
        //获取我的学生列表数据
        mPresenter.getMyStuListData();
    }

    @Override
    public void initView() {
        super.initView();
        // The item decoration adds a 1dp gap, which DensityUtil converts to pixels for this
        // context.
        viewMain.setLayoutManager(new LinearLayoutManager(context));
        viewMain.addItemDecoration(new RecyclerviewitemSpace(DensityUtil.dip2px(context,1)));
        // The adapter exists from field initialisation, so callbacks that arrive before this line
        // can still call notifyDataSetChanged on it.
        viewMain.setAdapter(studentListAdapter);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new FmStudentListPresenter();
    }

    /**
     * 显示我的学生列表
     *
     * @param bean
     */
    @Override
    public void showMyStuListData(MyStuListBean bean) {
        // The adapter holds no copy of the list; it reads myStuInfoList on every count and bind.
        myStuListBean = bean;
        myStuInfoList = bean.getData();
        //刷新数据
        studentListAdapter.notifyDataSetChanged();
    }

    /**
     * The flag only decides whether the header row's tip text is visible.
     */
    @Override
    public void isShowNewStuPoint(boolean isShow) {
        isShowNewStuPoint = isShow;
        studentListAdapter.notifyDataSetChanged();
    }

    /**
     * 398 is the request code sent by the header row's click listener. Only an OK result from that
     * screen clears the tip flag and reloads. The cleared flag is drawn once a presenter callback
     * calls notifyDataSetChanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //从我的新学生列表返回
        if (requestCode == 398 && resultCode == Activity.RESULT_OK)
        {
            //消除新学生提示点
            isShowNewStuPoint = false;
            //刷新我的学生列表
            initThisData();

        }
    }

    /**
     * 显示编辑学生弹出框
     * @param data
     */
    private void showEditStuDialog(final MyStuListBean.DataBean data) {
        // The index of each label is what onSelection receives: position 0 edits the student and
        // any other position deletes.
        String[] stringItems = {"姓名备注及当前级别设置", "删除学生"};
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.items(stringItems)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        if (position == 0)
                        {
                            //学生信息编辑
                            showEditStuInfodialog(data);
                        }
                        else {
                            //删除学生弹出框
                            showDeleteStuDialog(data);
                        }
                    }
                }).show();
    }

    /**
     * 删除学生
     * @param data
     */
    private void showDeleteStuDialog(final MyStuListBean.DataBean data) {
        // The delete request is sent only on the positive button. This method does not touch the
        // adapter; the row disappears only if a later showMyStuListData arrives.
        new MaterialDialog.Builder(context)
                .content("删除学生后将看不到学生的录制信息")
                .positiveText("确定").negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //删除学生
                        mPresenter.deleleMyStu(data.getStudent_user_id());
                    }
                }).show();
    }


    /**
     * 显示编辑学生界面
     * @param data
     */
    private void showEditStuInfodialog(final MyStuListBean.DataBean data) {
        //显示资料编辑弹出框
        View cusView = LayoutInflater.from(context).inflate(R.layout.cus_view_edit_stuinfo,null);
        // The label text at the chosen spinner index is what gets uploaded, not the index. For
        // example, position 3 sends the fourth entry. The array holds 15 entries, at indices 0 to
        // 14.
        final String[] items = {"一级", "二级", "三级", "四级", "五级", "六级", "七级", "八级", "九级", "十级","艺考",
                "成人","业余","专业","进修"};
        final AppCompatSpinner spinner = (AppCompatSpinner) cusView.findViewById(R.id.cus_edit_stu_grade_spinn);
        final EditText editText = (EditText) cusView.findViewById(R.id.cus_edit_stu_note);
        spinner.setAdapter(new ArrayAdapter<String>(context,R.layout.spinner_item_setting,items));
        // The spinner always opens on the first label, whatever the student's current grade.
        // Passing false asks for no selection animation.
        spinner.setSelection(0, false);
        new MaterialDialog.Builder(context)
                .title("备注信息")
                .customView(cusView,false)
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The note is trimmed and may be empty.
                        String stuNewNote = editText.getText().toString().trim();
                        int stuGrade  = spinner.getSelectedItemPosition();
                        LogPrintUtil.loge(stuNewNote+","+items[stuGrade]);
                        // 上传获取到的备注信息和等级
                        mPresenter.setStuInfo(stuNewNote,items[stuGrade],data.getStudent_user_id());
                    }
                }).show();

    }



    /**
     * 学生列表的适配器
     */
    class StudentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * These values only need to differ from each other; getItemViewType returns them and
         * onCreateViewHolder switches on them.
         */
        private static final int HOLDER_CONTENT = 0x103;
        private static final int HOLDER_HEADER = 0x384;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //新学生按钮
            if (viewType == HOLDER_HEADER)
            {
                // Inflating with the parent but attachToRoot false keeps the parent's layout
                // params and lets RecyclerView attach the view itself.
                return new ItemNewstuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_studentlist_newstu,parent,false));
            }
            else //holder_content我的学生列表
            {
                return new ItemMyStuViewHolder(LayoutInflater.from(context).inflate(R.layout.item_studentlist_mystu,parent,false));

            }
        }

        /**
         * Position 0 is always the header, even when the student list is null or empty.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0)
            {
                return HOLDER_HEADER;
            }
            else
                return HOLDER_CONTENT;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //判断是新学生标签还是学生内容列表
            if (getItemViewType(position) == HOLDER_HEADER)
            {
                ItemNewstuViewHolder newStuHolder = (ItemNewstuViewHolder) holder;
                // Only the tip text is shown or hidden; the dot image is left as the layout
                // defines it.
                if (isShowNewStuPoint)
                {
                    newStuHolder.textNewTips.setVisibility(View.VISIBLE);
                }
                else
                {
                    newStuHolder.textNewTips.setVisibility(View.GONE);
                }
                //设置点击事件
                newStuHolder.layoutStudentNewstu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // startActivityForResult is used so the result comes back to this
                        // fragment's onActivityResult with the same code, 398.
                        Intent newStuIntent = new Intent(context,MyNewStuListActivity.class);
                        startActivityForResult(newStuIntent,398);
                    }
                });

            }
            else
            {
                // The header takes position 0, so list indices are shifted by one. For example,
                // position 1 reads myStuInfoList.get(0).
                final MyStuListBean.DataBean data = myStuInfoList.get(position-1);
                ItemMyStuViewHolder viewHoler = (ItemMyStuViewHolder) holder;
                viewHoler.textStuName.setText(data.getStudent_user_name());
                String stugrade;
                // A null grade or the string "0" shows the unrated label; any other value is shown
                // as it is.
                if (data.getStudent_grade() == null || data.getStudent_grade().equals("0"))
                {
                    stugrade = "未评级";
                }
                else
                {
                    stugrade = data.getStudent_grade();
                }
                viewHoler.textStuGrade.setText(stugrade);
                // Appends the first ten characters of create_time to the string resource. A
                // create_time shorter than ten characters makes substring throw.
                String bindtime = getString(R.string.text_bindtime)+data.getCreate_time().substring(0,10);
                viewHoler.textStuBindTime.setText(bindtime);
                //设置头像
                ImageLoader.load(context,data.getUSER_PIC_STR(),viewHoler.imageMystuPortrait);
                //设置编辑按钮的点击事件
                viewHoler.btnEditStuinfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showEditStuDialog(data);

                    }
                });
                //设置整条item的点击事件,跳转到学生歌单
               viewHoler.layoutItemStuList.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // The student id travels as an Intent extra under the key "STUENT_ID", and
                       // the receiving activity must read that exact key.
                       startActivity(new Intent(context, MyStuSongMenuActivity.class)
                               .putExtra("STUENT_ID",data.getStudent_user_id()));
                   }
               });

            }
        }

        /**
         * Adds one for the header. A null list gives 1 (header only) and three students give 4.
         */
        @Override
        public int getItemCount() {
            //多留一个新学生标签项
            return (myStuInfoList == null ? 1 : myStuInfoList.size()+1);
        }

        /**
         * 我的学生列表item
         */
        class ItemMyStuViewHolder extends RecyclerView.ViewHolder{
            @Bind(R.id.image_mystu_portrait)
            ImageView imageMystuPortrait;
            @Bind(R.id.text_stu_name)
            TextView textStuName;
            @Bind(R.id.text_stu_grade)
            TextView textStuGrade;
            @Bind(R.id.text_stu_bind_time)
            TextView textStuBindTime;
            @Bind(R.id.btn_edit_stuinfo)
            Button btnEditStuinfo;
            @Bind(R.id.layout_item_stulist)
            RelativeLayout layoutItemStuList;
            public ItemMyStuViewHolder(View view) {
                super(view);
                ButterKnife.bind(this,view);
            }
        }

        /**
         * 新学生标签item
         */
        class ItemNewstuViewHolder extends RecyclerView.ViewHolder{
            @Bind(R.id.layout_student_newstu)
            RelativeLayout layoutStudentNewstu;
            @Bind(R.id.text_new_tips)
            TextView textNewTips;
            @Bind(R.id.image_point_hasNewStu)
            AppCompatImageView imagePointHasNewStu;

            /**
             * Binds the header's three fields, so onBindViewHolder can use textNewTips and
             * layoutStudentNewstu directly.
             */
            public ItemNewstuViewHolder(View view) {
                super(view);
                ButterKnife.bind(this,view);
            }
        }
    }

}
