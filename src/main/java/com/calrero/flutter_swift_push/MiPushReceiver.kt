/*
 * Takes a push registration result and, when it is a successful register command with a non-empty
 * id, hands that id to PushInterfaceImpl as the MI token.
 */
package com.calrero.flutter_swift_push

import android.content.Context
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

/**
 * 小米推送注册结果
 */
class MiPushReceiver : PushMessageReceiver() {
    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage?) {
        val regId = message?.commandArguments?.firstOrNull()
        // A null message fails the first comparison, so message is non-null wherever resultCode is
        // read.
        if (MiPushClient.COMMAND_REGISTER == message?.command && message.resultCode == 0L && !regId.isNullOrEmpty()) {
            PushInterfaceImpl.getInstance().currentPlat = -1
            PushInterfaceImpl.getInstance().handPushToken(regId, PlatStatus.MI)
        }
    }
}
