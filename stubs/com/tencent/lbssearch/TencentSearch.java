// Stand-in for the Tencent search service (a server that cannot be had here). It answers from the
// small place list in places.json: keyword and region matching, distance for nearby searches and
// reverse geocoding, paging. A query that finds nothing or has a bad parameter goes to onFailure.
// Answers arrive on the main thread, as the SDK's do. The map stand-in's POIs are these places too.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.lbssearch.httpresponse.AdInfo;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.httpresponse.Poi;
import com.tencent.lbssearch.object.param.Address2GeoParam;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.Address2GeoResultObject;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.lbssearch.object.result.SuggestionResultObject;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Answers every query from the bundled places.json list rather than from Tencent's web service, so
 * results hold only those places and need no key or network.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class TencentSearch {
    public static final int ERROR_NO_RESULT = 347;
    public static final int ERROR_PARAM = 348;
    private static List<Place> places;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TencentSearch(Context context) {
        loadPlaces();
    }

    public void suggestion(SuggestionParam param, HttpResponseListener listener) {
        if (TextUtils.isEmpty(param.keyword) || badPage(param.pageIndex, param.pageSize)) {
            fail(listener, ERROR_PARAM, "keyword, page_index or page_size is invalid");
            return;
        }
        List<Place> found = filter(p -> p.matches(param.keyword) && (!param.regionFix || p.inRegion(param.region)));
        if (param.location != null) found.sort(Comparator.comparingDouble(p -> p.distanceTo(param.location)));
        List<Place> page = page(found, param.pageIndex, param.pageSize);
        if (page.isEmpty()) {
            fail(listener, ERROR_NO_RESULT, "no result");
            return;
        }
        SuggestionResultObject result = new SuggestionResultObject();
        for (Place p : page) {
            SuggestionResultObject.SuggestionData data = new SuggestionResultObject.SuggestionData();
            data.id = p.id;
            data.title = p.title;
            data.address = p.address;
            data.province = p.adInfo.province;
            data.city = p.adInfo.city;
            data.adcode = p.adInfo.adcode;
            data.type = p.type;
            data.latLng = p.latLng;
            result.data.add(data);
        }
        succeed(listener, result);
    }

    public void search(SearchParam param, HttpResponseListener listener) {
        if (TextUtils.isEmpty(param.keyword) || badPage(param.pageIndex, param.pageSize)
                || (param.nearby != null && param.nearby.radius <= 0)) {
            fail(listener, ERROR_PARAM, "keyword, boundary, page_index or page_size is invalid");
            return;
        }
        List<Place> found;
        if (param.nearby != null) {
            SearchParam.Nearby nearby = param.nearby;
            found = filter(p -> p.matches(param.keyword) && p.distanceTo(nearby.point) <= nearby.radius);
            if (found.isEmpty() && nearby.autoExtend) found = filter(p -> p.matches(param.keyword));
            if (param.orderby) found.sort(Comparator.comparingDouble(p -> p.distanceTo(nearby.point)));
        } else {
            found = filter(p -> p.matches(param.keyword) && p.inRegion(param.region.city));
            if (found.isEmpty() && param.region.autoExtend) found = filter(p -> p.matches(param.keyword));
        }
        List<Place> page = page(found, param.pageIndex, param.pageSize);
        if (page.isEmpty()) {
            fail(listener, ERROR_NO_RESULT, "no result");
            return;
        }
        SearchResultObject result = new SearchResultObject();
        result.count = found.size();
        for (Place p : page) {
            SearchResultObject.SearchResultData data = new SearchResultObject.SearchResultData();
            data.id = p.id;
            data.title = p.title;
            data.address = p.address;
            data.tel = p.tel;
            data.category = p.category;
            data.type = p.type;
            data.latLng = p.latLng;
            data.distance = param.nearby == null ? 0f : (float) p.distanceTo(param.nearby.point);
            data.ad_info = p.adInfo;
            result.data.add(data);
        }
        succeed(listener, result);
    }

    public void address2geo(Address2GeoParam param, HttpResponseListener listener) {
        if (TextUtils.isEmpty(param.address)) {
            fail(listener, ERROR_PARAM, "address is empty");
            return;
        }
        List<Place> found = filter(p -> (p.address.contains(param.address) || param.address.contains(p.title))
                && (TextUtils.isEmpty(param.region) || p.inRegion(param.region)));
        if (found.isEmpty()) {
            fail(listener, ERROR_NO_RESULT, "no result");
            return;
        }
        Address2GeoResultObject result = new Address2GeoResultObject();
        // Only the location of the first match is filled in, whereas the real result also carries
        // the address components and district info.
        result.result.latLng = found.get(0).latLng;
        succeed(listener, result);
    }

    public void geo2address(Geo2AddressParam param, HttpResponseListener listener) {
        Geo2AddressParam.PoiOptions options = param.poiOptions;
        if (param.location == null || badPage(options.pageIndex, options.pageSize) || options.radius <= 0) {
            fail(listener, ERROR_PARAM, "location, radius, page_index or page_size is invalid");
            return;
        }
        List<Place> byDistance = filter(p -> true);
        byDistance.sort(Comparator.comparingDouble(p -> p.distanceTo(param.location)));
        Place nearest = byDistance.get(0);
        Geo2AddressResultObject result = new Geo2AddressResultObject();
        result.result.address = nearest.address;
        result.result.ad_info = nearest.adInfo;
        List<Place> around = byDistance.stream().filter(p -> p.distanceTo(param.location) <= options.radius)
                .collect(Collectors.toList());
        result.result.poi_count = around.size();
        if (param.getPoi) {
            result.result.pois = new ArrayList<>();
            for (Place p : page(around, options.pageIndex, options.pageSize)) {
                Poi poi = new Poi();
                poi.id = p.id;
                poi.title = p.title;
                poi.address = p.address;
                poi.category = p.category;
                poi.latLng = p.latLng;
                poi._distance = (float) p.distanceTo(param.location);
                poi.ad_info = p.adInfo;
                result.result.pois.add(poi);
            }
        }
        succeed(listener, result);
    }

    /** The known place nearest to a point, as a map POI, if it lies within the given metres; else null. */
    public static MapPoi poiNear(LatLng point, double metres) {
        loadPlaces();
        Place nearest = places.stream().min(Comparator.comparingDouble(p -> p.distanceTo(point))).get();
        return nearest.distanceTo(point) <= metres ? new MapPoi(nearest.title, nearest.latLng) : null;
    }

    private static boolean badPage(int pageIndex, int pageSize) {
        return pageIndex < 1 || pageSize < 1;
    }

    private static List<Place> page(List<Place> found, int pageIndex, int pageSize) {
        int from = (pageIndex - 1) * pageSize;
        return from >= found.size() ? new ArrayList<>() : found.subList(from, Math.min(found.size(), from + pageSize));
    }

    private static List<Place> filter(Predicate<Place> predicate) {
        return places.stream().filter(predicate).collect(Collectors.toCollection(ArrayList::new));
    }

    private void succeed(HttpResponseListener listener, Object result) {
        handler.post(() -> listener.onSuccess(0, result));
    }

    private void fail(HttpResponseListener listener, int code, String info) {
        handler.post(() -> listener.onFailure(code, info, null));
    }

    private static synchronized void loadPlaces() {
        if (places != null) return;
        try (InputStream in = TencentSearch.class.getResourceAsStream("places.json")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            JSONArray array = new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            List<Place> loaded = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) loaded.add(new Place(array.getJSONObject(i)));
            places = loaded;
        } catch (Exception e) {
            throw new IllegalStateException("places.json unreadable", e);
        }
    }

    private static final class Place {
        final String id;
        final String title;
        final String address;
        final String category;
        final String tel;
        final int type;
        final LatLng latLng;
        final AdInfo adInfo = new AdInfo();

        Place(JSONObject json) throws Exception {
            id = json.getString("id");
            title = json.getString("title");
            address = json.getString("address");
            category = json.getString("category");
            tel = json.getString("tel");
            type = json.getInt("type");
            latLng = new LatLng(json.getDouble("lat"), json.getDouble("lng"));
            adInfo.adcode = json.getString("adcode");
            adInfo.nation = "中国";
            adInfo.nation_code = "156";
            adInfo.province = json.getString("province");
            adInfo.city = json.getString("city");
            adInfo.district = json.getString("district");
            adInfo.name = adInfo.nation + "," + adInfo.province + "," + adInfo.city + "," + adInfo.district;
            adInfo.city_code = "156" + adInfo.adcode.substring(0, 4) + "00";
            adInfo.phone_area_code = tel.contains("-") ? tel.substring(0, tel.indexOf('-')) : "";
        }

        boolean matches(String keyword) {
            return title.contains(keyword) || address.contains(keyword) || category.contains(keyword);
        }

        boolean inRegion(String region) {
            return !TextUtils.isEmpty(region) && (adInfo.city.contains(region) || adInfo.province.contains(region)
                    || region.contains(adInfo.city));
        }

        /** Great-circle distance in metres. */
        double distanceTo(LatLng other) {
            double lat1 = Math.toRadians(latLng.latitude), lat2 = Math.toRadians(other.latitude);
            double dLat = lat2 - lat1, dLng = Math.toRadians(other.longitude - latLng.longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }
    }
}
