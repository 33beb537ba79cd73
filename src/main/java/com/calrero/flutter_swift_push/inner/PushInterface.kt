/*
 * Declares the operations each push platform integration provides: logging in with a result
 * object, registering a listener, choosing a device type from a list of app models, reading the
 * push token and creating notification channels.
 */
package com.calrero.flutter_swift_push.inner

import android.content.Context
import com.calrero.flutter_swift_push.bean.AppModel
import com.calrero.flutter_swift_push.bean.PlatResult
import com.calrero.flutter_swift_push.listener.IPushListener

abstract class PushInterface {

    /**
     * 登录推送平台
     */
    abstract fun loginPushPlatform(context: Context?, platResult: PlatResult)

    /**
     * 设置推送监听
     */
    abstract fun setPushListener(iPushListener: IPushListener?)

    /**
     * 当前设备类型
     */
    abstract fun getDeviceType(context: Context?, appModel: List<AppModel>): Int

    /**
     * 获取推送ID
     */
    abstract fun getPushToken(): String?

    abstract fun addChannel(groupName: String, groupId: String, channelName: String, channelId: String)

    /**
     * Shorter overload that takes no group name or group id.
     */
    abstract fun addChannel(channelName: String, channelId: String)
}
