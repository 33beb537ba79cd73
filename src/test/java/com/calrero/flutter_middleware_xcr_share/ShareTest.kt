/*
 * Drives the share channel and the wechat_pay_kit channel from the Dart side, and plays WeChat's
 * part. installWeChat registers a com.tencent.mm package that the SDK accepts as installed.
 * sentToWeChat takes the next intent the app started and checks that it went to WeChat.
 * answerFromWeChat starts an app entry activity with the intent WeChat would send back. Tests that
 * expect WeChat to be reached call installWeChat first; without it, pay answers errorCode
 * -1000012.
 */
package com.calrero.flutter_middleware_xcr_share

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.os.Bundle
import com.rennelia.xcr.XCRAppTest
import com.rennelia.xcr.wxapi.WXEntryActivity
import com.rennelia.xcr.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.a.b
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import java.io.ByteArrayOutputStream

class ShareTest : XCRAppTest() {
    private val channel = "flutter_middleware_xcr_share"

    /** WeChat as the SDK checks it: package com.tencent.mm, signed with the certificate the SDK compares. */
    private fun installWeChat() {
        // These are the raw bytes of an SDK class, loaded from the classpath.
        val sdkClass = WXAPIFactory::class.java.classLoader!!
            .getResourceAsStream("com/tencent/mm/opensdk/openapi/WXApiImplComm.class")!!.readBytes()
        // ISO-8859-1 maps each byte to one char, so a hex run stored in the class file can be
        // found with a text regex. The first match is used as the signature.
        val certificate = Regex("308202eb[0-9a-f]+").find(String(sdkClass, Charsets.ISO_8859_1))!!.value
        val info = PackageInfo()
        info.packageName = "com.tencent.mm"
        info.signatures = arrayOf(Signature(certificate))
        info.applicationInfo = ApplicationInfo().apply {
            packageName = "com.tencent.mm"
            metaData = Bundle().apply {
                // The SDK reads this meta-data from WeChat's application info. The same version
                // value is sent as _mmessage_sdkVersion in answerFromWeChat.
                putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x26080000)
                putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.wallet.PayEntryUI")
            }
        }
        shadowOf(app.packageManager).installPackage(info)
    }

    /** What WeChat sends to the app's entry activity with its answer, checksum included. */
    private fun <T : Activity> answerFromWeChat(resp: BaseResp, entry: Class<T>): T {
        // The content names the app id the answer is meant for.
        val content = "weixin://sendresp?appid=" + ShareAppKey.WX_APP_ID
        val extras = Bundle()
        // toBundle writes the response's fields (error code, and for pay the prepay id and
        // extData) into the extras.
        resp.toBundle(extras)
        // The command type lets the entry activity tell an auth answer from a pay answer.
        val intent = Intent(app, entry).putExtras(extras)
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", 0x26080000)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", b.a(content, 0x26080000, "com.tencent.mm"))
            .putExtra("_wxapi_command_type", resp.type)
        // Only create() runs, because the entry activity handles the answer in onCreate and
        // finishes there; callers check isFinishing.
        return Robolectric.buildActivity(entry, intent).create().get()
    }

    /**
     * Unlike call, share waits until the reply is answered before it returns.
     */
    private fun share(shareData: Map<String, Any?>) =
        dart.call(channel, "shareToThirdParty", mapOf("shareData" to shareData)).also { reply -> awaitUntil { reply.answered } }

    private fun sentToWeChat(): Bundle {
        // nextStartedActivity removes the intent it returns, so each share or request is read
        // exactly once.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.tencent.mm", intent.component!!.packageName)
        return intent.extras!!
    }

    @Test
    fun isShareAppInstalledFollowsWeChat() {
        val args = mapOf("channelType" to "wechatLink")
        // This is false while WeChat is missing.
        assertEquals(false, call(channel, "isShareAppInstalled", args).result)
        installWeChat()
        assertEquals(true, call(channel, "isShareAppInstalled", args).result)
        // A channel type other than wechatLink reports true whether or not WeChat is installed.
        assertEquals(true, call(channel, "isShareAppInstalled", mapOf("channelType" to "other")).result)
    }

    @Test
    fun linkAndFileReachWeChat() {
        installWeChat()
        assertEquals(true, share(mapOf("shareChannelType" to "wechatLink", "wxWebUrl" to "https://x.example/a", "wxWebTitle" to "标题")).result)
        val sent = sentToWeChat()
        assertEquals("https://x.example/a", sent.getString("_wxwebpageobject_webpageUrl"))
        assertEquals("标题", sent.getString("_wxobject_title"))
        // Scene 0 is the chat session for wechatLink; the image test expects scene 1 for
        // wxCircleImage.
        assertEquals(0, sent.getInt("_wxapi_sendmessagetowx_req_scene"))

        val file = mapOf("shareChannelType" to "wechatFile", "fileData" to "%PDF-1.4".toByteArray(), "fileName" to "报价单.pdf")
        assertEquals(true, share(file).result)
        // The title is the file name, so the recipient sees its name and extension.
        assertEquals("报价单.pdf", sentToWeChat().getString("_wxobject_title"))
    }

    @Test
    fun imageReachesWeChatOnTheTimeline() {
        installWeChat()
        // This is a real 40×30 PNG, so it decodes even when invalid image data is refused.
        val png = ByteArrayOutputStream().also {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        assertEquals(true, share(mapOf("shareChannelType" to "wxCircleImage", "wxImageData" to png)).result)
        val sent = sentToWeChat()
        assertTrue(sent.getByteArray("_wximageobject_imageData")!!.isNotEmpty())
        assertEquals(1, sent.getInt("_wxapi_sendmessagetowx_req_scene"))
    }

    @Test
    fun shareErrorsAreAnswered() {
        // Argument errors are answered without WeChat installed; each missing field has its own
        // message, and an unknown channel type gets the Chinese "unsupported channel" text.
        assertEquals("wxWebUrl is null", share(mapOf("shareChannelType" to "wechatLink")).errorMessage)
        assertEquals("shareChannelType is null", share(mapOf("wxWebUrl" to "https://x.example")).errorMessage)
        assertEquals("不支持的分享渠道", share(mapOf("shareChannelType" to "weibo")).errorMessage)
        ShadowBitmapFactory.setAllowInvalidImageData(false) // as on a device: bytes that are no image decode to null
        assertEquals("wxImageData is not an image", share(mapOf("shareChannelType" to "wechatImage", "wxImageData" to "text".toByteArray())).errorMessage)
    }

    @Test
    fun authRequestIsAnsweredThroughTheEntryActivity() {
        installWeChat()
        assertEquals(true, call(channel, "sendWeChatAuthRequest", mapOf("scope" to "snsapi_userinfo", "state" to "s1")).result)
        assertEquals("snsapi_userinfo", sentToWeChat().getString("_wxapi_sendauth_req_scope"))
        val resp = SendAuth.Resp()
        resp.errCode = BaseResp.ErrCode.ERR_OK
        resp.code = "auth-code"
        resp.state = "s1"
        val entry = answerFromWeChat(resp, WXEntryActivity::class.java)
        // The auth answer reaches Dart as a JSON string.
        val answer = JSONObject(sent("onWeChatAuthResponse").single() as String)
        assertEquals(true, answer.getBoolean("isSuccess"))
        assertEquals("auth-code", answer.getString("code"))
        assertTrue(entry.isFinishing)
    }

    @Test
    fun payIsAnsweredThroughThePayEntryActivity() {
        installWeChat()
        val order = mapOf("appId" to "wx0123456789", "partnerId" to "1900000109", "prepayId" to "wx2017", "noncestr" to "n1",
            "timestamp" to "1700000000", "package" to "Sign=WXPay", "sign" to "C380BEC2", "orderNo" to "order-9")
        // The pay order is sent to WeChat with its prepayId as _wxapi_payreq_prepayid.
        call("wechat_pay_kit", "pay", order)
        assertEquals("wx2017", sentToWeChat().getString("_wxapi_payreq_prepayid"))
        val resp = PayResp()
        resp.errCode = BaseResp.ErrCode.ERR_OK
        resp.prepayId = "wx2017"
        // extData carries the order number back, and it comes out in the Dart answer as orderNo.
        resp.extData = "order-9"
        val entry = answerFromWeChat(resp, WXPayEntryActivity::class.java)
        // The pay result reaches Dart as a map through onPayResp, not as the reply to pay.
        val answer = sent("onPayResp").single() as Map<*, *>
        assertEquals("order-9", answer["orderNo"])
        assertEquals(0, answer["errorCode"])
        assertTrue(entry.isFinishing)
    }

    @Test
    fun payWithoutWeChatAnswersNotInstalled() {
        call("wechat_pay_kit", "pay", mapOf("appId" to "wx0123456789", "prepayId" to "p1", "orderNo" to "order-1"))
        val answer = sent("onPayResp").single() as Map<*, *>
        // Without WeChat, pay still answers through onPayResp, with this error code and the order
        // number.
        assertEquals(-1000012, answer["errorCode"])
        assertEquals("order-1", answer["orderNo"])
    }
}
