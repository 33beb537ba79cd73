/*
 * Exercises the push plugin over its flutter_swift_push channel. It covers the provider chosen
 * from the manufacturer, with Huawei also gated on the EMUI API level. It covers per-vendor
 * registration that Dart learns of through onReceiveDeviceToken, and the click activities that
 * decode pushMsg, cache it, send onOpenPush and bring the home page forward. The Huawei message
 * service, badge, settings, authorization status and notification channels are covered too, as are
 * PushInterfaceImpl's token and GeTui rules. The models map goes with every getDeviceType call and
 * gives each vendor its app keys.
 */
package com.calrero.flutter_swift_push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.Settings
import com.calrero.flutter_swift_push.bean.PlatResult
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PlatTypeEnum
import com.calrero.flutter_swift_push.service.HuaweiHmsMessageService
import com.calrero.flutter_swift_push.util.LPBadgeUtil
import com.huawei.hms.push.RemoteMessage
import com.rennelia.xcr.XCRAppTest
import com.rennelia.xcr.XCRHomeActivity
import com.rennelia.xcr.activity.push.HuaWeiPushActivity
import com.rennelia.xcr.activity.push.OppoPushActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSystemProperties

class PushTest : XCRAppTest() {
    private val channel = "flutter_swift_push"

    /**
     * One entry per vendor; Honor's is empty.
     */
    private val models = mapOf(
        "HuaWeiAppModel" to mapOf("appId" to "hw-app"),
        "HonorAppModel" to mapOf<String, String>(),
        "OppoAppModel" to mapOf("appKey" to "oppo-key", "appSecret" to "oppo-secret"),
        "MiAppModel" to mapOf("appId" to "mi-app", "appKey" to "mi-key"),
        "MZAppModel" to mapOf("appId" to "mz-app", "appKey" to "mz-key"),
        "VivoAppModel" to mapOf("appId" to "vivo-app", "appKey" to "vivo-key")
    )

    private fun deviceType(manufacturer: String): Int {
        ShadowBuild.setManufacturer(manufacturer)
        // getDeviceType answers a JSON string; only its providerKind number is compared, against
        // PlatStatus values.
        return JSONObject(call(channel, "getDeviceType", models).result as String).getInt("providerKind")
    }

    /**
     * Each onReceiveDeviceToken argument is parsed as a JSON object.
     */
    private fun tokens() = sent("onReceiveDeviceToken").map { JSONObject(it as String) }

    /** registDeviceToken on a device of that manufacturer, answered by onReceiveDeviceToken. */
    private fun register(manufacturer: String, regChannel: String, accChannel: List<String>? = null): JSONObject {
        // Sets the manufacturer and sends the vendor models through getDeviceType before
        // registDeviceToken runs.
        deviceType(manufacturer)
        // acc_channel lists extra vendors to register alongside reg_channel; null means none.
        assertTrue(call(channel, "registDeviceToken", mapOf("reg_channel" to regChannel, "acc_channel" to accChannel)).answered)
        assertTrue(awaitUntil { tokens().isNotEmpty() })
        // single() fails the test if registration produced more than one token.
        return tokens().single()
    }

    @Test
    fun clickActivityCachesThePayloadTellsDartAndOpensHome() {
        val intent = Intent(app, HuaWeiPushActivity::class.java)
            .setData(Uri.parse("xcr://push/open?pushMsg=%7B%22id%22%3A7%7D"))
        val activity = Robolectric.buildActivity(HuaWeiPushActivity::class.java, intent).create().get()
        // idle() runs the main looper work the activity posted, before the calls to Dart are read.
        idle()
        assertEquals(listOf("{\"id\":7}"), sent("onOpenPush"))
        assertEquals("{\"id\":7}", call(channel, "getCachePushData").result)
        val home = shadowOf(activity).nextStartedActivity.component!!
        assertEquals(XCRHomeActivity::class.java.name, home.className)
        // The running home page comes forward with the tap instead of a second page and engine.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(home, 0).launchMode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun encodedExtraIsDecodedAndAMalformedOneIsDropped() {
        val good = Intent(app, OppoPushActivity::class.java).putExtra("pushMsg", "%7B%22id%22%3A8%7D")
        Robolectric.buildActivity(OppoPushActivity::class.java, good).create()
        // "%zz" is not a valid escape, so this payload is dropped. Dart sees only the first one,
        // and the cache keeps it.
        val bad = Intent(app, OppoPushActivity::class.java).putExtra("pushMsg", "%7B%zz")
        Robolectric.buildActivity(OppoPushActivity::class.java, bad).create()
        idle()
        assertEquals(listOf("{\"id\":8}"), sent("onOpenPush"))
        assertEquals("{\"id\":8}", call(channel, "getCachePushData").result)
    }

