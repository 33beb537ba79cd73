/*
 * Asks Android for the permissions in its intent under the code it was given, hands the outcome to
 * LPPermission.onRequestResult and closes.
 */
package com.calrero.flutter_swift_tools.permission

import android.app.Activity
import android.os.Bundle

/**
 * Invisible page that asks Android for LPPermission's permissions and hands the answer back.
 */
class PermissionActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation; after a recreation the pending request's result is still
        // delivered, so asking again would show a second dialog.
        if (savedInstanceState == null) {
            requestPermissions(
                intent.getStringArrayExtra(EXTRA_PERMISSIONS) ?: emptyArray(),
                intent.getIntExtra(EXTRA_REQUEST_CODE, 0)
            )
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        LPPermission.onRequestResult(requestCode, permissions, grantResults)
        finish()
    }

    companion object {
        const val EXTRA_PERMISSIONS = "permissions"
        const val EXTRA_REQUEST_CODE = "requestCode"
    }
}
