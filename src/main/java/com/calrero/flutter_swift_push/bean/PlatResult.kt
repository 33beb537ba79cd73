package com.calrero.flutter_swift_push.bean

/**
 * reg_channel and acc_channel of registDeviceToken.
 */
data class PlatResult(val regChannel: String?, val accChannel: List<String>?)
