/*
 * Keeps the current Flutter host activity and uses it to check and request runtime permissions
 * through LPPermission. The activity is set by onAttachedToActivity and cleared by
 * onDetachedFromActivity, and both permission calls depend on it. If no activity is attached, a
 * non-empty check answers false and a non-empty request fails.
 */
package com.calrero.permission.flutter_middleware_permission

import android.app.Activity
import android.content.Context

import com.calrero.flutter_swift_tools.permission.LPPermission
import com.calrero.flutter_swift_tools.permission.PermissionListener

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding

class PermissionManager(context: Context) {
    private var activity: Activity? = null

    /**
     * 在activity已加载时设置
     */
    fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activity = binding.activity
    }

    /**
     * activity已失效时移除
     */
    fun onDetachedFromActivity() {
        this.activity = null
    }

    /**
     * 权限是否授予
     */
    fun hasPermission(
        permissionName: String,
        permissions: List<String>?
    ): Boolean {
        // A null or empty list counts as granted even when no activity is attached.
        if (permissions.isNullOrEmpty()) return true
        return activity?.let {
            LPPermission.hasPermission(it, *permissions.toTypedArray())
        } ?: false
    }

    /**
     * 请求权限
     */
    fun requestPermission(
        permissionName: String,
        permissions: List<String>?,
        listener: PermissionListener
    ) {
        // A null or empty list succeeds at once, with request code 0 and an empty granted list.
        if (permissions.isNullOrEmpty()) {
            listener.onSucceed(0, ArrayList())
            return
        }
        // With no activity attached, nothing is requested and the request fails at once.
        activity?.let {
            LPPermission.with(it)
                .permission(permissions.toTypedArray())
                .callback(listener)
                .start()
        } ?: listener.onFailed(0, permissions)
    }
}
