/*
 * Bridges a Flutter method channel to the share, WeChat login and customer-service helpers.
 * onAttachedToEngine must run before any call, because it stores both the channel, in the
 * companion, and the application context that isShareAppInstalled and sendWeChatAuthRequest read.
 * onMethodCall sends each method name to a private handler. Each handler unwraps the argument map
 * and turns ShareCallback outcomes into result.success or result.error. Handlers that need an
 * Activity get it from FlutterSwiftToolsPlugin.getActivity and fail with "Activity is null" when
 * there is none. weChatAuthResponse is the way back: it pushes a login outcome to Dart as JSON
 * text on the shared channel.
 */
package com.calrero.flutter_middleware_xcr_share

import android.content.Context
import android.util.Log
import com.calrero.flutter_swift_tools.FlutterSwiftToolsPlugin
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import org.json.JSONException
import org.json.JSONObject

class FlutterMiddlewareSharePlugin : FlutterPlugin, MethodCallHandler {
  /**
   * Set in onAttachedToEngine; reading it before that throws UninitializedPropertyAccessException.
   */
  private lateinit var context: Context

  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // The channel lives in the companion object so the static weChatAuthResponse can reach it. Each
    // attach makes it anew on this engine's messenger, so the latest engine gets the calls and the
    // auth responses.
    channel = MethodChannel(binding.binaryMessenger, "flutter_middleware_xcr_share")
    channel?.setMethodCallHandler(this)
    context = binding.applicationContext
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // Only the handler on this engine's messenger is cleared. The channel field stays set, so
    // weChatAuthResponse can still call invokeMethod on it.
    MethodChannel(binding.binaryMessenger, "flutter_middleware_xcr_share").setMethodCallHandler(null)
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    // Dart must use these exact names, including registThirdParty; any other name gets
    // notImplemented.
    when (call.method) {
      "isShareAppInstalled" -> isShareAppInstalled(call, result)
      "registThirdParty" -> registerThirdParty(result)
      "shareToThirdParty" -> shareToThirdParty(call, result)
      "sendWeChatAuthRequest" -> sendWeChatAuthRequest(call, result)
      "openWeChatCustomerServiceRequest" -> openWeChatCustomerServiceRequest(call, result)
      else -> result.notImplemented()
    }
  }

  private fun openWeChatCustomerServiceRequest(call: MethodCall, result: Result) {
    val activity = FlutterSwiftToolsPlugin.getActivity()
    if (activity == null) {
      Log.d("AskSky", "hostActivity为空========================")
      result.error("shareToThirdParty", "Activity is null", null)
    } else {
      // An argument that is not a map makes this cast throw; null passes through and ShareClient
      // reports it through onFail.
      val params = call.arguments as Map<*, *>?
      Log.d("AskSky", "hostActivity不为空========================：params$params")
      ShareClient.openWeChatCustomerService(activity, params, object : ShareCallback<Boolean> {
        override fun onSuccess(t: Boolean) {
          result.success(t)
        }

        override fun onFail(error: String) {
          result.error("shareToThirdParty", error, null)
        }
      })
    }
  }

  private fun registerThirdParty(result: Result) {
    // Answers true without doing anything else; no registration takes place in this handler.
    result.success(true)
  }

  private fun isShareAppInstalled(call: MethodCall, result: Result) {
    val params = call.arguments as Map<*, *>?
    ShareClient.isShareAppInstalled(context, params, object : ShareCallback<Boolean> {
      override fun onSuccess(t: Boolean) {
        result.success(t)
      }

      override fun onFail(error: String) {
        result.error("isShareAppInstalled", error, null)
      }
    })
  }

  private fun shareToThirdParty(call: MethodCall, result: Result) {
    val activity = FlutterSwiftToolsPlugin.getActivity()
    if (activity == null) {
      result.error("shareToThirdParty", "Activity is null", null)
    } else {
      val params = call.arguments as Map<*, *>?
      ShareClient.shareToThirdParty(activity, params, object : ShareCallback<Boolean> {
        override fun onSuccess(t: Boolean) {
          result.success(t)
        }

        override fun onFail(error: String) {
          result.error("shareToThirdParty", error, null)
        }
      })
    }
  }


  private fun sendWeChatAuthRequest(call: MethodCall, result: Result) {
    val params = call.arguments as Map<*, *>?
    Log.d("wxAuth", "---->> params:$params")
    // A new WeChat API object is created and registered on every call, not kept between calls.
    val wxAPI = WXAPIFactory.createWXAPI(context, ShareAppKey.WX_APP_ID)
    wxAPI.registerApp(ShareAppKey.WX_APP_ID)
    // The install check runs before the argument check, so with WeChat missing even bad parameters
    // get the not-installed error.
    if (!wxAPI.isWXAppInstalled) {
      result.error("wxAuth", "您还没有安装微信", null)
    } else {
      // Both keys must be present, e.g. a map with scope but no state fails with the parameter
      // error.
      val scope = params?.get("scope")
      val state = params?.get("state")
      if (scope == null || state == null) {
        result.error("wxAuth", "参数异常", null)
      } else {
        val req = SendAuth.Req()
        req.scope = scope as String
        req.state = state as String
        // true is returned once sendReq is called, whatever sendReq returns; the login result
        // itself does not come back through this result.
        wxAPI.sendReq(req)
        result.success(true)
      }
    }
  }

  companion object {
    /**
     * Shared by all plugin instances; it is null until the first attach, and the most recently
     * attached engine's channel replaces any earlier one.
     */
    @JvmStatic
    var channel: MethodChannel? = null

    @Throws(JSONException::class)
    @JvmStatic
    fun weChatAuthResponse(isSuccess: Boolean?, code: String?, msg: String?) {
      Log.d("wxAuth", "---->> weChatAuthResponse: isSuccess=$isSuccess code=$code msg=$msg}")
      val json = JSONObject()
      json.put("isSuccess", isSuccess)
      json.put("code", code)
      json.put("msg", msg)
      // Dart receives a JSON string, not a map; if no engine has attached yet, channel is null and
      // the response is dropped.
      channel?.invokeMethod("onWeChatAuthResponse", json.toString())
    }
  }
}
