package com.calrero.flutter_swift_push.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import com.calrero.flutter_swift_push.listener.PlatStatus
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

object PushUtil {
    /** Meta-data keys the vendor SDKs read their ids from. */
    const val HUAWEIPUSHID = "com.huawei.hms.client.appid"
    const val VIVOPUSHAPPID = "com.vivo.push.app_id"
    const val VIVOPUSHAPPKEY = "com.vivo.push.api_key"

    private val executor = Executors.newSingleThreadExecutor()
    private val pushTokens = ConcurrentHashMap<Int, String>()

    @JvmStatic
    fun getTuiPlat(context: Context?): PlatStatus = Rom.vendor

    /**
     * Puts the value into the application's meta-data, where the vendor SDKs look it up.
     */
    @JvmStatic
    fun putMetaDataValue(context: Context, key: String, value: String?) {
        val info = context.applicationContext.applicationInfo
        if (info.metaData == null) info.metaData = Bundle()
        info.metaData.putString(key, value)
    }

    @JvmStatic
    fun runAsync(block: () -> Unit) {
        executor.execute(block)
    }

    /** The MD5 of the last token of that platform, null before the first. */
    @JvmStatic
    fun getPushToken(platValue: Int): String? = pushTokens[platValue]

    @JvmStatic
    fun setPushToken(platValue: Int, md5: String) {
        pushTokens[platValue] = md5
    }

    @JvmStatic
    fun isString(token: String?): Boolean = !token.isNullOrEmpty()

    /**
     * Opens this app's notification settings.
     */
    @JvmStatic
    fun openNotification(context: Context?) {
        context ?: return
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
