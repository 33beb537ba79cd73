// Stand-in for the Tencent search service (a server that cannot be had here).
package com.tencent.lbssearch.httpresponse;

public class AdInfo {
    public String adcode;
    public String name;
    public String nation;
    public String nation_code;
    public String province;
    public String city;
    public String city_code;
    public String district;
    public String phone_area_code;
}
