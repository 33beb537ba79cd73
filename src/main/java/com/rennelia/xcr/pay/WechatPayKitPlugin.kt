/*
 * Bridges the "wechat_pay_kit" method channel to the WeChat OpenSDK. Dart calls "pay", and the
 * plugin builds an IWXAPI for the given appId, checks that WeChat is installed and sends a PayReq.
 * The call is answered at once with null, and the real outcome reaches Dart later as an
 * "onPayResp" call. Result intents enter through the static onWechatPayResult, which forwards them
 * to the attached instance's listener and then to iwxapi. This means a pay call must come first;
 * until it does, iwxapi is null and the intents are ignored.
 */
package com.rennelia.xcr.pay

import android.content.Context
import android.content.Intent
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry

/**
 * 微信支付插件
 */
class WechatPayKitPlugin : FlutterPlugin, ActivityAware, PluginRegistry.NewIntentListener, MethodChannel.MethodCallHandler {

    companion object {
        /**
         * Process-wide hook used by onWechatPayResult. It holds the listener of the most recently
         * attached instance, and while it is null, results are dropped.
         */
        private var wechatPayResultListener: WechatPayResultListener? = null

        fun onWechatPayResult(intent: Intent) {
            wechatPayResultListener?.onPayResult(intent)
        }
    }

    private lateinit var channel: MethodChannel
    private var activityPluginBinding: ActivityPluginBinding? = null

    private var applicationContext: Context? = null
    private var iwxapi: IWXAPI? = null
    /**
     * Records the listener this instance installed, so that detach can tell whether the static
     * hook still belongs to it.
     */
    private var payResultListener: WechatPayResultListener? = null

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.binaryMessenger, "wechat_pay_kit")
        channel.setMethodCallHandler(this)
        applicationContext = flutterPluginBinding.applicationContext
        // The listener reads iwxapi when it runs, so intents go to whichever IWXAPI the latest pay
        // call created.
        wechatPayResultListener = object : WechatPayResultListener {
            override fun onPayResult(intent: Intent) {
                iwxapi?.handleIntent(intent, iwxapiEventHandler)
            }
        }
        payResultListener = wechatPayResultListener
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if ("pay" == call.method) {
            handlePayCall(call, result)
        } else {
            result.notImplemented()
        }
    }

    private fun handlePayCall(call: MethodCall, result: MethodChannel.Result) {
        // 把APP_ID注册给微信
        val appId = call.argument<String>("appId")
        // A fresh IWXAPI is created and registered on every pay call and replaces the previous
        // one.
        iwxapi = WXAPIFactory.createWXAPI(applicationContext, appId, false)
        iwxapi?.registerApp(appId)

        // 检测是否安装微信
        val isOK = iwxapi?.isWXAppInstalled ?: false
        // False both when WeChat is not installed and when iwxapi is null.
        if (isOK) {
            // 构造微信支付请求
            val request = PayReq()
            request.appId = call.argument<String>("appId")
            request.partnerId = call.argument<String>("partnerId")
            request.prepayId = call.argument<String>("prepayId")
            request.nonceStr = call.argument<String>("noncestr")
            request.timeStamp = call.argument<String>("timestamp")
            request.packageValue = call.argument<String>("package")
            request.sign = call.argument<String>("sign")
            // orderNo travels in extData and returns as PayResp.extData, which lets onResp report
            // it back.
            request.extData = call.argument<String>("orderNo")
            // 发送支付请求
            iwxapi?.sendReq(request)
            // Only acknowledges that the request was sent; the payment result arrives later
            // through onPayResp.
            result.success(null)
        } else {
            // Acknowledges the call the same way as the send path, then reports errorCode -1000012
            // through onPayResp with the caller's prepayId and orderNo. Dart therefore handles
            // both outcomes in one place.
            result.success(null)

            // 未安装微信客户端
            val map = mutableMapOf<String, Any?>()
            map["errorCode"] = -1000012
            map["errorMsg"] = "没有安装微信客户端"
            map["prepayId"] = call.argument<Any>("prepayId")
            map["orderNo"] = call.argument<Any>("orderNo")
            channel.invokeMethod("onPayResp", map)
        }
    }

    private val iwxapiEventHandler = object : IWXAPIEventHandler {

        override fun onReq(req: BaseReq?) {

        }

        // errorCode and errorMsg are filled for any response, but only a PayResp is sent to Dart;
        // other types are ignored.
        override fun onResp(resp: BaseResp?) {
            val map = mutableMapOf<String, Any?>()
            map["errorCode"] = resp?.errCode
            map["errorMsg"] = resp?.errStr
            if (resp is PayResp) {
                map["prepayId"] = resp.prepayId
                map["orderNo"] = resp.extData
                channel.invokeMethod("onPayResp", map)
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        applicationContext = null
        // Only this instance's own listener is cleared; a later engine's stays.
        if (wechatPayResultListener === payResultListener) wechatPayResultListener = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        activityPluginBinding = binding
        binding.addOnNewIntentListener(this)
    }

    /**
     * Config changes reuse the ordinary detach and attach steps, so the stored binding becomes the
     * new activity's.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        this.onDetachedFromActivity()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        this.onAttachedToActivity(binding)
    }

    override fun onDetachedFromActivity() {
        activityPluginBinding = null
    }

    /**
     * Returns false, so the intent is not consumed here; pay results come in through
     * onWechatPayResult instead.
     */
    override fun onNewIntent(intent: Intent): Boolean {
        return false
    }
}