    @Test
    fun deviceTypeIsHuaweiOnlyFromEmuiApiLevelTen() {
        // Level 10 or higher gives HUAWEI and level 9 falls back to GETTUI, as does an unlisted
        // maker such as Google.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "10")
        assertEquals(PlatStatus.HUAWEI.value, deviceType("HUAWEI"))
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "9")
        assertEquals(PlatStatus.GETTUI.value, deviceType("HUAWEI"))
        assertEquals(PlatStatus.GETTUI.value, deviceType("Google"))
        assertEquals(PlatStatus.MI.value, deviceType("Xiaomi"))
    }

    @Test
    fun huaweiRegistrationReachesDart() {
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "11")
        val token = register("HUAWEI", "huawei")
        assertTrue(token.getBoolean("result"))
        assertEquals(PlatStatus.HUAWEI.value, token.getInt("providerKind"))
    }

    @Test
    fun honorRegistrationReachesDart() {
        val token = register("HONOR", "honor")
        assertTrue(token.getBoolean("result"))
        assertEquals(PlatStatus.HONOR.value, token.getInt("providerKind"))
    }

    @Test
    fun oppoRegistrationReachesDart() {
        val token = register("OPPO", "oppo")
        assertTrue(token.getBoolean("result"))
        assertEquals(PlatStatus.OPPO.value, token.getInt("providerKind"))
    }

    @Test
    fun xiaomiRegistrationReachesDartThroughItsReceiver() {
        val token = register("Xiaomi", "xiaomi")
        assertEquals(PlatStatus.MI.value, token.getInt("providerKind"))
        // After a Xiaomi registration, currentPlat still reads -1.
        assertEquals(-1, PushInterfaceImpl.getInstance().currentPlat)
    }

    @Test
    fun meizuRegistrationReachesDartThroughItsReceiver() {
        assertEquals(PlatStatus.FLYME.value, register("Meizu", "meizu").getInt("providerKind"))
    }

    @Test
    fun vivoRegistrationReachesDartThroughItsReceiver() {
        assertEquals(PlatStatus.VIVO.value, register("vivo", "vivo").getInt("providerKind"))
    }

    @Test
    fun vivoAsAccessoryChannelReportsNoSecondToken() {
        assertEquals(PlatStatus.OPPO.value, register("OPPO", "oppo", listOf("vivo")).getInt("providerKind"))
        // vivo did register (its regId is stored) yet stays quiet
        awaitUntil { com.vivo.push.PushClient.getInstance(app).regId != null }
        // Let any late callback arrive; only the OPPO token may reach Dart.
        idle()
        assertEquals(1, tokens().size)
    }

    @Test
    fun huaweiServiceDeliversMessagesAndNewTokens() {
        val service = Robolectric.buildService(HuaweiHmsMessageService::class.java).create().get()
        // A data map is sent on as its JSON text.
        service.onMessageReceived(RemoteMessage(null, mapOf("a" to "1"), null))
        // With no data map, the payload comes from pushMsg in the intent URI, here "{}".
        service.onMessageReceived(RemoteMessage(null, null, "intent://push?pushMsg=%7B%7D"))
        // The new token reaches Dart form-URL-encoded: the space becomes "+" and "/" becomes
        // "%2F", so "tok en/1" turns into "tok+en%2F1".
        service.onNewToken("tok en/1", null)
        idle()
        assertEquals(listOf("{\"a\":\"1\"}", "{}"), sent("onReceiveForegroundPush"))
        assertEquals("tok+en%2F1", tokens().single().getString("deviceToken"))
    }

    @Test
    fun badgeSettingsAuthorizationAndCacheShowTheirEffect() {
        assertTrue(call(channel, "setBadge", mapOf("badge" to 3)).answered)
        // setBadge is seen as a broadcast carrying the count under badge_count.
        val badge = shadowOf(app).broadcastIntents.single { it.action == LPBadgeUtil.ACTION_BADGE_COUNT_UPDATE }
        assertEquals(3, badge.getIntExtra("badge_count", -1))

        assertTrue(call(channel, "openSysPush").answered)
        // openSysPush starts the system notification settings page.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)

        // The status is 2 while notifications are enabled and 1 once they are disabled.
        assertEquals(2, JSONObject(call(channel, "getAuthorizationStatus").result as String).getInt("authorizationStatus"))
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(1, JSONObject(call(channel, "getAuthorizationStatus").result as String).getInt("authorizationStatus"))

        assertEquals(true, call(channel, "cleanCachePushData").result)
        // Once the cache is cleaned, getCachePushData answers an empty string rather than null.
        assertEquals("", call(channel, "getCachePushData").result)
    }

    @Test
    fun addChannelCreatesTheChannelInItsGroup() {
        // Sets the manufacturer to Google first, so channel creation runs for a device without its
        // own vendor push.
        deviceType("Google")
        // The four-argument form puts the "orders" channel in group "group-msg"; the two-argument
        // form is expected to create a high-importance channel with no group.
        PushInterfaceImpl.getInstance().addChannel("消息", "group-msg", "订单", "orders")
        PushInterfaceImpl.getInstance().addChannel("活动", "events")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertEquals("group-msg", manager.getNotificationChannel("orders").group)
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("events").importance)
    }

    @Test
    fun handPushTokenTellsFirstChangedAndSameTokens() {
        val push = PushInterfaceImpl.getInstance()
        // The codes are -1 for the first token, 0 for the same token again and 1 for a changed
        // token.
        assertEquals(-1, push.handPushToken("first", PlatStatus.GETTUI))
        assertEquals(0, push.handPushToken("first", PlatStatus.GETTUI))
        assertEquals(1, push.handPushToken("second", PlatStatus.GETTUI))
    }

    @Test
    fun handlerGeTuiRule() {
        val push = PushInterfaceImpl.getInstance()
        val types = PlatTypeEnum()
        // Outcomes by vendor: HUA_WEI and XIAO_MI give false, while OPPO gives true with an empty
        // result. GE_TUI gives true with a null result but false once the result names "huawei".
        assertFalse(push.handlerGeTui(app, PlatResult("", null), types.HUA_WEI))
        assertFalse(push.handlerGeTui(app, PlatResult(null, null), types.XIAO_MI))
        assertTrue(push.handlerGeTui(app, PlatResult("", null), types.OPPO))
        assertTrue(push.handlerGeTui(app, PlatResult(null, null), types.GE_TUI))
        assertFalse(push.handlerGeTui(app, PlatResult("huawei", null), types.GE_TUI))
    }
}
