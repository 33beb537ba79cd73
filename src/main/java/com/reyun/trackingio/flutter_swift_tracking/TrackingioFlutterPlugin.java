/*
 * Bridges Flutter method-channel calls to the static Tracking SDK on Android. Attaching to the
 * engine opens the "flutter_swift_tracking" channel and keeps the application context. The
 * activity callbacks keep the current activity, which init uses as a fallback source of the
 * Application. Each call unpacks a positional argument list and forwards it to one Tracking
 * method. Only getDeviceId, getOaid and unknown method names send a reply back to Flutter.
 */
package com.reyun.trackingio.flutter_swift_tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.reyun.tracking.sdk.Tracking;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

public class TrackingioFlutterPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler,ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel channel;
  /**
   * Set once on engine attach; preInit and getOaid pass it to the SDK.
   */
  private Context mContext;
  private Activity mActivity;
  /**
   * Set only when the binding's application context is an Application; otherwise it stays null and
   * initTrackingIO relies on the activity.
   */
  private Application mApplication;
  
  @Override
  public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
    try {
      channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "flutter_swift_tracking");
      channel.setMethodCallHandler(this);
      mContext=flutterPluginBinding.getApplicationContext();
      if (mContext instanceof Application) {
        mApplication=(Application) mContext;

      }
    }catch (Throwable e){
      e.printStackTrace();
    }
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    try {
      // Every case except getDeviceId reads from this list by index. With null arguments, those
      // cases throw, and the outer catch handles it.
      List<Object> arguments = (List<Object>) call.arguments;
      switch (call.method) {
        case "enablePrintLog":
          Tracking.setDebugMode((boolean) arguments.get(0));
          break;
        case "preInitTrackingIO":
          Tracking.preInit(this.mContext,(String)arguments.get(0));
          break;
        case "initTrackingIO":
          // Fall back to the activity's application without caching it in the field
          Application application = this.mApplication;
          // Activity lookup happens on each init call because this local is never written back to
          // mApplication.
          if (application == null && mActivity != null) {
            application=mActivity.getApplication();
            Log.i("TrackingIO", "initWithKeyAndChannelId mApplication==null mActivity.getApplication()");
          }
          if (application == null) {
            Log.e("TrackingIO", "initWithKeyAndChannelId application==null return");
            // Returns without calling result, so Flutter gets no reply.
            return;
          }
          String app_id = (String) arguments.get(0);
          String channel_id = (String) arguments.get(1);
          String isMobile = (String) arguments.get(2);
          // Indexes 3 and 4 are not read; Flutter must still send at least seven elements.
          // deviceProps is passed to the SDK before superProps.
          Map superProps = (Map) arguments.get(5);
          Map deviceProps = (Map) arguments.get(6);
          Tracking.initWithKeyAndChannelId(application, app_id, channel_id, isMobile, deviceProps, superProps, "", false);
          break;
        case "getDeviceId":
          result.success(Tracking.getDeviceId());
          break;
        case "getOaid":
          result.success(Tracking.getOaid(mContext));
          break;
        case "register":
          Tracking.setRegisterWithAccountID((String) arguments.get(0), (Map) arguments.get(1));
          break;
        case "login":
          Tracking.setLoginSuccessBusiness((String) arguments.get(0), (Map) arguments.get(1));
          break;
        case "setDD":
          // Stays 0 when the price string is missing or unparsable. For example, "abc" yields 0
          // and "12.5" yields 12.5f.
          float fTotalPrice=0;
          try {
            fTotalPrice = Float.parseFloat((String) arguments.get(2));
          }catch (Exception e){
            e.printStackTrace();
          }
          Tracking.setOrder((String) arguments.get(0), (String) arguments.get(1), fTotalPrice, (Map) arguments.get(3));
          break;
        case "setZF":
          float fTotalPrice2 =0;
          try {
            // Same fallback as setDD, but the price sits at index 3.
            fTotalPrice2 =  Float.parseFloat((String) arguments.get(3));
          }catch (Exception e){
            e.printStackTrace();
          }
          Tracking.setPayment((String) arguments.get(0), (String) arguments.get(1), (String) arguments.get(2), fTotalPrice2, (Map) arguments.get(4));
          break;
        case "setAdShow":
          // The Integer is turned into a String. For example, 3 becomes "3", and a null element
          // becomes "null".
          Tracking.setAdShow((String) arguments.get(0), (String) arguments.get(1), "" + (Integer) arguments.get(2), (Map) arguments.get(3));
          break;
        case "setAdClick":
          Tracking.setAdClick((String) arguments.get(0), (String) arguments.get(1), (Map) arguments.get(2));
          break;
        case "trackView":
          // Converts seconds to milliseconds with int arithmetic. For example, 5 becomes 5000;
          // values above 2147483 wrap around.
          Tracking.setPageDuration((String) arguments.get(0), ((Integer) arguments.get(1)) * 1000, (Map) arguments.get(2));
          break;
        case "trackAppDuration":
          Tracking.setAppDuration(((Integer) arguments.get(0)) * 1000, (Map) arguments.get(1));
          break;
        case "setEvent":
          Tracking.setEvent((String) arguments.get(0), (Map) arguments.get(1));
          break;
        case "setAttributionParameter":
          Tracking.setAttributionParameter((Map) arguments.get(0));
          break;
        default:
          result.notImplemented();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
    mActivity = activityPluginBinding.getActivity();
  }

  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
    mActivity = activityPluginBinding.getActivity();
  }

  /**
   * The activity is unavailable until onReattachedToActivityForConfigChanges, so an init during a
   * config change needs mApplication.
   */
  public void onDetachedFromActivityForConfigChanges() {
    mActivity = null;
  }

  public void onDetachedFromActivity() {
    mActivity = null;
  }
}
