package com.calrero.flutter_swift_push.util

import android.os.Build
import com.calrero.flutter_swift_push.listener.PlatStatus

object Rom {
    /**
     * EMUI API level of this device, 0 where the ROM is not EMUI.
     */
    val huaWeiApiLevel: Int
        get() = systemProperty("ro.build.hw_emui_api_level").toIntOrNull() ?: 0

    /**
     * The push vendor of this device by its manufacturer, GETTUI when none.
     */
    val vendor: PlatStatus
        get() = when (Build.MANUFACTURER.lowercase()) {
            "huawei" -> PlatStatus.HUAWEI
            "honor" -> PlatStatus.HONOR
            "xiaomi" -> PlatStatus.MI
            "oppo" -> PlatStatus.OPPO
            "meizu" -> PlatStatus.FLYME
            "vivo" -> PlatStatus.VIVO
            else -> PlatStatus.GETTUI
        }

    private fun systemProperty(key: String): String = try {
        Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
            .invoke(null, key) as String
    } catch (e: Exception) {
        ""
    }
}
