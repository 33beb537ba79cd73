/*
 * Hosts one map as a Flutter platform view: a TextureMapView plus a method channel whose incoming
 * calls are routed by method name to MapController or MarkersController. The view observes the
 * host Lifecycle and passes resume, pause and destroy on to the map view. dispose detaches the
 * channel handler and the observer, destroys the map view and sets disposed, after which the
 * lifecycle callbacks do nothing. If construction throws, the error is logged and mapView or the
 * controllers can stay null.
 */
package com.calrero.flutter_swift_xcr_map.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.calrero.flutter_swift_xcr_map.map.core.MapController;
import com.calrero.flutter_swift_xcr_map.map.overlays.marker.MarkersController;
import com.calrero.flutter_swift_xcr_map.map.utils.LogUtil;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯地图PlatformView叶视图实现类
 *
 * <p>知识点: 该类需要处理Android生命周期，所以需要实现DefaultLifecycleObserver接口。
 */
public class TMapPlatformView
    implements DefaultLifecycleObserver,
        ActivityPluginBinding.OnSaveInstanceStateListener,
        MethodChannel.MethodCallHandler,
        PlatformView {
  private static final String CLASS_NAME = "TMapPlatformView";

  /**
   * Maps each method name to the controller that handles it; filled once in the constructor.
   */
  private final Map<String, TMapMethodCallHandler> myMethodCallHandlerMap;

  private TextureMapView mapView;

  private MapController mapController;

  private MarkersController markersController;

  /// 方法通道类
  private final MethodChannel methodChannel;
  /// 视图是否已释放
  private boolean disposed = false;
  /// 已注册观察者的生命周期，释放时移除
  private Lifecycle lifecycle;

  /**
   * 初始化TMapPlatformView类实例
   *
   * @param id 视图Id
   * @param context 上下文
   * @param binaryMessenger 消息接收源
   * @param lifecycleProvider 视图内容与主应用activity的交互
   * @param options TMapView 设置项对象
   */
  TMapPlatformView(
      int id,
      Context context,
      BinaryMessenger binaryMessenger,
      LifecycleProvider lifecycleProvider,
      TencentMapOptions options) {
    // The view id in the channel name gives each map its own channel, so id 3 listens on
    // tmap_flutter_map_3.
    methodChannel = new MethodChannel(binaryMessenger, "tmap_flutter_map_" + id);
    methodChannel.setMethodCallHandler(this);
    // Created before the try, so if map setup throws, the map stays empty and every call gets
    // notImplemented.
    myMethodCallHandlerMap = new HashMap<>(8);

    try {
      mapView = new TextureMapView(context, options);
      TencentMap map = mapView.getMap();
      // 初始化控制器
      mapController = new MapController(methodChannel, mapView);
      markersController = new MarkersController(methodChannel, map);
      // 初始化通用MethodCall响应事件映射关系
      initMyMethodCallHandlerMap();
      // 全生命周期注册
      lifecycle = lifecycleProvider.getLifecycle();
      // Registered last, so the observer is only added once both controllers exist.
      lifecycle.addObserver(this);
    } catch (Throwable e) {
      LogUtil.e(CLASS_NAME, "<init>", e);
    }
  }

  /** 初始化处理MethodCall函数映射表 */
  private void initMyMethodCallHandlerMap() {
    String[] methodIds = mapController.getRegisterMethodIdArray();
    if (null != methodIds && methodIds.length > 0) {
      for (String methodId : methodIds) {
        // Both loops write into one map, so an id listed by both controllers ends up with
        // markersController, which is put second.
        myMethodCallHandlerMap.put(methodId, mapController);
      }
    }
    methodIds = markersController.getRegisterMethodIdArray();
    if (null != methodIds && methodIds.length > 0) {
      for (String methodId : methodIds) {
        myMethodCallHandlerMap.put(methodId, markersController);
      }
    }
  }

  /**
   * Returns null when map creation in the constructor threw.
   */
  public MapController getMapController() {
    return mapController;
  }

  public MarkersController getMarkersController() {
    return markersController;
  }

  @Override
  public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
    LogUtil.i(CLASS_NAME, "onMethodCall==>" + methodCall.method + ", arguments==> " + methodCall.arguments);
    String methodId = methodCall.method;
    // Only ids registered by a controller are dispatched; anything else is answered as not
    // implemented.
    if (myMethodCallHandlerMap.containsKey(methodId)) {
      myMethodCallHandlerMap.get(methodId).doMethodCall(methodCall, result);
    } else {
      LogUtil.w(CLASS_NAME, "onMethodCall, the methodId: " + methodCall.method + ", not implemented");
      result.notImplemented();
    }
  }

  @Override
  public void onCreate(@NonNull LifecycleOwner owner) {
    LogUtil.i(CLASS_NAME, "onCreate==>");
  }

  @Override
  public void onStart(@NonNull LifecycleOwner owner) {
    LogUtil.i(CLASS_NAME, "onStart==>");
  }

  @Override
  public void onResume(@NonNull LifecycleOwner owner) {
    LogUtil.i(CLASS_NAME, "onResume==>");
    try {
      // A failed dispose keeps the observer, so lifecycle events can still arrive after it. This
      // flag keeps them away from the destroyed map.
      if (disposed) return;
      if (mapView != null) mapView.onResume();
    } catch (Throwable e) {
      LogUtil.e(CLASS_NAME, "onResume", e);
    }
  }

  @Override
  public void onPause(@NonNull LifecycleOwner owner) {
    LogUtil.i(CLASS_NAME, "onPause==>");
    try {
      if (disposed) return;
      mapView.onPause();
    } catch (Throwable e) {
      LogUtil.e(CLASS_NAME, "onPause", e);
    }
  }

  @Override
  public void onStop(@NonNull LifecycleOwner owner) {
    LogUtil.i(CLASS_NAME, "onStop==>");
  }

  @Override
  public void onDestroy(@NonNull LifecycleOwner owner) {
    LogUtil.i(CLASS_NAME, "onDestroy==>");
    try {
      if (disposed) return;
      // disposed is not set here, so a later dispose still runs its full cleanup.
      destroyMapViewIfNecessary();
    } catch (Throwable e) {
      LogUtil.e(CLASS_NAME, "onDestroy", e);
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle bundle) {
    LogUtil.i(CLASS_NAME, "onSaveInstanceState==>");
  }

  @Override
  public void onRestoreInstanceState(@Nullable Bundle bundle) {
    LogUtil.i(CLASS_NAME, "onRestoreInstanceState==>");
  }

  @Override
  public View getView() {
    // Null when TextureMapView creation failed in the constructor.
    return mapView;
  }

  @Override
  public void dispose() {
    LogUtil.i(CLASS_NAME, "dispose==>");
    try {
      if (disposed) return;
      // The handler is cleared first so no channel call reaches the map while it is being
      // destroyed.
      methodChannel.setMethodCallHandler(null);
      if (lifecycle != null) lifecycle.removeObserver(this);
      destroyMapViewIfNecessary();
      // Set only after every step succeeds; if one throws, disposed stays false and the next
      // dispose runs the steps again.
      disposed = true;
    } catch (Throwable e) {
      LogUtil.e(CLASS_NAME, "dispose", e);
    }
  }

  private void destroyMapViewIfNecessary() {
    if (mapView == null) {
      return;
    }
    mapView.onDestroy();
  }
}
