/*
 * Shows a web page in a WebView with JavaScript on, titled and addressed by the two extras that
 * start puts in the intent. The view is kept in a field so onDestroy can destroy it and release
 * its resources.
 */
package com.pelledex.hls.ui.website

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelledex.hls.ui.base.SimpleAt
import com.pelledex.hls.ui.base.startScreen

class WebsiteAt : SimpleAt() {

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_URL = "url"

        @JvmStatic
        fun start(context: Context, title: String, url: String) {
            startScreen(context, Intent(context, WebsiteAt::class.java)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_URL, url))
        }
    }

    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setScreenTitle(intent.getStringExtra(EXTRA_TITLE))
        webView = WebView(this).apply {
            settings.javaScriptEnabled = true
            // Links open in this view.
            webViewClient = WebViewClient()
            // With no url extra, an empty string is loaded instead of null.
            loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
        }
        setScreenContent(webView!!)
    }

    override fun onDestroy() {
        webView?.destroy()
        super.onDestroy()
    }
}
