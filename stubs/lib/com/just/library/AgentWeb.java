// Stand-in for the old AgentWeb library, package com.just.library (not served by any registry): a
// WebView with a thin progress bar put into a parent view, loading a URL, following the
// activity's lifecycle and going back in its history on the back key.
package com.just.library;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Builds from the Builder's settings a JavaScript-enabled WebView inside a frame added to the
 * given parent, with an optional 3 dp progress bar that hides once progress reaches 100; it relays
 * progress and page titles to any callbacks set, ready().go(url) loads the page, WebLifeCycle
 * forwards resume, pause and destroy to the WebView, and handleKeyEvent turns the back key into a
 * step back in history.
 */
public class AgentWeb {
    private final WebView webView;
    private final WebLifeCycle lifeCycle = new WebLifeCycle();

    private AgentWeb(final Builder b) {
        webView = new WebView(b.activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        FrameLayout frame = new FrameLayout(b.activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        final ProgressBar bar = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        if (b.indicator) {
            int h = (int) (3 * b.activity.getResources().getDisplayMetrics().density);
            frame.addView(bar, new FrameLayout.LayoutParams(-1, h));
        }
        b.parent.addView(frame, b.layoutParams);
        webView.setWebViewClient(b.webViewClient != null ? b.webViewClient : new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                bar.setProgress(newProgress);
                bar.setVisibility(newProgress >= 100 ? ProgressBar.GONE : ProgressBar.VISIBLE);
                if (b.chromeClient != null) {
                    b.chromeClient.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (b.titleCallback != null) {
                    b.titleCallback.onReceivedTitle(view, title);
                }
                if (b.chromeClient != null) {
                    b.chromeClient.onReceivedTitle(view, title);
                }
            }
        });
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public PreAgentWeb ready() {
        return new PreAgentWeb();
    }

    public WebLifeCycle getWebLifeCycle() {
        return lifeCycle;
    }

    /** Back goes one page back in the WebView's history while there is one. */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public class PreAgentWeb {
        public AgentWeb go(String url) {
            webView.loadUrl(url);
            return AgentWeb.this;
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    public static class Builder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean indicator;
        private ChromeClientCallbackManager.ReceivedTitleCallback titleCallback;
        private WebChromeClient chromeClient;
        private WebViewClient webViewClient;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.layoutParams = lp;
            return this;
        }

        /** Shows the progress bar over the page's top edge while it loads. */
        public Builder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        /** The bar keeps the platform's colour. */
        public Builder defaultProgressBarColor() {
            return this;
        }

        public Builder setReceivedTitleCallback(ChromeClientCallbackManager.ReceivedTitleCallback callback) {
            titleCallback = callback;
            return this;
        }

        public Builder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public Builder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
