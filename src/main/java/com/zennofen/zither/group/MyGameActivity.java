/*
 * Lists the user's matches by loading two server lists in sequence and showing them in one
 * ListView. http_getGameList shows a progress HUD and fetches all matches into mZoneGameVO, then
 * always chains to http_getGameRankList, which appends the user's ranked matches to that same
 * object and rebuilds the adapter. Because the second request adds to mZoneGameVO, it must run
 * after the first has stored it. The HUD is dismissed by the rank request or by either request's
 * error, and a result with request code 10010 reloads the whole chain.
 */
package com.zennofen.zither.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._entity.ZoneGameVO;
import com.zennofen.zither._sundry.ToastUtil;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither.main.AdapterZoneGame;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyGameActivity extends AppCompatActivity implements View.OnClickListener{
    private ListView listView_mygame;
    private Context mContext;
    private ActionBar mygame_actionbar;
    private KProgressHUD mHud;
    /**
     * Shared between the two requests: the match-list request stores it and the rank request
     * appends to its data.
     */
    private ZoneGameVO mZoneGameVO;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext =this;
        setContentView(R.layout.activity_my_game);
        initActionbar();
        initviews();
        initData();
    }
    private void initviews() {
        listView_mygame = (ListView) findViewById(R.id.list_mygameactivity);
    }
    private void initData() {
        http_getGameList();
    }
    private void initActionbar(){
        mygame_actionbar = (ActionBar) findViewById(R.id.mygame_actionbar);
        mygame_actionbar.left1IVLIN.setOnClickListener(this);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("参赛调用返回 " + requestCode);
        // A returning activity with request code 10010 and RESULT_OK triggers a fresh fetch of
        // both lists.
        if (requestCode == 10010 && resultCode == RESULT_OK) {
            http_getGameList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.cusactionbar_left1IV_LIN:
                finish();
                break;
        }
    }
    //友盟统计
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(mContext);
    }
    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(mContext);
    }

    public void http_getGameList(){
        // The uid comes from the "account" preferences; when none is stored, the fixed default
        // string goes into the URL instead.
        String uid = (String) UtilSP.get(mContext, "account", "uid", "无uid");
        String url = "http://share.app.example/index.php?r=api/all-matches&user_id="+uid;
        RequestParams params = new RequestParams(url);
        //5.取数据前相关操作
        mHud = KProgressHUD.create(mContext)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        // Each call makes a new HUD and replaces mHud, which the rank request's callbacks dismiss
        // later.
        mHud.show();
        //6.取数据
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    LogUtil.d(result);

                    Gson gson = new Gson();
                    TypeToken<ZoneGameVO> token = new TypeToken<ZoneGameVO>() {};
                    Type type = token.getType();
                    mZoneGameVO = gson.fromJson(result, type);
                    //7.根据State处理数据
                    if (mZoneGameVO.getState() == 1) {
                        // State 1 shows the match list at once and clears the application's
                        // submitted flag; any other state still goes on to the rank request, which
                        // adds to whatever data this parse produced.
                        AdapterZoneGame adapterZoneGame = new AdapterZoneGame(mContext, listView_mygame, mZoneGameVO, null);
                        listView_mygame.setAdapter(adapterZoneGame);
                        listView_mygame.setDividerHeight(0);
                        ((APPZither) getApplication()).setIsSubmited(false);
                        http_getGameRankList();

                    } else {

                        http_getGameRankList();

                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtil.d("获取比赛列表失败" + ex.toString());
                ToastUtil.showShortToast(mContext, "请检查网络情况");
                mHud.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void http_getGameRankList() {
        String uid = (String) UtilSP.get(mContext, "account", "uid", "无uid");
        String url = "http://share.app.example/index.php?r=api/my-match-rank&user_id=" + uid;
        RequestParams params = new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (null != result) {
                    LogUtil.d(result);
                    //解析数据
                    Gson gson = new Gson();
                    final TypeToken<ZoneGameVO> token = new TypeToken<ZoneGameVO>() {};
                    final Type type = token.getType();
                    ZoneGameVO vo = gson.fromJson(result, type);
                    if (vo.getState() == 1) {
                        //排名数据追加到比赛列表
                        if (mZoneGameVO.getData() != null) {
                            // Appending keeps the matches first and the ranked entries after them,
                            // e.g. 3 matches plus 2 ranked entries give a 5-row list; when the
                            // first response had no data list, the rank list becomes the data.
                            mZoneGameVO.getData().addAll(vo.getData());
                        } else {
                            mZoneGameVO.setData(vo.getData());
                        }
                        AdapterZoneGame adapterZoneGame = new AdapterZoneGame(mContext, listView_mygame, mZoneGameVO, null);
                        listView_mygame.setAdapter(adapterZoneGame);
                        listView_mygame.setDividerHeight(0);
                        mHud.dismiss();
                    } else {
                        // A toast appears only when neither request left any rows; the HUD is
                        // dismissed on both branches.
                        if (mZoneGameVO.getData() == null || mZoneGameVO.getData().size() == 0) {
                            ToastUtil.showShortToast(mContext,"没有比赛");

                        } else {
                            //已经获取到数据
                        }
                        mHud.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed rank request dismisses the HUD shown by http_getGameList, since this
                // method never shows one itself.
                LogUtil.d("获取我的比赛排名列表失败");
                ToastUtil.showShortToast(mContext, "请检查网络情况");
                mHud.dismiss();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
