/*
 * Connects a Flutter method channel to the Tencent map, location and search SDKs on Android, and
 * registers the native map view factory. Dart calls arrive in onMethodCall, which picks a private
 * handler by method name. Outcomes do not go back through the Result; each is pushed to Dart as a
 * separate channel.invokeMethod under a callback name. The channel and context are set in
 * onAttachedToEngine, so every handler depends on that having run first. The activity lifecycle is
 * set and cleared as the activity attaches and detaches, and map views read it lazily.
 */
package com.calrero.flutter_swift_xcr_map

import android.content.Context
import android.util.Log
import androidx.lifecycle.Lifecycle
import com.calrero.flutter_swift_xcr_map.callback.TMapLocationCallback
import com.calrero.flutter_swift_xcr_map.callback.TMapSearchCallback
import com.calrero.flutter_swift_xcr_map.location.TMapLocationClient
import com.calrero.flutter_swift_xcr_map.location.TMapLocationClientInstanceManager
import com.calrero.flutter_swift_xcr_map.map.TMapPlatformViewFactory
import com.calrero.flutter_swift_xcr_map.search.TMapSearchClient
import com.calrero.flutter_swift_xcr_map.util.TMapUtils
import com.tencent.lbssearch.`object`.result.Address2GeoResultObject
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.lbssearch.`object`.result.SuggestionResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FlutterSwiftMapPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {

  /**
   * Both ends of a method channel must use the same name, or calls never reach this handler.
   */
  private val CHANNEL_METHOD_MAP = "flutter_swift_xcr_map"
  /**
   * Dart requests the native map view by this type string, which onAttachedToEngine registers with
   * the factory.
   */
  private val VIEW_TYPE = "com.tmap.flutter.map"

  private val TAG = "FlutterSwiftMapPlugin"

  private lateinit var channel : MethodChannel
  private lateinit var context: Context
  /**
   * Null whenever no activity is attached, including the time between engine attachment and
   * onAttachedToActivity.
   */
  private var lifecycle: Lifecycle? = null
  /** The client of the last startLocation, which stopLocation stops. */
  private var locationClient: TMapLocationClient? = null

  override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
    channel = MethodChannel(flutterPluginBinding.binaryMessenger, CHANNEL_METHOD_MAP)
    channel.setMethodCallHandler(this)
    context = flutterPluginBinding.applicationContext
    // The factory gets a lambda instead of the current value, so each map view reads lifecycle
    // when it is created. At this point lifecycle is still null, because activity attachment comes
    // later.
    flutterPluginBinding.platformViewRegistry.registerViewFactory(
      VIEW_TYPE,
      TMapPlatformViewFactory(flutterPluginBinding.binaryMessenger) { lifecycle })
  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding)
  }

  override fun onDetachedFromActivity() {
    lifecycle = null
  }

  /**
   * Config changes reuse the normal attach and detach path, so the recreated activity's lifecycle
   * replaces the dropped one.
   */
  override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    onAttachedToActivity(binding)
  }

  override fun onDetachedFromActivityForConfigChanges() {
    onDetachedFromActivity()
  }

  override fun onMethodCall(call: MethodCall, result: Result) {
    Log.d(TAG, "onMethodCall call.method " + call.method)
    // Names with no matching branch are ignored. No branch answers through result; Dart learns
    // outcomes only through the invokeMethod callbacks.
    when (call.method) {
      "setUserAgreePrivacy" -> {
        setUserAgreePrivacy(call)
      }
      "setAgreePrivacy" -> {
        setAgreePrivacy(call)
      }
      "startLocation" -> {
        startLocation(call)
      }
      "stopLocation" -> {
        stopLocation(call)
      }
      "stopAllLocation" -> {
        stopAllLocation()
      }
      "searchBySuggestion" -> {
        searchBySuggestion(call)
      }
      "searchByRegion" -> {
        searchByRegion(call)
      }
      "searchByNearby" -> {
        searchByNearby(call)
      }
      "searchByAddress2Geo" -> {
        searchByAddress2Geo(call)
      }
      "searchByGeo2Address" -> {
        searchByGeo2Address(call)
      }
    }
  }

  /**
   * Only unhooks the handler; location clients started earlier are not stopped here.
   */
  override fun onDetachedFromEngine(binding: FlutterPluginBinding) {
    channel.setMethodCallHandler(null)
  }

  private fun setAgreePrivacy(call: MethodCall) {
    // The cast throws if "agree" is missing or null, so Dart must always send it. This flag goes
    // to the map SDK initializer, while setUserAgreePrivacy sets the location SDK's flag.
    val agree = call.argument<Boolean>("agree") as Boolean
    TencentMapInitializer.setAgreePrivacy(agree)
  }

  private fun setUserAgreePrivacy(call: MethodCall) {
    val agree = call.argument<Boolean>("agree") as Boolean
    TencentLocationManager.setUserAgreePrivacy(agree)
  }

  private fun startLocation(call: MethodCall) {
    // Throws if "requestMode" is absent, because a null Int cannot be cast to non-null Int.
    val requestMode = call.argument<Int>("requestMode") as Int
    val tMapLocationClient = getTMapLocationClient(requestMode);
    // Each call builds a fresh client and overwrites this reference, so after two starts only the
    // second client can still be reached through stopLocation.
    locationClient = tMapLocationClient
    tMapLocationClient?.startLocation(object : TMapLocationCallback {
        // Status updates are dropped; only location changes reach Dart.
        override fun onStatusUpdate(name: String?, status: Int, desc: String?) {}

        override fun onLocationChanged(
          location: TencentLocation?,
          errorCode: Int,
          reason: String?
        ) {
          // Every update is forwarded, failures included. The possibly null location, error code
          // and reason travel together in one map.
          val attributes: Map<String, Any?> =
            TMapUtils.buildLocationResultMap(location, errorCode, reason);
          channel.invokeMethod("onLocationCallback", attributes)
        }
  })
  }

  private fun stopLocation(call: MethodCall) {
    // Stops the client that the last startLocation started.
    locationClient?.stopLocation()
  }

  /**
   * Only delegates to the instance manager. locationClient stays set, so a later stopLocation
   * still calls stopLocation on that client.
   */
  private fun stopAllLocation() {
    TMapLocationClientInstanceManager.clear()
  }

  private fun searchBySuggestion(call: MethodCall) {
    // A new search client per request means concurrent searches share no client state. Each result
    // arrives at Dart as a separate "onSuggestionCallback".
    val tMapSearchClient = TMapSearchClient<SuggestionResultObject>(context)
    val args = call.arguments
    // If the arguments are not a map, or "param" is missing or not a map, no search runs and Dart
    // gets no callback at all.
    if (args is Map<*, *>) {
      val param = args["param"]
      if (param is Map<*, *>) {
        tMapSearchClient.suggestion(param, object : TMapSearchCallback<SuggestionResultObject> {
          override fun onSuccess(statusCode: Int, data: SuggestionResultObject) {
            // Success always reports error code 0 and a null message; the SDK's statusCode is not
            // passed on.
            val attributes: Map<String, Any?> =
              TMapUtils.buildSuggestionResultMap(data, 0, null);
            channel.invokeMethod("onSuggestionCallback", attributes)
          }

          override fun onFailure(errorCode: Int, errorInfo: String?, t: Throwable?) {
            // Failure sends null data with the SDK's error code and info; the Throwable is not
            // forwarded.
            val attributes: Map<String, Any?> =
              TMapUtils.buildSuggestionResultMap(null, errorCode, errorInfo);
            channel.invokeMethod("onSuggestionCallback", attributes)
          }
        })
      }
    }
  }

  private fun searchByRegion(call: MethodCall) {
    // Region and nearby searches share the "onSearchCallback" name and the same map builder, so
    // Dart cannot tell them apart from the callback alone.
    val tMapSearchClient = TMapSearchClient<SearchResultObject>(context)
    val args = call.arguments
    if (args is Map<*, *>) {
      val param = args["param"]
      if (param is Map<*, *>) {
        tMapSearchClient.searchByRegion(param, object : TMapSearchCallback<SearchResultObject> {
          override fun onSuccess(statusCode: Int, data: SearchResultObject) {
            val attributes: Map<String, Any?> =
              TMapUtils.buildSearchResultMap(data, 0, null);
            channel.invokeMethod("onSearchCallback", attributes)
          }

          override fun onFailure(errorCode: Int, errorInfo: String?, t: Throwable?) {
            val attributes: Map<String, Any?> =
              TMapUtils.buildSearchResultMap(null, errorCode, errorInfo);
            channel.invokeMethod("onSearchCallback", attributes)
          }
        })
      }
    }
  }

  private fun searchByNearby(call: MethodCall) {
    val tMapSearchClient = TMapSearchClient<SearchResultObject>(context)
    val args = call.arguments
    if (args is Map<*, *>) {
      val param = args["param"]
      if (param is Map<*, *>) {
        // Same argument checks and result shape as searchByRegion, only the search type differs.
        tMapSearchClient.searchByNearby(param, object : TMapSearchCallback<SearchResultObject> {
          override fun onSuccess(statusCode: Int, data: SearchResultObject) {
            val attributes: Map<String, Any?> =
              TMapUtils.buildSearchResultMap(data, 0, null);
            channel.invokeMethod("onSearchCallback", attributes)
          }

          override fun onFailure(errorCode: Int, errorInfo: String?, t: Throwable?) {
            val attributes: Map<String, Any?> =
              TMapUtils.buildSearchResultMap(null, errorCode, errorInfo);
            channel.invokeMethod("onSearchCallback", attributes)
          }
        })
      }
    }
  }

  private fun searchByAddress2Geo(call: MethodCall) {
    // Results come back under "onAddress2GeoCallback", with a null result object and the error
    // details on failure.
    val tMapSearchClient = TMapSearchClient<Address2GeoResultObject>(context)
    val args = call.arguments
    if (args is Map<*, *>) {
      val param = args["param"]
      if (param is Map<*, *>) {
        tMapSearchClient.searchByAddress2Geo(param, object : TMapSearchCallback<Address2GeoResultObject> {
          override fun onSuccess(statusCode: Int, data: Address2GeoResultObject) {
            val attributes: Map<String, Any?> =
              TMapUtils.buildAddress2GeoResultMap(data, 0, null);
            channel.invokeMethod("onAddress2GeoCallback", attributes)
          }

          override fun onFailure(errorCode: Int, errorInfo: String?, t: Throwable?) {
            val attributes: Map<String, Any?> =
              TMapUtils.buildAddress2GeoResultMap(null, errorCode, errorInfo);
            channel.invokeMethod("onAddress2GeoCallback", attributes)
          }
        })
      }
    }
  }

  private fun searchByGeo2Address(call: MethodCall) {
    // Results come back under "onGeo2AddressCallback". The path mirrors searchByAddress2Geo, with
    // its own result type and map builder.
    val tMapSearchClient = TMapSearchClient<Geo2AddressResultObject>(context)
    val args = call.arguments
    if (args is Map<*, *>) {
      val param = args["param"]
      if (param is Map<*, *>) {
        tMapSearchClient.searchByGeo2Address(param, object : TMapSearchCallback<Geo2AddressResultObject> {
          override fun onSuccess(statusCode: Int, data: Geo2AddressResultObject) {
            val attributes: Map<String, Any?> =
              TMapUtils.buildGeo2AddressResultMap(data, 0, null);
            channel.invokeMethod("onGeo2AddressCallback", attributes)
          }

          override fun onFailure(errorCode: Int, errorInfo: String?, t: Throwable?) {
            val attributes: Map<String, Any?> =
              TMapUtils.buildGeo2AddressResultMap(null, errorCode, errorInfo);
            channel.invokeMethod("onGeo2AddressCallback", attributes)
          }
        })
      }
    }
  }

  /**
   * Always constructs a new client and never returns null despite the nullable type, so the safe
   * call in startLocation always runs.
   */
  private fun getTMapLocationClient(requestMode: Int?): TMapLocationClient? {
    return TMapLocationClient(requestMode, context)
  }

}
