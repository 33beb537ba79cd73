/*
 * Logs at error level under a fixed tag, writing null as empty text.
 */
package com.calrero.flutter_middleware_xcr_share.util

import android.util.Log

object LogUtils {
    private const val TAG = "FlutterMiddlewareShare"

    @JvmStatic
    fun e(msg: String?) {
        Log.e(TAG, msg ?: "")
    }
}
