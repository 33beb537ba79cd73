// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions {
    String title;

    public MarkerOptions(LatLng position) {
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        return this;
    }
}
