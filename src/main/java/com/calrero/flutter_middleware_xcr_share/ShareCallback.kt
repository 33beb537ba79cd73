/*
 * Reports an asynchronous outcome: onSuccess carries the value, onFail carries an error message.
 */
package com.calrero.flutter_middleware_xcr_share

/**
 * 分享回调
 */
interface ShareCallback<T> {

    fun onSuccess(t: T)

    fun onFail(error: String)
}
