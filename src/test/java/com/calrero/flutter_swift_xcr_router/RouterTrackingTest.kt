/*
 * Checks two channels on the running app: the router must start the named native activity with its
 * params as extras, and tracking must give a device id only after initialisation and log recorded
 * orders.
 */
package com.calrero.flutter_swift_xcr_router

import com.elleria.onelogin.flutter_middleware_one_login.web.LoginWebViewActivity
import com.rennelia.xcr.XCRAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

class RouterTrackingTest : XCRAppTest() {

    @Test
    fun routerOpensTheDeclaredPageWithItsParams() {
        val page = LoginWebViewActivity::class.java.name
        // A reply only shows that the router handled the call, so the next lines check the intent
        // it actually started.
        assertTrue(call("flutter_swift_xcr_router", "jumpNativePageWithParam",
            mapOf("className" to page, "params" to mapOf("url" to "https://xcr.example/terms"))).answered)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(page, intent.component!!.className)
        assertEquals("https://xcr.example/terms", intent.getStringExtra("url"))
        // Resolving the intent shows that the page is declared in the manifest and not merely
        // named.
        assertNotNull(app.packageManager.resolveActivity(intent, 0))
    }

    @Test
    fun trackingGivesADeviceIdOnceInitialisedAndRecordsEvents() {
        val channel = "flutter_swift_tracking"
        assertNull(call(channel, "getDeviceId", emptyList<Any>()).result)
        call(channel, "initTrackingIO", listOf("app-id", "store", "1", null, null, mapOf<String, Any>(), mapOf<String, Any>()))
        assertNotNull(call(channel, "getDeviceId", emptyList<Any>()).result)

        call(channel, "setDD", listOf("order-1", "CNY", "twelve", mapOf("sku" to "a")))
        // The amount "twelve" is not a number; the expected log shows it recorded as 0.0 rather
        // than rejected, with the params map printed by its toString.
        assertTrue(ShadowLog.getLogsForTag("Tracking").any { it.msg == "order: order-1 CNY 0.0 {sku=a}" })
    }
}
