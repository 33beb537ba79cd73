/*
 * Makes a method channel that handles its own calls and answers Flutter's checkPermissionStatus
 * and requestPermission through a PermissionManager. Each call expects a map with a String "type"
 * and an optional "permissions" list. The manager's verdict comes back as 1 (granted) or 2
 * (denied), and arguments of any other shape get -1. The owner must pass activity attach and
 * detach events to permissionManager, or checks of a non-empty list answer 2.
 */
package com.calrero.permission.flutter_middleware_permission

import android.content.Context

import com.calrero.flutter_swift_tools.permission.PermissionListener

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class PermissionMethodChanel(
    context: Context,
    messenger: BinaryMessenger,
    name: String
) : MethodChannel(messenger, name), MethodCallHandler {
    val TAG = "PermissionMethodChanel"
    @get:JvmName("permissionManager")
    val permissionManager = PermissionManager(context)

    companion object {
        // Sent when the arguments are not a map holding a String "type".
        private const val PERMISSION_NAN = -1
        private const val PERMISSION_GRANTED = 1
        private const val PERMISSION_DENIED = 2
    }

    init {
        setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        when(call.method) {
            "checkPermissionStatus" -> {
                hasPermission(call.arguments, result)
            }
            "requestPermission" -> {
                requestPermission(call.arguments, result)
            }
            else -> {
                result.notImplemented()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun hasPermission(arguments: Any?, result: Result) {
        arguments?.let { args ->
            if (args is Map<*, *>) {
                val type = args["type"]
                if (type is String) {
                    // A missing "permissions" key gives null, which the manager treats as granted,
                    // so the reply is 1.
                    val permissions = args["permissions"] as List<String>?
                    if (permissionManager.hasPermission(type, permissions))
                        result.success(PERMISSION_GRANTED)
                    else
                        result.success(PERMISSION_DENIED)
                    // Returning here skips the -1 fallback below, so exactly one reply is sent.
                    return
                }
            }
        }
        result.success(PERMISSION_NAN)
    }

    @Suppress("UNCHECKED_CAST")
    private fun requestPermission(arguments: Any?, result: Result) {
        arguments?.let { args ->
            if (args is Map<*, *>) {
                val type = args["type"]
                if (type is String) {
                    val permissions = args["permissions"] as List<String>?
                    permissionManager.requestPermission(type, permissions, object : PermissionListener {
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>) {
                            result.success(PERMISSION_GRANTED)
                        }

                        override fun onFailed(requestCode: Int, deniedPermissions: List<String>) {
                            result.success(PERMISSION_DENIED)
                        }
                    })
                    return
                }
            }
        }
        // Only reached when the argument shape checks fail.
        result.success(PERMISSION_NAN)
    }
}
