// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
package com.tencent.tencentmap.mapsdk.maps.model;

public class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The nearest point inside these bounds. */
    public LatLng clamp(LatLng point) {
        return new LatLng(Math.max(southwest.latitude, Math.min(northeast.latitude, point.latitude)),
                Math.max(southwest.longitude, Math.min(northeast.longitude, point.longitude)));
    }
}
