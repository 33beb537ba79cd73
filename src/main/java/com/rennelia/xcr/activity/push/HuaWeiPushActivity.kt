/*
 * Handles a tapped Huawei push by running the base class's onCreate, then calling
 * XCRPackageUtils.startHomeActivity and finishing.
 */
package com.rennelia.xcr.activity.push

import android.os.Bundle
import com.calrero.flutter_swift_push.activity.BaseHuaweiPushActivity
import com.rennelia.xcr.utils.XCRPackageUtils

/**
 * 华为推送自定义点击Activity
 */
class HuaWeiPushActivity: BaseHuaweiPushActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Comes after super.onCreate, so the base class handles the launching intent first.
        XCRPackageUtils.startHomeActivity(this)
        // 关闭当前Activity
        finish()
    }
}
