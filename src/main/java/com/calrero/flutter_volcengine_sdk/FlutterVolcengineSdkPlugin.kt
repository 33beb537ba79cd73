/*
 * Holds the application context once initApplicationContext has run; it stays null before that,
 * and only that function can set it.
 */
package com.calrero.flutter_volcengine_sdk

import android.app.Application
import android.content.Context

object FlutterVolcengineSdkPlugin {
    var applicationContext: Context? = null
        private set

    @JvmStatic
    fun initApplicationContext(application: Application) {
        applicationContext = application.applicationContext
    }
}
