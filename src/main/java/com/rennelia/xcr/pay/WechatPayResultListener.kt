/*
 * Callback through which a result Intent reaches the WeChat pay plugin.
 */
package com.rennelia.xcr.pay

import android.content.Intent

interface WechatPayResultListener {
    fun onPayResult(intent: Intent)
}
