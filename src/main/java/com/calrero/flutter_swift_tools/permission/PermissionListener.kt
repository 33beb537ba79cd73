/*
 * Two-way answer to a permission request: granted list or denied list.
 */
package com.calrero.flutter_swift_tools.permission

interface PermissionListener {
    fun onSucceed(requestCode: Int, grantPermissions: List<String>)

    fun onFailed(requestCode: Int, deniedPermissions: List<String>)
}
