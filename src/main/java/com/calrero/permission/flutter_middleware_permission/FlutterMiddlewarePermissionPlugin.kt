/*
 * Creates the permission channel when the engine attaches and passes activity attach and detach to
 * its permissionManager; a configuration change reuses the same detach and attach paths. Activity
 * calls made while the channel is null, before the engine attaches or after it detaches, do
 * nothing.
 */
package com.calrero.permission.flutter_middleware_permission

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class FlutterMiddlewarePermissionPlugin : FlutterPlugin, ActivityAware {
    private var channel: PermissionMethodChanel? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = PermissionMethodChanel(binding.applicationContext, binding.binaryMessenger, "flutter_middleware_permission")
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clears the channel's handler before dropping it, so no call reaches it after detach.
        channel?.setMethodCallHandler(null)
        channel = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        channel?.permissionManager?.onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        channel?.permissionManager?.onDetachedFromActivity()
    }
}
