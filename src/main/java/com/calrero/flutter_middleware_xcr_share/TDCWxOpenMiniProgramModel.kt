/*
 * Reads a mini program id, page path and type from the share-data map when constructed. On share
 * it builds a WXLaunchMiniProgram request and hands it to the API from Utils.getWxAPI. A null or
 * empty id fails before any request is built. Otherwise the callback gets sendReq's boolean, or
 * onFail with the exception message, or empty text if the exception has none.
 */
package com.calrero.flutter_middleware_xcr_share

import android.content.Context
import android.text.TextUtils
import com.calrero.flutter_middleware_xcr_share.util.Utils
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram

/**
 * 直接打开微信小程序
 */
class TDCWxOpenMiniProgramModel(params:Map<*,*>?) : BaseShareModel() {

    /**
     * Each field cast throws ClassCastException if the map holds another type under that key, e.g.
     * a number for wxMiniAppId.
     */
    private val wxMiniAppId :String? = params?.get("wxMiniAppId") as String?

    private val wxMiniPagePath :String? = params?.get("wxMiniPagePath") as String?

    private val wxMiniImageType :Int? = params?.get("wxMiniImageType") as Int?

    override fun share(context: Context, callback: ShareCallback<Boolean>) {

        if (wxMiniAppId.isNullOrEmpty()) {
            callback.onFail("wxMiniAppId is null")
            return
        }
        val req = WXLaunchMiniProgram.Req()
        req.userName = wxMiniAppId // 小程序原始Id
        if (!TextUtils.isEmpty(wxMiniPagePath)) {
            req.path = wxMiniPagePath // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        }
        if (wxMiniImageType == null) {
            req.miniprogramType = 0 // 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = wxMiniImageType
        }
        try {
            val wxAPI = Utils.getWxAPI(context)
            val success = wxAPI.sendReq(req)
            callback.onSuccess(success)
        } catch (e: Exception) {
            callback.onFail(e.message ?: "")
        }
    }
}
