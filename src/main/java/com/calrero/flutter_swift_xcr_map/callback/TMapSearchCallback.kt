/*
 * Receives a typed search response, or an error code, message and throwable.
 */
package com.calrero.flutter_swift_xcr_map.callback

interface TMapSearchCallback<T> {
    fun onSuccess(responseCode: Int, data: T)
    fun onFailure(errorCode: Int, errorInfo: String?, t: Throwable?)
}
