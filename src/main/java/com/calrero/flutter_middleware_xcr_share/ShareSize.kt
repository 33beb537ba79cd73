/*
 * Byte caps for WeChat data; shl 20 multiplies by 1048576, so 10 shl 20 is 10485760 bytes.
 */
package com.calrero.flutter_middleware_xcr_share

object ShareSize {

    //微信图片数据最大限制10M
    const val WX_IMAGE_MAX_SIZE = 10 shl 20

    //微信缩略图数据最大限制32k
    const val WX_THUMB_MAX_SIZE = 32 shl 10

    //微信小程序缩略图数据最大限制128k
    const val MINI_PRO_THUMB_MAX_SIZE = 128 shl 10
}
