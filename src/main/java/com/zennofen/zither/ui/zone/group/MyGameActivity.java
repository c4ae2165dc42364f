/*
 * Lists the user's matches by chaining two GET requests. http_getGameList shows a progress HUD,
 * fetches all matches for the stored uid into mZoneGameVO, and from its success callback calls
 * http_getGameRankList. That second request fetches the user's match ranks, appends them to
 * mZoneGameVO's data, rebuilds the list adapter and dismisses the HUD. The rank call has to come
 * after the first because it reads mZoneGameVO. An OK result for request code 10010 reloads both.
 */
package com.zennofen.zither.ui.zone.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zennofen.zither.R;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.entity.ZoneGameVO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.ui.main.AdapterZoneGame;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyGameActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext;
	private ActionBar mygame_actionbar;
	private ListView listView_mygame;

	/**
	 * Parsed match list shared by the two callbacks; replaced on each reload and then extended
	 * with rank entries.
	 */
	private ZoneGameVO mZoneGameVO;
	/**
	 * A new HUD is created on each reload; it is dismissed by the rank callback or by either error
	 * callback.
	 */
	private KProgressHUD mHud;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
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
	private void initActionbar() {
		mygame_actionbar = (ActionBar) findViewById(R.id.mygame_actionbar);
		mygame_actionbar.left1IVLIN.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogPrintUtil.loge("参赛调用返回 "+requestCode);
		// Only an OK result for request code 10010 reruns the whole load.
		if (requestCode==10010){
			if (resultCode == Activity.RESULT_OK) {
				http_getGameList();
			}
		}
	}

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
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 获取比赛列表
	 */
	public void http_getGameList() {
		// The uid comes from the "account" store, with a fixed fallback string when absent, and is
		// appended to the query.
		String uid = (String) UtilSP.get(mContext, "account", "uid", "无uid");

		String url = "http://api.zither-app.example/index.php?r=api/all-matches&user_id="+uid;
		RequestParams params = new RequestParams(url);


		mHud = KProgressHUD.create(mContext)
				.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
				.setDimAmount(0.5f);
		mHud.show();

		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (result != null) {	// 200
					LogPrintUtil.loge(result);

					Gson gson = new Gson();
					TypeToken<ZoneGameVO> typeToken = new TypeToken<ZoneGameVO>() {};
					Type type = typeToken.getType();
					mZoneGameVO = gson.fromJson(result, type);

					// The rank request follows either way, so the HUD stays up until it answers; a
					// state other than 1 leaves the list unset for now.
					if (mZoneGameVO.getState() == 1) {
						AdapterZoneGame adapterZoneGame = new AdapterZoneGame(mContext, listView_mygame, mZoneGameVO,null);
						listView_mygame.setAdapter(adapterZoneGame);
						listView_mygame.setDividerHeight(0);

						((APPZither)getApplication()).setIsSubmited(false);

						http_getGameRankList();
					}else {
						http_getGameRankList();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogPrintUtil.loge("获取比赛列表失败" + ex.toString());
				ToastUtil.showShortToast(mContext, "请检查网络情况");
				// After a failure the rank request is never made, so the HUD has to be closed
				// here.
				mHud.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});

	}

	private void http_getGameRankList() {
		String uid = (String) UtilSP.get(mContext, "account", "uid", "无uid");

		String url = "http://api.zither-app.example/index.php?r=api/my-match-rank&user_id="+uid;
		RequestParams params = new RequestParams(url);
		x.http().get(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (result != null) {	// 200
					LogPrintUtil.loge(result);
					Gson gson = new Gson();
					TypeToken<ZoneGameVO> typeToken = new TypeToken<ZoneGameVO>() {};
					Type type = typeToken.getType();
					ZoneGameVO _zoneGameVO = gson.fromJson(result, type);
					if (_zoneGameVO.getState() == 1) {
						// Rank entries are appended after the match entries, e.g. 3 matches and 2
						// ranks give 5 rows. When the first response had no data list, the rank
						// list is used as is.
						if (mZoneGameVO.getData() != null) {
							mZoneGameVO.getData().addAll(_zoneGameVO.getData());
						}else {
							mZoneGameVO.setData(_zoneGameVO.getData());
						}

						// A fresh adapter over the merged object replaces the one set by
						// http_getGameList.
						AdapterZoneGame adapterZoneGame = new AdapterZoneGame(mContext, listView_mygame, mZoneGameVO,null);
						listView_mygame.setAdapter(adapterZoneGame);
						listView_mygame.setDividerHeight(0);
						mHud.dismiss();
					}else {
						// The no-match toast only shows when neither response supplied any
						// entries.
						if (mZoneGameVO.getData()==null || mZoneGameVO.getData().size()==0) {
							ToastUtil.showShortToast(mContext, "没有比赛");
						}
						mHud.dismiss();
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogPrintUtil.loge("获取我的比赛排名列表失败");
				ToastUtil.showShortToast(mContext, "请检查网络情况");
				mHud.dismiss();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}


}
