/*
 * Bridges the "flutter_swift_push" MethodChannel to the native push layer reached through
 * PushInterfaceImpl.getInstance(). Calls from Dart enter onMethodCall, which routes each one to a
 * private handler. That handler reads named arguments, calls PushInterfaceImpl or a utility, and
 * answers through Result, some as JSON strings. Events flow the other way: the plugin registers
 * itself as the IPushListener, and each token or message callback is posted to the main looper
 * before invokeMethod sends it to Dart. onAttachedToEngine must run first, since it sets the
 * channel, context and handler that the callbacks use.
 */
package com.calrero.flutter_swift_push

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log

import androidx.core.app.NotificationManagerCompat

import com.calrero.flutter_swift_push.bean.AppModel
import com.calrero.flutter_swift_push.bean.HonorAppModel
import com.calrero.flutter_swift_push.bean.HuaWeiAppModel
import com.calrero.flutter_swift_push.bean.MZAppModel
import com.calrero.flutter_swift_push.bean.MessageBean
import com.calrero.flutter_swift_push.bean.MiAppModel
import com.calrero.flutter_swift_push.bean.OppoAppModel
import com.calrero.flutter_swift_push.bean.PlatResult
import com.calrero.flutter_swift_push.bean.VivoAppModel
import com.calrero.flutter_swift_push.inner.PushInterfaceImpl
import com.calrero.flutter_swift_push.listener.IPushListener
import com.calrero.flutter_swift_push.listener.PlatStatus
import com.calrero.flutter_swift_push.listener.PushType
import com.calrero.flutter_swift_push.util.LPBadgeUtil
import com.calrero.flutter_swift_push.util.LPPushUtil
import com.calrero.flutter_swift_push.util.PushUtil

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import org.json.JSONObject

/**
 * One instance both answers Dart calls and receives push callbacks, so the same channel carries
 * replies and outgoing events.
 */
