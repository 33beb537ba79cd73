/*
 * Handles a tapped Honor push by running the base class's onCreate, then calling
 * XCRPackageUtils.startHomeActivity and finishing.
 */
package com.rennelia.xcr.activity.push

import android.os.Bundle
import com.calrero.flutter_swift_push.activity.BaseHonorPushActivity
import com.rennelia.xcr.utils.XCRPackageUtils

/**
 * 荣耀推送自定义点击Activity
 */
class HonorPushActivity: BaseHonorPushActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so the base class sees the launch before the hand-off.
        XCRPackageUtils.startHomeActivity(this)
        // 关闭当前Activity
        finish()
    }
}
