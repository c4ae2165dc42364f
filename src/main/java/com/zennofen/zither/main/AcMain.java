/*
 * Hosts the app's main screen: a four-page ViewPager whose fragments are built by the inner
 * adapter, with a bottom tab bar and an action bar kept in step with the current page. onCreate
 * wires the views and listeners, then handles a launch carrying a "userId" extra (the Ydd flow).
 * With a saved token it binds the accounts over HTTP; otherwise it opens login with request code
 * 1111 and resumes binding in onActivityResult. It also checks non-default login types for a bound
 * phone number, and routes push payloads from both onCreate and onNewIntent through handlePush.
 * The adapter sets the fragment fields, which the receiver, the result handler and the page
 * listener share, so those callers null-check them.
 */
package com.zennofen.zither.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.animation.BounceEnter.BounceTopEnter;
import com.flyco.animation.SlideExit.SlideBottomExit;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.UMShareAPI;
import com.zennofen.zither.R;
import com.zennofen.zither._cus.ActionBar;
import com.zennofen.zither._entity.CheckUserIsBindPhoneBean;
import com.zennofen.zither._entity.DiscoverResultPO;
import com.zennofen.zither._entity.LoginVO;
import com.zennofen.zither._sundry.ToastUtil;
import com.zennofen.zither._sundry.UtilPermission;
import com.zennofen.zither._sundry.UtilSP;
import com.zennofen.zither._sundry.UtilZither;
import com.zennofen.zither.group.APPZither;
import com.zennofen.zither.group.AcDiscoverDetail;
import com.zennofen.zither.group.AcLogin;
import com.zennofen.zither.group.AcRecordNoOptimize;
import com.zennofen.zither.tool.zitherManager.FmZY;
import com.zennofen.zither.zone.ActivitySendMsg;

import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.common.util.LogUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * main界面;
 */
public class AcMain extends AppCompatActivity implements FmDiscover.OnFragmentInteractionListener, FmTool.OnFragmentInteractionListener, FmSongMenu.OnFragmentInteractionListener, FmZY.OnFragmentInteractionListener {
	/**
	 * Set to this in onCreate before any network call; the HTTP callbacks, toasts and dialogs all
	 * use it.
	 */
	private Context                 mContext;
	private ActionBar               mActionbar;
	private ViewPager               mMain_vp;
	private Adapter_pager           mAdapter_pager;
	/**
	 * Created at field initialisation so that initActionbar and setListener attach the very same
	 * instance.
	 */
	private OnClickListener_imp     mOnClickListener_imp = new OnClickListener_imp();  //通用点击事件;
	private LinearLayout mTab_jw, mTab_focus, mTab_find, mTab_zone, mTab_microphone;   //底部tab
	private ImageView    mTab_img_discover, mTab_img_tool, mTab_img_zy, mTab_img_zone; //底部tab的ImageView
	private TextView     mTab_tv_JW, mTab_tv_tool, mTab_tv_zy, mTab_tv_zone;  //底部tab的TextView

	/**
	 * Shared by the microphone tab and the successful bind path; a RESULT_OK with this code moves
	 * the pager to page 2 and reloads the song menu.
	 */
	public static final int REQUESTCODE_record = 101;//启动AcRecordNoOptimize的请求码;
	/**
	 * Extra key for a serializable DiscoverResultPO; handlePush reads it and forwards the object
	 * under the same key to AcDiscoverDetail.
	 */
	public static final String INTENT_KEY_discoverResultPO = "discoverResultPO";

	/**
	 * Returned by getCount; it must match the four cases in getItem and setTab, or extra positions
	 * fall through to the FmDiscover default.
	 */
	private int             mModuleNUM          = 4;   //模块个数;
	/**
	 * True only while this instance has sent the user to login for the Ydd flow; onDestroy reads
	 * it to keep the application-wide Ydd flag alive meanwhile.
	 */
	private boolean         mIsYddCall;                //是否由益弦点跳转至此;
	/**
	 * Each fragment field is assigned only inside the adapter's getItem, so it stays null until
	 * the ViewPager first builds that page.
	 */
	private FmDiscover      mFm_discover;   //fm
	private FmZoneNew mFm_zone;       //fm
	private FmTool          mFm_tool;       //fm
	private FmSongMenu      mFm_songmenu;   //fm


