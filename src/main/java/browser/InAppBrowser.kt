package browser

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.webkit.WebView
import android.webkit.WebViewClient

/** Shows a web page inside the app, in a full-screen dialog holding a web view. */
class InAppBrowser(private val context: Context) {

    @SuppressLint("SetJavaScriptEnabled")
    fun open(url: String?) {
        if (url.isNullOrBlank()) return
        val webView = WebView(context)
        webView.settings.javaScriptEnabled = true
        // Links followed from the page stay in this web view instead of leaving the app.
        webView.webViewClient = WebViewClient()
        val dialog = Dialog(context, android.R.style.Theme_DeviceDefault_NoActionBar)
        dialog.setContentView(webView)
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.action == android.view.KeyEvent.ACTION_UP && webView.canGoBack()) {
                webView.goBack()
                true
            } else {
                false
            }
        }
        dialog.setOnDismissListener { webView.destroy() }
        webView.loadUrl(url)
        dialog.show()
    }
}
