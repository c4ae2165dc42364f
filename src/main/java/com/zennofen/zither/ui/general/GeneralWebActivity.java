/*
 * Shows a web page inside viewMain through an AgentWeb instance. initData reads the URL and the
 * title from the intent extras, shows the title, builds a WebView that fills the container, and
 * loads the URL. After that, mCallback replaces the action bar text with each title the page
 * reports. Resume, pause and destroy are passed on to AgentWeb's lifecycle, and key presses go to
 * AgentWeb first.
 */
package com.zennofen.zither.ui.general;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.just.library.AgentWeb;
import com.just.library.ChromeClientCallbackManager;
import com.zennofen.zither.R;
import com.zennofen.zither.base.RootActivity;
import com.zennofen.zither.common.custom.ActionBar;

/**
 * 功能说明：通用网页
 */
public class GeneralWebActivity extends RootActivity {

    @Bind(R.id.view_main)
    FrameLayout viewMain;

    /**
     * Both start empty and are overwritten from the intent extras in initData.
     */
    private String baseUrl = "", title = "";
    private AgentWeb mAgentWebView;

    /**
     * Runs each time the loaded page reports its title, so the page's own title replaces the one
     * taken from the extras.
     */
    private ChromeClientCallbackManager.ReceivedTitleCallback mCallback = new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            setActionBarTitle(title);
        }
    };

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

    @Override
    protected void onResume() {
        super.onResume();
        // mAgentWebView is assigned only at the end of initData, so these lifecycle calls depend
        // on initData having already run.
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
        // Called after super.onDestroy, so the WebView is torn down as the last step of this
        // activity's destruction.
        mAgentWebView.getWebLifeCycle().onDestroy();
    }

    @Override
    protected String setActionbarTitle() {
        return "";
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_general_web;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The extras are used without a null check, so the starting intent must carry a bundle. A
        // missing key gives a null URL or title.
        Bundle bundle = getIntent().getExtras();
        baseUrl = bundle.getString("OPEN_BASEURL");
        title = bundle.getString("TITLE");
        setActionBarTitle(title);
        // 将WebView加载到viewMain中
        AgentWeb.PreAgentWeb readyAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(viewMain,
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setReceivedTitleCallback(mCallback)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready();
        // go starts loading baseUrl and returns the AgentWeb that the lifecycle and key handlers
        // use.
        mAgentWebView = readyAgentWeb.go(baseUrl);
    }

    /**
     * 功能说明：设置标题
     */
    private void setActionBarTitle(String title) {
        ActionBar mActionBar = getThisActionBar();
        // Does nothing when no action bar is present.
        if (mActionBar != null) {
            mActionBar.setText(mActionBar.left1TVLIN, title, 1);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true when AgentWeb consumed the key. Otherwise the activity's default key
        // handling applies.
        return mAgentWebView.handleKeyEvent(keyCode, event) ? true : super.onKeyDown(keyCode, event);
    }
}
