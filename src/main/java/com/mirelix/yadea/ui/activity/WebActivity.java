/*
 * Shows a web page in a WebView under a toolbar title. The URL, title and JavaScript flag come
 * from the launch Intent built by newIntent. onCreate reads those extras, configures the WebView
 * and then either restores saved WebView state or loads the URL. The back key walks the WebView
 * history before closing the screen, and onDestroy tears the WebView down.
 */
package com.mirelix.yadea.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.mirelix.tboard.ActivityBase;
import com.mirelix.yadea.R;
import com.mirelix.yadea.support.GlobalContext;

public class WebActivity extends ActivityBase {

    private static final String BUNDLE_TITLE = "title";
    private static final String BUNDLE_URL = "url";
    private static final String BUNDLE_JAVASCRIPT = "script";

    private String webUrl = "";
    private String title = "";
    private boolean enableJavaScript = true;

    LinearLayout mRootView;
    WebView mWebview;

    /**
     * The extra keys must match the ones onCreate reads; the Intent is built on the application
     * context from GlobalContext.
     */
    public static Intent newIntent(String url, String title, boolean enableJavaScript){
        Intent intent = new Intent(GlobalContext.getGlobalContext(), WebActivity.class);
        intent.putExtra(BUNDLE_TITLE, title);
        intent.putExtra(BUNDLE_URL, url);
        intent.putExtra(BUNDLE_JAVASCRIPT, enableJavaScript);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing URL or title extra leaves that field null, while JavaScript defaults to on.
        if (getIntent() != null) {
            webUrl = getIntent().getStringExtra(BUNDLE_URL);
            title = getIntent().getStringExtra(BUNDLE_TITLE);
            enableJavaScript = getIntent().getBooleanExtra(BUNDLE_JAVASCRIPT, true);
        }

        setContentView(R.layout.activity_webview);

        mWebview = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mWebview.getSettings();
        mWebview.requestFocusFromTouch();

        webSettings.setJavaScriptEnabled(enableJavaScript);
        webSettings.setAppCacheEnabled(true);
        // The wide viewport setting follows the same flag as JavaScript.
        webSettings.setUseWideViewPort(enableJavaScript);
        webSettings.setLoadWithOverviewMode(true);

        // When saved state exists, restoreState replaces loadUrl, so the page history comes back
        // instead of the start URL being reloaded.
        if (savedInstanceState != null) {
            mWebview.restoreState(savedInstanceState);
            Log.i("WebView", "restore state");
        } else {
            mWebview.loadUrl(webUrl);
        }

        initToolbar(title);



    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps back through the WebView history and closes the screen when none is
        // left; any other key returns false so normal handling continues.
        if (mWebview.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
            mWebview.goBack();
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // removeAllViews runs before destroy, and the field is nulled so nothing later uses the
        // destroyed WebView.
        if (mWebview != null) {
            mWebview.removeAllViews();
            mWebview.destroy();
            mWebview = null;
        }

    }
}
