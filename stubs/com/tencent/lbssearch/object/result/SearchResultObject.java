// Stand-in for the Tencent search service (a server that cannot be had here).
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.AdInfo;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class SearchResultObject extends BaseObject {
    public int count;
    public List<SearchResultData> data = new ArrayList<>();
    public List<SuggestionResultObject.SubPoi> sub_pois;

    public static class SearchResultData {
        public String id;
        public String title;
        public String address;
        public String tel;
        public String category;
        public int type;
        public LatLng latLng;
        public float distance;
        public AdInfo ad_info;
    }
}
