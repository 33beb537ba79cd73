// Stand-in for the Tencent search service (a server that cannot be had here).
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SuggestionParam {
    public final String keyword;
    public final String region;
    public boolean regionFix;
    public LatLng location;
    public int pageIndex = 1;
    public int pageSize = 10;

    public SuggestionParam(String keyword, String region) {
        this.keyword = keyword;
        this.region = region;
    }

    public SuggestionParam regionFix(boolean regionFix) {
        this.regionFix = regionFix;
        return this;
    }

    public SuggestionParam location(LatLng location) {
        this.location = location;
        return this;
    }

    /**
     * This flag, policy and addressFormat are all ignored here, whereas the real SDK adds
     * sub-POIs, changes the ranking and shortens addresses by them.
     */
    public SuggestionParam getSubPois(boolean getSubPois) {
        return this;
    }

    public SuggestionParam policy(Policy policy) {
        return this;
    }

    public SuggestionParam addressFormat(AddressFormat addressFormat) {
        return this;
    }

    public SuggestionParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SuggestionParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public enum Policy {
        DEF(0), O2O(1), TRIP_START(10), TRIP_END(11);

        public final int value;

        Policy(int value) {
            this.value = value;
        }
    }

    public enum AddressFormat {
        SHORT
    }
}
