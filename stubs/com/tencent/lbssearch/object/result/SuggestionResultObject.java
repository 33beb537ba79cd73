// Stand-in for the Tencent search service (a server that cannot be had here).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.AdInfo;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResultObject extends BaseObject {
    public List<SuggestionData> data = new ArrayList<>();
    public List<SubPoi> sub_pois;

    public static class SuggestionData {
        public String id;
        public String title;
        public String address;
        public String province;
        public String city;
        public String adcode;
        public int type;
        public LatLng latLng;
    }

    public static class SubPoi {
        public String id;
        public String parent_id;
        public String title;
        public String address;
        public LatLng latLng;
        public AdInfo ad_info;
    }
}
