package com.calrero.flutter_swift_push.bean

import com.calrero.flutter_swift_push.listener.PlatStatus

/**
 * One vendor's push keys, as Dart hands them to getDeviceType.
 */
abstract class AppModel(private val platStatus: PlatStatus) {
    var appId: String? = null
    var appKey: String? = null
    var appSecret: String? = null

    /**
     * Fills the keys from the Dart map and returns this model; a null map leaves them null.
     */
    fun format(map: Map<String, String>?): AppModel {
        appId = map?.get("appId")
        appKey = map?.get("appKey")
        appSecret = map?.get("appSecret")
        return this
    }

    fun isCurrentPlatform(status: PlatStatus): Boolean = platStatus == status
}

class HuaWeiAppModel : AppModel(PlatStatus.HUAWEI)

class HonorAppModel : AppModel(PlatStatus.HONOR)

class MiAppModel : AppModel(PlatStatus.MI)

class OppoAppModel : AppModel(PlatStatus.OPPO)

class MZAppModel : AppModel(PlatStatus.FLYME)

class VivoAppModel : AppModel(PlatStatus.VIVO)
