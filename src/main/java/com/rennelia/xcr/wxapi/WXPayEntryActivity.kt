/*
 * Forwards the WeChat pay result intent to the pay plugin, then closes the activity.
 */
package com.rennelia.xcr.wxapi

import android.app.Activity
import android.os.Bundle
import com.rennelia.xcr.pay.WechatPayKitPlugin

/**
 * 微信支付回调：结果交给支付插件解析
 */
class WXPayEntryActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WechatPayKitPlugin.onWechatPayResult(intent)
        finish()
    }
}
