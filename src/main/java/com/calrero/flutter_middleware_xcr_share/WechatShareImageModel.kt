package com.calrero.flutter_middleware_xcr_share

/**
 * 分享图片
 */
class WechatShareImageModel(params:Map<*,*>?) : BaseWxShareImageModel(false,params) {
}
