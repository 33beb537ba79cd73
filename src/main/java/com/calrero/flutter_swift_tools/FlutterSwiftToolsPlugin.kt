package com.calrero.flutter_swift_tools

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * Keeps the activity the app bound last, for plugins that need an Activity rather than a context.
 */
object FlutterSwiftToolsPlugin {
    private var activityReference: WeakReference<Activity>? = null

    @JvmStatic
    fun bindActivity(activity: Activity) {
        activityReference = WeakReference(activity)
    }

    @JvmStatic
    fun getActivity(): Activity? = activityReference?.get()
}
