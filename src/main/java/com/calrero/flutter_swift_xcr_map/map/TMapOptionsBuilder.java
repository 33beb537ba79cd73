/*
 * Collects map settings through the TMapOptionsSink setters, then build creates a TMapPlatformView
 * and replays them onto its map and markers controllers. Settings that were never given are
 * skipped, except the zoom limits, which fall back to 3 and 20. Any failure inside build is logged
 * and build returns null, so the caller gets no view rather than an exception.
 */
package com.calrero.flutter_swift_xcr_map.map;

import android.content.Context;

import com.calrero.flutter_swift_xcr_map.map.core.TMapOptionsSink;
import com.calrero.flutter_swift_xcr_map.map.utils.LogUtil;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import io.flutter.plugin.common.BinaryMessenger;

import java.util.List;

class TMapOptionsBuilder implements TMapOptionsSink {
  private static final String CLASS_NAME = "TMapOptionsBuilder";
  private CameraPosition initialCameraPosition;

  private MyLocationStyle myLocationStyle;
  /**
   * Kept as a raw decoded value and only cast to a list when build runs.
   */
  private Object initialMarkers;
  private LatLngBounds latLngBounds;

  /**
   * Default range used when no options set one; MapController truncates both to int before
   * applying them.
   */
  private float minZoomLevel = 3.0F;

  private float maxZoomLevel = 20.0F;

  TMapPlatformView build(
      int id,
      Context context,
      BinaryMessenger binaryMessenger,
      LifecycleProvider lifecycleProvider) {
    try {
      TMapPlatformView view =
          new TMapPlatformView(
              id, context, binaryMessenger, lifecycleProvider, new TencentMapOptions());
      // Settings are applied in a fixed order: location style, zoom limits, camera, restrict
      // bounds, then markers.
      if (myLocationStyle != null) {
        view.getMapController().setMyLocationStyle(myLocationStyle);
      }
      view.getMapController().setMinZoomLevel(minZoomLevel);
      view.getMapController().setMaxZoomLevel(maxZoomLevel);
      if (initialCameraPosition != null) {
        view.getMapController().setCamera(initialCameraPosition);
      }
      if (latLngBounds != null) view.getMapController().setLatLngBounds(latLngBounds);
      if (initialMarkers != null) {
        // A value that is not a List throws ClassCastException here, which the catch below turns
        // into a null result.
        @SuppressWarnings("unchecked")
        List<Object> initialMarkers = (List<Object>) this.initialMarkers;
        view.getMarkersController().addByList(initialMarkers);
      }
      return view;
    } catch (Throwable e) {
      LogUtil.e(CLASS_NAME, "build", e);
    }
    // Reached only after a caught failure; the view built so far is discarded.
    return null;
  }

  @Override
  public void setCamera(CameraPosition position) {
    initialCameraPosition = position;
  }

  @Override
  public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
    this.myLocationStyle = myLocationStyle;
  }

  @Override
  public void setMinZoomLevel(float minZoomLevel) {
    this.minZoomLevel = minZoomLevel;
  }

  @Override
  public void setMaxZoomLevel(float maxZoomLevel) {
    this.maxZoomLevel = maxZoomLevel;
  }

  @Override
  public void setInitialMarkers(Object initialMarkers) {
    this.initialMarkers = initialMarkers;
  }

  @Override
  public void setLatLngBounds(LatLngBounds latLngBounds) {
    this.latLngBounds = latLngBounds;
  }
}
