/*
 * Reads a tapped notification's payload from the pushMsg query parameter of the intent's data URI,
 * stores it with LPPushUtil.setCachePushData and hands it to PushInterfaceImpl as a click; an
 * absent data URI or an empty parameter ends onCreate without dispatching.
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

open class BaseHuaweiPushActivity: Activity() {

    /**
     * Query key holding the payload; the value is used as Uri.getQueryParameter returns it,
     * already decoded, and no further URL decoding is applied.
     */
    private val PushMsgKey: String = "pushMsg"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = getIntent()
        if (intent == null) {
            return
        }
        try {
            val data = intent.data
            var message: String? = null

            Log.d("FlutterSwiftPushPlugin", "BaseHuaweiPushActivity message $message")

            Log.d("@test-fuck", "message notification is clicked on >> " + data);

            if (data == null) {
                message = null
            } else {
                message = data.getQueryParameter(PushMsgKey)
            }

            //解析  message  为 点击事件

            if (!TextUtils.isEmpty(message)) {
                if (message != null) {
                    LPPushUtil.setCachePushData(message)
                }
                // The payload goes in the third argument; the first two are empty strings.
                val messageBean = MessageBean("", "", message)
                //消息点击处理
                PushInterfaceImpl.getInstance().handMessage(messageBean, PushType.CLICK)
            }
        } catch (e: Exception) {
            Log.e("FlutterSwiftPushPlugin", "BaseHuaweiPushActivity message dropped", e)
        }

    }
}
