/*
 * Logs at debug level under a fixed tag and holds a settable isDebug flag.
 */
package com.calrero.flutter_swift_push.util

import android.util.Log

object LogUtil {
    @JvmStatic
    var isDebug: Boolean = false

    @JvmStatic
    fun showLog(msg: String) {
        Log.d("FlutterSwiftPushPlugin", msg)
    }
}
