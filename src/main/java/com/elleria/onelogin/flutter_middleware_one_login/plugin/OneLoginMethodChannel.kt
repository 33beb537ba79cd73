/*
 * Connects a Flutter method channel to a OneLoginClient. The channel sets itself as its own call
 * handler, and onMethodCall sends each method name to a private handler that reads fields from a
 * loosely typed argument map. register has to run first, because it stores the client that every
 * other handler uses. Until then, the other handlers reply with the register's bad-argument code,
 * except passportLogin, which always replies null. The asynchronous handlers reply to Flutter from
 * the client's listener callbacks, and launchOneLogin also pushes later events back to Dart
 * through invokeMethod on this same channel.
 */
package com.elleria.onelogin.flutter_middleware_one_login.plugin

import android.content.Context

import com.elleria.onelogin.flutter_middleware_one_login.client.OneLoginClient
import com.elleria.onelogin.flutter_middleware_one_login.client.PhoneNumAuthHandler

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class OneLoginMethodChannel(context: Context, messenger: BinaryMessenger, name: String): MethodChannel(messenger, name),
    MethodChannel.MethodCallHandler {
        private val mContext: Context = context
        /**
         * Stays null until register succeeds, and each later successful register replaces it with
         * the result of OneLoginClient.getInstance.
         */
        private var loginClient: OneLoginClient? = null

        init {
            // Registering in init means calls that arrive as soon as the channel is constructed
            // are already dispatched here.
            setMethodCallHandler(this)
        }

        override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
            // Any method name not listed here gets notImplemented, so Dart sees a
            // MissingPluginException-style error instead of a result.
            when(call.method){
                "register"-> register(call.arguments, result)
                "prefetchTelNum" -> prefetchTelNum(call.arguments, result)
                "launchOneLogin" -> launchOneLogin(call.arguments, result)
                "checkEnv" -> checkOneLoginEnv(call.arguments, result)
                "passportLogin" -> passportLogin(call.arguments, result)
                else -> result.notImplemented()
            }
        }

        private fun register(arguments: Any?, result: Result){
            // Succeeds only when the arguments are a Map whose androidKey value is a String. A
            // missing key, a number or non-map arguments all take the else branch, and the stored
            // client is left as it was.
            if (arguments is Map<*,*> && arguments["androidKey"] is String){
                loginClient = OneLoginClient.getInstance(mContext, arguments["androidKey"] as String)
                result.success(mapOf(Pair("resultCode", "600000")))
            } else {
                // 参数错误
                result.success(mapOf(Pair("resultCode", "600004")))
            }
        }

        private fun checkOneLoginEnv(arguments: Any?, result: Result){
            var type = 2
            if (arguments is Map<*, *>) {
                val argTypeValue = arguments["type"]
                if (argTypeValue is Int) {
                    type = argTypeValue
                } else if (argTypeValue is String) {
                    argTypeValue.toIntOrNull()?.let {
                        type = it
                    }
                }
            }
                // 检测类型固定为 2，解析出的 type 不参与调用；未注册时按参数错误回复
                loginClient?.let {
                    // Success and failure both forward the client's resultCode unchanged, so Dart
                    // can tell the outcomes apart only by that code.
                    it.checkEnvAvailable(mContext, 2, object : PhoneNumAuthHandler.CheckEnvAvailableListener {
                        override fun onSuccess(resultCode: String?) {
                            result.success(mapOf(Pair("resultCode", resultCode)))
                        }

                        override fun onFail(resultCode: String?) {
                            result.success(mapOf(Pair("resultCode", resultCode)))
                        }
                    })
                } ?: result.success(mapOf(Pair("resultCode", "600004")))
        }

        /**
         * 预加载时间
         */
        private fun prefetchTelNum(arguments: Any?, result: Result){
            // Stays null when outTime is absent or not a number, and the client then receives
            // null. For example, outTime 1.5 becomes 1.5f * 1000 = 1500.
            var timeout: Int? = null
            if (arguments is Map<*,*>){
                // 耗时换算为毫秒
                (arguments["outTime"] as? Number)?.let {
                    timeout = (it.toFloat() * 1000).toInt()
                }
            }
            // With no registered client the safe call is skipped, and the elvis branch sends the
            // bad-argument reply instead.
            loginClient?.preLoadPhoneNumber(mContext, timeout, object : OneLoginClient.PreLoadPhoneNumberListener {
                override fun onPreloadSuccess(resultCode: String) {
                    result.success(mapOf(Pair("resultCode", resultCode)))
                }

                override fun onPreloadFailed(resultCode: String, resultMsg: String) {
                    // resultMsg is dropped, so Dart receives only the code.
                    result.success(mapOf(Pair("resultCode", resultCode)))
                }

            }) ?: result.success(mapOf(Pair("resultCode", "600004")))
        }

        private fun passportLogin(arguments: Any?, result: Result) {
            // Missing or wrongly typed success and msg values fall back to false and an empty
            // string.
            var success = false
            var msg = ""
            if (arguments is Map<*, *>) {
                (arguments["success"] as? Boolean)?.let {
                    success = it
                }
                (arguments["msg"] as? String)?.let {
                    msg = it
                }
            }
            loginClient?.passportLogin(mContext, success, msg)
            // Replies at once with null and does not wait for the client, even when no client is
            // registered.
            result.success(null)
        }

        private fun launchOneLogin(arguments: Any?, result: Result) {
            var timeout: Int? = null
            // Filled from the isAgreeProtocol argument and passed through as the third parameter.
            // It stays null when that key is absent or not a Boolean.
            var isShowLoginActivity: Boolean? = null
            if (arguments is Map<*,*>){
                // 耗时换算为毫秒
                (arguments["outTime"] as? Number)?.let { t ->
                    timeout = (t.toFloat() * 1000).toInt()
                }

                (arguments["isAgreeProtocol"] as? Boolean)?.let { isShow ->
                    isShowLoginActivity = isShow
                }
            }
            // The pending result is answered only by the two start-page callbacks. The later
            // callbacks below run after that reply, so they reach Dart as separate invokeMethod
            // calls.
            loginClient?.startOneKeyLoginPage(mContext, timeout, isShowLoginActivity,
                object : OneLoginClient.OneKeyLoginPageListener{
                    override fun onStartPageSucceed(resultCode: String?) {
                        result.success(mapOf(Pair("resultCode", resultCode)))
                    }

                    override fun onStartPageFailed(resultCode: String?) {
                        result.success(mapOf(Pair("resultCode", resultCode)))
                    }

                    override fun onPrivacyCheckChanged(checked: Boolean) {
                        invokeMethod("onPrivacyCheckChanged", checked)
                    }

                    override fun onSelectOtherLoginWay() {
                        invokeMethod("onSelectOtherLoginWay", null)
                    }

                    override fun onShowFilingInfo(url: String?) {
                        invokeMethod("onShowFilingInfo", url)
                    }

                    override fun onLoginTokenSucceed(resultCode: String?, token: String?) {
                        // Success and failure share the onLoginTokenResult name, and only the
                        // success map carries a token key, which Dart can use to tell them apart.
                        invokeMethod("onLoginTokenResult", mapOf(Pair("resultCode", resultCode), Pair("token", token)))
                    }

                    override fun onLoginTokenFailed(resultCode: String?) {
                        invokeMethod("onLoginTokenResult", mapOf(Pair("resultCode", resultCode)))
                    }

                }) ?: result.success(mapOf(Pair("resultCode", "600004")))
        }
    }
