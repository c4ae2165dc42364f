/*
 * Shows a list of scores passed in through the "music_list" intent extra. Tapping a row asks the
 * server whether viewing that score costs points. Depending on the returned state, it toasts a
 * reason, asks the user to confirm the point cost, or opens the detail screen directly with the
 * score's id. initData runs before initView because the adapter reads music_list as soon as it is
 * attached.
 */
package com.zennofen.zither.tool.opemLibrary.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zaaach.citypicker.utils.ToastUtils;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._entity.CheckMusicBean;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither.http.Http;
import com.zennofen.zither.http.HttpCallBack;
import com.zennofen.zither.tool.opemLibrary.Bean.OpemBean;

import java.lang.reflect.Type;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;

public class OpemMultiActivity extends AppCompatActivity {

    private RecyclerView recyclerview;
    private ActionBar actionbar;
    private List<OpemBean> music_list;
    /**
     * Only used in the confirmation text; the server decides the actual charge.
     */
    private int CHECK_OPEN_SCORE =25;//默认查看需要25个积分
    OpemlistAdapter opemlistAdapter;
    LinearLayoutManager linearLayoutManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_opem);
        initData();
        initActionbar();
        initView();
        initListener();
    }

    private void initView() {
        recyclerview = (RecyclerView) findViewById(R.id.multiopem_recyclerview);
        opemlistAdapter = new OpemlistAdapter();
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(opemlistAdapter);
    }

    private void initListener() {

    }

    private void initData() {
        // Expects the extras to exist and to hold a serializable list; if either is missing, the
        // size call below throws.
        music_list = (List) getIntent().getExtras().getSerializable("music_list");
        LogUtil.e("OpemMultiActivity--musiclist====="+music_list.size());
        for (int i = 0; i <music_list.size() ; i++) {
            LogUtil.e("OpemMultiActivity--musiclist====="+music_list.get(i).toString());
        }
    }

    /**
     * Binds each row's name and click handler straight from music_list, and uses the position as
     * the item id.
     */
    private class OpemlistAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the row root's layout attributes are not resolved
            // against the RecyclerView.
            return new OpemItemHolder(LayoutInflater.from(OpemMultiActivity.this).inflate(R.layout.item_opemmulti,null));
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Declared final so each row's click closure captures that row's own bean.
            final OpemBean opemBean = music_list.get(position);
            OpemItemHolder itemholder = (OpemItemHolder) holder;
            itemholder.text_opemname.setText(opemBean.getMusicName());
            itemholder.layout_multi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestLook(opemBean.getMusicID());
                }
            });
        }

        @Override
        public int getItemCount() {
            return music_list.size();
        }

        class OpemItemHolder extends RecyclerView.ViewHolder{

            TextView text_opemname;
            RelativeLayout layout_multi;
            public OpemItemHolder(View itemView) {
                super(itemView);
                text_opemname = (TextView) itemView.findViewById(R.id.text_opem_name);
                layout_multi = (RelativeLayout) itemView.findViewById(R.id.layout_multi);
            }
        }
    }

    private void initActionbar() {
        actionbar = (ActionBar) findViewById(R.id.multi_opem_actionbar);
        actionbar.left1IVLIN.setOnClickListener(onClickListener);
    }
    /**
     * Handles only the back button, which closes the screen.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId){
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
            }
        }
    };

    /**
     * Sends the score id, uid, token and type 0, then parses the reply. State 0 means not enough
     * points, 1 means confirm the cost first, 2 means free so open the details directly, and 3
     * means not logged in. Other states do nothing. A reply that fails to parse or parses to null
     * is reported as a network error.
     */
    private void requestLook(final String musicId) {
        String mInfoToken = (String) UtilSP.get(this, "account", "token", "");
        String uid = (String)UtilSP.get(OpemMultiActivity.this,"account","uid","");
        RequestParams params = new RequestParams("http://share.example/index.php?r=api/clean-score");
        params.addQueryStringParameter("music_id", musicId);
        params.addQueryStringParameter("uid",uid);
        params.addQueryStringParameter("type","0");
        params.addQueryStringParameter("token",mInfoToken);
        Http.obtain().get(params, new HttpCallBack() {
            @Override
            public void onSuccess(String s) {
                if(s!=null){
                    Type type = new TypeToken<CheckMusicBean>(){}.getType();
                    Gson gson = new Gson();
                    CheckMusicBean checkMusic;
                    try {
                        checkMusic = gson.fromJson(s, type);
                    } catch (JsonParseException e) {
                        checkMusic = null;
                    }
                    if (checkMusic == null) {
                        ToastUtils.showToast(OpemMultiActivity.this,"网络请求错误");
                        return;
                    }
                    LogUtil.e(checkMusic.getMessage());
                    if(checkMusic.getState()==0){
                        //积分不够查看
                        ToastUtils.showToast(OpemMultiActivity.this,"您的积分不足！");
                    }else if(checkMusic.getState()==1){
                        //正常查看并提示消耗积分
                        showConfirmDialog(musicId);
                    }else if(checkMusic.getState()==3){
                        //未登录
                        ToastUtils.showToast(OpemMultiActivity.this,"用户未登录");
                    }else if(checkMusic.getState()==2){//免费查看
                        enterOpemDetalis(musicId);
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                ToastUtils.showToast(OpemMultiActivity.this,"网络请求错误");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The detail screen reads this "music_id" extra in its onCreate to load the score.
     */
    private void enterOpemDetalis(String musicId) {
        startActivity(new Intent(this,OpemDetialsActivity.class).putExtra("music_id",musicId));
    }
    /**
     * 弹出查看消耗积分提示
     */
    private void showConfirmDialog(final String musicId) {
        // Confirming opens the details; cancelling just closes the dialog without a request.
        new AlertDialog.Builder(this).setTitle("提示").setMessage("查看曲谱将消耗 "+CHECK_OPEN_SCORE+" 积分！").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                enterOpemDetalis(musicId);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }


    /**
     * Adds mSpace to the left, right and bottom of every item, and to the top only for adapter
     * position 0. With a space of 10, that gives 10 between items and also 10 above the first.
     */
    class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        int mSpace;

        public SpaceItemDecoration(int space) {
            this.mSpace = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //设置左右距离
            outRect.left = mSpace;
            outRect.right = mSpace;
            //设置底部距离
            outRect.bottom = mSpace;

            //第一个item额外设置顶部距离
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = mSpace;
            }
        }
    }
}
