// Stand-in for the FinestWebView library (com.thefinestartist:finestwebview), which is not served: a plain WebView screen for the builder's URL and title.
package com.thefinestartist.finestwebview

import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import webview.WebViewBuilder

/** Shows the page of the WebViewBuilder it is started with (extra "builder"). */
class FinestWebViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        val builder = intent.getSerializableExtra("builder") as? WebViewBuilder
        Log.d("FinestWebViewActivity", "show: ${builder?.url}")
        if (builder?.url == null) {
            finish()
            return
        }
        title = builder.title ?: builder.url
        val webView = WebView(this)
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(builder.url)
    }
}
