/*
 * Handles a notification tap by reading the pushMsg string extra and, when it is non-empty,
 * caching it through LPPushUtil and sending it to PushInterfaceImpl as a click.
 */
package com.calrero.flutter_swift_push.activity

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.LPPushUtil

open class BaseMiPushActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        if (intent == null) {
            return
        }
        try {
            val message = intent.getStringExtra("pushMsg")
            Log.d("BaseMiPushActivity","FlutterSwiftPushPlugin BaseMiPushActivity message $message")
            if (!TextUtils.isEmpty(message)) {
                if (message != null) {
                    // The extra is used as received, with no URL decoding, and is cached before
                    // the click is dispatched.
                    LPPushUtil.setCachePushData(message)
                }
                val messageBean = MessageBean("", "", message)
                PushInterfaceImpl.getInstance().handMessage(messageBean, PushType.CLICK)
            }
        } catch (e: Exception) {
            // Failures are logged at debug level with only the exception's message and are
            // otherwise swallowed.
            Log.d("BaseMiPushActivity","FlutterSwiftPushPlugin BaseMiPushActivity exception ${e.message}")
        }
    }
}
