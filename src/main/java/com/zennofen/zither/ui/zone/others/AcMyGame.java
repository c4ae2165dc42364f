/*
 * Loads the current user's contests and shows them in a list. onCreate reads the music item and
 * file type from the intent. It then sets up the action bar and list, and posts a request for the
 * user's matches. When the state is 1, the reply, list, music item and file type all go into
 * AdapterMyGame. A progress spinner covers the screen until the reply or error arrives.
 */
package com.zennofen.zither.ui.zone.others;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.entity.MyGameVO;
import com.zennofen.zither.common.entity.ZoneMusicPO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.component.LogPrintUtil;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AcMyGame extends BaseActivity {

    private Context mContext;
    private ActionBar mActionbar;
    private ListView mLV;

    private MyGameVO mMyGameVO;
    private KProgressHUD mHud;
    /**
     * This and mFileType are not used by this activity itself; they are only passed on to
     * AdapterMyGame.
     */
    private ZoneMusicPO mZoneMusicPO;
    private int mFileType;

    public final static String INTENT_KEY_zoneMusicPO="zoneMusicPO";
    /**
     * Defaults to 0 when the caller sets no file type.
     */
    public final static String INTENT_KEY_file_type="file_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_my);
        mContext = this;
        this.mZoneMusicPO= (ZoneMusicPO) getIntent().getSerializableExtra(INTENT_KEY_zoneMusicPO);
        this.mFileType = getIntent().getIntExtra(INTENT_KEY_file_type,0);
        initActionbar(mOnClickListener_imp);
        mLV = (ListView) findViewById(R.id.mygame_lv);
        // A divider height of 0 removes the lines between rows.
        mLV.setDividerHeight(0);
        http_getMyGameList();
    }

    /**
     * 对ActionBar进行相关操作
     */
    private void initActionbar(View.OnClickListener onClickListener_imp) {
        mActionbar = (ActionBar) findViewById(R.id.mygame_actionbar);
        mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);

    }

    private View.OnClickListener mOnClickListener_imp=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    //获取我的比赛列表
    private void http_getMyGameList() {
        // A missing uid is sent as the placeholder "无uid" rather than stopping the request.
        String uid = (String) UtilSP.get(mContext, "account", "uid", "无uid");
        String url = "http://app.example/index.php?r=api/my-match&user_id="+uid;
        RequestParams params = new RequestParams(url);
        mHud = KProgressHUD.create(mContext).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f);
        mHud.show();
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    LogPrintUtil.loge(result);
                    Gson gson = new Gson();
                    TypeToken<MyGameVO> typeToken = new TypeToken<MyGameVO>() {};
                    Type type = typeToken.getType();
                    mMyGameVO = gson.fromJson(result, type);
                    // Only state 1 fills the list. Any other state just removes the spinner and
                    // leaves the list empty, with no message.
                    if (mMyGameVO.getState() == 1) {
                        AdapterMyGame adapterZoneGame = new AdapterMyGame(mContext, mLV, mMyGameVO,mZoneMusicPO,mFileType);
                        mLV.setAdapter(adapterZoneGame);
                        mHud.dismiss();
                    } else {
                        mHud.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogPrintUtil.loge("获取我的比赛请求失败" + ex.toString());
                ToastUtil.showShortToast(mContext, "请检查网络情况");
                // A network error shows a toast and removes the spinner; no adapter is set, so the
                // list stays empty.
                mHud.dismiss();
            }

            @Override
            public void onCancelled(Callback.CancelledException cancelledException) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
