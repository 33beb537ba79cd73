/*
 * Receives location results with an error code and message, plus provider status updates.
 */
package com.calrero.flutter_swift_xcr_map.callback

import com.tencent.map.geolocation.TencentLocation

interface TMapLocationCallback {
    fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, errorInfo: String?)
    fun onStatusUpdate(name: String?, status: Int, desc: String?)
}