	/**
	 * The only action registered for mBroadcastRecevier; a matching broadcast moves the pager to
	 * page 2 and reloads the song menu data.
	 */
	private static final String ACTION_FROM   = "曲谱详情";
	/**
	 * Sent from the action bar's right button while page 2 shows; it is not registered here, so
	 * this activity's own receiver ignores it.
	 */
	private static final String ACTION_DELETE = "songmenu_delete";


	@Override
	protected void onStart() {
		super.onStart();
	}

	//请求存储卡的权限;
	private void requestWriteCardPermission() {
		// Asks only for READ_EXTERNAL_STORAGE under request code 108; the listener fires once
		// onRequestPermissionsResult forwards the answer to UtilPermission.
		UtilPermission.requestPermissions(this, 108, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, new UtilPermission.OnPermissionListener() {
			@Override
			public void onPermissionGranted() {
				LogUtil.e("获取存储权限成功");
			}

			@Override
			public void onPermissionDenied() {
				// On denial only a tips dialog is shown; nothing else in this activity is blocked.
				UtilPermission.showTipsDialog(mContext);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwarding to UtilPermission is what delivers the outcome to the listener registered in
		// requestWriteCardPermission.
		UtilPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		//请求存储卡的权限;
		requestWriteCardPermission();

		// Paired with deleteTempActivity in onDestroy; removing either call leaves UtilZither's
		// list out of step.
		UtilZither.getInstance().putTempActivity(this);


		initActionbar(mOnClickListener_imp);

		mContext = this;
		UtilZither.getInstance().checkVersion(mContext, false); //联网检查版本;
		// Registered before the pager exists, but the receiver only acts once mFm_songmenu is
		// non-null, which means the pager has already built page 2.
		registerBoradcastReceiver(); //注册广播接收器;


		// Must run before setListener, which attaches listeners to the tab views looked up here.
		initViewPager();
		setListener(mOnClickListener_imp);

		//处理益弦点的跳转;
		Intent yddIntent = getIntent();
		String yddIntent_userId = yddIntent.getStringExtra("userId");
		String yddIntent_identity = yddIntent.getStringExtra("identity");

		APPZither appZither = (APPZither) getApplication();
		// Entered on a fresh launch with a userId extra, or when an earlier launch already marked
		// the application as a Ydd call and this activity is created again.
		if (yddIntent_userId != null || appZither.isYdd_isYddCall()) {//如果是由益弦点调用过来;
			// Only a fresh extra overwrites the stored id and identity; otherwise the values
			// already kept in APPZither are reused.
			if (yddIntent_userId != null) {
				appZither.setYdd_isYddCall(true);
				appZither.setYdd_userId(yddIntent_userId);
				appZither.setYdd_identity(yddIntent_identity);
			}

			String token = (String) UtilSP.get(mContext, "account", "token", "");
			Intent skipIntent = new Intent();
			// A missing token reads as "" from UtilSP, so it takes the login branch the same way a
			// cleared token does.
			if (token != null && !token.equals("")) {
				//先绑定益弦点用户;
				http_bindYDD();
			} else {
				//跳转到登录界面;
				skipIntent.setClass(mContext, AcLogin.class);
				// Code 1111 is matched in onActivityResult, which resumes binding once login has
				// stored a token.
				startActivityForResult(skipIntent, 1111);
				// Keeps onDestroy from clearing the application's Ydd flag if this activity dies
				// while login is open.
				mIsYddCall = true;
			}

		}

		//检查用户是否是通过微信登录，如果是，则检查其手机号是否已绑定;
		checkUserIsBindPhoneNum();

		//处理推送
		handlePush(getIntent());
	}

	/**
	 * 检查用户绑定手机号;
	 */
	private void checkUserIsBindPhoneNum() {
		// logType defaults to "1" when unset, and only values other than "1" send the request, so
		// default accounts make no network call.
		String logType = (String) UtilSP.get(mContext, "account", "logType", "1");
		if (!logType.equals("1")) {
			// Defaults to "-1" here rather than "" as in onCreate, so the token parameter is
			// always present.
			String usertoken = (String) UtilSP.get(mContext, "account", "token", "-1");

			RequestParams params = new RequestParams("http://share.zither-app.example/index.php?r=api/weixin-login");
			params.addQueryStringParameter("token", usertoken);
			params.addBodyParameter("phone","");
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					if (result != null) {
						LogUtil.e("验证用户是否绑定手机号请求：" + result);
						Gson gson = new Gson();
						Type type = new TypeToken<CheckUserIsBindPhoneBean>() {
						}.getType();
						CheckUserIsBindPhoneBean bean = gson.fromJson(result, type);
						// State 1 shows the bind dialog, 2 is only logged and 3 shows a
						// not-logged-in toast; any other state does nothing.
						int code = bean.getState();
						if (1 == code) {
							LogUtil.e("执行显示dialog");
							showBindPhoneNumDialog();

						} else if (2 == code) {
							LogUtil.e("用户已绑定手机号");
						}else if (3 == code){
							ToastUtil.showShortToast(mContext,"用户未登陆");
						}
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					LogUtil.e("验证用户绑定手机号请求失败" + ex.toString());
					// A failed request only logs and toasts; it is not retried, and the dialog is
					// not shown.
					ToastUtil.showShortToast(mContext, "网络请求错误");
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


	private void showBindPhoneNumDialog() {
		final MaterialDialog dialog = new MaterialDialog(mContext);
		final BaseAnimatorSet mBasIn  = new BounceTopEnter();
		final BaseAnimatorSet mBasOut = new SlideBottomExit();
		// The dialog enters with a bounce from the top and leaves sliding to the bottom, using the
		// animator sets built above.
		dialog.content("您的账号还未绑定手机号")
				.btnText("取消", "确定")
				.title("提示")
				.showAnim(mBasIn)
				.dismissAnim(mBasOut)
				.show();
		// Listeners match the buttons in the order given to btnText: the first only closes the
		// dialog, the second closes it and opens ActivitySendMsg.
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
						startActivity(new Intent(AcMain.this, ActivitySendMsg.class));
					}
				}
		);
	}

	/**
	 * Kept as a field so the same instance reaches registerReceiver in onCreate and
	 * unregisterReceiver in onDestroy.
	 */
	private BroadcastReceiver mBroadcastRecevier = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//获取广播的action
			String isert = intent.getAction();
			// Both the page switch and the reload are skipped until the adapter has created the
			// song menu fragment.
			if (isert.equals(ACTION_FROM) && mFm_songmenu != null) {
				mMain_vp.setCurrentItem(2);
				LogUtil.e("mFm_zone.local_MusicData(false, true)==接收器B执行");
				mFm_songmenu.local_MusicData(false, true);
			}
		}
	};

	/**
	 * 注册广播接收器;
	 */
	private void registerBoradcastReceiver() {
		// 定义意图过滤器IntentFilter
		IntentFilter intentFilter = new IntentFilter();
		// Only ACTION_FROM is added, so ACTION_DELETE broadcasts sent by this activity never reach
		// this receiver.
		intentFilter.addAction(ACTION_FROM);

		//注册广播;
		registerReceiver(mBroadcastRecevier, intentFilter);
	}


	/** 处理推送 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// getIntent still returns the launch intent here, so the new push payload must be passed
		// in directly.
		handlePush(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share results are forwarded for every request code before this activity's own codes are
		// checked.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//分享
		if (requestCode == REQUESTCODE_record) {
			switch (resultCode) {
				case RESULT_OK://制作成功
					mMain_vp.setCurrentItem(2);
					if (mFm_songmenu != null) {
						LogUtil.e("mFm_zone.local_MusicData(false, true)===执行");
						mFm_songmenu.local_MusicData(false, true);    //刷新曲库界面;
					}
					break;

				// Any other result, such as a cancelled recording, leaves the current page and
				// data unchanged.
				default:
					break;
			}
		} else if (requestCode == 1111) {//如果是益弦点请求的登录;
			// The login result code is not checked; the stored token alone decides, so an
			// abandoned login (token still empty) binds nothing.
			String token = (String) UtilSP.get(mContext, "account", "token", "");
			if (token != null && !token.equals("")) {
				//登录成功后先绑定益弦点用户;
				http_bindYDD();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the share API's hold on this activity.
		UMShareAPI.get(this).release();

		UtilZither.getInstance().deleteTempActivity(this);
		APPZither appZither = (APPZither) getApplication();
		//等待益弦点登录或重新登录时保留益弦点调用状态，否则置回false;
		if (!mIsYddCall && !appZither.isYdd_isReLogin())
			appZither.setYdd_isYddCall(false);
		// Cleared after the check so the decision above applies only to this instance.
		mIsYddCall = false;

		// Must stay paired with the registration in onCreate.
		unregisterReceiver(mBroadcastRecevier); //注销广播接收器

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回键
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			boolean isUploading = ((APPZither) getApplication()).isFileUploading();
			LogUtil.d("返回" + isUploading);
			if (isUploading) {//正在上传，不能退出;
				ToastUtil.showShortToast(mContext, "正在上传，请勿退出");
				// Returning true consumes the back press, so the activity stays open for as long
				// as APPZither reports an upload.
				return isUploading;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}

	private void initActionbar(View.OnClickListener onClickListener_imp) {
		mActionbar = (ActionBar) findViewById(R.id.main_actionbar);
		mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
		// The right button only gets its listener here; onPageSelected decides when it is visible.
		mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
		// 右边按钮默认隐藏，切换到曲库tab时才显示;
		mActionbar.right1IVLIN.setVisibility(View.GONE);
		mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);
	}

	private void initViewPager() {
		mTab_jw = (LinearLayout) findViewById(R.id.main_tab_discover);
		mTab_focus = (LinearLayout) findViewById(R.id.main_tab_tool);
		mTab_find = (LinearLayout) findViewById(R.id.main_tab_zy);
		mTab_zone = (LinearLayout) findViewById(R.id.main_tab_zone);
		// The microphone is not a pager page; a click on it opens recording instead of switching
		// tabs.
		mTab_microphone = (LinearLayout) findViewById(R.id.main_tab_microphone);  //中间的话筒;
		mTab_img_discover = (ImageView) findViewById(R.id.main_tab_img_jw);
		mTab_tv_JW = (TextView) findViewById(R.id.main_tab_tv_jw);
		mTab_img_tool = (ImageView) findViewById(R.id.main_tab_img_focus);
		mTab_tv_tool = (TextView) findViewById(R.id.main_tab_tv_focus);
		mTab_img_zy = (ImageView) findViewById(R.id.main_tab_img_find);
		mTab_tv_zy = (TextView) findViewById(R.id.main_tab_tv_find);
		mTab_img_zone = (ImageView) findViewById(R.id.main_tab_img_zone);
		mTab_tv_zone = (TextView) findViewById(R.id.main_tab_tv_zone);
		mMain_vp = (ViewPager) findViewById(R.id.main_viewpager);
		// With four pages, a limit of 3 covers every page from any position (page 0 reaches 1 to
		// 3), so each fragment is built once and its field stays set.
		mMain_vp.setOffscreenPageLimit(3);//4个页面全部保留，这样所有界面都不会销毁
		mAdapter_pager = new Adapter_pager(getSupportFragmentManager());
		mMain_vp.setAdapter(mAdapter_pager);
		mAdapter_pager.notifyDataSetChanged();

		// Only restyles the tab bar; the pager already starts on page 0, so no page change event
		// fires for it.
		setTab(0); //设置选中状态;
	}

	private void setListener(View.OnClickListener onClickListener_imp) {
		OnPageChangeListener_imp onPageChangeListener_imp = new OnPageChangeListener_imp();
		mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
		mTab_jw.setOnClickListener(onClickListener_imp);
		mTab_focus.setOnClickListener(onClickListener_imp);
		mTab_find.setOnClickListener(onClickListener_imp);
		mTab_zone.setOnClickListener(onClickListener_imp);
		mTab_microphone.setOnClickListener(onClickListener_imp);
		// Swipes reach this listener, while tab taps go through setSelected, which also ends up
		// here after the page changes.
		mMain_vp.setOnPageChangeListener(onPageChangeListener_imp);

	}


	/**
	 * http请求绑定益弦点用户;
	 */
	private void http_bindYDD() {
		// A placeholder default is sent when no uid is stored; unlike yiid, it is added to the URL
		// without encoding.
		String userId = (String) UtilSP.get(mContext, "account", "uid", "无uid");
		final APPZither appZither = (APPZither) getApplication();
		String url = "http://share.zither-app.example/index.php?r=api/yi-login"
				+ "&gzid=" + userId
				+ "&yiid=" + Uri.encode(appZither.getYdd_userId());

		// All parameters travel in the query string; the POST carries no body.
		RequestParams params = new RequestParams(url);

		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				if (result != null) {
					LogUtil.d("登录返回结果 - " + result);
					Gson gson = new Gson();
					Type type = new TypeToken<LoginVO>() {
					}.getType();
					LoginVO loginVO = gson.fromJson(result, type);
					// State 1 clears the bind-failed flag and opens recording with
					// REQUESTCODE_record, so a finished recording lands on page 2. State 0 toasts
					// the server message, state 2 does nothing, state 4 toasts it and sets the
					// bind-failed flag, and other states are ignored.
					if (loginVO.getState() == 1) {
						appZither.setYdd_isBindFailed(false);
						Intent skipIntent = new Intent();
						skipIntent.setClass(mContext, AcRecordNoOptimize.class);
						startActivityForResult(skipIntent, REQUESTCODE_record);
					} else if (loginVO.getState() == 0) {
						ToastUtil.showShortToast(mContext,"绑定失败："+ loginVO.getMessage());
					} else if (loginVO.getState() == 2) {
					} else if (loginVO.getState() == 4) {
						ToastUtil.showShortToast(mContext, loginVO.getMessage());
						appZither.setYdd_isBindFailed(true);
					}
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtil.d("绑定失败：" + ex.toString());
				// Network errors leave the bind-failed flag as it was.
				ToastUtil.showShortToast(mContext, "绑定失败，请检查网络情况");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}



	private void setSelected(int position) {
		setTab(position);
		// false switches pages without the scroll animation; onPageSelected then fires and also
		// updates the action bar.
		mMain_vp.setCurrentItem(position, false);
	}

	private void setTab(int position) {
		// Every tab goes back to its default look before one is highlighted, so a position outside
		// 0 to 3 leaves all four tabs gray.
		resetImgs();
		switch (position) {
			case 0:
				mTab_img_discover.setImageResource(R.drawable.tab_discover_selected);
				mTab_tv_JW.setTextColor(getResources().getColor(R.color.font_apptheme));
				break;

			case 1:
				mTab_img_tool.setImageResource(R.drawable.tab_tool_selected);
				mTab_tv_tool.setTextColor(getResources().getColor(R.color.font_apptheme));
				break;

			case 2:
				mTab_img_zy.setImageResource(R.drawable.tab_zy_selected);
				mTab_tv_zy.setTextColor(getResources().getColor(R.color.font_apptheme));
				break;

			case 3:
				mTab_img_zone.setImageResource(R.drawable.tab_zone_selected_new);
				mTab_tv_zone.setTextColor(getResources().getColor(R.color.font_apptheme));
				break;

		}
	}

	private void resetImgs() {
		mTab_img_discover.setImageResource(R.drawable.tab_discover_default);
		mTab_img_tool.setImageResource(R.drawable.tab_tool_default);
		mTab_img_zy.setImageResource(R.drawable.tab_zy_default);
		mTab_img_zone.setImageResource(R.drawable.tab_zone_default_new);
		mTab_tv_JW.setTextColor(getResources().getColor(R.color.font_gray));
		mTab_tv_tool.setTextColor(getResources().getColor(R.color.font_gray));
		mTab_tv_zy.setTextColor(getResources().getColor(R.color.font_gray));
		mTab_tv_zone.setTextColor(getResources().getColor(R.color.font_gray));
	}

	/**
	 * 处理推送
	 */
	private void handlePush(Intent mainIntent) {
		// getSerializableExtra returns null when the extra is absent, so ordinary launches do
		// nothing here.
		DiscoverResultPO discoverResultPO = (DiscoverResultPO) mainIntent.getSerializableExtra(INTENT_KEY_discoverResultPO);

		if (discoverResultPO != null) {
			Intent intent_discoverDetail;
			// go_type 2 opens a download page in the browser, 4 opens recording, 5 selects page 3
			// and 6 opens the post detail; every other value is ignored.
			switch (discoverResultPO.getGo_type()) {
				case 2://用浏览器打开下载页面;
					Uri uri = Uri.parse("http://app.zither-app.example:6060/update/download.php");
					intent_discoverDetail = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent_discoverDetail);
					break;

				case 4://跳转录制曲谱界面;
					Intent recordIntent = new Intent(mContext, AcRecordNoOptimize.class);
					// Started without a request code, so a recording from a push never triggers
					// the page-2 refresh in onActivityResult.
					mContext.startActivity(recordIntent);
					break;

				case 5: //切换到第4个tab;
					setSelected(3);
					break;

				case 6: //跳转到发现的帖子详情;
					Intent detailIntent = new Intent(mContext, AcDiscoverDetail.class);
					detailIntent.putExtra(INTENT_KEY_discoverResultPO, discoverResultPO);
					mContext.startActivity(detailIntent);
					break;

				default:
					break;
			}
		}
	}


	private class OnClickListener_imp implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			// The tab views and the action bar buttons all share this one listener, told apart by
			// view id.
			switch (v.getId()) {
				case R.id.main_tab_discover:
					setSelected(0);
					break;

				case R.id.main_tab_tool:
					setSelected(1);
					break;

				case R.id.main_tab_zy:
					setSelected(2);
					break;

				case R.id.main_tab_zone:
					setSelected(3);
					break;

				case R.id.main_tab_microphone:
					intent = new Intent(mContext, AcRecordNoOptimize.class);
					// The result returns to onActivityResult, which shows page 2 and reloads on
					// RESULT_OK.
					startActivityForResult(intent, REQUESTCODE_record);
					break;

				case R.id.cusactionbar_left1IV_LIN:
					// The left action bar button closes the main screen directly, without going
					// through onKeyDown.
					finish();
					break;
				case R.id.cusactionbar_right1IV_LIN:
					// Acts only on page 2, the only page where onPageSelected makes this button
					// visible.
					switch (mMain_vp.getCurrentItem()) {
						case 2: //曲库tab的删除按钮;
							intent = new Intent(ACTION_DELETE);
							//发送广播
							sendBroadcast(intent);
							break;
						default:
							break;
					}
					break;

				default:
					break;
			}
		}
	}

	private class OnPageChangeListener_imp implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int i, float v, int i1) {
		}

		@Override
		public void onPageSelected(int position) {
			// Handles swipes as well as taps; a tap has already been styled by setSelected, so
			// setTab simply runs again.
			setTab(position);
			switch (position) {
				case 0:
					mActionbar.right1IVLIN.setVisibility(View.GONE);
					break;

				case 1:
					mActionbar.right1IVLIN.setVisibility(View.GONE);
					break;

				case 2: //切换到曲库界面，右边按钮可见，并重置tab位置;
					// The first child of the right button is treated as its icon, and the delete
					// icon is set each time page 2 is entered.
					ImageView imageView = (ImageView) mActionbar.right1IVLIN.getChildAt(0);
					imageView.setImageResource(R.drawable.songmenu_deleteicon);
					// Entering page 2 scrolls the song menu's inner tab strip back to its first
					// tab and records position 0 to match.
					if (mFm_songmenu != null && mFm_songmenu.tablayout != null) {
						mFm_songmenu.tablayout.setScrollPosition(0, 0, true);
						mFm_songmenu.currentTabPosition = 0;
					}

					mActionbar.right1IVLIN.setVisibility(View.VISIBLE);
					break;

				case 3:
					mActionbar.right1IVLIN.setVisibility(View.GONE);
					// Moving to page 3 also reloads the song menu data, using the same arguments
					// as the other reload calls.
					if (mFm_songmenu != null) {
						mFm_songmenu.local_MusicData(false, true);
					}
					break;

				default:
					break;

			}

		}

		@Override
		public void onPageScrollStateChanged(int i) {
		}
	}


	public class Adapter_pager extends FragmentPagerAdapter {
		public Adapter_pager(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			LogUtil.d("调用getItem - 位置：" + position);
			switch (position) {
				case 0:
					mFm_discover = new FmDiscover();
					return mFm_discover;

				case 1:
					mFm_tool = new FmTool();
					return mFm_tool;

				case 2:
					mFm_songmenu = new FmSongMenu();
					return mFm_songmenu;

				case 3:
					mFm_zone = new FmZoneNew();
					return mFm_zone;
			}
			// Reached only for positions outside 0 to 3, which do not occur while getCount returns
			// 4.
			mFm_discover = new FmDiscover();
			return mFm_discover;
		}

		@Override
		public int getCount() {
			return mModuleNUM;
		}
	}
}
