/*
 * Shows the user's song list in a fragment with two tabs: tab 0 holds the local and online songs
 * and tab 1 holds favourites. Both tabs fill one shared RecyclerView, and each presenter result
 * replaces its adapter. A broadcast with action "songmenu_delete" turns edit mode on or off,
 * showing a bottom bar and a checkbox on each item. The delete button passes the list to the
 * presenter for removal. A long press opens a rename dialog, and the clicked index is stored so
 * the next reloaded list scrolls back to that item. The receiver is registered in initData and
 * unregistered in onDestroy, so those two calls must stay paired.
 */
package com.zennofen.zither.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zennofen.zither.R;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.RootFragment;
import com.zennofen.zither.common.custom.Dialog_input;
import com.zennofen.zither.common.entity.ZoneFavoriteVO;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.DensityUtil;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RecyclerviewitemSpace;
import com.zennofen.zither.presenter.allcontract.songsmenu.FmSongmenuContract;
import com.zennofen.zither.presenter.songsmenu.FmsongMenuPresenter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * 乐谱菜单
 */

public class FmSongMenu extends RootFragment<FmsongMenuPresenter> implements FmSongmenuContract.View, View.OnClickListener {



    /**
     * Progress spinner shown while favourites load; a new one is built for each request and is
     * dismissed by the result or by onResume.
     */
    private KProgressHUD mHud;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * Index to scroll to when the next song list arrives; -1 means no scroll is pending.
     */
    private int moveToPositionIndex=-1;//当前长按的列表项

    private TextView text_delete, text_cancel;
    private RelativeLayout editwrap;

    @Override
    public void onResume() {
        super.onResume();
        // Clears a spinner or adapter dialog that was still showing when the user left, so neither
        // is stranded on return.
        if (mHud != null && mHud.isShowing()) {
            mHud.dismiss();
        }
        if (adapterZoneMusicNew != null)
            adapterZoneMusicNew.dialogDismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initData; unregistering a receiver that was never
        // registered throws, so the two calls must stay paired.
        context.unregisterReceiver(mBroadcaseRece);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fm_song_menu;
    }

    public TabLayout tablayout;
    private RecyclerView recyclerviewMusiclist;
    private LinearLayoutManager linearLayoutManager;

    @Override
    public void initData(Bundle savedInstanceState) {
        // Views are bound first because the listener, the receiver's onReceive and the presenter
        // callbacks all read them. Passing true makes the first load ask for both local and online
        // data.
        initview(getView());
        registerBroadcastReceiver();
        initListener();
        local_MusicData(true);
    }

    @Override
    public void initView() {
        super.initView();

    }

