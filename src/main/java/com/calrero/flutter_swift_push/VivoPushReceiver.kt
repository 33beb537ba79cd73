/*
 * Hands a non-empty registration id to PushInterfaceImpl as the VIVO token after setting
 * currentPlat to -1, unless isUnregisterForVivo is set, in which case the id is dropped.
 */
package com.calrero.flutter_swift_push

import android.content.Context
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.vivo.push.sdk.OpenClientPushMessageReceiver

/**
 * vivo推送注册结果；作为附属通道注册时不上报
 */
class VivoPushReceiver : OpenClientPushMessageReceiver() {
    override fun onReceiveRegId(context: Context?, regId: String?) {
        val pushInterface = PushInterfaceImpl.getInstance()
        if (!regId.isNullOrEmpty() && !pushInterface.isUnregisterForVivo) {
            pushInterface.currentPlat = -1
            pushInterface.handPushToken(regId, PlatStatus.VIVO)
        }
    }
}
