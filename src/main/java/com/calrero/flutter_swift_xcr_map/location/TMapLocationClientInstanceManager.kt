/*
 * Keeps every manager TMapLocationClient starts so clear() can detach all listeners at once.
 */
package com.calrero.flutter_swift_xcr_map.location

import com.tencent.map.geolocation.TencentLocationManager

object TMapLocationClientInstanceManager {

    private val instances: MutableList<TencentLocationManager> = mutableListOf()

    fun add(locationManager: TencentLocationManager) {
        instances.add(locationManager)
    }

    fun clear() {
        try {
            for (instance in instances) {
                instance.removeUpdates(null)
            }
            instances.clear()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
