/*
 * Shows the page at BuildConfig.FUT_URL in an embedded WebView. Setting a plain WebViewClient
 * keeps link navigation inside the WebView instead of handing it to another app. The back button
 * walks the WebView history first and finishes the activity only when there is no page to go back
 * to.
 */
package com.renvinor.player.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.renvinor.player.BuildConfig
import com.renvinor.player.R
import com.renvinor.player.util.applyChosenTheme

/** Jogos: a página de BuildConfig.FUT_URL num WebView, com voltar e recarregar. */
class FutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        applyChosenTheme()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fut)
        val web = findViewById<WebView>(R.id.web)
        web.settings.javaScriptEnabled = true
        web.webViewClient = WebViewClient()
        web.loadUrl(BuildConfig.FUT_URL)
        findViewById<Button>(R.id.btnBack).setOnClickListener { if (web.canGoBack()) web.goBack() else finish() }
        findViewById<Button>(R.id.btnReload).setOnClickListener { web.reload() }
    }
}
