/*
 * Shares a WeChat mini-program card to a chat session, using values read from the params map when
 * the model is built. share() first checks the program id and the object's own arguments, and on
 * failure reports through the callback without sending. It then shrinks the thumbnail on Utils'
 * thread pool and moves back to Utils.handler to send the request, so the callback fires on that
 * handler's thread.
 */
package com.calrero.flutter_middleware_xcr_share

import android.content.Context
import android.text.TextUtils
import com.calrero.flutter_middleware_xcr_share.util.Utils
import com.calrero.flutter_middleware_xcr_share.util.async
import com.calrero.flutter_middleware_xcr_share.util.runOnUiThread
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject

/**
 * 微信小程序分享
 */
class WechatShareMiniModel(params: Map<*, *>?) : BaseShareModel() {


    // 小程序原始id
    private val wxMiniAppId: String? = params?.get("wxMiniAppId") as String?
    //小程序页面路径
    private val wxMiniPagePath: String? = params?.get("wxMiniPagePath") as String?

    // 小程序的版本,0为线上，1为开发,2为体验
    private val wxMiniImageType: Int? = params?.get("wxMiniImageType") as Int?

    // 是否使用带 shareTicket 的分享
    private val isWithShareTicket: Boolean? = params?.get("isWithShareTicket") as Boolean?

    private val wxMiniTitle: String? = params?.get("wxMiniTitle") as String?

    private val wxMiniContent: String? = params?.get("wxMiniContent") as String?

    private val wxMiniImageData: ByteArray? = params?.get("wxMiniImageData") as ByteArray?

    override fun share(context: Context, callback: ShareCallback<Boolean>) {
        if (wxMiniAppId.isNullOrEmpty()) {
            callback.onFail("wxMiniAppId is null")
            return
        }

        val msg = WXMediaMessage()
        val miniProgramObj = WXMiniProgramObject()
        // Missing values fall back to type 0 and no share ticket; the page path is set only when
        // non-empty and otherwise keeps the object's default.
        miniProgramObj.miniprogramType = wxMiniImageType ?: 0
        miniProgramObj.userName = wxMiniAppId
        miniProgramObj.webpageUrl = "https://m.calrero.com"
        if (!TextUtils.isEmpty(wxMiniPagePath)) {
            miniProgramObj.path = wxMiniPagePath
        }

        miniProgramObj.withShareTicket = isWithShareTicket ?: false
        // checkArgs runs before any thread hop, so an invalid object fails synchronously on the
        // caller's thread.
        if (!miniProgramObj.checkArgs()) {
            callback.onFail("miniProgramObject checkArgs fail")
            return
        }
        msg.title = wxMiniTitle
        msg.description = wxMiniContent
        // 缩略图压缩放到后台线程，发送回到主线程
        Runnable {
            // The thumbnail is capped at 128 KB; null image data leaves the thumbnail null.
            msg.thumbData = Utils.compressBitmap(wxMiniImageData, ShareSize.MINI_PRO_THUMB_MAX_SIZE)
            msg.mediaObject = miniProgramObj

            Runnable {
                val req = SendMessageToWX.Req()
                req.message = msg
                req.transaction = Utils.buildTransaction("webpage")
                req.scene = SendMessageToWX.Req.WXSceneSession  // 会话
                try {
                    // onSuccess receives sendReq's own boolean, so a false result still arrives
                    // through onSuccess; only a thrown exception reaches onFail, with an empty
                    // message if it had none.
                    callback.onSuccess(Utils.getWxAPI(context).sendReq(req))
                } catch (error: Exception) {
                    callback.onFail(error.message ?: "")
                }
            }.runOnUiThread()
        }.async()
    }
}
