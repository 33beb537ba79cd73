/*
 * isDebug reports this module's BuildConfig.DEBUG; startHomeActivity opens XCRHomeActivity on top
 * of the given activity without intent flags.
 */
package com.rennelia.xcr.utils

import android.app.Activity
import android.content.Intent
import com.rennelia.xcr.BuildConfig
import com.rennelia.xcr.XCRHomeActivity

object XCRPackageUtils {

    @JvmStatic
    fun isDebug(): Boolean = BuildConfig.DEBUG

    /**
     * 打开首页
     */
    @JvmStatic
    fun startHomeActivity(activity: Activity) {
        activity.startActivity(Intent(activity, XCRHomeActivity::class.java))
    }
}
