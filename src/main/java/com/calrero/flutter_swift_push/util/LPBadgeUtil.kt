/*
 * Sends a badge-count broadcast naming this package and its launch activity class; a launcher that
 * listens for it can show the number.
 */
package com.calrero.flutter_swift_push.util

import android.content.Context
import android.content.Intent

object LPBadgeUtil {
    const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"

    /**
     * Asks the launcher to show count on this app's icon.
     */
    @JvmStatic
    fun setBadgeCount(count: Int, context: Context?) {
        context ?: return
        // Null when the package has no launch intent, and then the class-name extra is null.
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component
        val intent = Intent(ACTION_BADGE_COUNT_UPDATE)
            .putExtra("badge_count", count)
            .putExtra("badge_count_package_name", context.packageName)
            .putExtra("badge_count_class_name", launcher?.className)
        context.sendBroadcast(intent)
    }
}
