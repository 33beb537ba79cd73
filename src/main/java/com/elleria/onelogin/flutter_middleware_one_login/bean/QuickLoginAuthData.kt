/*
 * Mutable result holder; requestCode defaults to 0 and every other field to null.
 */
package com.elleria.onelogin.flutter_middleware_one_login.bean

class QuickLoginAuthData {
    var code: String? = null
    var msg: String? = null
    var requestCode: Int = 0
    var token: String? = null
    var vendorName: String? = null
}
