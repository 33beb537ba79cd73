/*
 * Converts the plain lists, maps and numbers that arrive over the method channel into map SDK
 * objects, and map objects back into such values for Dart. Parsing casts each value to the
 * expected list, map, string or number type, so a value of the wrong shape throws, while the
 * private helpers turn a missing number into 0. Points go both ways as two-element lists of
 * latitude then longitude.
 */
package com.calrero.flutter_swift_xcr_map.map.utils;

import android.location.Location;

import com.calrero.flutter_swift_xcr_map.map.core.TMapOptionsSink;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dart values to map objects and back. The forms:
 * <ul>
 *   <li>point: [latitude, longitude]
 *   <li>camera position: {"target": point, "zoom", "tilt", "bearing"}
 *   <li>camera update: ["newCameraPosition", camera position], ["newLatLng", point],
 *       ["newLatLngZoom", point, zoom] or ["zoomTo", zoom]
 *   <li>options: {"camera", "myLocationStyle": {"myLocationType"}, "minZoomLevel", "maxZoomLevel",
 *       "latLngBounds": [southwest point, northeast point]}
 *   <li>marker: {"id", "position": point, "title", "snippet"}
 * </ul>
 */
public class ConvertUtil {
    /** Screen density of the last map view made. */
    public static float density;

    /**
     * Applies each option that is present to the sink and skips absent keys, so a partial map
     * changes only what it names; a null map does nothing.
     */
    public static void interpretTMapOptions(Object o, TMapOptionsSink sink) {
        Map<?, ?> options = (Map<?, ?>) o;
        if (options == null) return;
        if (options.get("camera") != null) sink.setCamera(toCameraPosition(options.get("camera")));
        Object style = options.get("myLocationStyle");
        if (style != null) {
            // A missing myLocationType becomes 0 through toInt.
            sink.setMyLocationStyle(new MyLocationStyle().myLocationType(toInt(((Map<?, ?>) style).get("myLocationType"))));
        }
        if (options.get("minZoomLevel") != null) sink.setMinZoomLevel(toFloat(options.get("minZoomLevel")));
        if (options.get("maxZoomLevel") != null) sink.setMaxZoomLevel(toFloat(options.get("maxZoomLevel")));
        Object bounds = options.get("latLngBounds");
        if (bounds != null) {
            List<?> corners = (List<?>) bounds;
            // The first corner is taken as southwest and the second as northeast; a list with
            // fewer than two throws.
            sink.setLatLngBounds(new LatLngBounds(toLatLng(corners.get(0)), toLatLng(corners.get(1))));
        }
    }

    public static CameraPosition toCameraPosition(Object o) {
        Map<?, ?> map = (Map<?, ?>) o;
        // target is required; a missing zoom, tilt or bearing becomes 0.
        return new CameraPosition(toLatLng(map.get("target")), toFloat(map.get("zoom")),
                toFloat(map.get("tilt")), toFloat(map.get("bearing")));
    }

    public static CameraUpdate toCameraUpdate(Object o) {
        List<?> data = (List<?>) o;
        // Chosen by the tag in the first element; e.g. ["newLatLngZoom", [30.0, 120.0], 12] moves
        // to that point at zoom 12, and an unknown tag throws IllegalArgumentException.
        switch ((String) data.get(0)) {
            case "newCameraPosition":
                return CameraUpdateFactory.newCameraPosition(toCameraPosition(data.get(1)));
            case "newLatLng":
                return CameraUpdateFactory.newLatLng(toLatLng(data.get(1)));
            case "newLatLngZoom":
                return CameraUpdateFactory.newLatLngZoom(toLatLng(data.get(1)), toFloat(data.get(2)));
            case "zoomTo":
                return CameraUpdateFactory.zoomTo(toFloat(data.get(1)));
            default:
                throw new IllegalArgumentException("Cannot interpret " + o + " as CameraUpdate");
        }
    }

    public static Object cameraPositionToMap(CameraPosition position) {
        if (position == null) return null;
        Map<String, Object> data = new HashMap<>();
        data.put("target", latLngToList(position.target));
        // Float fields are widened to double before they go back to Dart.
        data.put("zoom", (double) position.zoom);
        data.put("tilt", (double) position.tilt);
        data.put("bearing", (double) position.bearing);
        return data;
    }

    public static Object latLngToList(LatLng latLng) {
        // A null point maps to null rather than a list.
        return latLng == null ? null : Arrays.asList(latLng.latitude, latLng.longitude);
    }

    public static Object poiToMap(MapPoi poi) {
        if (poi == null) return null;
        Map<String, Object> data = new HashMap<>();
        data.put("name", poi.getName());
        data.put("latLng", latLngToList(poi.getPosition()));
        return data;
    }

    public static Object location2Map(Location location) {
        if (location == null) return null;
        Map<String, Object> data = new HashMap<>();
        data.put("latLng", Arrays.asList(location.getLatitude(), location.getLongitude()));
        data.put("accuracy", (double) location.getAccuracy());
        // Location time, in milliseconds since the epoch, goes as a long; accuracy is in meters.
        data.put("time", location.getTime());
        return data;
    }

    public static String getMarkerId(Object o) {
        return (String) ((Map<?, ?>) o).get("id");
    }

    public static MarkerOptions toMarkerOptions(Object o) {
        Map<?, ?> map = (Map<?, ?>) o;
        // position is required; title and snippet are passed as they are, null when absent.
        return new MarkerOptions(toLatLng(map.get("position")))
                .title((String) map.get("title"))
                .snippet((String) map.get("snippet"));
    }

    private static LatLng toLatLng(Object o) {
        List<?> data = (List<?>) o;
        // Any Number works for either coordinate, so Dart ints and doubles both convert; e.g. [30,
        // 120] gives 30.0 and 120.0.
        return new LatLng(((Number) data.get(0)).doubleValue(), ((Number) data.get(1)).doubleValue());
    }

    private static float toFloat(Object o) {
        // null becomes 0; a non-number throws ClassCastException.
        return o == null ? 0f : ((Number) o).floatValue();
    }

    private static int toInt(Object o) {
        return o == null ? 0 : ((Number) o).intValue();
    }
}
