/*
 * Shows a discover item or a saved favorite in an embedded AgentWeb page and lets the user share
 * it through the Umeng share panel. onCreate reads up to three serializable extras, builds the
 * action bar, then loads a URL chosen from whichever extra is present; the same fields later drive
 * the share button. Opening an item of type 2 or 3 also sends an A2DP mode broadcast. A progress
 * HUD is shown when a share starts and is cleared on error or when the activity resumes, and
 * lifecycle, key and activity-result events are forwarded to the web view and the share library.
 */
package com.zennofen.zither.ui.discover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.entity.DiscoverPicPO;
import com.zennofen.zither.common.entity.DiscoverResultPO;
import com.zennofen.zither.common.entity.ZoneFavoritePO;
import com.zennofen.zither.common.utils.ToastUtil;
import com.zennofen.zither.common.utils.UtilBluz;
import com.zennofen.zither.common.utils.UtilSP;

/**
 * When more than one extra is supplied, the web view prefers mDiscoverResultPO while the share
 * button prefers discoverPicPO, so the page shown and the content shared can differ.
 */
public class AcDiscoverDetail extends BaseActivity {
    private Context mContext;
    private DiscoverResultPO mDiscoverResultPO;
    /**
     * Intent extra keys; each value must be a Serializable of the matching entity type, or the
     * cast in getData throws ClassCastException.
     */
    public static final String INTENT_KEY_discoverResultPO = "discoverResultPO";
    public static final String INTENT_KEY_bean = "bean";
    public static final String INTENT_KEY_discoverPicPO = "discoverPicPO";

    private FrameLayout layout_main;
    private AgentWeb mAgentWebView;
    private ActionBar mActionbar;


    private KProgressHUD mHud;//加载提示框
    /**
     * The same five platforms are listed in every share panel this screen opens, whatever the
     * media type.
     */
    private final SHARE_MEDIA[] mVideoDisplaylist = new SHARE_MEDIA[]
            {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    /**
     * One listener serves both action bar buttons and dispatches on the clicked view's id.
     */
    private OnClickListener_imp mOnClickListener_imp = new OnClickListener_imp();
    private DiscoverPicPO discoverPicPO;
    private ZoneFavoritePO zoneFavoritePO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Extras must be read before anything below inspects mDiscoverResultPO or the other
        // entities.
        getData();
        setContentView(R.layout.discover_detail);
        // Looked up before initWebView, which uses it as the parent container for the web view.
        layout_main = (FrameLayout) findViewById(R.id.layout_main);
        if (mDiscoverResultPO != null)
            if (mDiscoverResultPO.getType() == Integer.valueOf("2") || mDiscoverResultPO.getType() == Integer.valueOf("3")) {
                Intent intent = new Intent();
                intent.setAction(UtilBluz.BROADCAST_action_mode_A2DP);
                sendBroadcast(intent);
            }

        // The action bar must exist before initWebView, because the favorites branch there calls
        // setThisPageTitle, which writes into mActionbar.
        initActionbar(mOnClickListener_imp);
        initWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResult and onCancel do not dismiss the HUD, so it is cleared here when the activity
        // returns to the foreground; it is null until the first share starts.
        if (mHud != null)
            mHud.dismiss();
        // Resume, pause and destroy are forwarded so the embedded page follows the activity
        // lifecycle.
        mAgentWebView.getWebLifeCycle().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAgentWebView.getWebLifeCycle().onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share library's resources bound to this activity.
        UMShareAPI.get(this).release();
        mAgentWebView.getWebLifeCycle().onDestroy();
    }

    private void getData() {
        Intent intent = getIntent();
        // Any of the three may be absent and comes back null; the rest of the class checks them in
        // a fixed order.
        mDiscoverResultPO = (DiscoverResultPO) intent.getSerializableExtra(INTENT_KEY_discoverResultPO);
        discoverPicPO = (DiscoverPicPO) intent.getSerializableExtra(INTENT_KEY_discoverPicPO);
        zoneFavoritePO = (ZoneFavoritePO) intent.getSerializableExtra(INTENT_KEY_bean);
    }

