/*
 * Lists new-student entries in a RecyclerView and lets each pending entry be passed or rejected
 * through a dialog. initData shows a loading state and asks the presenter for the list, and the
 * presenter answers through showNewStuList, which stores the rows and attaches a new adapter. A
 * dialog choice records the row position and sends the request. setResultForOk then writes the
 * returned state into that row, redraws the list and sets the activity result to OK once. A popup
 * opened from the action bar's right text picks one of three states for the presenter, and
 * setSpinnerDefaultState turns a state position back into that text.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.base.SimpleActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.DensityUtil;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RecyclerviewitemSpace;
import com.zennofen.zither.model.bean.MyNewStuListBean;
import com.zennofen.zither.presenter.allcontract.tools.MyNewStuListContract;
import com.zennofen.zither.presenter.tools.AcMyNewStuListPresenter;

import java.util.List;

public class MyNewStuListActivity extends RootActivity<AcMyNewStuListPresenter> implements MyNewStuListContract.View, View.OnClickListener {


    @Bind(R.id.view_main)
    RecyclerView viewMain;
    private MyNewStuListAdapter adapter;
    /**
     * Rows shared by the activity and its adapter. The list is null until showNewStuList runs, and
     * getItemCount treats null as zero rows.
     */
    private List<MyNewStuListBean.DataBean> dataBeanList;
    private PopupWindow popupWindow;
    /**
     * Set by the first setResultForOk call, so setResult(RESULT_OK) runs at most once per activity
     * instance however many rows change.
     */
    private boolean isAleradySend = false;
    /**
     * Index of the row whose dialog last sent a pass or reject request. It is -1 until a dialog
     * button is pressed, setResultForOk skips the row update while it is -1, and it is not reset
     * afterwards.
     */
    private int changeStatePosition = -1;

    @Override
    protected String setActionbarTitle() {
        return "新学生";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_new_stu_list;
    }

    @Override
    public void initView() {
        super.initView();
        viewMain.setLayoutManager(new LinearLayoutManager(context));
        // The gap between rows is 2 dp, converted to pixels for the current screen density.
        viewMain.addItemDecoration(new RecyclerviewitemSpace(DensityUtil.dip2px(context, 2)));

        // Tapping the right action bar text opens the state popup.
        isShowActionBarRight1Text(new SimpleActivity.OnShowActionBarRight1TextListener() {
            @Override
            public String setActionbarRight1Text() {
                return "待审核";
            }

            @Override
            public void onClickActionbarRight1TextListener() {
                showSelectModePopuwindow();
            }
        });
        mPresenter.setSpinnerState();

    }


    private void showSelectModePopuwindow() {
        // A new popup is inflated on every tap and replaces the previous reference. Its three
        // entries route taps back to this activity's onClick.
        View inflate = LayoutInflater.from(context).inflate(R.layout.menu_follow_state, null);
        popupWindow = new PopupWindow(inflate);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // On older Android versions a PopupWindow is only dismissed by outside touches when it has
        // a background drawable, so an empty BitmapDrawable is set here.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        inflate.findViewById(R.id.text_all_check).setOnClickListener(this);
        inflate.findViewById(R.id.text_all_pass).setOnClickListener(this);
        inflate.findViewById(R.id.text_all_reject).setOnClickListener(this);
        int screenWidth = org.xutils.common.util.DensityUtil.getScreenWidth();
        LogPrintUtil.loge("偏移：" + (screenWidth - inflate.getWidth()));
        LogPrintUtil.loge("screenwidth" + screenWidth);
        // Drops the popup below the right action bar text, shifted 10 px right and 10 px down.
        popupWindow.showAsDropDown(getThisActionBar().getRight1TVLIN(), 10, 10);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        stateLoading();
        mPresenter.getMyStuList();
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AcMyNewStuListPresenter();
    }

    @Override
    public void showNewStuList(MyNewStuListBean bean) {
        // Each response replaces the list and builds a fresh adapter instead of notifying the old
        // one, so every row is bound again.
        dataBeanList = bean.getData();
        adapter = new MyNewStuListAdapter();
        viewMain.setAdapter(adapter);
    }

    @Override
    public void setResultForOk(int state) {
        // Needs both a loaded list and a recorded row. The state becomes the row's student_type as
        // a string, so 2 becomes "2", which onBindViewHolder then shows with the rejected label.
        if (dataBeanList != null && changeStatePosition != -1) {
            MyNewStuListBean.DataBean dataBean = dataBeanList.get(changeStatePosition);
            dataBean.setStudent_type(String.valueOf(state));
            adapter.notifyDataSetChanged();

        }

        if (!isAleradySend) {
            setResult(RESULT_OK);
            isAleradySend = true;

        }
    }

    @Override
    public void setSpinnerDefaultState(int position) {
        // Positions 0, 1 and 2 map to the texts of the three popup entries. Any other position
        // leaves the action bar text unchanged.
        if (position == 0) {
            setActionBarRight1Text("待审核");
        } else if (position == 1) {
            setActionBarRight1Text("全部通过");
        } else if (position == 2) {
            setActionBarRight1Text("全部拒绝");

        }
    }


    private void setActionBarRight1Text(String str) {
        ActionBar actionBar = getThisActionBar();
        actionBar.setText(actionBar.right1TVLIN, str, 1);
    }

    @Override
    public void onClick(View v) {

        // The popup is dismissed first, whichever entry was tapped.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The popup entries map in order to states 0, 1 and 2 for the presenter, the same
        // numbering setSpinnerDefaultState uses for its text.
        switch (v.getId()) {
            case R.id.text_all_check:
                mPresenter.setUserFollowState(0);
                break;
            case R.id.text_all_pass:
                mPresenter.setUserFollowState(1);

                break;
            case R.id.text_all_reject:
                mPresenter.setUserFollowState(2);
                break;
        }
    }


    /**
     * Reads the activity's dataBeanList directly, so each bind shows whatever list is current at
     * that moment.
     */
    class MyNewStuListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_newstulist_view, parent, false);
            return (RecyclerView.ViewHolder) new ItemNewStuViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final MyNewStuListBean.DataBean dataBean = dataBeanList.get(position);
            ItemNewStuViewHolder itemNewStuViewHolder = (ItemNewStuViewHolder) holder;
            itemNewStuViewHolder.textStuName.setText(dataBean.getStudent_user_name());
            ImageLoader.load(context, dataBean.getUSER_PIC_STR(), itemNewStuViewHolder.imageMystuPortrait);
            itemNewStuViewHolder.textStuNoteInfo.setText(dataBean.getStudent_content());


            // A student_type of "0" shows the pass button, "1" shows the passed label, and any
            // other value shows the rejected label. Both views are set in every branch because a
            // recycled holder keeps the previous row's visibility.
            if (dataBean.getStudent_type().equals("0")) {
                itemNewStuViewHolder.btnPassReques.setVisibility(View.VISIBLE);
                itemNewStuViewHolder.textIsPass.setVisibility(View.GONE);
            } else if (dataBean.getStudent_type().equals("1")) {
                itemNewStuViewHolder.btnPassReques.setVisibility(View.GONE);

                itemNewStuViewHolder.textIsPass.setText("已通过");
                itemNewStuViewHolder.textIsPass.setVisibility(View.VISIBLE);
            } else {
                itemNewStuViewHolder.btnPassReques.setVisibility(View.GONE);
                itemNewStuViewHolder.textIsPass.setText("已拒绝");
                itemNewStuViewHolder.textIsPass.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind. holder.getAdapterPosition() is read at click
            // time, so the index matches the row's current place in the adapter and not the
            // position it was bound at.
            itemNewStuViewHolder.btnPassReques.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showIsPassDialog(dataBean, holder.getAdapterPosition());

                }
            });

        }

        @Override
        public int getItemCount() {
            return dataBeanList == null ? 0 : dataBeanList.size();
        }

        /**
         * Holds one row's views. ButterKnife fills them in the constructor through the generated
         * view binder.
         */
        class ItemNewStuViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.image_mystu_portrait)
            ImageView imageMystuPortrait;
            @Bind(R.id.text_stu_name)
            TextView textStuName;
            @Bind(R.id.text_stu_note_info)
            TextView textStuNoteInfo;
            @Bind(R.id.btn_pass_reques)
            Button btnPassReques;
            @Bind(R.id.text_isPass)
            TextView textIsPass;

            ItemNewStuViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Opens a dialog titled with the student name that shows the extra note. Pass sends state 1
     * and reject sends state 2 for that student name. The position is stored before the request so
     * setResultForOk knows which row to update.
     */
    private void showIsPassDialog(final MyNewStuListBean.DataBean dataBean, final int position) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(dataBean.getStudent_user_name());
        builder.content("附加信息：" + dataBean.getStudent_content());

        builder.positiveText("通过").negativeText("拒绝").negativeColorRes(R.color.font_red).positiveColorRes(R.color.app_theme)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        changeStatePosition = position;
                        mPresenter.requestPassRequ(dataBean.getStudent_user_name(), 1);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        changeStatePosition = position;
                        mPresenter.requestPassRequ(dataBean.getStudent_user_name(), 2);
                    }
                })
                .show();
    }


}
