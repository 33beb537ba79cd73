/*
 * Three message kinds; the members carry no values.
 */
package com.calrero.flutter_swift_push.listener

/**
 * 消息类型：通知、点击、透传
 */
enum class PushType {
    NOTIFIY,
    CLICK,
    CMD
}
