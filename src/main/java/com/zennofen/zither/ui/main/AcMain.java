/*
 * Hosts the app's main screen: a four-page ViewPager with a bottom tab bar, an action bar whose
 * right button changes per page, and a separate microphone tab that opens recording. Tab taps go
 * through setSelected and page swipes go through onPageSelected, and both end in setTab so the
 * highlighted tab matches the shown page. Launch and new intents are checked for a partner-account
 * bind request and for a pushed DiscoverResultPO. The bind request sends the user either to
 * AcLogin or straight into recording. The app object holds the shared bind flags, and a static
 * isExit flag, cleared by mHandler, drives the double-press back exit.
 */
package com.zennofen.zither.ui.main;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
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
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;
import com.zennofen.zither.R;
import com.zennofen.zither.app.APPZither;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.base.RootFragment;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.entity.DiscoverResultPO;
import com.zennofen.zither.common.entity.LoginVO;
import com.zennofen.zither.common.entity.VersionPO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilSP;
import com.zennofen.zither.common.utils.UtilZither;
import com.zennofen.zither.common.utils.UtilsSP;
import com.zennofen.zither.component.LogPrintUtil;
import com.zennofen.zither.component.versionupdate.CurrentVersion;
import com.zennofen.zither.component.versionupdate.UpdateService;
import com.zennofen.zither.presenter.allcontract.main.MainContract;
import com.zennofen.zither.presenter.main.MainPresenter;
import com.zennofen.zither.ui.discover.AcDiscoverDetail;
import com.zennofen.zither.ui.record.AcRecordNoOptimize;
import com.zennofen.zither.ui.tools.others.zitherManager.FmZY;
import com.zennofen.zither.ui.zone.SettingActivity;
import com.zennofen.zither.ui.zone.group.AcLogin;
import com.zennofen.zither.ui.zone.others.ActivitySendMsg;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AcMain extends RootActivity<MainContract.Presenter>
        implements MainContract.View,
        FmTool.OnFragmentInteractionListener,FmZY.OnFragmentInteractionListener
{
    /**
     * The recording activity is started with this code from the microphone tab, after AcLogin
     * returns OK, and after a successful bind. Only RESULT_OK matters: it switches to page 2 and
     * reloads the song menu's local data.
     */
    public static final int REQUESTCODE_record = 0X65;
    /**
     * Extra key for a serialized DiscoverResultPO. handlePush reads it, and the case 6 branch
     * passes it on to AcDiscoverDetail under the same key.
     */
    public static final String INTENT_KEY_discoverResultPO = "discoverResultPO";
    /**
     * The page fragments are created lazily by Adapter_pager.getItem and then reused. Each stays
     * null until the pager first asks for that position, which is why mFm_songmenu is null-checked
     * before use.
     */
    private FmTool mFm_tool;
    private FmZoneNew mFm_zone;
    private FmSongMenu mFm_songmenu;
    private FmDiscoverNew mFm_discover_new;
    private Adapter_pager mAdapter_pager;
    private ActionBar mActionbar;
    private LinearLayout mTab_jw, mTab_tools, mTab_songmenu, mTab_microphone, mTab_zone;
    private ImageView mTab_img_discover, mTab_img_tool, mTab_img_zy, mTab_img_zone;
    private TextView mTab_tv_JW, mTab_tv_tool, mTab_tv_zy, mTab_tv_zone;
    private ViewPager mMain_vp;
    private VersionPO versionPO;
    /**
     * Set only when isLoginForYdd hands off to AcLogin. onDestroy reads it to decide whether to
     * clear the app-wide call flag, then resets it.
     */
    private boolean mIsYddCall;
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only reacts while this activity
     * exists.
     */
    private BroadcastReceiver mBroadcastRecevier = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals("曲谱详情")){
                // On the song menu action, the pager moves to page 2 and the song menu reloads its
                // local data, but only once that fragment has been created.
                if(mFm_songmenu != null){
                    mMain_vp.setCurrentItem(2);
                    LogPrintUtil.loge("mFm_zone.local_MusicData(false)==接收器B执行");
                    mFm_songmenu.local_MusicData(false);
                }
            }
        }
    };
    /**
     * Static, so it is shared by every AcMain instance. The first back press sets it, and a second
     * press while it is still true finishes the activity. mHandler clears it 3000 ms later.
     */
    private static boolean isExit = false;
    /**
     * Used only for the delayed reset of isExit. mHandler keeps just a weak reference to this
     * activity.
     */
    private Handler handler = new mHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilZither.getInstance().putTempActivity(this);
        // This order matters. The action bar and pager views must be looked up before setListener
        // attaches listeners to them, and handlePush runs last because its case 5 calls
        // setSelected on the ready pager and tabs.
        initActionbar(mOnClickListener_imp);
        registerBoradcastReceiver();
        initViewPager();
        setListener(mOnClickListener_imp);
        Intent yddIntent = getIntent();
        // The bind check runs only for the launching intent. onNewIntent repeats handlePush but
        // not this check.
        isLoginForYdd(yddIntent);
        handlePush(getIntent());
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share API bound to this activity; it receives results in onActivityResult.
        UMShareAPI.get(this).release();
        UtilZither.getInstance().deleteTempActivity(this);
        APPZither appZither = ((APPZither) getApplication());

        // The app-wide call flag is cleared only when this activity did not send the user to
        // AcLogin and the app is not in re-login. For example, with mIsYddCall false and
        // isYdd_isReLogin false, setYdd_isYddCall(false) runs; if either is true, the flag
        // survives for the next instance.
        if (!mIsYddCall) { //不是 重新绑定， 也不是首次绑定
            if (!appZither.isYdd_isReLogin()) {
                appZither.setYdd_isYddCall(false);//表示退出应用
            }
        }

        mIsYddCall = false;
        // Pairs with registerBoradcastReceiver in onCreate.
        unregisterReceiver(mBroadcastRecevier);
    }

    /**
     * 是否已绑定
     */
    private void isLoginForYdd(Intent yddIntent) {
        // Either extra may be absent and then reads as null. Only userId decides whether this is a
        // first bind.
        String userId = yddIntent.getStringExtra("userId");//绑定标记
        String identity = yddIntent.getStringExtra("identity");//绑定标记

        APPZither appZither = ((APPZither) getApplication());
        boolean ydd_isYddCall = appZither.isYdd_isYddCall();

        // The flow runs for a fresh bind request, where userId is present and is stored with
        // identity on the app object, or when an earlier call left the app flag set. In that
        // second case the userId already stored on the app object is used by http_bindYDD.
        if (userId != null || ydd_isYddCall) {//是否已绑定
            if (userId != null) {
                appZither.setYdd_isYddCall(true);//表示首次绑定
                appZither.setYdd_userId(userId);
                appZither.setYdd_identity(identity);
            }
            String token = UtilsSP.getInstance(UtilsSP.SPName.account).getString("token");
            Intent skipIntent = new Intent();
            // With a saved token, the bind request is sent at once. With an empty token, AcLogin
            // opens under request 1111, and its RESULT_OK makes onActivityResult open recording.
            if (!token.equals("")) {//根据登录状态判断下次跳转
                http_bindYDD();
            } else {
                skipIntent.setClass(context, AcLogin.class);
                startActivityForResult(skipIntent, 1111);
                mIsYddCall = true;
            }
        }
    }


    @Override
    protected void initPresenter() {
        mPresenter = new MainPresenter();
    }

    @Override
    protected String setActionbarTitle() {
        return "古筝笔记";
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the share API first, whatever its request code, before this
        // activity's own handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        Intent skipIntent;

        switch (requestCode) {
            case REQUESTCODE_record:
                // Any result code other than RESULT_OK is ignored here.
                switch (resultCode) {
                    case RESULT_OK:
                        mMain_vp.setCurrentItem(2);
                        if(mFm_songmenu != null){
                            LogPrintUtil.loge("mFm_zone.local_MusicData(false, true)===执行");
                            mFm_songmenu.local_MusicData(false);
                        }
                        break;
                }
                break;
            // Request 1111 comes only from isLoginForYdd. A successful login goes straight to
            // recording under REQUESTCODE_record.
            case 1111: //已跳转到登录页面
                if (resultCode == RESULT_OK) {
                    skipIntent = new Intent();
                    skipIntent.setClass(context, AcRecordNoOptimize.class);
                    startActivityForResult(skipIntent, REQUESTCODE_record);
                }
                break;
        }
    }

    private void registerBoradcastReceiver()
    {

        IntentFilter myIntentFilter = new IntentFilter();
        // The action string must match exactly what the senders broadcast, or onReceive never
        // fires.
        myIntentFilter.addAction("曲谱详情");
        registerReceiver(mBroadcastRecevier, myIntentFilter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance handles pushed extras the same way onCreate does.
        handlePush(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main;
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Both checks are only started here. This activity reacts through the MainContract.View
        // methods it implements below.
        mPresenter.checkVersion();
        mPresenter.checkUserBindPhoneNumber();
    }

    @Override
    public void showUpdateDialog(VersionPO versionPO) {
        // The dialog appears only when CurrentVersion.checkToUpdate approves the described
        // version. versionPO is stored so that startDownloadServer can later read its URL.
        if (CurrentVersion.checkToUpdate(versionPO.getVersion_desc(), context)) {
            this.versionPO = versionPO;
            StringBuilder sb = new StringBuilder();
            sb.append("当前版本：").append(CurrentVersion.getVerName(context)).append("\n")
                    .append("最新版本：").append(versionPO.getVersion_code()).append("\n")
                    .append("更新内容：").append(versionPO.getTitle());

            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            // The dialog is not cancelable, so the user must pick a button. Confirm asks the
            // presenter to check permissions through RxPermissions, and cancel only closes the
            // dialog.
            dialog.setTitle("更新提示").setMessage(sb).setCancelable(false)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mPresenter.checkPermission(new RxPermissions((Activity) context));
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }
    }

    @Override
    public void startDownloadServer() {
        // Without a prior update dialog there is no stored versionPO, so no download service is
        // started.
        if (versionPO != null) {
            // UpdateService receives the download URL under the extra DOWNLOAD_APK_URL.
            startService(new Intent(context, UpdateService.class)
                    .putExtra("DOWNLOAD_APK_URL", versionPO.getUrl()));
        }
    }

    @Override
    public void showBindPhoneDialog() {
        final MaterialDialog dialog = new MaterialDialog(context);
        final BaseAnimatorSet mBasIn = new BounceTopEnter();
        final BaseAnimatorSet mBasOut = new SlideBottomExit();
        dialog.content("您的账号还未绑定手机号")
                .btnText("取消", "确定")
                .title("提示")
                .showAnim(mBasIn)
                .dismissAnim(mBasOut)
                .show();
        // The first listener handles the cancel button and only dismisses. The second dismisses
        // and opens ActivitySendMsg.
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
                });
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean feedBack = false;
        // The upload check applies only to a first, non-repeated back press. While a file uploads,
        // the event is consumed by returning true, and isExit is left unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            boolean fileUploading = ((APPZither) getApplication()).isFileUploading();
            LogPrintUtil.loge("返回"+fileUploading);
            if (fileUploading) {
                ToastUtil.showShortToast(context, "正在上传，请勿退出");
                return fileUploading;
            }
        }
        // Back presses that pass the upload check, including repeats, take the double-press exit
        // path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isExit) {
                // The first press consumes the event by returning true, shows a hint, and posts
                // message 0 so mHandler resets isExit after 3000 ms.
                feedBack = isExit = true;
                ToastUtil.showShortToast(this, "再按一次退出程序");
                handler.sendEmptyMessageDelayed(0, 3000);
            } else {
                // A second press within those 3 seconds returns false, finishes the activity, and
                // cancels the shared toast.
                feedBack = false;
                finish();
                ToastUtil.toast.cancel();
            }
        } else {
            // Keys other than back go to the default handling.
            feedBack = super.onKeyDown(keyCode, event);
        }
        return feedBack;
    }

    /**
     * 初始化头
     */
    private void initActionbar(final View.OnClickListener onClickListener_imp) {
        mActionbar = (ActionBar) findViewById(R.id.main_actionbar);
        mActionbar.left1IVLIN.setOnClickListener(onClickListener_imp);
        mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
        // Hidden because the pager starts on page 0. onPageSelected shows the button again for
        // pages 2 and 3.
        mActionbar.right1IVLIN.setVisibility(View.GONE);//默认
        mActionbar.right2IVLIN.setOnClickListener(onClickListener_imp);
    }

    /**
     * 初始化4个底部tab 页面
     */
    private void initViewPager() {
        //tab
        mTab_jw = (LinearLayout) findViewById(R.id.main_tab_discover);
        mTab_tools = (LinearLayout) findViewById(R.id.main_tab_tool);
        mTab_songmenu = (LinearLayout) findViewById(R.id.main_tab_zy);
        mTab_zone = (LinearLayout) findViewById(R.id.main_tab_zone);
        mTab_microphone = (LinearLayout) findViewById(R.id.main_tab_microphone);

        mTab_img_discover = (ImageView) findViewById(R.id.main_tab_img_jw);
        mTab_tv_JW = (TextView) findViewById(R.id.main_tab_tv_jw);

        mTab_img_tool = (ImageView) findViewById(R.id.main_tab_img_focus);
        mTab_tv_tool = (TextView) findViewById(R.id.main_tab_tv_focus);

        mTab_img_zy = (ImageView) findViewById(R.id.main_tab_img_find);
        mTab_tv_zy = (TextView) findViewById(R.id.main_tab_tv_find);

        mTab_img_zone = (ImageView) findViewById(R.id.main_tab_img_zone);
        mTab_tv_zone = (TextView) findViewById(R.id.main_tab_tv_zone);

        //view
        mMain_vp = (ViewPager) findViewById(R.id.view_main);
        // With four pages, a limit of 3 keeps every other page attached, so the cached fragments
        // stay alive once loaded.
        mMain_vp.setOffscreenPageLimit(3);
        mAdapter_pager = new Adapter_pager(getSupportFragmentManager());
        mMain_vp.setAdapter(mAdapter_pager);
        mAdapter_pager.notifyDataSetChanged();

        // The first tab is highlighted by hand, since the pager does not report its initial page
        // to onPageSelected.
        setTab(0);
    }

    /**
     * 点击事件
     *
     */
    private void setListener(final View.OnClickListener onClickListener_imp) {
        OnPageChangeListener_imp onPageChangeListener_imp = new OnPageChangeListener_imp();

        // Repeats the listener already set in initActionbar, with the same shared listener
        // instance.
        mActionbar.right1IVLIN.setOnClickListener(onClickListener_imp);
        mTab_jw.setOnClickListener(onClickListener_imp);
        mTab_tools.setOnClickListener(onClickListener_imp);
        mTab_songmenu.setOnClickListener(onClickListener_imp);
        mTab_zone.setOnClickListener(onClickListener_imp);
        mTab_microphone.setOnClickListener(onClickListener_imp);

        // Swipes are routed to onPageSelected, while tab taps go through setSelected.
        mMain_vp.addOnPageChangeListener(onPageChangeListener_imp);
    }


    @Override
    public void onFragmentInteraction(Uri uri) {

    }


    /**
     * 绑定YDD账号
     */
    private void http_bindYDD() {
        // Passes no onAnswered. Only a state-1 answer opens recording, under REQUESTCODE_record.
        http_bindYDD(context, new Runnable() {
            @Override
            public void run() {
                Intent skipIntent = new Intent();
                skipIntent.setClass(context, AcRecordNoOptimize.class);
                startActivityForResult(skipIntent, REQUESTCODE_record);
            }
        }, null);
    }

    /**
     * Binds the partner account to the signed-in user (also after AcLogin): onBound runs once it is
     * bound, onAnswered, if given, after any answer or failure.
     */
    public static void http_bindYDD(final Context context, final Runnable onBound, final Runnable onAnswered) {
        // The account id is read from the account preferences under uid. If it is absent, a fixed
        // fallback string is sent instead.
        final String gzid = (String) UtilSP.get(context, "account", "uid", "无uid");
        final APPZither appZither = APPZither.getInstance();
        // Only the partner userId is percent-encoded with Uri.encode; gzid is appended as stored.
        String url = "http://share.vendor.example/index.php?r=api/yi-login"
                + "&gzid=" + gzid + "&yiid=" + Uri.encode(appZither.getYdd_userId());
        RequestParams params = new RequestParams(url);

        // xUtils calls onFinished after success, error or cancel, so onAnswered runs once
        // whichever way the request ends.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A null body is ignored. Otherwise the body is parsed with Gson into a LoginVO.
                if (result != null) {
                    LogPrintUtil.loge("登录返回结果 - " + result);
                    Gson gson = new Gson();
                    TypeToken<LoginVO> typeToken = new TypeToken<LoginVO>() {
                    };
                    Type type = typeToken.getType();
                    LoginVO loginVO = gson.fromJson(result, type);

                    // State 1 clears the failed flag and runs onBound. State 0 toasts the message,
                    // state 2 does nothing, and state 4 toasts and sets the failed flag. Any other
                    // state is ignored.
                    if (loginVO.getState() == 1) {//绑定成功状态 变为成功状态
                        appZither.setYdd_isBindFailed(false);
                        if (onBound != null) {
                            onBound.run();
                        }

                    } else if (loginVO.getState() == 0) {
                        ToastUtil.showShortToast(context, "绑定失败：" + loginVO.getMessage());
                    } else if (loginVO.getState() == 2) {//重新绑定

                    } else if (loginVO.getState() == 4) {
                        ToastUtil.showShortToast(context, loginVO.getMessage());
                        appZither.setYdd_isBindFailed(true);//绑定失败状态
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network or HTTP errors only log and toast. The bind-failed flag is not changed.
                LogPrintUtil.loge("绑定失败：" + ex.toString());
                ToastUtil.showShortToast(context, "绑定失败，请检查网络情况");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (onAnswered != null) {
                    onAnswered.run();
                }
            }
        });
    }

    private class OnClickListener_imp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                case R.id.cusactionbar_right1IV_LIN:
                    // The right button's action depends on the current page. Page 2 broadcasts
                    // songmenu_delete and page 3 opens settings; pages 0 and 1 do nothing, and the
                    // button is hidden there.
                    switch (mMain_vp.getCurrentItem())
                    {
                        case 1:
                            break;
                        case 2:
                            //删除简谱
                            Intent intent = new Intent("songmenu_delete");
                            sendBroadcast(intent);
                            break;
                        case 3:
                            startActivity(new Intent(AcMain.this, SettingActivity.class));
                            break;
                    }

                    break;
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
                // The microphone tab is not a pager page. It opens recording with a result code so
                // the song menu can refresh.
                case R.id.main_tab_microphone:
                    Intent intent = new Intent(context, AcRecordNoOptimize.class);
                    startActivityForResult(intent, REQUESTCODE_record);
                    break;
            }
        }
    }

    /**
     * The tab is highlighted first, then the page switches without scrolling. Moving to another
     * page also fires onPageSelected, which updates the action bar button.
     */
    private void setSelected(int tab) {
        setTab(tab);
        mMain_vp.setCurrentItem(tab, false);
    }
    private class OnPageChangeListener_imp implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Page index and tab index share the same 0 to 3 mapping.
            setTab(position);
            switch (position) {
                case 0:
                    mActionbar.right1IVLIN.setVisibility(View.GONE);
                    break;

                case 1:
                    mActionbar.right1IVLIN.setVisibility(View.GONE);
                    break;

                case 2:
                    ((ImageView) mActionbar.right1IVLIN.getChildAt(0))
                            .setImageResource(R.drawable.ic_delete_black_24dp);
                    if(mFm_songmenu != null && mFm_songmenu.tablayout != null){
                    }
                    mActionbar.right1IVLIN.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    ((ImageView) mActionbar.right1IVLIN.getChildAt(0))
                            .setImageResource(R.drawable.ic_settings_black_24dp);
                    mActionbar.right1IVLIN.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only when it has no fragment for that position. The
     * fields hand back the same instance each time.
     */
    public class Adapter_pager extends FragmentPagerAdapter {
        public Adapter_pager(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            RootFragment fragment = null;
            switch (position) {
                case 0:
                    if (mFm_discover_new == null) {
                        mFm_discover_new = new FmDiscoverNew();
                    }
                    fragment = mFm_discover_new;
                    break;
                case 1:
                    if (mFm_tool == null) {
                        mFm_tool = new FmTool();
                    }
                    fragment = mFm_tool;
                    break;
                case 2:
                    if (mFm_songmenu == null) {
                        mFm_songmenu = new FmSongMenu();
                    }
                    fragment = mFm_songmenu;
                    break;
                case 3:
                    if (mFm_zone == null) {
                        mFm_zone = new FmZoneNew();
                    }
                    fragment = mFm_zone;
                    break;
                // getCount is 4, so positions stay within 0 to 3. Any other position falls back to
                // the discover page.
                default:
                    if (mFm_discover_new == null) {
                        mFm_discover_new = new FmDiscoverNew();
                    }
                    fragment = mFm_discover_new;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }

    }

    /**
     * All four tabs are reset to gray first, then only the chosen one is highlighted. A value
     * outside 0 to 3 leaves every tab gray.
     */
    private void setTab(int tab) {
        resetImgs();
        switch (tab) {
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

    /**
     * Sets default icons and gray text on all four tabs. setTab relies on this so only one tab
     * stays highlighted.
     */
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
     * 活动推送添加
     */
    private void handlePush(Intent mainIntent) {
        // Without the extra nothing happens, so a normal launch passes through untouched.
        DiscoverResultPO discoverResultPO = (DiscoverResultPO) mainIntent
                .getSerializableExtra(INTENT_KEY_discoverResultPO);
        if (discoverResultPO != null) {
            // go_type 2 opens a fixed external page through a VIEW intent and ignores the PO's own
            // fields. Type 4 opens recording, 5 switches to page 3, and 6 opens the detail with
            // the PO. Other types are ignored.
            switch (discoverResultPO.getGo_type()) {
                case 2://外链
                    Uri uri = Uri.parse("http://app.vendor.example:6060/update/download.php");
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    startActivity(intent);
                    break;
                case 4:
                    Intent recordIntent = new Intent(context, AcRecordNoOptimize.class);
                    // Started without a request code, so onActivityResult never sees this
                    // recording's result.
                    context.startActivity(recordIntent);
                    break;
                case 5:
                    setSelected(3);
                    break;
                case 6://跳转活动详情
                    Intent detailIntent = new Intent(context, AcDiscoverDetail.class);
                    detailIntent.putExtra(INTENT_KEY_discoverResultPO, discoverResultPO);
                    context.startActivity(detailIntent);
                    break;
            }
        }
    }

    /**
     * Static, with a weak reference, so a pending delayed message does not keep a finished
     * activity alive. isExit is cleared only if the activity still exists.
     */
    private static class mHandler extends Handler {
        WeakReference<AcMain> weakReference;

        public mHandler(AcMain activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (weakReference.get() != null) {
                isExit = false;
            }
        }
    }


}
