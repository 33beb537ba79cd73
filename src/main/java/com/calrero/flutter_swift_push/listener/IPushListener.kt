package com.calrero.flutter_swift_push.listener

import com.calrero.flutter_swift_push.bean.MessageBean

import org.json.JSONException

/**
 * 数据回调
 */
interface IPushListener {
    /**
     * 在线或离线通知
     *
     * @param online 在线/离线标识
     */
    fun isOnline(online: Boolean)

    /**
     * 消息回调
     *
     * @param data     消息载体
     * @param pushType 通知类型
     */
    fun onPushMessageReceive(data: MessageBean?, pushType: PushType?)

    /**
     * 总开关
     */
    fun onPushToggle(toggle: Boolean)

    /**
     * 接收到平台token
     *
     * @param token  平台token
     * @param status [PlatStatus]
     */
    @Throws(JSONException::class)
    fun onPushTokenReceive(token: String?, status: PlatStatus?)
}
