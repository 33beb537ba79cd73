/*
 * Sends raw file bytes from the share-data map to a WeChat chat session. fileData and fileName are
 * read once, at construction. share rejects missing bytes, then wraps them in a WXFileObject
 * inside a WXMediaMessage titled with the file name. It tags the request with a transaction from
 * Utils.buildTransaction and passes it to sendReq. The callback gets sendReq's boolean, or the
 * exception message.
 */
package com.calrero.flutter_middleware_xcr_share

import android.content.Context
import android.text.TextUtils
import com.calrero.flutter_middleware_xcr_share.util.Utils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXFileObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage

/**
 * 分享文件
 */
class WechatShareFileModel(params:Map<*,*>?) : BaseShareModel() {

    private val fileData : ByteArray? = params?.get("fileData") as ByteArray?
    private val fileName : String?  = params?.get("fileName") as String?

    override fun share(context: Context, callback: ShareCallback<Boolean>) {
        // Only null is rejected; an empty byte array passes this check and is sent.
        if (fileData == null) {
            callback.onFail("fileData is null")
            return
        }

        val fileObj = WXFileObject()
        fileObj.fileData = fileData

        val mediaMessage = WXMediaMessage()
        // The title is the file name, so the recipient sees its name and extension. A null or
        // empty name falls back to the current epoch milliseconds as decimal text.
        val title = if (!TextUtils.isEmpty(fileName)) {
            fileName!!
        } else {
            System.currentTimeMillis().toString()
        }

        mediaMessage.title = title
        mediaMessage.mediaObject = fileObj

        val request = SendMessageToWX.Req()
        request.message = mediaMessage
        request.transaction = Utils.buildTransaction("file")
        request.scene = SendMessageToWX.Req.WXSceneSession //默认分享到朋友

        try {
            val wxAPI = Utils.getWxAPI(context)
            val success = wxAPI.sendReq(request)
            callback.onSuccess(success)
        } catch (e: Exception) {
            callback.onFail(e.message ?: "")
        }
    }
}
