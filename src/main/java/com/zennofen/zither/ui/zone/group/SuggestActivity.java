/*
 * Shows the zone's feedback page in an embedded web view whose address carries the stored login
 * token. onCreate runs the setup steps in a fixed order: the action bar, then the container view,
 * then the URL, then the AgentWeb instance that loads that URL. The activity lifecycle and key
 * events are then forwarded to the AgentWeb instance.
 */
package com.zennofen.zither.ui.zone.group;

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
import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;
import com.zennofen.zither.common.custom.ActionBar;
import com.zennofen.zither.common.utils.UtilSP;

/**
 * 专区中意见反馈
 */

public class SuggestActivity extends BaseActivity{
    /**
     * Built once in initData and read by initWebView, so initData must run first.
     */
    private StringBuilder baseUrl;
    private ActionBar mActionbar;
    private FrameLayout frameLayout;
    /**
     * Created in initWebView at the end of onCreate; the lifecycle and key methods below call it
     * and rely on onCreate having completed.
     */
    private AgentWeb mAgentWebView;
    private String userToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);
        initActionbar();
        initViews();
        initData();
        initWebView();
    }

    private void initViews() {
        // This container becomes the web view's parent in initWebView, so it must be looked up
        // before that call.
        frameLayout = (FrameLayout) findViewById(R.id.layout_suggest);
    }

    private void initWebView(){
        // The -1, -1 layout params are MATCH_PARENT for both width and height, so the page fills
        // the container.
        AgentWeb.PreAgentWeb ready = AgentWeb.with(this)
                .setAgentWebParent(frameLayout, new LinearLayout.LayoutParams(-1,-1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setReceivedTitleCallback(mCallback)
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .createAgentWeb()
                .ready();
        mAgentWebView=ready.go(baseUrl.toString());
    }

    private void initData(){
        baseUrl=new StringBuilder("http://app.example/index.php?r=api/show-problem");
        // Falls back to an empty string when no token is stored, which still produces "&token="
        // with nothing after it.
        userToken= (String) UtilSP.get(this,"account","token","");
        // The token is appended as stored, with no URL encoding.
        baseUrl.append("&token=").append(userToken);
    }

    /**
     * 对ActionBar进行相关操作
     */
    private void initActionbar() {
        mActionbar= (ActionBar) findViewById(R.id.suggest_actionbar);
        mActionbar.left1IVLIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause keeps the page's timers and media in step with the
        // visibility of the screen.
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
        // Lets AgentWeb release the web view once the activity is gone.
        mAgentWebView.getWebLifeCycle().onDestroy();
    }

    // 安全返回
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first; when it reports the key as handled, returning true stops
        // the event here.
        if (mAgentWebView.handleKeyEvent(keyCode,event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The title, progress and page-start callbacks are all empty overrides, so the page's title
     * and progress do not change the action bar.
     */
    private ChromeClientCallbackManager.ReceivedTitleCallback mCallback=new ChromeClientCallbackManager.ReceivedTitleCallback() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
        }
    };

    private WebChromeClient mWebChromeClient=new WebChromeClient(){
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

    private WebViewClient mWebViewClient=new WebViewClient(){
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }
    };
}
