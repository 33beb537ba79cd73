// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
package com.tencent.tencentmap.mapsdk.maps.model;

public class MarkerOptions {
    final LatLng position;
    String title;
    String snippet;

    public MarkerOptions(LatLng position) {
        this.position = position;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
