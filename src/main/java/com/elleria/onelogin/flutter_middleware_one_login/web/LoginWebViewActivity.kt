/*
 * Shows a web page in a full-screen activity. start builds an intent that carries the URL under
 * EXTRA_KEY_URL, and onCreate then sets up the window, inflates the layout, wires the views and
 * loads that URL. If no URL was passed, the activity closes at once. The back button steps through
 * WebView history before finishing, while the two inner client classes feed load progress into the
 * progress bar and page titles into the title view. A reported load error closes the activity, and
 * the WebView is destroyed along with it.
 */
package com.elleria.onelogin.flutter_middleware_one_login.web

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.elleria.onelogin.flutter_middleware_one_login.utils.statusbar.StatusBarCompat
import com.elleria.onelogin.flutter_middleware_one_login.widget.LPWebViewProgressBar
import com.elleria.onelogin.flutter_middleware_xcr_one_login.R
import com.elleria.onelogin.webview.LPWebView

open class LoginWebViewActivity : AppCompatActivity() {

    private var originUrl: String? = null

    private lateinit var mTvTitle: TextView
    private lateinit var mIvBack: ImageView
    private lateinit var mWebView: LPWebView

    private var progressBar: LPWebViewProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initWindow()
        // The layout must be inflated before initViews, which assigns the lateinit views with
        // findViewById. initData runs last because it needs mWebView.
        setContentView(R.layout.login_webview_activity)
        initViews()
        initData()
    }

    private fun initWindow() {
        // Portrait is locked on every SDK level except 26, where the orientation request is left
        // unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        val decorView = window.decorView
        // 通过addFlags和clearFlags来控制透明状态栏
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // From API 21 up, the status bar is drawn fully transparent over the content. Older
        // devices fall back to the system's translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //lollipop以上
            //FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 表示该 Window 需要绘制 Status bar 和 Navigation bar 的背景。
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        // 设置StatusBarLightMode
        StatusBarCompat.setLightStatusBar(window, true)
    }

    protected fun initViews() {
        mTvTitle = findViewById<View>(R.id.tv_title) as TextView
        mIvBack = findViewById<View>(R.id.iv_back) as ImageView
        mIvBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Back first walks the WebView's own history and only closes the activity once
                // there is nothing left to go back to.
                if (mWebView.canGoBack()) {
                    mWebView.goBack()
                } else {
                    finish()
                }
            }
        })

        // A nullable cast, so if the layout has no pb view the progress updates below are skipped.
        progressBar = findViewById<View>(R.id.pb) as LPWebViewProgressBar?
        mWebView = findViewById<View>(R.id.wv_content) as LPWebView
        mWebView.settings.javaScriptEnabled = true
        mWebView.settings.domStorageEnabled = true
        mWebView.settings.setSupportZoom(false) // 不支持缩放

        // 5.0 及以上不加载混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        mWebView.webChromeClient = MyWebChromeClient()
        mWebView.webViewClient = WiOfferClient()

        // Exposes this activity to page scripts as the tongdao object. On API 17 and up, only
        // methods marked @JavascriptInterface, here callbackFromH5, are callable from the page.
        mWebView.addJavascriptInterface(this, "tongdao")
    }

    private fun initData() {
        originUrl = intent.getStringExtra(EXTRA_KEY_URL)
        // A missing url extra closes the activity without loading anything.
        if (originUrl != null) {
            mWebView.loadUrl(originUrl!!)
        } else {
            finish()
        }
    }

    /**
     * 与页面js交互,页面侧使用tongdao对象调用
     */
    @JavascriptInterface
    fun callbackFromH5(cmd: String) {
        // todo 和H5两边对接这个js交互
    }

    inner class MyWebChromeClient: WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // newProgress runs from 0 to 100 and is forwarded unchanged.
            progressBar?.setProgress(newProgress)
        }

        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            // Returning false leaves the alert to the WebView's default handling.
            return false
        }
    }

    inner class WiOfferClient : WebViewClient() {
        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            // Any load error reported through this callback closes the whole page.
            finish()
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            mTvTitle.text = view.title
        }

        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            // At page start the title may still be the previous page's or empty. onPageFinished
            // sets the final one.
            mTvTitle.text = view.title
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Every navigation, including link clicks, is loaded in this same WebView and never
            // handed to an external browser.
            view.loadUrl(url)
            return true
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed together with the activity, after the superclass teardown.
        mWebView.destroy()
    }

    companion object {

        const val EXTRA_KEY_URL = "url"

        fun start(context: Context, url: String) {
            val intent = Intent(
                context,
                LoginWebViewActivity::class.java
            )
            intent.putExtra(EXTRA_KEY_URL, url)
            // NEW_TASK lets start be called with a non-Activity Context, such as the plugin's
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
