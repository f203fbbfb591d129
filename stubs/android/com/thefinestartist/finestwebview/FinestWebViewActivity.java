// Stand-in for FinestWebView's web view screen (com.thefinestartist:finestwebview, not served here): opens the builder's URL in a plain WebView.
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import notifier.WebViewNotifier;
import webview.WebViewBuilder;

/** Shows the page of the {@link WebViewBuilder} passed as the "builder" extra, under a toolbar with its title and colours. */
public class FinestWebViewActivity extends Activity {
    private static final String TAG = "FinestWebViewActivity";

    private WebViewBuilder builder;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder = (WebViewBuilder) getIntent().getSerializableExtra("builder");
        if (builder == null || builder.url == null) {
            Log.w(TAG, "No builder or URL given");
            finish();
            return;
        }
        Log.d(TAG, "Opening " + builder.url);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        if (!Boolean.FALSE.equals(builder.showToolbar)) {
            Toolbar toolbar = new Toolbar(this);
            int height = builder.toolbarHeight != null ? Math.round(builder.toolbarHeight)
                    : Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, getResources().getDisplayMetrics()));
            toolbar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            if (builder.primaryColor != null) toolbar.setBackgroundColor(builder.primaryColor);
            toolbar.setTitleTextColor(builder.titleColor != null ? builder.titleColor : Color.WHITE);
            toolbar.setTitle(builder.title != null ? builder.title : builder.url);
            toolbar.setNavigationIcon(android.R.drawable.ic_menu_close_clear_cancel);
            if (builder.iconColor != null && toolbar.getNavigationIcon() != null) {
                toolbar.getNavigationIcon().setTint(builder.iconColor);
            }
            toolbar.setNavigationOnClickListener(v -> finish());
            root.addView(toolbar);
        }
        if (builder.primaryDarkColor != null) {
            getWindow().setStatusBarColor(builder.primaryDarkColor);
        }

        webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        boolean zoom = Boolean.TRUE.equals(builder.showZoomControls);
        webView.getSettings().setBuiltInZoomControls(zoom);
        webView.getSettings().setDisplayZoomControls(zoom);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        root.addView(webView);
        setContentView(root);

        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(builder.url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (builder != null && builder.modalEnterAnim != null && builder.modalExitAnim != null) {
            overridePendingTransition(builder.modalEnterAnim, builder.modalExitAnim);
        }
    }

    @Override
    protected void onDestroy() {
        if (builder != null && builder.requestId != null) {
            WebViewNotifier.release(builder.requestId);
        }
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
