/*
 * Keeps the markers shown on one TencentMap, keyed by the id the Dart side gives them, and applies
 * markers#update calls. It adds or replaces the markers in markersToAdd, then removes those listed
 * in markerIdsToRemove, and answers with null.
 */
package com.calrero.flutter_swift_xcr_map.map.overlays.marker;

import com.calrero.flutter_swift_xcr_map.map.TMapMethodCallHandler;
import com.calrero.flutter_swift_xcr_map.map.utils.Const;
import com.calrero.flutter_swift_xcr_map.map.utils.ConvertUtil;
import com.calrero.flutter_swift_xcr_map.map.utils.LogUtil;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The view's markers by their Dart id.
 */
public class MarkersController implements TMapMethodCallHandler {
    private static final String CLASS_NAME = "MarkersController";
    /**
     * Id to the marker on the map; kept in step with the map by every add, replace and removal.
     */
    private final Map<String, Marker> markers = new HashMap<>();
    private final TencentMap tencentMap;

    public MarkersController(MethodChannel methodChannel, TencentMap tencentMap) {
        this.tencentMap = tencentMap;
    }

    @Override
    public String[] getRegisterMethodIdArray() {
        return Const.METHOD_ID_LIST_FOR_MARKER;
    }

    @Override
    public void doMethodCall(MethodCall call, MethodChannel.Result result) {
        LogUtil.i(CLASS_NAME, "doMethodCall===>" + call.method);
        // Only markers#update is acted on, the one id this controller registers.
        if ("markers#update".equals(call.method)) {
            addByList(call.argument("markersToAdd"));
            // Removal runs after adding, so an id in both lists ends up removed.
            removeByIdList(call.argument("markerIdsToRemove"));
            result.success(null);
        }
    }

    /** Adds each marker map; one with an id already shown replaces that marker. */
    public void addByList(List<Object> markersToAdd) {
        if (markersToAdd == null) return;
        for (Object markerObject : markersToAdd) {
            String id = ConvertUtil.getMarkerId(markerObject);
            // Takes any marker already under this id off the map first, so a repeated id replaces
            // it rather than leaving two.
            Marker old = markers.remove(id);
            if (old != null) old.remove();
            markers.put(id, tencentMap.addMarker(ConvertUtil.toMarkerOptions(markerObject)));
        }
    }

    private void removeByIdList(List<Object> markerIdsToRemove) {
        if (markerIdsToRemove == null) return;
        for (Object id : markerIdsToRemove) {
            Marker marker = markers.remove(id);
            if (marker != null) marker.remove();
        }
    }
}
