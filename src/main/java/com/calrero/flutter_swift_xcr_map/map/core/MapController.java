/*
 * Binds a TencentMap to a Flutter method channel in both directions. doMethodCall handles
 * waitForMap, camera#move, map#update and map#clearDisk; map events such as camera moves, taps,
 * long presses, POI taps and location changes go back as channel invocations whose arguments
 * ConvertUtil builds. As a TMapOptionsSink it applies settings straight to the live map, which is
 * how map#update changes options at runtime. waitForMap replies are held in a list until
 * onMapLoaded releases them.
 */
package com.calrero.flutter_swift_xcr_map.map.core;

import android.location.Location;

import androidx.annotation.NonNull;

import com.calrero.flutter_swift_xcr_map.map.TMapMethodCallHandler;
import com.calrero.flutter_swift_xcr_map.map.utils.Const;
import com.calrero.flutter_swift_xcr_map.map.utils.ConvertUtil;
import com.calrero.flutter_swift_xcr_map.map.utils.LogUtil;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapController
    implements TMapMethodCallHandler,
        TMapOptionsSink,
        TencentMap.OnMapLoadedCallback,
        TencentMap.OnMyLocationChangeListener,
        TencentMap.OnCameraChangeListener,
        TencentMap.OnMapClickListener,
        TencentMap.OnMapLongClickListener,
        TencentMap.OnMapPoiClickListener {
  private static final String CLASS_NAME = "MapController";

  private final MethodChannel methodChannel;
  /**
   * Pending waitForMap replies; filled only while mapLoaded is false and emptied by onMapLoaded.
   */
  private final List<MethodChannel.Result> mapReadyResults = new ArrayList<>();
  private boolean mapLoaded = false;
  private final TencentMap tmap;

  public MapController(MethodChannel methodChannel, TextureMapView view) {
    this.methodChannel = methodChannel;
    this.tmap = view.getMap();
    // The controller registers itself for each map event it forwards, so events flow from
    // construction on.
    tmap.addOnMapLoadedCallback(this);
    tmap.setOnMyLocationChangeListener(this);
    tmap.setOnCameraChangeListener(this);
    tmap.setOnMapLongClickListener(this);
    tmap.setOnMapClickListener(this);
    tmap.setOnMapPoiClickListener(this);
  }

  @Override
  public String[] getRegisterMethodIdArray() {
    return Const.METHOD_ID_LIST_FOR_MAP;
  }

  @Override
  public void doMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
    LogUtil.i(CLASS_NAME, "doMethodCall===>" + methodCall.method);
    String methodId = methodCall.method;
    if (tmap == null) {
      LogUtil.w(CLASS_NAME, "onMethodCall amap is null!!!");
      return;
    }
    switch (methodId) {
      case "map#waitForMap":
        // Answers at once if the map is loaded; otherwise the result is held until onMapLoaded,
        // with any other call made before loading.
        if (mapLoaded) {
          result.success(null);
        } else {
          mapReadyResults.add(result);
        }
        break;
      case "camera#move":
        {
          // Bad arguments, such as a non-Boolean "animated", answer an error, and the camera stays
          // where it is.
          try {
            CameraUpdate cameraUpdate =
                ConvertUtil.toCameraUpdate(methodCall.argument("cameraUpdate"));
            Object animatedObject = methodCall.argument("animated");
            Object durationObject = methodCall.argument("duration");
            moveCamera(cameraUpdate, animatedObject, durationObject);
            result.success(null);
          } catch (Throwable e) {
            result.error(methodId, e.getMessage(), null);
          }
        }
        break;
      case "map#update":
        {
          final Object optionsObject = methodCall.argument("options");
          // Applies the new options directly to the map through this sink, then replies with the
          // resulting camera position as a map.
          ConvertUtil.interpretTMapOptions(optionsObject, this);
          result.success(ConvertUtil.cameraPositionToMap(getCameraPosition()));
        }
        break;
      case "map#clearDisk":
        // Clears the map's cache and replies with null.
        tmap.clearCache();
        result.success(null);
        break;
      default:
        // Reached only for an id listed in Const.METHOD_ID_LIST_FOR_MAP but not handled above; the
        // result gets no reply.
        LogUtil.w(CLASS_NAME, "onMethodCall not find methodId:" + methodCall.method);
    }
  }

  @Override
  public void onMapLoaded() {
    LogUtil.i(CLASS_NAME, "onMapLoaded==>");
    try {
      // The flag is set before replying so later waitForMap calls answer immediately. The held
      // results are cleared so each is answered only once.
      mapLoaded = true;
      for (MethodChannel.Result mapReadyResult : mapReadyResults) {
        mapReadyResult.success(null);
      }
      mapReadyResults.clear();
    } catch (Throwable e) {
      LogUtil.e(CLASS_NAME, "onMapLoaded", e);
    }
  }

  @Override
  public void setCamera(CameraPosition position) {
    // Applies the position at once, with no animation.
    tmap.moveCamera(CameraUpdateFactory.newCameraPosition(position));
  }

  /**
   * Markers go to MarkersController, so this sink ignores them.
   */
  @Override
  public void setInitialMarkers(Object initialMarkers) {
  }

  @Override
  public void setMyLocationStyle(MyLocationStyle style) {
    if (null != tmap) {
      // Giving a style also turns the location layer on.
      tmap.setMyLocationEnabled(true);
      tmap.setMyLocationStyle(style);
    }
  }

  @Override
  public void setMinZoomLevel(float minZoomLevel) {
    // Fractions are dropped before the map sees them: 3.9 becomes 3.
    tmap.setMinZoomLevel((int) minZoomLevel);
  }

  @Override
  public void setMaxZoomLevel(float maxZoomLevel) {
    tmap.setMaxZoomLevel((int) maxZoomLevel);
  }

  @Override
  public void setLatLngBounds(LatLngBounds latLngBounds) {
    // The bounds restrict the map using the FIT_WIDTH mode.
    tmap.setRestrictBounds(latLngBounds, RestrictBoundsFitMode.FIT_WIDTH);
  }

  @Override
  public void onCameraChange(CameraPosition cameraPosition) {
    if (methodChannel != null) {
      // The Flutter side receives a single entry, position, holding the converted CameraPosition.
      Map<String, Object> datum = new HashMap<>(2);
      datum.put("position", ConvertUtil.cameraPositionToMap(cameraPosition));
      methodChannel.invokeMethod("camera#onMove", datum);
      LogUtil.i(CLASS_NAME, "onCameraChange===>" + datum);
    }
  }

  @Override
  public void onCameraChangeFinished(CameraPosition cameraPosition) {
    if (methodChannel != null) {
      HashMap<String, Object> datum = new HashMap<>(2);
      datum.put("position", ConvertUtil.cameraPositionToMap(cameraPosition));
      // Sent as camera#onMoveEnd, so Flutter can tell the final position apart from the
      // camera#onMove updates.
      methodChannel.invokeMethod("camera#onMoveEnd", datum);
      LogUtil.i(CLASS_NAME, "onCameraChangeFinish===>" + datum);
    }
  }

  @Override
  public void onMapClick(LatLng latLng) {
    if (methodChannel != null) {
      Map<String, Object> datum = new HashMap<>(2);
      // The tap point is sent as a list built by ConvertUtil.latLngToList.
      datum.put("latLng", ConvertUtil.latLngToList(latLng));
      methodChannel.invokeMethod("map#onTap", datum);
      LogUtil.i(CLASS_NAME, "onMapClick===>" + datum);
    }
  }

  @Override
  public void onMapLongClick(LatLng latLng) {
    if (methodChannel != null) {
      Map<String, Object> datum = new HashMap<>(2);
      datum.put("latLng", ConvertUtil.latLngToList(latLng));
      methodChannel.invokeMethod("map#onLongPress", datum);
      LogUtil.i(CLASS_NAME, "onMapLongClick===>" + datum);
    }
  }

  @Override
  public void onClicked(MapPoi poi) {
    if (methodChannel != null) {
      Map<String, Object> datum = new HashMap<>(2);
      // The touched POI is converted by ConvertUtil.poiToMap and sent under the key poi.
      datum.put("poi", ConvertUtil.poiToMap(poi));
      methodChannel.invokeMethod("map#onPoiTouched", datum);
      LogUtil.i(CLASS_NAME, "onPOIClick===>" + datum);
    }
  }

  @Override
  public void onMyLocationChange(Location location) {
    if (methodChannel != null) {
      Map<String, Object> datum = new HashMap<>(2);
      // The new location is converted by ConvertUtil.location2Map and sent as location#changed.
      datum.put("location", ConvertUtil.location2Map(location));
      methodChannel.invokeMethod("location#changed", datum);
      LogUtil.i(CLASS_NAME, "onMyLocationChange===>" + datum);
    }
  }

  private CameraPosition getCameraPosition() {
    // Gives null when no map is held, and map#update then replies with whatever
    // cameraPositionToMap makes of it.
    return (null != tmap) ? tmap.getCameraPosition() : null;
  }

  /**
   * By default the move is instant and the duration is 250; the duration only matters when
   * animated is true. A duration of 1000.7 arrives as a Number and intValue truncates it to 1000.
   */
  private void moveCamera(CameraUpdate cameraUpdate, Object animated, Object duration) {
    boolean isAnimated = false;
    long duration2move = 250L;
    if (null != animated) {
      // A non-Boolean value throws ClassCastException here, before the camera moves.
      isAnimated = (Boolean) animated;
    }
    if (null != duration) {
      duration2move = ((Number) duration).intValue();
    }
    if (null != tmap) {
      if (isAnimated) {
        // No callback is passed, so the caller gets no notice when the animation ends.
        tmap.animateCamera(cameraUpdate, duration2move, null);
      } else {
        tmap.moveCamera(cameraUpdate);
      }
    }
  }
}
