/*
 * Base Flutter activity that runs on its own engine from the application's FlutterEngineGroup. The
 * engine starts at a Dart function named by the subclass, and it gets the generated plugins plus
 * WechatPayKitPlugin when it is configured.
 */
package com.rennelia.xcr

import android.app.Activity
import android.content.Context

import io.flutter.FlutterInjector
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugins.GeneratedPluginRegistrant
import com.rennelia.xcr.pay.WechatPayKitPlugin

abstract class XCRFlutterActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        GeneratedPluginRegistrant.registerWith(flutterEngine)
        flutterEngine.plugins.add(WechatPayKitPlugin())
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        // This cast throws unless the process's application class is XCRApplication.
        val application = applicationContext as XCRApplication
        val appBundlePath = FlutterInjector.instance().flutterLoader().findAppBundlePath()
        val dartMainFunctionName = getDartMainFunctionName()
        // Pairs the bundle path with the subclass's function name, so the engine runs that Dart
        // function instead of main.
        val dartEntrypoint = DartExecutor.DartEntrypoint(appBundlePath, dartMainFunctionName)
        return application.engineGroup.createAndRunEngine(this, dartEntrypoint)
    }

    // The engine is made for this activity alone, so it is destroyed with it.
    override fun shouldDestroyEngineWithHost(): Boolean = true

    override fun getActivity(): Activity {
        return this
    }

    abstract fun getDartMainFunctionName(): String
}
