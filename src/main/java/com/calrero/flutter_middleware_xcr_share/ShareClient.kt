/*
 * Checks the argument maps sent from Dart and turns them into WeChat SDK actions, reporting
 * outcomes through a ShareCallback. isShareAppInstalled checks for the WeChat app only on WeChat
 * channel types. shareToThirdParty picks a share model class from shareData.shareChannelType and
 * hands the send to that model's share method. openWeChatCustomerService sends a customer-service
 * chat request. Each missing-argument case calls onFail with a short text naming the missing key
 * and goes no further.
 */
package com.calrero.flutter_middleware_xcr_share

import android.app.Activity
import android.content.Context
import com.calrero.flutter_middleware_xcr_share.util.Utils
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object ShareClient {

    /**
     * 判断分享应用是否安装
     *
     * @param context
     * @param params  channelType值有：
     *                "wechatLink"          微信网页
     *                "wechatImage"         微信图片
     *                "wechatMini"          微信小程序
     *                "wechatFile"          微信文件
     *                "wxCircleLink"        微信朋友圈网页
     *                "wxCircleImage"       微信朋友圈图片
     *                "openWxMiniProgram"   直接打开微信小程序
     * @param callback  异步返回结果成功true 、  失败false
     */
    fun isShareAppInstalled(context: Context, params: Map<*, *>?, callback: ShareCallback<Boolean>) {
        if (params == null) {
            callback.onFail("params is null")
        } else if (params["channelType"] == null) {
            callback.onFail("channelType is null")
        } else {
            val channelType = params["channelType"]
            // channelType is compared with == against each enum string, so a value that is not a
            // String, or an unlisted string such as "qq", skips the WeChat check.
            if (
                channelType == ShareChannelType.WECHAT_LINK.type ||
                channelType == ShareChannelType.WECHAT_IMAGE.type ||
                channelType == ShareChannelType.WECHAT_MINI.type ||
                channelType == ShareChannelType.WX_CIRCLE_LINK.type ||
                channelType == ShareChannelType.WX_CIRCLE_IMAGE.type ||
                channelType == ShareChannelType.OPEN_WX_MINI_PROGRAM.type ||
                channelType == ShareChannelType.WECHAT_FILE.type
            ) {
                // A new API object is made and registered on each call before asking whether
                // WeChat is installed.
                val wxAPI = WXAPIFactory.createWXAPI(context, ShareAppKey.WX_APP_ID)
                wxAPI.registerApp(ShareAppKey.WX_APP_ID)
                callback.onSuccess(wxAPI.isWXAppInstalled)
            } else {
                // Any channel outside the WeChat types is reported as installed, e.g. "foo" yields
                // onSuccess(true).
                callback.onSuccess(true)
            }
        }
    }

    fun shareToThirdParty(context: Context, params: Map<*, *>?, callback: ShareCallback<Boolean>) {
        if (params == null) {
            callback.onFail("params is null")
        } else {
            // shareData must be a map nested under the shareData key; a value of another type
            // makes this cast throw.
            val shareData = params["shareData"] as Map<*, *>?
            if (shareData == null) {
                callback.onFail("shareData is null")
            } else if (shareData["shareChannelType"] == null) {
                callback.onFail("shareChannelType is null")
            } else {
                // A shareChannelType that is not a String throws ClassCastException here instead
                // of reaching the unsupported-channel branch.
                val shareChannelType = shareData["shareChannelType"] as String?
                var baseShareModel: BaseShareModel

                // Every branch assigns baseShareModel or returns after onFail, so share is never
                // reached without a model; e.g. "wechatMini" builds a WechatShareMiniModel from
                // the same shareData map.
                if (shareChannelType == ShareChannelType.WECHAT_LINK.type) {
                    //分享微信网页
                    baseShareModel = WechatShareLinkModel(shareData)
                } else if (shareChannelType == ShareChannelType.WECHAT_IMAGE.type) {
                    //分享微信图片
                    baseShareModel = WechatShareImageModel(shareData)
                } else if (shareChannelType == ShareChannelType.WX_CIRCLE_LINK.type) {
                    //分享朋友圈网页
                    baseShareModel = WechatCircleShareLinkModel(shareData)
                }else if(shareChannelType == ShareChannelType.WX_CIRCLE_IMAGE.type){
                    //分享朋友圈图片
                    baseShareModel = WxCircleShareImageModel(shareData)
                } else if (shareChannelType == ShareChannelType.WECHAT_FILE.type){
                    //分享文件
                    baseShareModel = WechatShareFileModel(shareData)
                } else if (shareChannelType == ShareChannelType.WECHAT_MINI.type) {
                    //分享小程序
                    baseShareModel = WechatShareMiniModel(shareData)
                } else if (shareChannelType == ShareChannelType.OPEN_WX_MINI_PROGRAM.type) {
                    //直接打开微信小程序
                    baseShareModel = TDCWxOpenMiniProgramModel(shareData)
                } else {
                    callback.onFail("不支持的分享渠道")
                    return
                }
                // From here the chosen model owns the callback; this method reports nothing more
                // itself.
                baseShareModel.share(context, callback)
            }
        }
    }

    /**
     * 直接打开企业微信会话
     *
     * @param hostActivity 注意：此处传Activity
     * @param params  参数：corpid、url
     * @param shareCallback 返回结果成功true 、  失败false
     */
    fun openWeChatCustomerService(hostActivity: Activity, params: Map<*, *>?, shareCallback: ShareCallback<Boolean>) {
        if (params == null) {
            shareCallback.onFail("params is null")
        } else {

            val corpid = params["corpid"] as String?    //企业id【必传】，如：ww1234…
            val url = params["url"] as String?      //会话url【必传】，如：https://work.weixin.qq.com/…
            //发送请求
            val req = WXOpenCustomerServiceChat.Req()
            req.corpId = corpid
            req.url = url

            val wxAPI = Utils.getWxAPI(hostActivity)
            // The request is built before the install check. After the check, onSuccess(true) is
            // reported once sendReq is called, without looking at its return value.
            if (!wxAPI.isWXAppInstalled) {
                shareCallback.onFail("您还没有安装微信")
            } else {
                wxAPI.sendReq(req)
                shareCallback.onSuccess(true)
            }
        }
    }


}
