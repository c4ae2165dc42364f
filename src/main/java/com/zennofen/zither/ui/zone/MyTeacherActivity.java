/*
 * Screen that lists the user's teachers and lets the user search for new teachers to follow,
 * driven by MyTeacherPresenter through MyTeacherContract.View. The presenter answers by calling
 * showContent. With isShowFollowBtn false, it delivers the user's own teacher list and refreshes
 * tempData. With true, it delivers search results, which are filtered against tempData. Each call
 * builds a new AdapterMyTea and sets it on the RecyclerView. A zithernote deep link carrying
 * teacherid and name opens the follow dialog directly. Tapping a row in list mode offers deletion,
 * and the follow button in search mode offers a request. Closing the search view reloads the
 * default list.
 */
package com.zennofen.zither.ui.zone;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.custom.CircleImageView;
import com.zennofen.zither.common.utils.DensityUtil;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.RecyclerviewitemSpace;
import com.zennofen.zither.model.bean.SearchTeacherBean;
import com.zennofen.zither.presenter.allcontract.zone.MyTeacherContract;
import com.zennofen.zither.presenter.zone.MyTeacherPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MyTeacherActivity extends RootActivity<MyTeacherPresenter> implements MyTeacherContract.View {
    @Bind(R.id.toolbar_myteacher)
    Toolbar toolbarMyteacher;
    @Bind(R.id.search_view)
    MaterialSearchView searchView;//搜索控件
    @Bind(R.id.toolbar_container)
    FrameLayout toolbarContainer;
    @Bind(R.id.view_main)
    RecyclerView recyclerviewMyteacher;

    private AdapterMyTea adapterMyTea;
    /**
     * Filled only by a showContent call in list mode, and null until then. It holds entries whose
     * student_type is not "2". Search results whose NICK_NAME matches one of these
     * teacher_nick_name values are hidden.
     */
    private List<SearchTeacherBean.DataBean> tempData;//未被拒绝的老师，用于过滤搜索结果

    @Override
    protected String setActionbarTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_teacher;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The layout manager and the item spacing are set before the presenter is asked for data,
        // so the adapter that showContent installs has a configured list.
        recyclerviewMyteacher.setLayoutManager(new LinearLayoutManager(context));
        recyclerviewMyteacher.addItemDecoration(new RecyclerviewitemSpace(DensityUtil.dip2px(context, 2.0F)));
        mPresenter.getDefaultList();

        // Handles launch through a URI with the zithernote scheme. The follow dialog opens only
        // when both the teacherid and name query parameters are present. The default list request
        // above runs either way.
        Intent intent = getIntent();
        String action = intent.getScheme();
        if (action != null && action.equals("zithernote")) {
            Uri uri = intent.getData();
            if (uri != null) {
               LogPrintUtil.loge("内容"+intent.getDataString());
                LogPrintUtil.loge("query:"+uri.getQuery());
                String teacherid=uri.getQueryParameter("teacherid");
                String name=uri.getQueryParameter("name");
                if (teacherid != null && name != null) {
                    LogPrintUtil.loge("teacherid:"+teacherid+","+name);
                    showFollowInfoDialog(name,teacherid);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        super.initView();
        setSupportActionBar(toolbarMyteacher);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Both submit and every text change query the presenter, so results update while the user
        // types. Returning false leaves the search view's own handling in place.
        searchView.setVoiceSearch(false);
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                LogPrintUtil.loge(query + "提交");
                mPresenter.searchTeacherText(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                LogPrintUtil.loge(newText + "changed");
                mPresenter.searchTeacherText(newText);
                return false;
            }
        });

        searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewShown() {
                // Swaps in the data of an unfilled bean in list mode, so the previous list does
                // not stay visible behind the search before the first query answers.
                showContent(new SearchTeacherBean(), false);
                LogPrintUtil.loge("searchviewShown");
            }

            @Override
            public void onSearchViewClosed() {
                LogPrintUtil.loge("searchviewClosed");
                mPresenter.getDefaultList();//返回之前显示所有的列表
            }
        });

        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogPrintUtil.loge("searchview itemclick,position:" + position + ",id:" + id);
            }
        });

    }


    @Override
    protected void initPresenter() {
        mPresenter = new MyTeacherPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // Up goes through onBackPressed, so an open search is closed first instead of leaving the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_teacher, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        // The search view can only attach to the action item after the menu is inflated, so this
        // must follow the inflate call.
        searchView.setMenuItem(item);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void showContent(SearchTeacherBean searchTeacherBean, boolean isShowFollowBtn) {
        // When the presenter has no data, the adapter gets a fresh bean's data. getItemCount
        // treats a null list as zero rows. tempData is left unchanged in this case.
        if (searchTeacherBean.getData() == null) {
            adapterMyTea = new AdapterMyTea(new SearchTeacherBean().getData(), isShowFollowBtn);
            recyclerviewMyteacher.setAdapter(adapterMyTea);
        } else {
            // List mode. tempData is rebuilt before the reverse below, so it keeps the server
            // order. For example, types ["0","2","1"] keep the first and third entries. The
            // reverse works on the bean's own list in place, so the rows display in reverse order.
            if (!isShowFollowBtn) {
                tempData = new ArrayList<>();  //更新tempData
                List<SearchTeacherBean.DataBean> data = searchTeacherBean.getData();
                for (SearchTeacherBean.DataBean d : data) {
                    if (!d.getStudent_type().equals("2")) {
                        tempData.add(d);
                    }
                }

                List<SearchTeacherBean.DataBean> list = searchTeacherBean.getData();
                Collections.reverse(list);
                adapterMyTea = new AdapterMyTea(list, isShowFollowBtn);
            } else if (tempData != null) {
                List<SearchTeacherBean.DataBean> data = searchTeacherBean.getData();
                // 倒序遍历，删除元素后不会跳过下一项
                for (int i = data.size() - 1; i >= 0; i--) {
                    SearchTeacherBean.DataBean dataBean = data.get(i);
                    for (SearchTeacherBean.DataBean d : tempData) {
                        if (dataBean.getNICK_NAME().equals(d.getTeacher_nick_name())) {
                            data.remove(dataBean);
                        }
                    }
                }
                adapterMyTea = new AdapterMyTea(data, isShowFollowBtn);
            }else{
                adapterMyTea = new AdapterMyTea(searchTeacherBean.getData(), isShowFollowBtn);
            }
            recyclerviewMyteacher.setAdapter(adapterMyTea);
        }
    }

    @Override
    public void closeSearchView() {
        // The field is null after unbind, so a late call from the presenter does nothing.
        if (searchView != null) {
            searchView.closeSearch();
        }
    }

    /**
     * The input field starts with the given prefill, and the third argument false keeps the dialog
     * from accepting empty input. onInput runs on confirm and forwards the trimmed text with the
     * name and ID. The presenter also receives null as its last argument. The positive and
     * negative callbacks add nothing beyond the dialog's default dismissal.
     */
    private void showFollowInfoDialog(final String teacherName, final String teacherId) {
        new MaterialDialog.Builder(context)
                .title("您需要等待对方通过您的申请")
                .content("提示：您选择分享的录制将授权您的老师观看")
                .input("验证信息", "我是", false, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        LogPrintUtil.loge("onInput执行");
                        mPresenter.followTeacher(teacherName, input.toString().trim(), teacherId,null);
                    }
                })
                .positiveText("确定")
                .positiveColorRes(R.color.font_apptheme)
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                    }
                })
                .show();
    }

    /**
     * Only the positive button calls the presenter, passing the teacher user ID of the tapped row.
     * Cancel just closes the dialog.
     */
    private void showDeleteMyTeachDoalog(final String teachId) {
        new MaterialDialog.Builder(context)
                .title("删除和解除关联")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        mPresenter.deleteMyTeache(teachId);
                    }
                })
                .show();
    }

    /**
     * Renders one row layout in one of two modes fixed at construction. It keeps the list it is
     * given, not a copy. A mode or data change is shown by building a new adapter rather than by
     * notifying this one.
     */
    class AdapterMyTea extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<SearchTeacherBean.DataBean> dataBeans;
        private boolean isShowFollowBtn = false;

        public AdapterMyTea(List<SearchTeacherBean.DataBean> dataBeans, boolean isShowFollowBtn) {
            this.dataBeans = dataBeans;
            this.isShowFollowBtn = isShowFollowBtn;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SearchItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_myteach_searchitem, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SearchItemViewHolder itemViewHolder = (SearchItemViewHolder) holder;
            final SearchTeacherBean.DataBean dataBean = dataBeans.get(position);

            // Search mode shows the follow button and hides the state text. List mode hides the
            // button and maps student_type to a state label: "0" pending, "1" approved, "2"
            // rejected. Any other value leaves the text the reused view already held.
            if (isShowFollowBtn) {
                itemViewHolder.btnToFollow.setVisibility(View.VISIBLE);
                itemViewHolder.textCheckState.setVisibility(View.GONE);
            } else {
                itemViewHolder.btnToFollow.setVisibility(View.GONE);
                if (dataBean.getStudent_type().equals("0")) {
                    itemViewHolder.textCheckState.setText("待审核");
                } else if (dataBean.getStudent_type().equals("1")) {
                    itemViewHolder.textCheckState.setText("已通过");
                } else if (dataBean.getStudent_type().equals("2")) {
                    itemViewHolder.textCheckState.setText("已拒绝");
                }
                itemViewHolder.textCheckState.setVisibility(View.VISIBLE);
                // The delete-on-tap listener is attached only in list mode and uses the teacher
                // user ID of this row's bean.
                itemViewHolder.layoutWrap.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteMyTeachDoalog(dataBean.getTeacher_user_id());
                    }
                });
            }
            ImageLoader.load(context, dataBean.getUSER_PIC_STR(), itemViewHolder.imageTeacherPortrait);
            // Own-list entries carry teacher_nick_name, and search results fall back to NICK_NAME
            // when that is null.
            itemViewHolder.textTeacherSearchname.setText(dataBean.getTeacher_nick_name() == null ? dataBean.getNICK_NAME() : dataBean.getTeacher_nick_name());
            // Set in both modes, but the button is only visible in search mode. The request uses
            // the result's NICK_NAME and USER_ID.
            itemViewHolder.btnToFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFollowInfoDialog(dataBean.getNICK_NAME(), dataBean.getUSER_ID());
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataBeans == null ? 0 : dataBeans.size();
        }

        class SearchItemViewHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.image_teacher_portrait)
            CircleImageView imageTeacherPortrait;
            @Bind(R.id.text_teacher_searchname)
            TextView textTeacherSearchname;
            @Bind(R.id.text_check_state)
            TextView textCheckState;
            @Bind(R.id.btn_to_follow)
            Button btnToFollow;
            @Bind(R.id.layout_wrap)
            RelativeLayout layoutWrap;

            SearchItemViewHolder(View view) {
                super(view);
                // Runs the matching view binder, which fills the five fields from this row view
                // before any bind call uses them.
                ButterKnife.bind(this, view);
            }
        }
    }

}
