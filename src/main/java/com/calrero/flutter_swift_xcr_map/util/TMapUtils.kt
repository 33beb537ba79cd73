/*
 * Turns Tencent location and search SDK results into string-keyed maps, with each coordinate pair
 * held as a two-element list. Each build function starts from an empty HashMap. If the result is
 * present, it copies the result's fields and sets errorCode 0 and errorInfo to an empty string;
 * otherwise it records the given error with a fallback message. The list helpers turn each SDK
 * item into a map, and three of the four nest adInfoToMap for administrative-area fields.
 * Everything lives in the companion object, so callers need no instance, and no state is kept
 * between calls.
 */
package com.calrero.flutter_swift_xcr_map.util

import android.annotation.SuppressLint
import android.text.TextUtils
import com.tencent.lbssearch.httpresponse.AdInfo
import com.tencent.lbssearch.httpresponse.Poi
import com.tencent.lbssearch.`object`.result.Address2GeoResultObject
import com.tencent.lbssearch.`object`.result.Geo2AddressResultObject
import com.tencent.lbssearch.`object`.result.SearchResultObject
import com.tencent.lbssearch.`object`.result.SuggestionResultObject
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentPoi
import java.text.SimpleDateFormat
import java.util.Locale

class TMapUtils {
    companion object {
        /**
         * There are three outcomes: a location with error 0 gives the full field set; a location
         * with a nonzero error gives only the code and message; no location gives the code and a
         * "location is null" fallback. With a null location and error 0, errorCode is 0 while
         * errorInfo still carries the fallback text.
         */
        fun buildLocationResultMap(location: TencentLocation?, error: Int, errorInfo: String?): Map<String, Any> =
            hashMapOf<String, Any>().apply {
                // A null pattern makes formatUTC use its default "yyyy-MM-dd HH:mm:ss" layout, so
                // every map has this timestamp whatever the outcome.
                put("callbackTime", formatUTC(System.currentTimeMillis(), null))
                if (location != null) {
                    if (error == 0) {
                        // Latitude comes first, then longitude; the other helpers in this class
                        // use the same order.
                        put("latLng", mutableListOf(location.latitude, location.longitude))
                        put("altitude", location.altitude)
                        put("accuracy", location.accuracy)
                        // Each missing string becomes "", so these keys never map to null.
                        put("nation", location.nation ?: "")
                        put("province", location.province ?: "")
                        put("city", location.city ?: "")
                        put("district", location.district ?: "")
                        put("town", location.town ?: "")
                        put("village", location.village ?: "")
                        put("street", location.street ?: "")
                        put("streetNo", location.streetNo ?: "")
                        put("name", location.name ?: "")
                        put("address", location.address ?: "")
                        // The SDK's TencentPoi objects go in as they are and are not turned into
                        // maps, unlike the items in the search helpers.
                        put("poiList", location.poiList ?: arrayListOf<TencentPoi>())

                        put("errorCode", 0)
                        put("errorInfo", "")
                    } else {
                        put("errorCode", error)
                        put("errorInfo", errorInfo ?: "")
                    }
                } else {
                    put("errorCode", error)
                    put("errorInfo", errorInfo ?: "location is null")
                }
            }

        @SuppressLint("SimpleDateFormat")
        private fun formatUTC(time: Long, strPattern: String?): String {
            var tempStrPattern = strPattern
            // TextUtils.isEmpty treats both null and "" as empty, so either one selects the
            // default layout.
            if (TextUtils.isEmpty(tempStrPattern)) {
                tempStrPattern = "yyyy-MM-dd HH:mm:ss"
            }
            var sdf: SimpleDateFormat? = null
            // The SimpleDateFormat constructor throws on a malformed pattern. The catch leaves sdf
            // null, and the method then returns the literal text "NULL" instead of throwing.
            try {
                sdf = SimpleDateFormat(tempStrPattern, Locale.CHINA)
                sdf.applyPattern(tempStrPattern)
            } catch (ignored: Throwable) {
            }

            return if (sdf == null) "NULL" else sdf.format(time)
        }

        fun buildSuggestionResultMap(
            suggestion: SuggestionResultObject?,
            errorCode: Int?,
            errorInfo: String?
        ): Map<String, Any> {
            return hashMapOf<String, Any>().apply {
                if (suggestion != null) {
                    // The count is the number of suggestion items actually returned.
                    put("count", suggestion.data.size)
                    put("data", SuggestionDataToMap(suggestion.data))
                    // The sub_pois key is omitted when the SDK gives none, so a reader of the map
                    // must check for its presence.
                    if (suggestion.sub_pois != null) {
                        put("sub_pois", subPoisToMap(suggestion.sub_pois))
                    }
                    put("errorCode", 0)
                    put("errorInfo", "")
                } else {
                    // A missing SDK error code becomes -1, so errorCode is always present in the
                    // map.
                    put("errorCode", errorCode ?: -1)
                    put("errorInfo", errorInfo ?: "suggestion is null")
                }
            }
        }

        fun buildSearchResultMap(
            searchResult: SearchResultObject?,
            errorCode: Int?,
            errorInfo: String?
        ): Map<String, Any> {
            return hashMapOf<String, Any>().apply {
                if (searchResult != null) {
                    // The count comes from the result's own count field, not from the size of
                    // data, so the two may not match.
                    put("count", searchResult.count)
                    put("data", SearchResultDataToMap(searchResult.data))
                    if (searchResult.sub_pois != null) {
                        // Search results' sub-POIs go through the same converter as suggestion
                        // sub-POIs, so both share the SuggestionResultObject.SubPoi element type.
                        put("sub_pois", subPoisToMap(searchResult.sub_pois))
                    }
                    put("errorCode", 0)
                    put("errorInfo", "")
                } else {
                    put("errorCode", errorCode ?: -1)
                    put("errorInfo", errorInfo ?: "searchResult is null")
                }
            }
        }

        fun buildAddress2GeoResultMap(
            address2GeoResult: Address2GeoResultObject?,
            errorCode: Int?,
            errorInfo: String?
        ): Map<String, Any> {
            return hashMapOf<String, Any>().apply {
                if (address2GeoResult != null) {
                    // Only the coordinates of the geocoded result are copied; none of its other
                    // fields reach the map.
                    put(
                        "latLng", mutableListOf(
                            address2GeoResult.result.latLng.latitude,
                            address2GeoResult.result.latLng.longitude
                        )
                    )
                    put("errorCode", 0)
                    put("errorInfo", "")
                } else {
                    put("errorCode", errorCode ?: -1)
                    put("errorInfo", errorInfo ?: "address2GeoResult is null")
                }
            }
        }

        fun buildGeo2AddressResultMap(
            geo2AddressResult: Geo2AddressResultObject?,
            errorCode: Int?,
            errorInfo: String?
        ): Map<String, Any> {
            return hashMapOf<String, Any>().apply {
                if (geo2AddressResult != null) {
                    put(
                        "address", geo2AddressResult.result.address
                    )
                    // The administrative-area object goes through adInfoToMap, which declares a
                    // non-null parameter.
                    put("ad_info", adInfoToMap(geo2AddressResult.result.ad_info))
                    put(
                        "poi_count", geo2AddressResult.result.poi_count
                    )
                    // The pois key is added only when the list is non-null and has at least one
                    // entry, while poi_count is put in every successful case.
                    if (geo2AddressResult.result.pois != null) {
                        if (geo2AddressResult.result.pois.isNotEmpty()) {
                            put("pois", poisToMap(geo2AddressResult.result.pois))
                        }
                    }
                    put("errorCode", 0)
                    put("errorInfo", "")
                } else {
                    put("errorCode", errorCode ?: -1)
                    put("errorInfo", errorInfo ?: "geo2AddressResult is null")
                }
            }
        }

        /**
         * Each suggestion becomes a flat map whose values may be null, since these fields skip the
         * empty-string defaults used for the location builder. This is the only list helper
         * without a nested ad_info.
         */
        fun SuggestionDataToMap(suggestionList: MutableList<SuggestionResultObject.SuggestionData>): List<Map<String, Any?>> {
            return suggestionList.map {
                mapOf(
                    "id" to it.id,
                    "title" to it.title,
                    "address" to it.address,
                    "province" to it.province,
                    "city" to it.city,
                    "adcode" to it.adcode,
                    "type" to it.type,
                    "latLng" to mutableListOf(it.latLng.latitude, it.latLng.longitude),
                )
            }
        }

        /**
         * Each item maps to its ID, title, address, phone, category, type and coordinates, plus
         * its distance and a nested ad_info map built by adInfoToMap.
         */
        fun SearchResultDataToMap(searchResultList: MutableList<SearchResultObject.SearchResultData>): List<Map<String, Any?>> {
            return searchResultList.map {
                mapOf(
                    "id" to it.id,
                    "title" to it.title,
                    "address" to it.address,
                    "tel" to it.tel,
                    "category" to it.category,
                    "type" to it.type,
                    "latLng" to mutableListOf(it.latLng.latitude, it.latLng.longitude),
                    "distance" to it.distance,
                    "ad_info" to adInfoToMap(it.ad_info)
                )
            }
        }

        fun subPoisToMap(subPoi: MutableList<SuggestionResultObject.SubPoi>): List<Map<String, Any?>> {

            // The parent_id key links each sub-POI to its parent; a parent with two children gives
            // two maps with the same parent_id.
            return subPoi.map {
                mapOf(
                    "id" to it.id,
                    "parent_id" to it.parent_id,
                    "title" to it.title,
                    "address" to it.address,
                    "latLng" to mutableListOf(it.latLng.latitude, it.latLng.longitude),
                    "ad_info" to adInfoToMap(it.ad_info)
                )
            }
        }

        fun poisToMap(poiList: List<Poi>): List<Map<String, Any?>> {
            // The distance value is read from the Poi's _distance field.
            return poiList.map {
                mapOf(
                    "id" to it.id,
                    "title" to it.title,
                    "address" to it.address,
                    "category" to it.category,
                    "latLng" to mutableListOf(it.latLng.latitude, it.latLng.longitude),
                    "distance" to it._distance,
                    "ad_info" to adInfoToMap(it.ad_info)
                )
            }
        }

        /**
         * The returned map is typed with non-null values, unlike the list helpers' Any? maps.
         */
        fun adInfoToMap(adInfo: AdInfo) =
            mapOf<String, Any>(
                "adcode" to adInfo.adcode,
                "name" to adInfo.name,
                "nation" to adInfo.nation,
                "nation_code" to adInfo.nation_code,
                "province" to adInfo.province,
                "city" to adInfo.city,
                "city_code" to adInfo.city_code,
                "district" to adInfo.district,
                "phone_area_code" to adInfo.phone_area_code
            )


    }
}
