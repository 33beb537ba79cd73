/*
 * Checks the app's start-up. The home activity must run its engine from the application's engine
 * group, enter at releaseMain with the plugins attached, and detach them once destroyed. The crash
 * test forces Java capture on with the app's own printCrashLog as handler. It expects one XCRCrash
 * log entry, then the handler installed before.
 */
package com.rennelia.xcr

import android.util.Log
import com.calrero.flutter_swift_tools.FlutterSwiftToolsPlugin
import com.ellaria.qrash.InitParams
import com.ellaria.qrash.QCrash
import com.rennelia.xcr.init.XCRQCrashInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog

class AppStartTest : XCRAppTest() {

    @Test
    fun homeRunsReleaseEntryFromTheGroupWithPluginsAttached() {
        assertTrue(app.engineGroup.engines.contains(home.flutterEngine))
        assertEquals("releaseMain", dart.entrypoint.dartEntrypointFunctionName)
        // the router's own handler answers a class name without a dot with its error
        assertEquals("-1", call("flutter_swift_xcr_router", "jumpNativePageWithParam", mapOf("className" to "Page")).errorCode)
        // The tools plugin must hold the home activity it was attached to.
        assertSame(home, FlutterSwiftToolsPlugin.getActivity())

        // A home page that goes takes its engine along: the plugins are detached from it.
        val closed = Robolectric.buildActivity(XCRHomeActivity::class.java).setup()
        val engine = closed.get().flutterEngine
        closed.destroy()
        // notImplemented shows that the destroyed engine's channel no longer has a handler.
        assertTrue(engine.dartExecutor.call("flutter_swift_push", "getPlatformVersion", null).notImplemented)
    }

    @Test
    fun crashCaptureHandsTheExceptionToPrintCrashLogThenThePreviousHandler() {
        // the release build leaves Java crash capture off
        val previousSeen = mutableListOf<Throwable>()
        val previous = Thread.UncaughtExceptionHandler { _, ex -> previousSeen.add(ex) }
        Thread.setDefaultUncaughtExceptionHandler(previous)
        XCRQCrashInit.init(app)
        assertSame(previous, Thread.getDefaultUncaughtExceptionHandler())

        // printCrashLog is not public, so it is reached by reflection and handed to QCrash as the
        // handler it calls first.
        val printCrashLog = XCRQCrashInit::class.java.getDeclaredMethod("printCrashLog", Thread::class.java, Throwable::class.java)
        printCrashLog.isAccessible = true
        val params = InitParams()
        params.setOpenJavaCrash(true)
        params.setExceptionHandler { thread, ex -> printCrashLog.invoke(XCRQCrashInit, thread, ex) }
        QCrash.init(app, params)
        val crash = IllegalStateException("boom")
        // Calling the installed default handler directly runs the crash path without throwing on
        // the test thread.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

        val log = ShadowLog.getLogsForTag("XCRCrash").single().msg
        assertTrue(log, log.contains("崩溃信息总览：java.lang.IllegalStateException: boom") && log.contains("第1步："))
        // The earlier handler still receives the same exception after the log is written.
        assertEquals(listOf<Throwable>(crash), previousSeen)
        // Clears the global default so that later tests start without these handlers.
        Thread.setDefaultUncaughtExceptionHandler(null)
    }
}
