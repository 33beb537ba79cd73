/*
 * Receives Huawei HMS pass-through messages and token updates and hands them to the
 * PushInterfaceImpl singleton. A message's content comes from the first non-empty source of three:
 * the raw data string, the data map serialized to JSON, or the pushMsg query parameter of the
 * notification's intent URI. That content is wrapped in a MessageBean and passed on as
 * PushType.CMD. A new token is URL-encoded as UTF-8 and reported with PlatStatus.HUAWEI, after
 * currentPlat has been set to -1.
 */
package com.calrero.flutter_swift_push.service

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.google.gson.Gson
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.LogUtil
import com.calrero.flutter_swift_push.util.PushUtil

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * 接收透传消息
 */
class HuaweiHmsMessageService : HmsMessageService() {
    /**
     * The query parameter read from the notification's intent URI, used only when the message
     * carries no data of its own.
     */
    private val PushMsgKey = "pushMsg"

    /**
     * 透传消息回调
     *
     * @param message [RemoteMessage]
     */
    override fun onMessageReceived(message: RemoteMessage?) {
        if (LogUtil.isDebug) {
            LogUtil.showLog("hms >> on message received: $message")
        }
        // 判空
        if (message == null) {
            if (LogUtil.isDebug) {
                LogUtil.showLog("Received message entity is null!")
            }
            return
        }
        if (LogUtil.isDebug) {
            LogUtil.showLog(
                "get Data: ${message.data}" +
                    "\n getFrom: ${message.from}" +
                    "\n getTo: ${message.to}" +
                    "\n getMessageId: ${message.messageId}" +
                    "\n getSentTime: ${message.sentTime}" +
                    "\n getDataMap: ${message.dataOfMap}" +
                    "\n getMessageType: ${message.messageType}" +
                    "\n getTtl: ${message.ttl}" +
                    "\n getToken: ${message.token}"
            )
        }
        // Any exception during extraction or delivery is logged and the message is dropped, so it
        // never escapes this callback. This includes a message with no notification at the third
        // fallback.
        try {
            var content: String? = message.data
            if (TextUtils.isEmpty(content)) {
                val dataMap = message.dataOfMap
                // The emptiness check matters because Gson turns an empty map into the non-empty
                // string {}. That string would be delivered as content and would also skip the
                // intent URI fallback.
                if (dataMap != null && dataMap.isNotEmpty()) {
                    content = Gson().toJson(dataMap)
                }
            }
            if (TextUtils.isEmpty(content)) {
                val notification = message.notification
                val intentUri = notification.intentUri
                if (!TextUtils.isEmpty(intentUri)) {
                    val parse = Uri.parse(intentUri)
                    if (parse != null) {
                        content = parse.getQueryParameter(PushMsgKey)
                    }
                }
            }
            // If all three sources are empty, nothing is delivered. The first two MessageBean
            // arguments are always empty strings here.
            if (!TextUtils.isEmpty(content)) {
                val messageBean = MessageBean("", "", content!!)
                PushInterfaceImpl.getInstance().handMessage(messageBean, PushType.CMD)
            }
        } catch (e: Exception) {
            Log.e("FlutterSwiftPushPlugin", "HuaweiHmsMessageService message dropped", e)
        }
    }

    /**
     * 接收token更新回调
     *
     * @param token
     * @param bundle
     */
    override fun onNewToken(token: String?, bundle: Bundle?) {
        // set current plat
        PushInterfaceImpl.getInstance().currentPlat = -1
        // The token becomes empty in two cases: PushUtil.isString rejects it, or encoding fails.
        // An empty token is not reported, although currentPlat has already been changed.
        val deviceToken = if (PushUtil.isString(token)) {
            try {
                URLEncoder.encode(token, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                ""
            }
        } else {
            ""
        }
        if (!TextUtils.isEmpty(deviceToken)) {
            PushInterfaceImpl.getInstance().handPushToken(deviceToken, PlatStatus.HUAWEI)
        }
    }
}
