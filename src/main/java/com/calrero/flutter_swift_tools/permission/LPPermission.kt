/*
 * Checks runtime permissions and, when some are missing, asks for them through PermissionActivity.
 * with, permission and callback build a Request; start either answers at once or files the request
 * under a fresh code and opens the activity. The activity's result comes back through
 * onRequestResult to the stored listener.
 */
package com.calrero.flutter_swift_tools.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Runtime permissions: a check, and a request answered through a PermissionListener.
 */
object LPPermission {
    /**
     * Requests awaiting an answer, keyed by their code; an entry is removed when its result
     * arrives.
     */
    private val pendingRequests = mutableMapOf<Int, Request>()
    private var nextRequestCode = 1

    @JvmStatic
    fun hasPermission(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @JvmStatic
    fun with(activity: Activity): Request = Request(activity)

    /**
     * Called by PermissionActivity with what Android reported for the request; an interrupted
     * request reports nothing and is not granted.
     */
    internal fun onRequestResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val listener = pendingRequests.remove(requestCode)?.listener ?: return
        // A permission counts as denied unless its result is granted, including when grantResults
        // is shorter than permissions.
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != PackageManager.PERMISSION_GRANTED }
        // An empty grantResults, as from an interrupted request, fails with the denied list even
        // if that list is empty.
        if (denied.isEmpty() && grantResults.isNotEmpty()) listener.onSucceed(requestCode, permissions.toList())
        else listener.onFailed(requestCode, denied)
    }

    class Request(private val activity: Activity) {
        private var permissions: Array<String> = emptyArray()
        internal var listener: PermissionListener? = null

        fun permission(permissions: Array<String>): Request = apply { this.permissions = permissions }

        fun callback(listener: PermissionListener): Request = apply { this.listener = listener }

        /**
         * Succeeds at once when everything is granted already; otherwise Android asks the user.
         */
        fun start() {
            if (hasPermission(activity, *permissions)) {
                // Code 0 marks an immediate answer, since filed codes start at 1; an empty
                // permission list also lands here.
                listener?.onSucceed(0, permissions.toList())
                return
            }
            val requestCode = nextRequestCode++
            pendingRequests[requestCode] = this
            activity.startActivity(
                Intent(activity, PermissionActivity::class.java)
                    .putExtra(PermissionActivity.EXTRA_PERMISSIONS, permissions)
                    .putExtra(PermissionActivity.EXTRA_REQUEST_CODE, requestCode)
            )
        }
    }
}
