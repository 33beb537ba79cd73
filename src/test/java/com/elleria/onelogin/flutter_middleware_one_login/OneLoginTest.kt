/*
 * Runs the one-login channel through the SDK's login page as a user would. Register, the
 * environment check and the number prefetch answer at once, and launchOneLogin opens
 * LoginAuthActivity. Taps on that page must come back to Dart as token, privacy-change and
 * other-way events. views flattens the page so that controls are found by type or text, and tap
 * spaces the clicks past the double-click window. The second test opens the agreement web page
 * with and without its url extra.
 */
package com.elleria.onelogin.flutter_middleware_one_login

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.elleria.onelogin.flutter_middleware_one_login.web.LoginWebViewActivity
import com.elleria.onelogin.flutter_middleware_xcr_one_login.R
import com.elleria.onelogin.webview.LPWebView
import com.mobile.auth.gatewayauth.LoginAuthActivity
import com.rennelia.xcr.XCRAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class OneLoginTest : XCRAppTest() {
    private val channel = "flutter_middleware_one_login"

    /**
     * Depth-first list of a view and all its descendants, each parent before its children.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Taps come later than the 300 ms the client takes for a double click, on the wall clock it reads. */
    private fun tap(view: View) {
        Thread.sleep(300)
        view.performClick()
        idle()
    }

    @Test
    fun oneLoginPageAnswersTokenPrivacyOtherWayAndCancel() {
        assertEquals(mapOf("resultCode" to "600000"), call(channel, "register", mapOf("androidKey" to "secret")).result)
        assertEquals(mapOf("resultCode" to "600024"), call(channel, "checkEnv", mapOf("type" to 2)).result)
        assertTrue(call(channel, "prefetchTelNum", emptyMap<String, Any>()).answered)
        assertEquals(mapOf("resultCode" to "600001"), call(channel, "launchOneLogin", mapOf("isAgreeProtocol" to true)).result)

        val page = Robolectric.buildActivity(LoginAuthActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val all = views(page.window.decorView)
        // CheckBox is itself a Button, so it is excluded to leave the single login button.
        val login = all.filterIsInstance<Button>().single { it !is CheckBox }
        val privacy = all.filterIsInstance<CheckBox>().single()
        // launchOneLogin was called with isAgreeProtocol true, so the box starts checked.
        assertTrue(privacy.isChecked)

        tap(login)
        val token = sent("onLoginTokenResult").single() as Map<*, *>
        assertEquals("600000", token["resultCode"])
        assertTrue((token["token"] as String).isNotEmpty())

        // Setting the box in code fires its change listener, which must reach Dart as a single
        // false.
        privacy.isChecked = false
        assertEquals(listOf(false), sent("onPrivacyCheckChanged"))
        tap(login)
        // With the box unchecked the tap gives no new token, so the count stays at 1.
        assertEquals(1, sent("onLoginTokenResult").size)

        // The page's own controls carry other texts, so this TextView is one of the app's
        // registered views added below them.
        tap(all.filterIsInstance<TextView>().single { it.text == "其他方式登录" })
        assertEquals(1, sent("onSelectOtherLoginWay").size)

        // A successful passportLogin report is what closes the page.
        assertTrue(call(channel, "passportLogin", mapOf("success" to true)).answered)
        assertTrue(page.isFinishing)

        // Back on the page: the user gave up, and the app closes the page.
        Thread.sleep(300)
        assertEquals(mapOf("resultCode" to "600001"), call(channel, "launchOneLogin", mapOf("isAgreeProtocol" to true)).result)
        val again = Robolectric.buildActivity(LoginAuthActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The page's back key only reports the cancellation to the helper, so isFinishing below
        // shows that the app closed the page in response.
        again.onBackPressed()
        idle()
        // last() is needed because the first round's 600000 token is still in the list.
        assertEquals(mapOf("resultCode" to "700000"), sent("onLoginTokenResult").last())
        assertTrue(again.isFinishing)
    }

    @Test
    fun webPageLoadsItsUrlOrFinishesWithoutOne() {
        val intent = Intent(app, LoginWebViewActivity::class.java).putExtra("url", "https://xcr.example/agreement")
        val page = Robolectric.buildActivity(LoginWebViewActivity::class.java, intent).setup().get()
        val webView = page.findViewById<LPWebView>(R.id.wv_content)
        // The url extra is passed straight to loadUrl.
        assertEquals("https://xcr.example/agreement", shadowOf(webView).lastLoadedUrl)
        // plain-http parts of the secure page are not loaded beside its JS bridge
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        // The client's onPageFinished is called directly; the page must then show the WebView's
        // title, or an empty text when the title is null.
        shadowOf(webView).webViewClient.onPageFinished(webView, "https://xcr.example/agreement")
        assertEquals(webView.title ?: "", page.findViewById<TextView>(R.id.tv_title).text.toString())

        val empty = Robolectric.buildActivity(LoginWebViewActivity::class.java, Intent(app, LoginWebViewActivity::class.java)).setup().get()
        // Without a url extra the page finishes during setup.
        assertTrue(empty.isFinishing)
    }
}
