package com.calrero.flutter_swift_xcr_router

import android.content.Context
import android.content.Intent

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterPluginRouterPlugin : FlutterPlugin, MethodCallHandler {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity

  private var context: Context? = null
  private lateinit var channel: MethodChannel

  // FlutterPlugin
  override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_swift_xcr_router")
    context = flutterPluginBinding.applicationContext
    channel.setMethodCallHandler(this)
  }

  // MethodCallHandler
  override fun onMethodCall(call: MethodCall, result: Result) {
    if ("jumpNativePageWithParam" == call.method) {
      jumpNativePageWithParam(call, result)
    } else {
      result.notImplemented()
    }
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  /*
   * 跳转方法
   */
  private fun jumpNativePageWithParam(call: MethodCall, result: Result) {
    try {
      // A missing or non-string className throws here and is answered through the catch below.
      val className = call.argument<Any>("className") as String
      val params = call.argument<Map<String, String>>("params")
      val intent = Intent()
      if (className.isNotEmpty()) {
        // The name must be fully qualified: a name with no dot makes substring throw, which is
        // reported as error "-1".
        className.substring(0, className.lastIndexOf("."))
        // The component's package is the application's, whatever Java package the class is in.
        context?.let { intent.setClassName(it, className) }
      }
      // The context is the application context, not an Activity, so Android requires
      // FLAG_ACTIVITY_NEW_TASK or startActivity throws.
      intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
      if (params != null) {
        for (key in params.keys) {
          intent.putExtra(key, params[key])
        }
      }
      // When no context is attached, nothing is launched, yet success is still returned.
      context?.startActivity(intent)
      result.success(null)
    } catch (e: Exception) {
      result.error("-1", e.message, null)
    }
  }
}
