// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
package com.tencent.tencentmap.mapsdk.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
