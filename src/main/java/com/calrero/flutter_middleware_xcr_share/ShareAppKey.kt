package com.calrero.flutter_middleware_xcr_share

/**
 * 分享APPKEY
 */
object ShareAppKey {
    //微信AppId
    const val WX_APP_ID = "YOUR_WECHAT_APP_ID"

    //钉钉的appId，此处可配置空字符串，不用时将之移除即可
    const val DING_DING_APP_ID = ""

}
