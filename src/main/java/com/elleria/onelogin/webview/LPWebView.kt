/*
 * A plain WebView subclass that adds no behavior of its own.
 */
package com.elleria.onelogin.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class LPWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs)
