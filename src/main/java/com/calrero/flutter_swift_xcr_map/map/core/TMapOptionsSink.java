package com.calrero.flutter_swift_xcr_map.map.core;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

/**
 * TMap 设置项接受接口类
 */
public interface TMapOptionsSink {
  /**
   * 设置进入地图时的初始相机位置
   *
   * @param cameraPosition 地图相机的位置对象。包括：目标点、层级、旋转角度及倾斜角等。
   */
  void setCamera(CameraPosition cameraPosition);

  /**
   * 设置初始化时的标记集合
   *
   * @param markersToAdd 待添加的标记集合
   */
  void setInitialMarkers(Object markersToAdd);

  /**
   * 设置默认的定位标识风格。
   *
   * @param myLocationStyle 定位标识的风格设置项。
   */
  void setMyLocationStyle(MyLocationStyle myLocationStyle);

  /**
   * 设置最小地图可视级别
   *
   * @param minZoomLevel 最小地图可视级别
   */
  void setMinZoomLevel(float minZoomLevel);

  /**
   * 设置最大地图可视级别
   *
   * @param maxZoomLevel 最大地图可视级别
   */
  void setMaxZoomLevel(float maxZoomLevel);

  /**
   * TMap底图显示的地理边界范围值。
   *
   * @param latLngBounds 边界范围值。
   */
  void setLatLngBounds(LatLngBounds latLngBounds);
}
