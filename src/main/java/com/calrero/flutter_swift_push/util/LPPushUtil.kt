package com.calrero.flutter_swift_push.util

/**
 * The payload of the last push the user opened, kept for Dart to fetch.
 */
object LPPushUtil {
    @Volatile
    private var cachePushData: String? = null

    @JvmStatic
    fun getCachePushData(): String? = cachePushData

    @JvmStatic
    fun setCachePushData(data: String) {
        cachePushData = data
    }
}
