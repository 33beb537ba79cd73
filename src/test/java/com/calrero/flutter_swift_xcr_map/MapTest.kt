/*
 * Drives the map plugin's flutter_swift_xcr_map channel and its map platform views from the Dart
 * side. It covers location fixes, the place searches, the per-view map channel and the map's
 * privacy gate. locate and search both count the callbacks already sent, make the call, then wait
 * for a new one, so an earlier answer is never taken for the current one. Results are read from
 * the last call Android sent to Dart under the callback name.
 */
package com.calrero.flutter_swift_xcr_map

import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.lifecycle.LifecycleRegistry
import com.rennelia.xcr.XCRAppTest
import com.tencent.tencentmap.mapsdk.maps.TextureMapView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MapTest : XCRAppTest() {
    private val channel = "flutter_swift_xcr_map"

    private fun lastSent(method: String) = sent(method).last() as Map<*, *>

    private fun locate(): Map<*, *> {
        val before = sent("onLocationCallback").size
        // requestMode is passed through unchanged; only the callback that follows is checked.
        call(channel, "startLocation", mapOf("requestMode" to 10))
        assertTrue(awaitUntil { sent("onLocationCallback").size > before })
        return lastSent("onLocationCallback")
    }

    @Test
    fun startLocationAnswersTheFixOrAnError() {
        // Without privacy consent, location answers with a non-zero errorCode.
        call(channel, "setUserAgreePrivacy", mapOf("agree" to false))
        assertTrue((locate()["errorCode"] as Int) != 0)
        call(channel, "setUserAgreePrivacy", mapOf("agree" to true))
        // With consent but no known fix, it still answers with an error.
        assertTrue((locate()["errorCode"] as Int) != 0)

        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.2304; longitude = 121.4737; accuracy = 8f }
        // Once a last GPS fix is known, the next request answers it with errorCode 0.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)
        val located = locate()
        assertEquals(0, located["errorCode"])
        // Coordinates come back as a [latitude, longitude] list.
        assertEquals(listOf(31.2304, 121.4737), located["latLng"])
    }

    private fun search(method: String, callback: String, param: Map<String, Any?>): Map<*, *> {
        val before = sent(callback).size
        call(channel, method, mapOf("param" to param))
        assertTrue(awaitUntil { sent(callback).size > before })
        return lastSent(callback)
    }

    /**
     * Lists the title of each entry in the list stored under key, which is data by default; the
     * reverse-geocoding result keeps its places under pois.
     */
    private fun titles(result: Map<*, *>, key: String = "data") = (result[key] as List<*>).map { (it as Map<*, *>)["title"] }

    @Test
    fun searchesAnswerFromThePlaceData() {
        val suggestion = search("searchBySuggestion", "onSuggestionCallback", mapOf("keyword" to "站", "region" to "上海",
            "regionFix" to true, "isGetSubPois" to false, "policy" to 0, "pageIndex" to 1, "pageSize" to 10))
        assertEquals(listOf("上海虹桥站"), titles(suggestion))

        val region = search("searchByRegion", "onSearchCallback", mapOf("keyword" to "火车站", "region" to "", "autoExtend" to false,
            "city" to "北京", "pageIndex" to 1, "pageSize" to 10, "orderBy" to false))
        assertEquals(listOf("北京南站"), titles(region))

        val nearby = search("searchByNearby", "onSearchCallback", mapOf("keyword" to "上海", "radius" to 2000, "autoExtend" to false,
            "point" to listOf(31.2397, 121.4990), "pageIndex" to 1, "pageSize" to 10, "orderBy" to true))
        assertEquals(listOf("东方明珠广播电视塔", "上海外滩"), titles(nearby))

        val geo = search("searchByAddress2Geo", "onAddress2GeoCallback", mapOf("address" to "深圳市南山区滨海大道", "region" to "深圳"))
        assertEquals(listOf(22.509812, 113.951521), geo["latLng"])

        val address = search("searchByGeo2Address", "onGeo2AddressCallback", mapOf("radius" to 3000, "isGetPoi" to true,
            "latLng" to listOf(30.2430, 120.1500), "pageIndex" to 1, "pageSize" to 5))
        assertEquals("浙江省杭州市西湖区龙井路1号", address["address"])
        assertEquals(listOf("西湖"), titles(address, "pois"))

        val none = search("searchBySuggestion", "onSuggestionCallback", mapOf("keyword" to "不存在的地方", "region" to "北京",
            "regionFix" to true, "isGetSubPois" to false, "policy" to 0, "pageIndex" to 1, "pageSize" to 10))
        // A search with no match answers a non-zero errorCode and leaves out the data key
        // altogether.
        assertTrue((none["errorCode"] as Int) != 0)
        assertFalse(none.containsKey("data"))
    }

    @Test
    fun mapViewAnswersItsMethodsAndEvents() {
        // Privacy is agreed before the view is created, so map#waitForMap is answered at once; the
        // last test covers the opposite order.
        call(channel, "setAgreePrivacy", mapOf("agree" to true))
        val marker = mapOf("id" to "m1", "position" to listOf(31.2397, 121.4998), "title" to "东方明珠")
        val platformView = home.flutterEngine.createPlatformView("com.tmap.flutter.map", 3, mapOf(
            "options" to mapOf("minZoomLevel" to 5, "maxZoomLevel" to 16),
            "initialCameraPosition" to mapOf("target" to listOf(31.2397, 121.4998), "zoom" to 12),
            "markersToAdd" to listOf(marker)))
        val view = platformView.view as TextureMapView
        // The view's channel name ends with its view id, 3 here.
        val mapChannel = "tmap_flutter_map_3"
        assertTrue(call(mapChannel, "map#waitForMap").answered)

        // This asks for zoom 19 while the options cap the zoom at 16.
        assertTrue(call(mapChannel, "camera#move", mapOf("cameraUpdate" to listOf("newLatLngZoom", listOf(31.2402, 121.4903), 19))).answered)
        val camera = call(mapChannel, "map#update", mapOf("options" to mapOf<String, Any>())).result as Map<*, *>
        assertEquals(listOf(31.2402, 121.4903), camera["target"])
        // The camera keeps the new target but clamps the zoom: 19 becomes 16.0.
        assertEquals(16.0, camera["zoom"])

        assertEquals(listOf("东方明珠"), view.map.markers.map { it.title })
        // Adds m2 and removes m1 in one update, so only 外滩 is left on the map.
        call(mapChannel, "markers#update", mapOf("markersToAdd" to listOf(mapOf("id" to "m2", "position" to listOf(31.24, 121.49), "title" to "外滩")),
            "markerIdsToRemove" to listOf("m1")))
        assertEquals(listOf("外滩"), view.map.markers.map { it.title })

        // The camera stands 5 m from a known place: a tap there touches that place.
        view.performClick()
        // The tap reaches Dart as map#onPoiTouched with that place's name and position.
        assertEquals(mapOf("poi" to mapOf("name" to "上海外滩", "latLng" to listOf(31.240246, 121.490317))), sent("map#onPoiTouched").single())
        // After the camera moves away from the place, a click and a long click report the camera
        // target as map#onTap and map#onLongPress.
        call(mapChannel, "camera#move", mapOf("cameraUpdate" to listOf("newLatLng", listOf(31.25, 121.45))))
        view.performClick()
        view.performLongClick()
        assertEquals(mapOf("latLng" to listOf(31.25, 121.45)), sent("map#onTap").single())
        assertEquals(mapOf("latLng" to listOf(31.25, 121.45)), sent("map#onLongPress").single())

        // A disposed view no longer follows the page's lifecycle.
        val observers = (home.lifecycle as LifecycleRegistry).observerCount
        // Disposing the view removes exactly one lifecycle observer from the home page.
        platformView.dispose()
        assertEquals(observers - 1, (home.lifecycle as LifecycleRegistry).observerCount)
    }

    @Test
    fun mapLoadsOnceMapPrivacyIsAgreedAndFollowsMyLocation() {
        call(channel, "setAgreePrivacy", mapOf("agree" to false))
        // The map is created while map privacy is refused, and myLocationType 1 asks it to follow
        // the device location.
        home.flutterEngine.createPlatformView("com.tmap.flutter.map", 4, mapOf(
            "options" to mapOf("myLocationStyle" to mapOf("myLocationType" to 1))))
        val ready = call("tmap_flutter_map_4", "map#waitForMap")
        // map#waitForMap stays unanswered until privacy is agreed.
        assertFalse(ready.answered)
        call(channel, "setAgreePrivacy", mapOf("agree" to true))
        // After consent, idle() lets the map load and the pending wait get answered.
        idle()
        assertTrue(ready.answered)

        val fix = Location(LocationManager.NETWORK_PROVIDER).apply { latitude = 30.29; longitude = 120.21; accuracy = 30f }
        // A simulated network fix must reach Dart as location#changed, with its latLng.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(fix)
        idle()
        assertEquals(listOf(30.29, 120.21), (lastSent("location#changed")["location"] as Map<*, *>)["latLng"])
    }
}
