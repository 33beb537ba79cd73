/*
 * Creates the one-login channel under a fixed name when the engine attaches, and clears its
 * handler and drops it on detach.
 */
package com.elleria.onelogin.flutter_middleware_one_login

import com.elleria.onelogin.flutter_middleware_one_login.plugin.OneLoginMethodChannel
import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterMiddlewareOneLoginPlugin : FlutterPlugin {
    private var channel: OneLoginMethodChannel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = OneLoginMethodChannel(binding.applicationContext, binding.binaryMessenger, "flutter_middleware_one_login")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel?.setMethodCallHandler(null)
        channel = null
    }
}
