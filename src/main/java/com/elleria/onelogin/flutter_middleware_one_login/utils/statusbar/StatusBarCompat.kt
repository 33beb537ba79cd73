package com.elleria.onelogin.flutter_middleware_one_login.utils.statusbar

import android.os.Build
import android.view.View
import android.view.Window

object StatusBarCompat {
    /**
     * Dark status bar icons on a light page when light is true (Android 6 and later).
     */
    @JvmStatic
    fun setLightStatusBar(window: Window, light: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decorView = window.decorView
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
