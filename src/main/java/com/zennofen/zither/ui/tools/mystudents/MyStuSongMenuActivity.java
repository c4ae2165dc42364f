/*
 * Shows the works list of one student, whose id arrives in the STUENT_ID intent extra. initData
 * sets up the RecyclerView, asks the presenter for that student's list and attaches an adapter.
 * The adapter stays empty until showStuSongMenuList stores the rows and notifies it. Each row
 * shows a type icon, a name, a description and a shortened time, and tapping a row opens
 * GeneralWebActivity on that row's url.
 */
package com.zennofen.zither.ui.tools.mystudents;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.utils.DensityUtil;
import com.zennofen.zither.component.ImageLoader;
import com.zennofen.zither.component.RecyclerviewitemSpace;
import com.zennofen.zither.model.bean.MyStuMusicListBean;
import com.zennofen.zither.presenter.allcontract.tools.MyStuSongMenuContract;
import com.zennofen.zither.presenter.tools.AcMyStuSongMenuPresenter;
import com.zennofen.zither.ui.general.GeneralWebActivity;

import java.util.List;

public class MyStuSongMenuActivity extends RootActivity<AcMyStuSongMenuPresenter> implements MyStuSongMenuContract.View {


    @Bind(R.id.view_main)
    RecyclerView viewMain;
    /**
     * Row data read directly by the adapter. It is null until showStuSongMenuList runs, and
     * getItemCount reports null as zero rows.
     */
    private List<MyStuMusicListBean.DataBean> beanList;
    private MyStuSongmuenuAdapter myStuSongmuenuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected String setActionbarTitle() {
        return "学生作品";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_stu_song_menu;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        viewMain.setLayoutManager(new LinearLayoutManager(context));
        viewMain.addItemDecoration(new RecyclerviewitemSpace(DensityUtil.dip2px(context, 2)));

        // The extra key is spelled STUENT_ID, and a caller using any other key leaves stuid null.
        String stuid = getIntent().getStringExtra("STUENT_ID");
        mPresenter.getStuSongMenuList(stuid, context);

        myStuSongmuenuAdapter = new MyStuSongmuenuAdapter();
        viewMain.setAdapter(myStuSongmuenuAdapter);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new AcMyStuSongMenuPresenter();
    }

    @Override
    public void showStuSongMenuList(MyStuMusicListBean myStuMusicListBean) {
        // The adapter reads beanList itself, so replacing the reference and notifying is enough to
        // redraw every row.
        beanList = myStuMusicListBean.getData();
        myStuSongmuenuAdapter.notifyDataSetChanged();
    }

    class MyStuSongmuenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return (RecyclerView.ViewHolder) new ItemMusicHolder(LayoutInflater.from(context).inflate(R.layout.item_mystu_songmenulist, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemMusicHolder itemMusicHolder = (ItemMusicHolder) holder;
            final MyStuMusicListBean.DataBean dataBean = beanList.get(position);
            // Type "2" loads the audio icon and "3" the video icon. Any other type loads no icon.
            if (dataBean.getType().equals("2")) {
                ImageLoader.load(context, R.drawable.zone_music_audio, itemMusicHolder.imageFileType);
            } else if (dataBean.getType().equals("3")) {
                ImageLoader.load(context, R.drawable.zone_music_video, itemMusicHolder.imageFileType);
            }
            itemMusicHolder.textMusicname.setText(dataBean.getAUDIO_ZW_NAME());
            // An empty remark shows a placeholder description instead of a blank line.
            itemMusicHolder.textMusicDesc.setText(dataBean.getRemark().equals("") ? "暂无简介" : dataBean.getRemark());
            // Keeps characters 5 through 9 of AUDIO_TIME, so a value laid out as YYYY-MM-DD hh:mm
            // yields MM-DD. A string shorter than 10 characters throws
            // StringIndexOutOfBoundsException.
            itemMusicHolder.textMusicTime.setText(dataBean.getAUDIO_TIME().substring(5, 10));
            //item 作品详情
            itemMusicHolder.layoutWrap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // GeneralWebActivity receives the row's url under OPEN_BASEURL and a fixed
                    // page title under TITLE.
                    Bundle bundle = new Bundle();
                    bundle.putString("OPEN_BASEURL", dataBean.getUrl());
                    bundle.putString("TITLE", "作品详情");
                    startActivity(new Intent(context, GeneralWebActivity.class).putExtras(bundle));
                }
            });
        }

        @Override
        public int getItemCount() {
            return beanList == null ? 0 : beanList.size();
        }

        /**
         * Holds one row's views. ButterKnife fills them in the constructor through the generated
         * view binder.
         */
        class ItemMusicHolder extends RecyclerView.ViewHolder {
            @Bind(R.id.image_file_type)
            ImageView imageFileType;
            @Bind(R.id.text_musicname)
            TextView textMusicname;
            @Bind(R.id.text_music_desc)
            TextView textMusicDesc;
            @Bind(R.id.text_music_time)
            TextView textMusicTime;
            @Bind(R.id.layout_wrap)
            RelativeLayout layoutWrap;

            @Bind(R.id.spinner_stugrading)
            AppCompatSpinner spinnerStugrading;

            ItemMusicHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
