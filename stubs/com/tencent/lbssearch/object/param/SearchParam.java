// Stand-in for the Tencent search service (a server that cannot be had here).
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SearchParam {
    public final String keyword;
    public final Region region;
    public final Nearby nearby;
    public int pageIndex = 1;
    public int pageSize = 10;
    public boolean orderby;

    public SearchParam(String keyword, Region region) {
        this.keyword = keyword;
        this.region = region;
        this.nearby = null;
    }

    public SearchParam(String keyword, Nearby nearby) {
        this.keyword = keyword;
        this.region = null;
        this.nearby = nearby;
    }

    public SearchParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /** Nearest first for a nearby search. */
    public SearchParam orderby(boolean orderby) {
        this.orderby = orderby;
        return this;
    }

    public static class Region {
        public final String city;
        public boolean autoExtend;

        public Region(String city) {
            this.city = city;
        }

        /** Searches everywhere when the city has no match. */
        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }
    }

    public static class Nearby {
        public final LatLng point;
        public final int radius;
        public boolean autoExtend;

        public Nearby(LatLng point, int radius) {
            this.point = point;
            this.radius = radius;
        }

        /** Searches at any distance when nothing lies inside the radius. */
        public Nearby autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }
    }
}
