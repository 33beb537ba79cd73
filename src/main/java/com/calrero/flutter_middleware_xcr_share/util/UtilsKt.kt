/*
 * Posts runnables or blocks to Utils.handler's looper, or runs them on Utils' three-thread pool.
 */
package com.calrero.flutter_middleware_xcr_share.util

fun Runnable.runOnUiThread() {
    Utils.handler.post(this)
}

fun Runnable.async() {
    Utils.asyncPool.execute(this)
}

fun runOnUiThread(block: () -> Unit) = Runnable(block).runOnUiThread()

fun async(block: () -> Unit) = Runnable(block).async()
