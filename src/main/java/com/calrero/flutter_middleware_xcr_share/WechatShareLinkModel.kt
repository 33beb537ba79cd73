package com.calrero.flutter_middleware_xcr_share

/**
 * 分享微信网页
 */
class WechatShareLinkModel(params:Map<*,*>?) : BaseWxShareLinkModel(false,params) {

}
