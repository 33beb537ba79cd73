/*
 * Logs under one shared tag with the caller's class name as prefix; e uses className.methodName as
 * the message and logs the throwable's stack trace.
 */
package com.calrero.flutter_swift_xcr_map.map.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "TMapFlutter";

    public static void i(String className, String message) {
        Log.i(TAG, className + ": " + message);
    }

    public static void w(String className, String message) {
        Log.w(TAG, className + ": " + message);
    }

    public static void e(String className, String methodName, Throwable throwable) {
        Log.e(TAG, className + "." + methodName, throwable);
    }
}
