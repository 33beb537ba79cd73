/*
 * On a registration status with a non-empty push id, sets currentPlat to -1 and hands the id to
 * PushInterfaceImpl as the FLYME token; other statuses are ignored.
 */
package com.calrero.flutter_swift_push

import android.content.Context
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.meizu.cloud.pushsdk.MzPushMessageReceiver
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus

/**
 * 魅族推送注册结果
 */
class MzPushReceiver : MzPushMessageReceiver() {
    override fun onRegisterStatus(context: Context?, registerStatus: RegisterStatus?) {
        val pushId = registerStatus?.pushId
        if (!pushId.isNullOrEmpty()) {
            PushInterfaceImpl.getInstance().currentPlat = -1
            PushInterfaceImpl.getInstance().handPushToken(pushId, PlatStatus.FLYME)
        }
    }
}
