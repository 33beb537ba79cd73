/*
 * Turns a loosely typed argument map into Tencent search parameters for keyword suggestions,
 * region and nearby POI search, and geocoding both ways, then sends the request with this object
 * as the response listener. Each request method reuses or recreates the TencentSearch instance,
 * reads its keys with hard casts, builds the matching param object and dispatches it. onSuccess
 * and onFailure then pass the response to the callback stored by the latest call; T is the
 * response type the listener and callback share.
 */
package com.calrero.flutter_swift_xcr_map.search

import android.content.Context
import com.calrero.flutter_swift_xcr_map.callback.TMapSearchCallback
import com.tencent.lbssearch.TencentSearch
import com.tencent.lbssearch.httpresponse.BaseObject
import com.tencent.lbssearch.httpresponse.HttpResponseListener
import com.tencent.lbssearch.`object`.param.Address2GeoParam
import com.tencent.lbssearch.`object`.param.Geo2AddressParam
import com.tencent.lbssearch.`object`.param.SearchParam
import com.tencent.lbssearch.`object`.param.SuggestionParam
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

class TMapSearchClient<T : BaseObject>(context: Context?): HttpResponseListener<T> {

    private val mContext: Context? = context
    /**
     * Null when construction failed; each request method retries creating it from mContext.
     */
    private var tencentSearch: TencentSearch? = null
    /**
     * Only one callback is held: each request replaces it, so any response arriving afterwards,
     * including one for an earlier request, reaches the newest callback.
     */
    private var mCallback: TMapSearchCallback<T>? = null

