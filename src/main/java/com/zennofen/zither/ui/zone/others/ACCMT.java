/*
 * Shows the comments for one music item in a pull-to-refresh list. The item comes in through an
 * intent extra, and its comment count goes into the header. Each pull of the update header sends a
 * request for the item's comments. The reply picks the next step: it rebuilds the adapter, shows
 * an empty list, or sends the user back to login. The shared mLoadType field tells the callback
 * which list indicator to stop.
 */
package com.zennofen.zither.ui.zone.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eschao.android.widget.elasticlistview.ElasticListView;
import com.eschao.android.widget.elasticlistview.OnLoadListener;
import com.eschao.android.widget.elasticlistview.OnUpdateListener;
import com.eschao.android.widget.elasticlistview.UpdateHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.entity.CMTVO;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.ui.zone.group.AcBoot;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ACCMT extends BaseActivity {

    /**
     * Intent extra key; the caller must supply a ZoneMusicPO under it, because onCreate reads it
     * without a null check.
     */
    public static final String INTENT_zoneMusicPO="zoneMusicPO";

    private Context mContext;
    private TextView mCmt_numTV;
    private ActionBar mActionbar;
    private ElasticListView mLV;
    private ZoneMusicPO mZoneMusicPO;
    /**
     * Null until the first reply is parsed; the first adapter is built with this null value.
     */
    private CMTVO mCmtVO;
    private AdapterCMT mAdapterCMT;
    private enum LOADTYPE {refresh, load}
    /**
     * Set by the update and load listeners just before a request, so the async callback knows
     * whether to finish a refresh or a load.
     */
    private LOADTYPE mLoadType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.mZoneMusicPO = (ZoneMusicPO) getIntent().getSerializableExtra(INTENT_zoneMusicPO);
        setContentView(R.layout.cmt);
        mCmt_numTV = (TextView) findViewById(R.id.cmt_numTV);
        // A null or empty count shows as "评论（0）" rather than leaving the number out.
        String commentCount="0";
        if (mZoneMusicPO.getComment_count()!=null&&!mZoneMusicPO.getComment_count().equals("")) {
            commentCount = mZoneMusicPO.getComment_count();
        }
        mCmt_numTV.setText("评论（"+commentCount+"）");
        initActionbar(mOnClickListener);
        initLV();
    }

    private void initActionbar(View.OnClickListener onClickListener_imp) {
        mActionbar = (ActionBar) findViewById(R.id.cmt_actionbar);
        mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
        // The right icons get the same listener, but it only acts on the left icon, so tapping
        // them does nothing.
        mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);
    }

    /**
     * 对评论列表的相关设置
     */
    private void initLV() {
        mLV = (ElasticListView) findViewById(R.id.cmt_lv);
        mAdapterCMT=new AdapterCMT(mContext,mCmtVO);
        mLV.setAdapter(mAdapterCMT);
        //下拉刷新
        mLV.enableUpdateHeader(true);
        // Only the pull-down header is on; there is no footer to trigger mOnLoadListener.
        mLV.enableLoadFooter(false);
        mLV.getUpdateHeader().setUpdateAction(UpdateHeader.UpdateAction.RELEASE_TO_UPDATE);
        mLV.setOnUpdateListener(mOnUpdateListener);
        // Starts an update at once, which calls mOnUpdateListener and makes the first request with
        // no user gesture.
        mLV.requestUpdate();
    }

    public void http_cmt(String fileId) {
        // The default parameters from UtilZither are joined into the query string, and the file id
        // is appended after them.
        String url = "http://app.example/index.php?r=api/comment&" + UtilZither.getHttpGetDefaultParam(mContext) + "&file_id=" + fileId;
        RequestParams params = new RequestParams(url);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge(result);
                    Gson gson = new Gson();
                    TypeToken<CMTVO> typeToken = new TypeToken<CMTVO>() {
                    };
                    Type type = typeToken.getType();
                    mCmtVO = gson.fromJson(result, type);
                    // Stops the refresh indicator before the state is checked, so it stops for
                    // every parsed reply, including states with no branch below.
                    refreshElasticListView(mLV, mLoadType);
                    // State 1 replaces the adapter with one built on the new data. State 0 shows a
                    // toast and an adapter given null. State 3 clears the stored token and opens
                    // AcBoot. Any other state leaves the list as it was.
                    if (mCmtVO.getState() == 1) {
                        mAdapterCMT = new AdapterCMT(mContext, mCmtVO);
                        mLV.setAdapter(mAdapterCMT);
                    } else if (mCmtVO.getState() == 0) {
                        ToastUtil.showShortToast(mContext, "暂时没有评论");
                        mAdapterCMT = new AdapterCMT(mContext, null);
                        mLV.setAdapter(mAdapterCMT);
                    } else if (mCmtVO.getState() == 3) {
                        ((Activity) mContext).finish();
                        // Clearing the token means later requests no longer carry the old login
                        // until the user signs in again.
                        UtilSP.put(mContext, "account", "token", "");
                        Intent skipIntent = new Intent(mContext, AcBoot.class);
                        mContext.startActivity(skipIntent);
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("获取评论请求失败" + ex.toString());
                ToastUtil.showShortToast(mContext, "请检查网络情况");
                // The indicator is also stopped on a network error, so the header does not stay in
                // its refreshing state.
                refreshElasticListView(mLV, mLoadType);
            }
            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * refresh finishes the pull-down header and any other type finishes the footer, which matches
     * how mLoadType was set.
     */
    private void refreshElasticListView(ElasticListView lv, LOADTYPE loadType) {
        if (loadType == LOADTYPE.refresh) {
            lv.notifyUpdated();
        } else {
            lv.notifyLoaded();
        }
    }

    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private OnUpdateListener mOnUpdateListener=new OnUpdateListener() {
        @Override
        public void onUpdate() {
            mLoadType = LOADTYPE.refresh;
            http_cmt(mZoneMusicPO.getFileId());
        }
    };

    private OnLoadListener mOnLoadListener=new OnLoadListener() {
        @Override
        public void onLoad() {
            mLoadType = LOADTYPE.load;
            http_cmt(mZoneMusicPO.getFileId());
        }
    };
}
