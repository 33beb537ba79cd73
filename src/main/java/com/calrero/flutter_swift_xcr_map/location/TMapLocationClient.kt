/*
 * Requests one fresh location fix from a Tencent location manager and forwards its results and
 * status updates to a TMapLocationCallback. The manager is built at construction and rebuilt in
 * startLocation if that failed or destroy cleared it. Each started manager is also registered with
 * TMapLocationClientInstanceManager so it can be detached globally.
 */
package com.calrero.flutter_swift_xcr_map.location

import android.content.Context
import android.os.Looper
import com.calrero.flutter_swift_xcr_map.callback.TMapLocationCallback
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

class TMapLocationClient(requestMode: Int?, context: Context?) : TencentLocationListener {
    
    private var manager: TencentLocationManager? = null
    private val mContext: Context? = context
    private val request: TencentLocationRequest = TencentLocationRequest.create()
    private var mRequestMode: Int? = requestMode
    private var mCallback: TMapLocationCallback? = null
    
    init {
        manager = try {
            TencentLocationManager(context)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun startLocation(callback: TMapLocationCallback) {
        mCallback = callback
        manager = try {
            // With a null context the !! throws inside the try, so manager stays null, no request
            // is made and the callback never fires.
            manager ?: TencentLocationManager(mContext!!)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        manager?.let {
            request.setRequestLevel(3)
            // A null request mode falls back to 10.
            request.locMode = mRequestMode ?: 10
            it.requestSingleFreshLocation(request, this, Looper.getMainLooper())

            // Added on every call, so one manager can appear several times in the shared list.
            TMapLocationClientInstanceManager.add(it)
        }

    }
    
    fun stopLocation() {
        manager?.let {
            destroy()
        }
    }

    override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, errorInfo: String?) {
        mCallback?.onLocationChanged(tencentLocation, error, errorInfo)
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        mCallback?.onStatusUpdate(name, status, desc)
    }

    fun destroy() {
        manager?.let {
            it.removeUpdates(this)
            // Clearing the field makes the next startLocation build a new manager.
            manager = null
        }
    }

}
