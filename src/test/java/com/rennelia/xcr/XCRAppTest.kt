package com.rennelia.xcr

import android.os.Looper
import io.flutter.embedding.engine.dart.DartExecutor
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The app as it starts: XCRApplication from the manifest, XCRHomeActivity up, and the Dart side of
 * the Flutter stand-in to call channels and read what Android sent back.
 */
@RunWith(RobolectricTestRunner::class)
abstract class XCRAppTest {
    lateinit var home: XCRHomeActivity
    val app: XCRApplication get() = RuntimeEnvironment.getApplication() as XCRApplication
    val dart: DartExecutor get() = home.flutterEngine.dartExecutor

    @Before
    fun startApp() {
        home = Robolectric.buildActivity(XCRHomeActivity::class.java).setup().get()
    }

    fun call(channel: String, method: String, arguments: Any? = null): DartExecutor.Reply =
        dart.call(channel, method, arguments).also { idle() }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Arguments of the calls Android made to Dart with that method, oldest first. */
    fun sent(method: String): List<Any?> = dart.callsFromAndroid.filter { it.call.method == method }.map { it.call.arguments }

    /** Runs the main looper, with background work, until the condition holds (at most 5 s). */
    fun awaitUntil(condition: () -> Boolean): Boolean {
        repeat(250) {
            idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }
}
