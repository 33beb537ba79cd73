/*
 * Generic success-or-failure callback: onSuccess carries typed data, onFail a code and message.
 */
package com.elleria.onelogin.flutter_middleware_one_login

interface QuickLoginListener<T> {
    fun onSuccess(data: T)

    fun onFail(code: String, msg: String)
}
