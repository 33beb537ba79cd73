/*
 * Shares a web link to WeChat, sent to the timeline or to a chat depending on isCircle. It uses a
 * URL, title, description and optional thumbnail bytes read from the params map. share rejects a
 * null or empty URL at once and builds the message on the calling thread. It compresses the
 * thumbnail in the background with async, then sends the request on the UI thread and reports the
 * outcome through the callback.
 */
package com.calrero.flutter_middleware_xcr_share

import android.content.Context
import com.calrero.flutter_middleware_xcr_share.util.Utils
import com.calrero.flutter_middleware_xcr_share.util.async
import com.calrero.flutter_middleware_xcr_share.util.runOnUiThread
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

abstract class BaseWxShareLinkModel(
    private val isCircle: Boolean,
    params: Map<*, *>?
) : BaseShareModel() {

    /**
     * Each cast throws at construction if its key holds a value of another type.
     */
    private val wxWebUrl: String? = params?.get("wxWebUrl") as String?
    private val wxWebTitle: String? = params?.get("wxWebTitle") as String?
    private val wxWebContent: String? = params?.get("wxWebContent") as String?
    private val wxWebImageData: ByteArray? = params?.get("wxWebImageData") as ByteArray?

    override fun share(context: Context, callback: ShareCallback<Boolean>) {

        if (wxWebUrl.isNullOrEmpty()) {
            callback.onFail("wxWebUrl is null")

            return
        }

        val webpage = WXWebpageObject()
        webpage.webpageUrl = wxWebUrl
        val msg = WXMediaMessage()
        msg.mediaObject = webpage
        // A missing title or description is sent as an empty string.
        msg.title = wxWebTitle ?: ""
        msg.description = wxWebContent ?: ""

        async {
            // Without image bytes the link is sent with no thumbnail.
            wxWebImageData?.let {
                msg.thumbData = Utils.compressBitmap(it, ShareSize.WX_THUMB_MAX_SIZE)
            }

            runOnUiThread {
                val req = SendMessageToWX.Req()
                req.message = msg
                req.transaction = Utils.buildTransaction("webpage")
                req.scene = getWxScene()
                try {
                    callback.onSuccess(Utils.getWxAPI(context).sendReq(req))
                } catch (e: Exception) {
                    callback.onFail(e.message ?: "")
                }
            }
        }
    }

    private fun getWxScene(): Int {
        // isCircle true targets the timeline; false targets a chat session.
        return if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
    }
}
