// Stand-in for the old AgentWeb library, package com.just.library (not served by any registry):
// the callbacks AgentWeb relays from its WebChromeClient.
package com.just.library;

import android.webkit.WebView;

public class ChromeClientCallbackManager {
    public interface ReceivedTitleCallback {
        void onReceivedTitle(WebView view, String title);
    }
}
