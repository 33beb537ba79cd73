// Stand-in for the Tencent search service (a server that cannot be had here).
package com.tencent.lbssearch.object.param;

public class Address2GeoParam {
    public final String address;
    public String region;

    public Address2GeoParam(String address) {
        this.address = address;
    }

    public Address2GeoParam region(String region) {
        this.region = region;
        return this;
    }
}
