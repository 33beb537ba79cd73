package com.calrero.flutter_middleware_xcr_share

/**
 * 朋友圈网页模型
 */
class WechatCircleShareLinkModel(params: Map<*, *>?): BaseWxShareLinkModel(true,params) {

}
