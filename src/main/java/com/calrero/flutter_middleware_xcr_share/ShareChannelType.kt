package com.calrero.flutter_middleware_xcr_share

/**
 * 分享渠道枚举
 */
enum class ShareChannelType(var type: String) {

    //微信网页
    WECHAT_LINK(type = "wechatLink"),

    //微信图片
    WECHAT_IMAGE(type = "wechatImage"),

    //微信小程序
    WECHAT_MINI(type = "wechatMini"),

    //微信文件
    WECHAT_FILE(type = "wechatFile"),

    //微信朋友圈网页
    WX_CIRCLE_LINK(type = "wxCircleLink"),

    //微信朋友圈图片
    WX_CIRCLE_IMAGE(type = "wxCircleImage"),

    //直接打开微信小程序
    OPEN_WX_MINI_PROGRAM(type = "openWxMiniProgram");
}