    /**
     * Left button closes the screen; right button picks a share source in the order picture item,
     * discover item, favorite, builds a media object with a scaled thumbnail, and opens the share
     * panel with umShareListener.
     */
    private class OnClickListener_imp implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cusactionbar_left1IV_LIN:
                    finish();
                    break;
                case R.id.cusactionbar_right1IV_LIN:
                    //分享
                    String portraitUrl = (String) UtilSP.get(mContext, "account", "pic", "");

                    if (discoverPicPO != null) {
                        String pic = null;
                        pic = discoverPicPO.getPic();
                        UMImage mShareUrlImage = null;
                        mShareUrlImage = new UMImage(mContext, pic);
                        // Every thumbnail built in this listener gets the library's SCALE
                        // compression style.
                        mShareUrlImage.compressStyle = UMImage.CompressStyle.SCALE;
                        UMWeb umWeb = new UMWeb(discoverPicPO.getUrl());
                        umWeb.setThumb(mShareUrlImage);
                        umWeb.setDescription("古筝笔记 分享");
                        umWeb.setTitle(discoverPicPO.getTitle());
                        new ShareAction((Activity) mContext)
                                .setDisplayList(mVideoDisplaylist)
                                .withText(discoverPicPO.getTitle())
                                .withMedia(umWeb)
                                .setCallback(umShareListener)
                                .open();
                    } else if (mDiscoverResultPO != null) {
                        String pic = null;
                        pic = mDiscoverResultPO.getPic();
                        UMImage mShareUrlImage = null;
                        mShareUrlImage = new UMImage(mContext, pic);
                        mShareUrlImage.compressStyle = UMImage.CompressStyle.SCALE;
                        // Type picks the media class: 1 and 6 share as a web link, 2 as music
                        // whose audio is file_url and whose target page is url, 3 as video from
                        // url; any other type opens no share panel.
                        switch (mDiscoverResultPO.getType()) {
                            case 1:
                            case 6:
                                //网页
                                UMWeb umWeb = new UMWeb(mDiscoverResultPO.getUrl());
                                umWeb.setThumb(mShareUrlImage);
                                umWeb.setDescription("古筝笔记  分享");
                                umWeb.setTitle(mDiscoverResultPO.getTitle());
                                new ShareAction((Activity) mContext)
                                        .setDisplayList(mVideoDisplaylist)
                                        .withText(mDiscoverResultPO.getTitle())
                                        .withMedia(umWeb)
                                        .setCallback(umShareListener)
                                        .open();
                                break;
                            case 2:
                                //音频
                                UMusic uMusic = new UMusic(mDiscoverResultPO.getFile_url());
                                uMusic.setTitle(mDiscoverResultPO.getTitle());
                                uMusic.setmTargetUrl(mDiscoverResultPO.getUrl());
                                uMusic.setDescription("古筝笔记 音频");
                                uMusic.setThumb(mShareUrlImage);
                                new ShareAction((Activity) mContext)
                                        .setDisplayList(mVideoDisplaylist)
                                        .withMedia(uMusic)
                                        .setCallback(umShareListener)
                                        .open();
                                break;
                            case 3:
                                //视频
                                UMVideo uMVideo = new UMVideo(mDiscoverResultPO.getUrl());
                                uMVideo.setTitle(mDiscoverResultPO.getTitle());
                                uMVideo.setDescription("古筝笔记 视频");
                                uMVideo.setThumb(mShareUrlImage);
                                new ShareAction((Activity) mContext)
                                        .setDisplayList(mVideoDisplaylist)
                                        .withMedia(uMVideo)
                                        .setCallback(umShareListener)
                                        .open();
                                break;
                        }
                    } else if (zoneFavoritePO != null) {
                        // Favorites link to share_url: file_type 2 shares audio with the account
                        // portrait as thumbnail, 3 shares video with the item's own picture, and
                        // other types do nothing.
                        switch (zoneFavoritePO.getFile_type()) {
                            case 2: //音频
                                // If no portrait value is returned, an audio favorite is not
                                // shared and the click has no effect.
                                if (portraitUrl != null) {
                                    UMImage imageShareAudio = new UMImage(mContext, portraitUrl);
                                    imageShareAudio.compressStyle = UMImage.CompressStyle.SCALE;
                                    UMusic uMusic = new UMusic(zoneFavoritePO.getShare_url());
                                    uMusic.setTitle(zoneFavoritePO.getName());
                                    uMusic.setDescription("我的收藏 音频");
                                    uMusic.setThumb(imageShareAudio);
                                    new ShareAction((Activity) mContext)
                                            .setDisplayList(mVideoDisplaylist)
                                            .withMedia(uMusic)
                                            .setCallback(umShareListener)
                                            .open();
                                }
                                break;
                            case 3: //视频
                                UMImage umImage = new UMImage(mContext, zoneFavoritePO.getPic());
                                umImage.compressStyle = UMImage.CompressStyle.SCALE;
                                UMVideo uMVideo = new UMVideo(zoneFavoritePO.getShare_url());
                                uMVideo.setTitle(zoneFavoritePO.getName());
                                uMVideo.setDescription("我的收藏 视频");
                                uMVideo.setThumb(umImage);
                                new ShareAction((Activity) mContext)
                                        .setDisplayList(mVideoDisplaylist)
                                        .withMedia(uMVideo)
                                        .setCallback(umShareListener)
                                        .open();
                                break;
                        }
                    }
                    break;
            }
        }
    }

    private void initActionbar(View.OnClickListener listener) {
        mActionbar = (ActionBar) findViewById(R.id.detail_actionbar);
        mActionbar.left1IVLIN.setOnClickListener(listener);
        mActionbar.right1IVLIN.setOnClickListener(listener);
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    };
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }
    };

    /**
     * Registered as AgentWeb's title callback but ignores page titles, so the action bar title is
     * set only for favorites.
     */
    private ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        /**
         * 网页的title回调
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    };

    private void initWebView() {

        // Builds the web view filling layout_main (-1 is MATCH_PARENT for both dimensions) with
        // AgentWeb's default progress indicator; ready() returns a builder whose go(url) loads the
        // page and yields the AgentWeb instance.
        AgentWeb.PreAgentWeb mPreAgentWeb = AgentWeb.with(this)//
                .setAgentWebParent(layout_main, new LinearLayout.LayoutParams(-1, -1))//
                .useDefaultIndicator()//
                .defaultProgressBarColor()//
                .setReceivedTitleCallback(mCallback)//
                .setWebChromeClient(mWebChromeClient)//
                .createAgentWeb()//
                .ready();
        // The stored uid is joined with '&' as a further query parameter: a url ending in ?id=5
        // with uid 42 loads ?id=5&u_id=42, and with no stored uid the suffix is just &u_id=.
        String u_id = "&u_id="+ UtilSP.get(mContext,"account","uid","");
        if (mDiscoverResultPO != null) {
            mAgentWebView = mPreAgentWeb.go(mDiscoverResultPO.getUrl()+u_id);
        } else if (discoverPicPO != null) {
            mAgentWebView = mPreAgentWeb.go(discoverPicPO.getUrl()+u_id);
        } else if (zoneFavoritePO != null) {
            setThisPageTitle("我的收藏");
            mAgentWebView = mPreAgentWeb.go(zoneFavoritePO.getShare_url());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first, so back can step through web history; only when it reports
        // the key unhandled does the activity's default apply, where back finishes the screen.
        if (mAgentWebView.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the platform apps are passed on to the share library, which needs them to
        // complete a share and invoke umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * One listener serves every share: onStart shows a HUD, onError dismisses it and reports
     * failure, and success or cancel only show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // A new HUD is created for each share and replaces the previous reference; a dim
            // amount of 0.5 darkens the screen halfway.
            mHud = KProgressHUD.create(mContext)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("请稍后")
                    .setDimAmount(0.5f);
            mHud.show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            ToastUtil.showShortToast(mContext.getApplicationContext(), " 分享成功啦");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (mHud != null)
                mHud.dismiss();
            ToastUtil.showShortToast(mContext.getApplicationContext(), " 分享失败啦");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.showShortToast(mContext.getApplicationContext(), " 分享取消了");
        }
    };

    private void setThisPageTitle(String _title) {
        // Shows the title in the action bar's left text slot; it is called only from initWebView,
        // which runs after initActionbar.
        mActionbar.setText(mActionbar.left1TVLIN, _title, 1);
    }
}
