// Stand-in for the Tencent search service (a server that cannot be had here).
package com.tencent.lbssearch.httpresponse;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Poi {
    public String id;
    public String title;
    public String address;
    public String category;
    public LatLng latLng;
    public float _distance;
    public AdInfo ad_info;
}