    init {
        tencentSearch = try {
            TencentSearch(context)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun suggestion(map: Map<*, *>, callback: TMapSearchCallback<T>) {
        mCallback = callback
        tencentSearch = try {
            // With a null context the !! throws inside the try, leaving tencentSearch null, so the
            // request is skipped and no callback fires.
            tencentSearch ?: TencentSearch(mContext!!)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Each hard cast throws if its key is missing or holds another type, e.g. an Int passed
        // for regionFix; only latLng and addressFormat may be absent.
        val keyword = map["keyword"] as String/*搜索关键词*/
        val region = map["region"] as String/*搜索区域*/
        val regionFix = map["regionFix"] as Boolean/*是否限制region范围*/
        val isGetSubPois = map["isGetSubPois"] as Boolean
        val latLng = map["latLng"]/*用户定位坐标点（中心点），[latitude, longitude]*/
        val policy = map["policy"] as Int/*检索策略（请记住枚举的value）*/
        val pageIndex = map["pageIndex"] as Int/*分页页码*/
        val pageSize = map["pageSize"] as Int/*单页返回数*/

        //建议地址类参数
        val suggestionParam = SuggestionParam(keyword, region)
        suggestionParam.regionFix(regionFix)
        // latLng must be a list of at least two Doubles, latitude first; integers or a shorter
        // list throw, and a non-list value is ignored.
        if (latLng != null && latLng is List<*>) {
            val latitude = latLng[0] as Double
            val longitude = latLng[1] as Double
            suggestionParam.location(LatLng(latitude, longitude))
        }
        suggestionParam.getSubPois(isGetSubPois)
        // Compared with each enum's value; an int matching none leaves policy unset on the param.
        if (policy == SuggestionParam.Policy.DEF.value) {
            suggestionParam.policy(SuggestionParam.Policy.DEF)
        } else if (policy == SuggestionParam.Policy.O2O.value) {
            suggestionParam.policy(SuggestionParam.Policy.O2O)
        } else if (policy == SuggestionParam.Policy.TRIP_START.value) {
            suggestionParam.policy(SuggestionParam.Policy.TRIP_START)
        } else if (policy == SuggestionParam.Policy.TRIP_END.value) {
            suggestionParam.policy(SuggestionParam.Policy.TRIP_END)
        }
        // A missing addressFormat selects SHORT; a present one selects SHORT only when it equals
        // "short", and any other string sets no format.
        if (map["addressFormat"] == null) {
            suggestionParam.addressFormat(SuggestionParam.AddressFormat.SHORT)
        } else {
            val addressFormat = map["addressFormat"] as String
            if (addressFormat.isNotEmpty()) {
                if (addressFormat == "short") {
                    suggestionParam.addressFormat(SuggestionParam.AddressFormat.SHORT)
                }
            }
        }
        suggestionParam.pageIndex(pageIndex)
        suggestionParam.pageSize(pageSize)
        // Sent only when tencentSearch exists; the result returns through onSuccess or onFailure
        // below.
        tencentSearch?.suggestion(suggestionParam, this)
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    fun searchByRegion(map: Map<*, *>, callback: TMapSearchCallback<T>) {
        mCallback = callback
        tencentSearch = try {
            tencentSearch ?: TencentSearch(mContext!!)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // keyword, region, autoExtend, city, pageIndex, pageSize and orderBy must all be present
        // with these exact types, or a cast throws before anything is sent.
        val keyword = map["keyword"] as String/*关键词*/
        val region = map["region"] as String/*行政区划*/
        val autoExtend = map["autoExtend"] as Boolean/*是否扩大范围搜索*/
        val latLng = map["latLng"]/*坐标点，只做格式校验，不参与检索*/
        if (latLng != null && latLng is List<*>) {
            val latitude = latLng[0] as Double
            val longitude = latLng[1] as Double
            LatLng(latitude, longitude)
        }
        val city = map["city"] as String/*检索城市*/
        val pageIndex = map["pageIndex"] as Int/*分页页码*/
        val pageSize = map["pageSize"] as Int/*单页返回数*/
        val orderBy = map["orderBy"] as Boolean/*是否排序*/

        // The region filter is built from city; autoExtend is set on the Region, paging and
        // ordering on the outer SearchParam.
        val param = SearchParam(keyword, SearchParam.Region(city).autoExtend(autoExtend))
            .pageIndex(pageIndex)
            .pageSize(pageSize)
            .orderby(orderBy)
        tencentSearch?.search(param, this)
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    fun searchByNearby(map: Map<*, *>, callback: TMapSearchCallback<T>) {
        mCallback = callback
        tencentSearch = try {
            tencentSearch ?: TencentSearch(mContext!!)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val keyword = map["keyword"] as String/*关键词*/
        val radius = map["radius"] as Int/*搜索半径*/
        val autoExtend = map["autoExtend"] as Boolean/*是否扩大范围搜索*/
        val point = map["point"]/*搜索中心点，[latitude, longitude]*/
        val pageIndex = map["pageIndex"] as Int/*分页页码*/
        val pageSize = map["pageSize"] as Int/*单页返回数*/
        val orderBy = map["orderBy"] as Boolean/*是否排序*/

        // Without a usable point list no request is sent and the callback never fires, e.g. point
        // = null returns quietly after the casts above.
        if (point != null && point is List<*>) {
            val latitude = point[0] as Double
            val longitude = point[1] as Double
            val latLng = LatLng(latitude, longitude)
            // radius goes unchanged into Nearby as the search radius around the point.
            val param = SearchParam(keyword, SearchParam.Nearby(latLng, radius).autoExtend(autoExtend))
                .pageIndex(pageIndex)
                .pageSize(pageSize)
                .orderby(orderBy)
            tencentSearch?.search(param, this)
        }

    }

    fun searchByAddress2Geo(map: Map<*, *>, callback: TMapSearchCallback<T>) {
        mCallback = callback
        tencentSearch = try {
            tencentSearch ?: TencentSearch(mContext!!)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // Both keys must be non-null Strings or the cast throws.
        val address = map["address"] as String/*地址描述*/
        val region = map["region"] as String/*城市名称*/

        val param: Address2GeoParam = Address2GeoParam(address).region(region)
        tencentSearch?.address2geo(param, this)
    }

    fun searchByGeo2Address(map: Map<*, *>, callback: TMapSearchCallback<T>) {
        mCallback = callback
        tencentSearch = try {
            tencentSearch ?: TencentSearch(mContext!!)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val radius = map["radius"] as Int/*周边poi搜索半径*/
        val isGetPoi = map["isGetPoi"] as Boolean/*是否返回周边poi列表*/
        val latLng = map["latLng"]/*坐标点（中心点），[latitude, longitude]*/
        val pageIndex = map["pageIndex"] as Int/*分页页码*/
        val pageSize = map["pageSize"] as Int/*单页返回数*/

        // As in searchByNearby, a missing or non-list latLng sends nothing.
        if (latLng != null && latLng is List<*>) {
            val latitude = latLng[0] as Double
            val longitude = latLng[1] as Double
            val lng = LatLng(latitude, longitude)
            // pageIndex, pageSize and radius go into the PoiOptions, not onto the top-level param.
            val param: Geo2AddressParam = Geo2AddressParam(lng).getPoi(isGetPoi).setPoiOptions(Geo2AddressParam.PoiOptions().setPageIndex(pageIndex).setPageSize(pageSize).setRadius(radius))
            tencentSearch?.geo2address(param, this)
        }

    }

    /**
     * Forwards the result code and parsed response unchanged to the latest callback.
     */
    override fun onSuccess(code: Int, data: T) {
        mCallback?.onSuccess(code, data)
    }

    /**
     * Errors are forwarded the same way, with the throwable passed through as received.
     */
    override fun onFailure(errorCode: Int, errorInfo: String?, t: Throwable?) {
        mCallback?.onFailure(errorCode, errorInfo, t)
    }
}
