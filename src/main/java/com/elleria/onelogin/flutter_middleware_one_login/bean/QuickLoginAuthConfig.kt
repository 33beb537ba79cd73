/*
 * Mutable holder for the secret, page UI settings, custom view id and custom view settings that
 * AuthConfigFactory fills.
 */
package com.elleria.onelogin.flutter_middleware_one_login.bean

import com.mobile.auth.gatewayauth.AuthRegisterViewConfig
import com.mobile.auth.gatewayauth.AuthUIConfig

class QuickLoginAuthConfig {
    var secretInfo: String? = null
    var authUIConfig: AuthUIConfig? = null
    var viewId: String? = null
    var authRegisterViewConfig: AuthRegisterViewConfig? = null
}