class FlutterSwiftPushPlugin() : FlutterPlugin, MethodCallHandler, IPushListener {
    // / The MethodChannel that handles the communication between Flutter and native Android
    // /
    // / This local reference serves to register the plugin with the Flutter Engine and unregister it
    // / when the Flutter Engine is detached
    private lateinit var channel: MethodChannel
    /**
     * Application context from the binding; it is null until attach, and handlers pass it on
     * without checking.
     */
    var context: Context? = null
        private set
    /**
     * Main-looper handler; while it is null, outgoing events are dropped rather than sent.
     */
    private var mHandler: Handler? = null
    private val TAG = "FlutterSwiftPushPlugin"

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "flutter_swift_push")
        channel.setMethodCallHandler(this)
        context = flutterPluginBinding.applicationContext
        mHandler = Handler(Looper.getMainLooper())
        // Registering here means push callbacks can only reach Dart once the engine has attached.
        PushInterfaceImpl.getInstance().setPushListener(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        Log.d(TAG, "onMethodCall call.method " + call.method)
        // Method names must match the Dart side exactly, including the spelling registDeviceToken;
        // any other name gets notImplemented.
        when (call.method) {
            "getPlatformVersion" -> {
                result.success("Android " + Build.VERSION.RELEASE)
            }
            "registDeviceToken" -> {
                registDeviceToken(call, result)
            }
            "getDeviceType" -> {
                getDeviceType(call, result)
            }
            "setBadge" -> {
                setBadge(call, result)
            }
            "openSysPush" -> {
                openSysPush(call, result)
            }
            "getCachePushData" -> {
                getCachePushData(call, result)
            }
            "cleanCachePushData" -> {
                cleanCachePushData(call, result)
            }
            "getAuthorizationStatus" -> {
                getAuthorizationStatus(call, result)
            }
            else -> result.notImplemented()
        }
    }

    /**
     * Reads one optional string map per model key and turns each into an AppModel through its
     * format call. It then asks PushInterfaceImpl for the device type and replies with JSON such
     * as {"providerKind": value}. A missing key passes a null map to format.
     */
    private fun getDeviceType(call: MethodCall, result: Result) {
        val huaWeiModel = call.argument<Map<String, String>>("HuaWeiAppModel")
        val vivoModel = call.argument<Map<String, String>>("VivoAppModel")
        val oppoModel = call.argument<Map<String, String>>("OppoAppModel")
        val mzModel = call.argument<Map<String, String>>("MZAppModel")
        val miModel = call.argument<Map<String, String>>("MiAppModel")
        val honorModel = call.argument<Map<String, String>>("HonorAppModel")
        Log.d(
                TAG,
                "getDeviceType huawei " + huaWeiModel + " --- vivo " + vivoModel + " --- oppo " + oppoModel + " --- meizu " + mzModel + " --- xiaomi " + miModel + " --- honor " + honorModel
        )

        val models =
                listOf<AppModel>(
                        HuaWeiAppModel().format(huaWeiModel),
                        VivoAppModel().format(vivoModel),
                        OppoAppModel().format(oppoModel),
                        MZAppModel().format(mzModel),
                        MiAppModel().format(miModel),
                        HonorAppModel().format(honorModel)
                )

        var deviceType = PushInterfaceImpl.getInstance().getDeviceType(context, models)
        val res = JSONObject()
        res.put("providerKind", deviceType)
        result.success(res.toString())
    }

    /**
     * reg_channel is one string and acc_channel a list of strings; either may be null and both are
     * wrapped as given into PlatResult.
     */
    private fun registDeviceToken(call: MethodCall, result: Result) {
        val regChannel = call.argument<String>("reg_channel")
        val accChannel = call.argument<List<String>>("acc_channel")
        Log.d(TAG, "registDeviceToken regChannel " + regChannel + " --- accChannel " + accChannel)
        PushInterfaceImpl.getInstance()
                .loginPushPlatform(context, PlatResult(regChannel, accChannel))
        // The token itself arrives later as onReceiveDeviceToken.
        result.success(null)
    }

    private fun setBadge(call: MethodCall, result: Result) {
        val badge = call.argument<Int>("badge")
        // A missing badge argument becomes 0, so Dart can omit it.
        LPBadgeUtil.setBadgeCount(badge ?: 0, context)
        result.success(null)
    }

    private fun openSysPush(call: MethodCall, result: Result) {
        PushUtil.openNotification(context)
        result.success(null)
    }

    private fun getCachePushData(call: MethodCall, result: Result) {
        result.success(LPPushUtil.getCachePushData())
    }

    private fun cleanCachePushData(call: MethodCall, result: Result) {
        // Clearing writes an empty string through the same setter that caches payloads; the reply
        // is always true.
        LPPushUtil.setCachePushData("")
        result.success(true)
    }

    private fun getAuthorizationStatus(call: MethodCall, result: Result) {
        // areNotificationsEnabled is a nullable Boolean, so the check below compares with true
        // instead of using it directly as a condition.
        var areNotificationsEnabled = context?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() }
        // 2 = notifications enabled, 1 = disabled or no context
        val authorizationStatus = if (areNotificationsEnabled == true) 2 else 1
        // With notifications enabled the reply is {"authorizationStatus":2}.
        val jsonObject = JSONObject()
        jsonObject.put("authorizationStatus", authorizationStatus)
        Log.d(TAG, "getAuthorizationStatus areNotificationsEnabled " + authorizationStatus)
        result.success(jsonObject.toString())
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The handler is cleared, and so is the push listener if it is still this instance.
        channel.setMethodCallHandler(null)
        // The identity check (===) keeps a listener that another plugin instance set from being
        // cleared when this one detaches.
        if (PushInterfaceImpl.getInstance().iPushListener === this) PushInterfaceImpl.getInstance().setPushListener(null)
    }

    /**
     * Maps each PushType to a Dart callback: NOTIFIY to onReceiveSilencePush, CLICK to onOpenPush,
     * CMD to onReceiveForegroundPush. A null or other type is only logged.
     */
    override fun onPushMessageReceive(data: MessageBean?, pushType: PushType?) {
        when (pushType) {
            PushType.NOTIFIY -> {
                Log.d(TAG, "onPushMessageReceive NOTIFIY")
                receiveSilencePush(data)
            }
            PushType.CLICK -> {
                Log.d(TAG, "onPushMessageReceive CLICK")
                openPush(data)
            }
            PushType.CMD -> {
                Log.d(TAG, "onPushMessageReceive CMD")
                receiveForegroundPush(data)
            }
            else -> Log.d(TAG, "other type")
        }
    }

    /**
     * status?.value is the Int sent as providerKind; a null status sends no provider value.
     */
    override fun onPushTokenReceive(token: String?, status: PlatStatus?) {
        Log.d(TAG, "onPushTokenReceive token " + token + " --- status " + (status?.value))
        notifyPushTokenReceive(token, status?.value)
    }

    /**
     * Online and toggle events are accepted but not forwarded to Dart.
     */
    override fun isOnline(online: Boolean) {}

    override fun onPushToggle(toggle: Boolean) {}

    /**
     * Builds the token payload, where result is true only for a non-null, non-empty token. For
     * example, token "abc" with status value 3 gives
     * {"result":true,"deviceToken":"abc","providerKind":3,"message":""}. A null token or status
     * leaves that key out, since JSONObject.put with a null value removes the name.
     */
    private fun notifyPushTokenReceive(token: String?, status: Int?) {
        val res = JSONObject()
        res.put("result", !TextUtils.isEmpty(token))
        res.put("deviceToken", token)
        res.put("providerKind", status)
        res.put("message", "")
        if (mHandler != null) {
            // Posting moves invokeMethod onto the main thread whatever thread the listener
            // callback ran on, as MethodChannel calls must be made on the platform thread.
            mHandler!!.post { channel.invokeMethod("onReceiveDeviceToken", res.toString()) }
        }
    }

    /**
     * The payload string is sent to Dart as the raw argument, not wrapped in JSON; a null
     * MessageBean sends null.
     */
    private fun receiveForegroundPush(data: MessageBean?) {
        Log.d(TAG, "receiveForegroundPush data " + data?.payload)
        if (mHandler != null) {
            mHandler!!.post { channel.invokeMethod("onReceiveForegroundPush", data?.payload) }
        }
    }

    /**
     * Same posting pattern, used for messages the listener reports as NOTIFIY.
     */
    private fun receiveSilencePush(data: MessageBean?) {
        Log.d(TAG, "receiveSilencePush data " + data?.payload)
        if (mHandler != null) {
            mHandler!!.post { channel.invokeMethod("onReceiveSilencePush", data?.payload) }
        }
    }

    /**
     * Same posting pattern, delivering CLICK events to Dart as onOpenPush.
     */
    private fun openPush(data: MessageBean?) {
        Log.d(TAG, "openPush data " + data?.payload)
        if (mHandler != null) {
            mHandler!!.post { channel.invokeMethod("onOpenPush", data?.payload) }
        }
    }
}
