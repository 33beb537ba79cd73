package com.calrero.flutter_middleware_xcr_share

/**
 * wechat circle share
 */
class WxCircleShareImageModel(params: Map<*, *>?) : BaseWxShareImageModel(true,params)