    private void initListener() {
        // TabLayout reports the old tab as unselected before it reports the new one as selected,
        // so lastTabPosition already holds the previous tab when showListData runs.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                showListData(tabPosition);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                lastTabPosition=tab.getPosition();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                showListData(tabPosition);
            }
        });


    }

    /**
     * 动态注册广播
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("songmenu_delete");
        context.registerReceiver(mBroadcaseRece, intentFilter);
    }


    /**
     * 广播接收器
     */
    private BroadcastReceiver mBroadcaseRece = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Edit mode turns on only when the bar is hidden and tab 0 is current, and turns off
            // from any tab when the bar is visible. The bar is toggled before editMusic runs, so
            // it still toggles when the list is empty.
            int visibility = editwrap.getVisibility();
            if (intent.getAction().equals("songmenu_delete") && visibility == View.GONE && currentTabPosition == 0){
                editwrap.setVisibility(View.VISIBLE);
                editMusic(true);
            }
            else if (intent.getAction().equals("songmenu_delete") && visibility == View.VISIBLE){
                editwrap.setVisibility(View.GONE);
                editMusic(false);
            }
        }
    };

    @Override
    protected void initPresenter() {
        mPresenter = new FmsongMenuPresenter();
    }

    /**
     * Holds the tab reported as unselected most recently, and starts at 0, so a reselect of tab 0
     * before any switch does nothing.
     */
    private int lastTabPosition;        //记录上一个tab的位置，不是当前选中position
    public int currentTabPosition = 0;    //当前位置

    /**
     * currentTabPosition is set first and is reset to 0 again if the favourites switch is refused
     * or returns nothing.
     */
    private void showListData(int tabPosition) {
        currentTabPosition = tabPosition;
        if (tabPosition == lastTabPosition) {
            //同一个tab不重复加载

        } else {
            // Leaving the song tab hides the edit bar, since favourites do not support edit mode.
            if (tabPosition == 1) {
                editwrap.setVisibility(View.GONE);
            }

            switch (tabPosition) {
                case 0:
                    local_MusicData(false);
                    break;
                case 1:
                    LogPrintUtil.loge("我的收藏");
                    // While a file upload is running the favourites tab is refused.
                    // setScrollPosition only moves the indicator back to the previous tab and does
                    // not fire the select listener.
                    boolean isUploading = ((APPZither) getActivity().getApplication()).isFileUploading();
                    if (isUploading) {
                        tablayout.setScrollPosition(lastTabPosition, 0, true);
                        currentTabPosition = 0;
                        ToastUtil.showShortToast(getActivity(), "正在上传，请勿切换");
                        return;
                    }
                    mHud = KProgressHUD.create(getContext())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDimAmount(0.5f);
                    mHud.show();

                    mPresenter.getFavoriteListData();
                    break;
            }
        }
    }


    /**
     * Starts with an empty adapter so the list is attached before any data arrives;
     * showMusicListData later swaps in a new one.
     */
    private void initview(View rootview) {
        editwrap = (RelativeLayout) rootview.findViewById(R.id.songmenu_editwrap);
        text_delete = (TextView) rootview.findViewById(R.id.songmenu_lvi_user_deleteTV);
        text_cancel = (TextView) rootview.findViewById(R.id.songmenu_lvi_user_cancelTV);
        text_delete.setOnClickListener(this);
        text_cancel.setOnClickListener(this);

        tablayout = (TabLayout) rootview.findViewById(R.id.tablayout);
        recyclerviewMusiclist = (RecyclerView) rootview.findViewById(R.id.view_main);
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerviewMusiclist.setLayoutManager(linearLayoutManager);
        // Spacing between items is one dip converted to pixels for the screen density.
        recyclerviewMusiclist.addItemDecoration(new RecyclerviewitemSpace(DensityUtil.dip2px(context, 1f)));
        adapterZoneMusicNew = new AdapterZoneMusicNew(context, recyclerviewMusiclist, new ArrayList<ZoneMusicPO>());
        recyclerviewMusiclist.setAdapter(adapterZoneMusicNew);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.songmenu_lvi_user_deleteTV:
                showConfirmDialog();
                break;
            case R.id.songmenu_lvi_user_cancelTV:
                editwrap.setVisibility(View.GONE);
                editMusic(false);
                break;
        }
    }


    /**
     * Sets the checkbox flag on every item and redraws the whole list. An empty list only shows a
     * toast and leaves the items unchanged.
     */
    private void editMusic(boolean isshowcheckbox) {
        if (adapterZoneMusicNew == null || adapterZoneMusicNew.getData() == null) {
            return;
        }
        final List<ZoneMusicPO> zoneMusicPOList = adapterZoneMusicNew.getData();
        if (zoneMusicPOList.size() != 0) {
            for (int i = 0; i < zoneMusicPOList.size(); i++) {
                ZoneMusicPO zoneMusicPO = zoneMusicPOList.get(i);
                zoneMusicPO.setIsShowCheckbox(isshowcheckbox);
            }
            adapterZoneMusicNew.notifyDataSetChanged();
        } else {
            ToastUtil.showShortToast(context, "没有可编辑文件");
        }
    }

    private void showConfirmDialog() {
        final MaterialDialog dialog = new MaterialDialog(context);
        BaseAnimatorSet mBasIn = new BounceTopEnter();
        BaseAnimatorSet mBasOut = new SlideBottomExit();
        dialog.content("将同时删除网络和本地文件")//
                .btnText("取消", "确定")//
                .title("确定删除?")//
                .showAnim(mBasIn)//
                .dismissAnim(mBasOut)//
                .show();
        // The dialog cannot be dismissed by tapping outside it, so the user has to choose a
        // button.
        dialog.setCanceledOnTouchOutside(false);

        // The first listener belongs to the left cancel button and the second to the right confirm
        // button.
        dialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        if (adapterZoneMusicNew == null || adapterZoneMusicNew.getData() == null ) {
                            return;
                        }
                        // The whole adapter list is passed on, and the presenter decides which
                        // entries to delete.
                        mPresenter.deleteMusicEntry(adapterZoneMusicNew.getData());
                    }
                }
        );
    }

    private AdapterZoneMusicNew adapterZoneMusicNew;
    private Dialog_input mDialog_input;

    @Override
    public void showMusicListData(final List<ZoneMusicPO> list) {
        // Each result builds a fresh adapter, so the long-click listener has to be attached again
        // below, and checkbox flags set earlier are not kept.
        adapterZoneMusicNew=new AdapterZoneMusicNew(context, recyclerviewMusiclist, list);
        recyclerviewMusiclist.setAdapter(adapterZoneMusicNew);
        // Applies a scroll left by a rename, then clears it so later reloads keep their default
        // position.
        if (linearLayoutManager!=null&&moveToPositionIndex!=-1) {
            moveToPosition(linearLayoutManager,recyclerviewMusiclist,moveToPositionIndex);
            moveToPositionIndex=-1;
        }

        adapterZoneMusicNew.setOnItemLongClickListener(new AdapterZoneMusicNew.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(final int position, View v) {
                mDialog_input = new Dialog_input(context, R.style.CusDialogStyle);
                mDialog_input.setOnButtonClickListener(new Dialog_input.OnButtonClickListener() {
                    @Override
                    public void onPositiveButtonClick(String nameStr, String introStr, boolean shareStaus) {
                        // The item is read from the list captured when this adapter was built, at
                        // the index given by the long press.
                        ZoneMusicPO zoneMusicPO=list.get(position);
                        LogUtil.e("修改的实体："+zoneMusicPO.toString());
                        // Stored before the rename request so the list that reloads after it
                        // scrolls back to the edited entry.
                        moveToPositionIndex=position;
                        mPresenter.requestRenameMusicItem(zoneMusicPO,nameStr,introStr);
                    }
                    @Override
                    public void onNegativeButtonClick() {

                    }
                });
                mDialog_input.show();
                // Fields are filled after show(), with the current name and intro prefilled. The
                // share checkbox is hidden and input is limited to 25 characters.
                mDialog_input.setNameTitle("修改名字:");
                mDialog_input.setNamePre(list.get(position).getMusicName());
                mDialog_input.setIntroPre(list.get(position).getIntro());
                mDialog_input.setInputETSingleLine(true);
                mDialog_input.setShareCBVisibility(View.GONE);
                mDialog_input.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });
                mDialog_input.setETMaxLength(25);
            }
        });
    }

    @Override
    public void showFavoriteListData(ZoneFavoriteVO zoneFavoriteVO) {
        // A null result is treated as a failure: the indicator moves back, tab 0 becomes current
        // and the local list is reloaded.
        if (mHud!=null) mHud.dismiss();
        if (zoneFavoriteVO == null) {
            resetTableLayout();
            currentTabPosition = 0;
            mPresenter.getLocalMusicData();
            return;
        }
        // An empty favourites list leaves the song adapter in place and only moves the indicator
        // back, with a toast.
        if (zoneFavoriteVO.getData() == null || zoneFavoriteVO.getData().size() == 0) {
            tablayout.setScrollPosition(lastTabPosition, 0, true);
            currentTabPosition = 0;
            //恢复文字tab
            ToastUtil.showShortToast(context, "没有收藏");
        } else {
            // The favourites adapter replaces the view's adapter, but adapterZoneMusicNew still
            // points to the song adapter, so edit-mode changes made now apply to that hidden list.
            AdapterZoneFavoriteNew adapterZoneFavoriteNew = new AdapterZoneFavoriteNew(context, zoneFavoriteVO.getData());
            recyclerviewMusiclist.setAdapter(adapterZoneFavoriteNew);
        }
    }


    @Override
    public void resetTableLayout() {
        tablayout.setScrollPosition(lastTabPosition, 0, true);
    }

    @Override
    public void local_MusicData(boolean isloadfromnet){
        // With true, the presenter is asked for local and online data in turn, so
        // showMusicListData may be called once for each. With false, only the local data is
        // requested.
        if (isloadfromnet) {
            mPresenter.getLocalMusicData();
            mPresenter.getOnlineMusicData();
        }
        else
        mPresenter.getLocalMusicData();
    }

    /**
     * Brings a position into view using the first and last visible rows. For example, with rows 3
     * to 8 visible and position 5, child 5 - 3 = 2 is taken and the list scrolls by its top so row
     * 5 sits at the top. At or above the first row, and below the last row, scrollToPosition makes
     * the row visible.
     */
    public void moveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int position) {
                int firstItem = manager.findFirstVisibleItemPosition();
                int lastItem = manager.findLastVisibleItemPosition();
                if (position <= firstItem) {
                    mRecyclerView.scrollToPosition(position);
                } else if (position <= lastItem) {
                    int top = mRecyclerView.getChildAt(position - firstItem).getTop();
                    mRecyclerView.scrollBy(0, top);
                } else {
                    mRecyclerView.scrollToPosition(position);
                }
            }

}
