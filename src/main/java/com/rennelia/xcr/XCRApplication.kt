/*
 * Sets up process-wide state at start: it publishes a static application context and creates the
 * FlutterEngineGroup that activities take their engines from. It also hands itself to
 * FlutterVolcengineSdkPlugin and XCRQCrashInit.
 */
package com.rennelia.xcr

import android.app.Application
import android.content.Context

import com.calrero.flutter_volcengine_sdk.FlutterVolcengineSdkPlugin
import com.rennelia.xcr.init.XCRQCrashInit

import io.flutter.embedding.engine.FlutterEngineGroup

class XCRApplication : Application() {
    lateinit var engineGroup: FlutterEngineGroup

    companion object {
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        // Must be set before any XCRFlutterActivity asks for its engine.
        engineGroup = FlutterEngineGroup(this)
        FlutterVolcengineSdkPlugin.initApplicationContext(this);
        // 依赖插件初始化
        XCRQCrashInit.init(this)
    }
}
