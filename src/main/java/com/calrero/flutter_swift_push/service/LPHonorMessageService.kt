/*
 * Receives Honor push data messages and token updates and forwards them to the PushInterfaceImpl
 * singleton in the same way as the Huawei service. A non-empty data string is wrapped in a
 * MessageBean and passed on as PushType.CMD. A new token is URL-encoded as UTF-8 and reported with
 * PlatStatus.HONOR, after currentPlat is set to -1. Each override calls its superclass method
 * first.
 */
package com.calrero.flutter_swift_push.service

import android.text.TextUtils
import android.util.Log

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.LogUtil
import com.calrero.flutter_swift_push.util.PushUtil

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

class LPHonorMessageService : HonorMessageService() {

    override fun onMessageReceived(msg: HonorPushDataMsg?) {
        super.onMessageReceived(msg)
        if (LogUtil.isDebug) {
            LogUtil.showLog("hms >> on message received: $msg")
        }
        // 判空
        if (msg == null) {
            if (LogUtil.isDebug) {
                LogUtil.showLog("Received message entity is null!")
            }
            return
        }
        if (LogUtil.isDebug) {
            LogUtil.showLog("get Data: ${msg.data} getMessageId: ${msg.msgId} getSentTime: ${msg.version} getDataMap: ${msg.type}")
        }
        // Only the data string is used here, with no map or intent URI fallback. Any exception is
        // logged and the message is dropped.
        try {
            val data = msg.data
            if (!TextUtils.isEmpty(data)) {
                val messageBean = MessageBean("", "", data)
                PushInterfaceImpl.getInstance().handMessage(messageBean, PushType.CMD)
            }
        } catch (e: Exception) {
            Log.e("FlutterSwiftPushPlugin", "LPHonorMessageService message dropped", e)
        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // set current plat
        PushInterfaceImpl.getInstance().currentPlat = -1
        // A token rejected by PushUtil.isString, or one that fails to encode, becomes an empty
        // string and is never reported. currentPlat has been set by then either way.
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
            PushInterfaceImpl.getInstance().handPushToken(deviceToken, PlatStatus.HONOR)
        }
    }
}
