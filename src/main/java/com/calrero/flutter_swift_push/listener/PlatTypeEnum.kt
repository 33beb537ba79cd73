/*
 * Exposes each PlatStatus value as an Int property, so callers read the platform codes from an
 * instance of this class.
 */
package com.calrero.flutter_swift_push.listener

class PlatTypeEnum {
    val GE_TUI: Int = PlatStatus.GETTUI.value
    val HUA_WEI: Int = PlatStatus.HUAWEI.value
    val XIAO_MI: Int = PlatStatus.MI.value
    val OPPO: Int = PlatStatus.OPPO.value
    val MEI_ZU: Int = PlatStatus.FLYME.value
    val VIVO: Int = PlatStatus.VIVO.value
    val HONOR: Int = PlatStatus.HONOR.value
}
