/*
 * Receives WeChat SDK callbacks. onCreate hands the launching intent to the SDK with this activity
 * as handler, then closes at once. Authorization responses are forwarded to the share plugin;
 * every other request or response is ignored.
 */
package com.rennelia.xcr.wxapi

import android.app.Activity
import android.os.Bundle
import com.calrero.flutter_middleware_xcr_share.FlutterMiddlewareSharePlugin
import com.calrero.flutter_middleware_xcr_share.ShareAppKey
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信回调：登录授权结果交给分享插件
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WXAPIFactory.createWXAPI(this, ShareAppKey.WX_APP_ID).handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq?) {}

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            // Success means errCode equals ERR_OK; the code and error text pass through unchanged.
            FlutterMiddlewareSharePlugin.weChatAuthResponse(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.code, resp.errStr)
        }
    }
}
