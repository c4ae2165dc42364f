/*
 * Displays the bundled agreement page in a WebView with JavaScript turned on; the resume and pause
 * overrides only call through to the base class.
 */
package com.zennofen.zither.ui.zone.group;

import android.os.Bundle;
import android.webkit.WebView;

import com.zennofen.zither.R;
import com.zennofen.zither.base.BaseActivity;

public class AcAgreement extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.agreement);
        WebView wv = (WebView) findViewById(R.id.agreement_wv);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.loadUrl("file:///android_asset/agreement.html");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
