/*
 * Home screen whose engine starts at developMain when XCRPackageUtils.isDebug() is true and at
 * releaseMain otherwise. Once it is created, it passes itself to FlutterSwiftToolsPlugin.
 */
package com.rennelia.xcr

import android.app.Activity
import android.os.Bundle

import com.calrero.flutter_swift_tools.FlutterSwiftToolsPlugin
import com.rennelia.xcr.utils.XCRPackageUtils

class XCRHomeActivity : XCRFlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 更新activityContext
        FlutterSwiftToolsPlugin.bindActivity(activity)
    }

    override fun getDartMainFunctionName(): String {
        return if (XCRPackageUtils.isDebug()) "developMain" else "releaseMain"
    }
}
