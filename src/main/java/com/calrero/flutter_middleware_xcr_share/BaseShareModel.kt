/*
 * Base type for share actions that report a Boolean result through a ShareCallback.
 */
package com.calrero.flutter_middleware_xcr_share

import android.content.Context

abstract class BaseShareModel {

    abstract fun share(context: Context, callback: ShareCallback<Boolean>)

}
