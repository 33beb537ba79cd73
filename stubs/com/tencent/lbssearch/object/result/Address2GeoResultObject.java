// Stand-in for the Tencent search service (a server that cannot be had here).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class Address2GeoResultObject extends BaseObject {
    public Address2GeoResult result = new Address2GeoResult();

    public static class Address2GeoResult {
        public LatLng latLng;
    }
}
