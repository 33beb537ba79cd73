/*
 * Drives the permission channel against Robolectric's package manager. A status check gives 1 when
 * granted, 2 when not and -1 for an unknown type. A request stays unanswered until
 * PermissionActivity gets the user's answer. userAnswers plays that answer on the activity the
 * plugin started, so each requestPermission call that opens a page needs one userAnswers call
 * before its result is read.
 */
package com.calrero.permission.flutter_middleware_permission

import android.Manifest
import android.content.pm.PackageManager
import com.calrero.flutter_swift_tools.permission.PermissionActivity
import com.rennelia.xcr.XCRAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PermissionTest : XCRAppTest() {
    private val channel = "flutter_middleware_permission"
    private val camera = mapOf("type" to "camera", "permissions" to listOf(Manifest.permission.CAMERA))

    /**
     * Android's permission page for the request the plugin made, answered as the user chose; null
     * is an interrupted request, which Android reports with empty arrays.
     */
    private fun userAnswers(granted: Boolean?) {
        val page = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val request = shadowOf(page).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // The grant comes first so that the system state already matches the answer, as it would
        // after a real grant.
        if (granted == true) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val result = if (granted == true) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        if (granted == null) page.onRequestPermissionsResult(request.requestCode, emptyArray(), IntArray(0))
        else page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        // Every answer, including an interrupted one, must close the page.
        assertTrue(page.isFinishing)
    }

    @Test
    fun checkPermissionStatusFollowsTheGrant() {
        assertEquals(2, call(channel, "checkPermissionStatus", camera).result)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertEquals(1, call(channel, "checkPermissionStatus", camera).result)
        assertEquals(-1, call(channel, "checkPermissionStatus", mapOf("type" to 3)).result)
    }

    @Test
    fun requestPermissionAnswersWhatTheUserChose() {
        val granted = call(channel, "requestPermission", camera)
        // The reply waits on the page, so nothing has been answered yet.
        assertFalse(granted.answered)
        userAnswers(granted = true)
        assertEquals(1, granted.result)

        // The grant from the first round is still in place, so it is removed here and the second
        // round starts without the permission.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val denied = call(channel, "requestPermission", camera)
        userAnswers(granted = false)
        assertEquals(2, denied.result)

        val interrupted = call(channel, "requestPermission", camera)
        userAnswers(granted = null)
        // With empty arrays the request counts as not granted, the same 2 as a denial.
        assertEquals(2, interrupted.result)

        // An empty permission list leaves nothing to ask, and 1 comes back with no userAnswers
        // step.
        assertEquals(1, call(channel, "requestPermission", mapOf("type" to "none", "permissions" to emptyList<String>())).result)
    }
}
