/*
 * Sets up QCrash for the application with a handler that writes reported crashes to the log. init
 * fills an InitParams, turning Java crash capture on only when XCRPackageUtils.isDebug returns
 * true, routes the exception handler to printCrashLog, and then passes both to QCrash.init.
 */
package com.rennelia.xcr.init

import android.app.Application
import android.util.Log
import com.rennelia.xcr.utils.XCRPackageUtils
import com.ellaria.qrash.InitParams
import com.ellaria.qrash.QCrash

/**
 * QCrash初始化工具类
 */
object XCRQCrashInit {

    @JvmStatic
    fun init(application: Application) {
        val initParams = InitParams()
        initParams.setOpenJavaCrash(XCRPackageUtils.isDebug())
        initParams.setExceptionHandler { thread, ex ->
            printCrashLog(thread, ex)
        }
        QCrash.init(application, initParams)
    }

    /**
     * Builds one log entry from the thread name, the exception's toString and each stack frame
     * numbered from 1, so frame 0 prints as "第1步". A null thread or exception just leaves that
     * part out.
     */
    private fun printCrashLog(thread: Thread?, ex: Throwable?) {
        try {
            val sb = StringBuilder()
            if (thread != null) {
                sb.append("当前线程：").append(thread.name).append("\n")
            }
            if (ex != null) {
                sb.append("崩溃信息总览：").append(ex).append("\n")
                if (ex.stackTrace.isNotEmpty()) {
                    sb.append("详细崩溃信息：").append("\n")
                    for ((index, stack) in ex.stackTrace.withIndex()) {
                        sb.append("第").append(index + 1).append("步：").append(stack.toString()).append("\n")
                    }
                }
            }
            Log.d("XCRCrash", sb.toString())
        } catch (e: Throwable) {
            Log.d("XCRCrash", "printCrashLog() --Exception：    $e")
        }
    }
}
