/*
 * Shares raw image bytes from the params map to WeChat as an image message, sent to the timeline
 * or to a chat depending on isCircle. share checks the bytes first. It then decodes, compresses
 * and builds a thumbnail in the background with async, and returns to the UI thread with
 * runOnUiThread to send the request. Missing or undecodable bytes and exceptions from sending go
 * to onFail; otherwise onSuccess gets the result of sendReq.
 */
package com.calrero.flutter_middleware_xcr_share

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.calrero.flutter_middleware_xcr_share.util.Utils
import com.calrero.flutter_middleware_xcr_share.util.async
import com.calrero.flutter_middleware_xcr_share.util.runOnUiThread
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

abstract class BaseWxShareImageModel(
    private val isCircle: Boolean,
    params: Map<*, *>?
) : BaseShareModel() {

    /**
     * A value under this key that is not a ByteArray makes the cast throw when the object is
     * constructed.
     */
    private val wxImageData: ByteArray? = params?.get("wxImageData") as ByteArray?

    override fun share(context: Context, callback: ShareCallback<Boolean>) {

        if (wxImageData == null) {
            callback.onFail("wxImageData is null")

            return
        }

        async {
            val bmp = BitmapFactory.decodeByteArray(wxImageData, 0, wxImageData.size)
            // decodeByteArray returns null when the bytes are not a decodable image.
            if (bmp == null) {
                runOnUiThread { callback.onFail("wxImageData is not an image") }
                return@async
            }
            val compressBmp = Utils.compressQuality(bmp, ShareSize.WX_IMAGE_MAX_SIZE)
            val imgObj = WXImageObject(compressBmp)

            val msg = WXMediaMessage()
            msg.mediaObject = imgObj
            // The thumbnail is always 275x432 whatever the source aspect ratio. It is scaled from
            // bmp, so this must happen before bmp is recycled below.
            val thumbBmp = Bitmap.createScaledBitmap(bmp, 275, 432, true)
            msg.thumbData = Utils.bmpToByteArray(thumbBmp, ShareSize.WX_THUMB_MAX_SIZE)
            bmp.recycle()
            compressBmp.recycle()

            runOnUiThread {
                val req = SendMessageToWX.Req()
                req.message = msg
                req.transaction = Utils.buildTransaction("image")
                req.scene = getWxScene()
                try {
                    callback.onSuccess(Utils.getWxAPI(context).sendReq(req))
                } catch (e: Exception) {
                    // An exception without a message is reported as an empty string.
                    callback.onFail(e.message ?: "")
                }
            }
        }

    }

    private fun getWxScene(): Int {
        return if (isCircle) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
    }
}
