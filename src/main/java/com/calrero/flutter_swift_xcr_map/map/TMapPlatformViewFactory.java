/*
 * Creates map platform views from creation arguments decoded with StandardMessageCodec. create
 * reads the options, initialCameraPosition and markersToAdd entries into a TMapOptionsBuilder,
 * then builds the view with the messenger and lifecycle provider the factory was given.
 */
package com.calrero.flutter_swift_xcr_map.map;

import android.content.Context;

import com.calrero.flutter_swift_xcr_map.map.utils.ConvertUtil;
import com.calrero.flutter_swift_xcr_map.map.utils.LogUtil;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class TMapPlatformViewFactory extends PlatformViewFactory {
  private static final String CLASS_NAME = "TMapPlatformViewFactory";

  private final BinaryMessenger binaryMessenger;
  private final LifecycleProvider lifecycleProvider;

  public TMapPlatformViewFactory(
      BinaryMessenger binaryMessenger, LifecycleProvider lifecycleProvider) {
    super(StandardMessageCodec.INSTANCE);
    this.binaryMessenger = binaryMessenger;
    this.lifecycleProvider = lifecycleProvider;
  }

  @SuppressWarnings("unchecked")
  @Override
  public PlatformView create(Context context, int id, Object args) {
    final TMapOptionsBuilder builder = new TMapOptionsBuilder();
    try {
      // Stores the screen density in a shared static before the conversions below run; each create
      // overwrites it.
      ConvertUtil.density = context.getResources().getDisplayMetrics().density;
      Map<String, Object> params = (Map<String, Object>) args;
      LogUtil.i(CLASS_NAME, "create params==>" + params);
      final Object optionsObject = params.get("options");
      // Options are interpreted before the camera entry, so an initialCameraPosition entry
      // replaces any camera the options set.
      if (optionsObject != null) {
        ConvertUtil.interpretTMapOptions(optionsObject, builder);
      }
      // CameraPosition
      if (params.containsKey("initialCameraPosition")) {
        CameraPosition position = ConvertUtil.toCameraPosition(params.get("initialCameraPosition"));
        builder.setCamera(position);
      }
      if (params.containsKey("markersToAdd")) {
        builder.setInitialMarkers(params.get("markersToAdd"));
      }
    } catch (Throwable e) {
      // A parse failure is logged and the view is still built with the settings stored before the
      // failure.
      LogUtil.e(CLASS_NAME, "create", e);
    }
    // Returns null when build fails.
    return builder.build(id, context, binaryMessenger, lifecycleProvider);
  }
}
