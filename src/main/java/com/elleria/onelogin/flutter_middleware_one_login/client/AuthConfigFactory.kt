/*
 * Builds the default one-tap login page settings from the secret, the starting privacy state and
 * two tappable texts stacked in a vertical layout. The layout is registered as a custom view under
 * VIEW_ID_OTHER_LOGIN, and taps on the texts go to the page listener.
 */
package com.elleria.onelogin.flutter_middleware_one_login.client

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.elleria.onelogin.flutter_middleware_one_login.bean.QuickLoginAuthConfig
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

object AuthConfigFactory {
    const val VIEW_ID_OTHER_LOGIN = "view_other_login"
    const val FILING_INFO_LINK = "https://beian.miit.gov.cn/"

    /**
     * 默认登录页：隐私框初始勾选状态、其他登录方式、备案信息
     */
    @JvmStatic
    fun authConfigDefault(
        context: Context,
        helper: PhoneNumberAuthHelper?,
        secretKey: String,
        checked: Boolean,
        listener: OneLoginClient.OneKeyLoginPageListener?
    ): QuickLoginAuthConfig {
        val otherLogin = TextView(context).apply {
            text = "其他方式登录"
            // A null listener leaves both texts doing nothing when tapped.
            setOnClickListener { listener?.onSelectOtherLoginWay() }
        }
        val filingInfo = TextView(context).apply {
            text = "ICP备案信息"
            // Passes the filing-info link constant to the listener rather than opening it here.
            setOnClickListener { listener?.onShowFilingInfo(FILING_INFO_LINK) }
        }
        val registerView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(otherLogin)
            addView(filingInfo)
        }
        val config = QuickLoginAuthConfig()
        config.secretInfo = secretKey
        // Only the privacy state is set; every other UI setting keeps the builder's default.
        config.authUIConfig = AuthUIConfig.Builder().setPrivacyState(checked).create()
        config.viewId = VIEW_ID_OTHER_LOGIN
        config.authRegisterViewConfig = AuthRegisterViewConfig.Builder().setView(registerView).build()
        return config
    }
}
