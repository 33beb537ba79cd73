/*
 * Push platforms, each with a fixed integer, from GETTUI 0 to HONOR 6.
 */
package com.calrero.flutter_swift_push.listener

/**
 * 推送平台
 */
enum class PlatStatus(val value: Int) {
    GETTUI(0),
    HUAWEI(1),
    MI(2),
    OPPO(3),
    FLYME(4),
    VIVO(5),
    HONOR(6)
}
