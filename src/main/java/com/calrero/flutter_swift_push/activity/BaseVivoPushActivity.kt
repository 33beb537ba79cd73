/*
 * Reads the pushMsg extra from the launching intent, URL-decodes it as UTF-8, caches the result
 * with LPPushUtil and reports it to PushInterfaceImpl as a click.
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
import java.net.URLDecoder

/**
 * Declared without open, so unlike the other base push activities it cannot be subclassed.
 */
class BaseVivoPushActivity: Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        if (intent == null) {
            return
        }
        try {
            val message = intent.getStringExtra("pushMsg")
            Log.d("FlutterSwiftPushPlugin","BaseVivoPushActivity message $message")
            //解析  message  为 点击事件
            if (!TextUtils.isEmpty(message)) {
                // A plus sign in the extra becomes a space after decoding, so "a+b" is cached and
                // dispatched as "a b".
                val msg = URLDecoder.decode(message, "utf-8")
                if (msg != null) {
                    LPPushUtil.setCachePushData(msg)
                }
                val messageBean = MessageBean("", "", msg)
                PushInterfaceImpl.getInstance().handMessage(messageBean, PushType.CLICK)
            }
        } catch (e: Exception) {
            Log.e("FlutterSwiftPushPlugin", "BaseVivoPushActivity message dropped", e)
        }
    }
}
