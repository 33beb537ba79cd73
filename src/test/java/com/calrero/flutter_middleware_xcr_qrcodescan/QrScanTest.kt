/*
 * Checks that ScanQRView decodes QR codes from camera preview frames and reports each one to Dart
 * as onCaptured on the view's own method channel. It also checks that pause releases the camera
 * and that a later start opens one that decodes again. The helpers read the view's private camera
 * by reflection and build NV21 frames that match its preview size.
 */
package com.calrero.flutter_middleware_xcr_qrcodescan

import android.hardware.Camera
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.rennelia.xcr.XCRAppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class QrScanTest : XCRAppTest() {

    /**
     * Read again at each use, because pause and start replace the camera; the test keeps
     * pausedCamera to check the released one.
     */
    private fun camera(view: ScanQRView): Camera =
        ScanQRView::class.java.getDeclaredField("camera").apply { isAccessible = true }.get(view) as Camera

    /** An NV21 preview frame of the camera's preview size; with text, it shows that QR code. */
    private fun frame(camera: Camera, text: String?): ByteArray {
        val size = camera.parameters.previewSize
        // NV21 holds width×height luma bytes, then half as many interleaved chroma bytes. For
        // 640×480 that is 307200 + 153600 = 460800 bytes. Luma 255 is white and chroma 128 is
        // neutral, so with no text the frame is a blank white image.
        val frame = ByteArray(size.width * size.height * 3 / 2) { if (it < size.width * size.height) 255.toByte() else 128.toByte() }
        if (text != null) {
            // The code is drawn as a square that fits the shorter edge, at the top-left corner.
            val side = minOf(size.width, size.height)
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
            // Dark modules set only the luma byte at y×width+x to black, so the chroma plane stays
            // neutral.
            for (y in 0 until side) for (x in 0 until side) if (matrix[x, y]) frame[y * size.width + x] = 0
        }
        return frame
    }

    @Test
    fun previewFramesAreDecodedAndStartScansAgainAfterPause() {
        val view = home.flutterEngine.createPlatformView("plugins/flutter_middleware_qrcodescan_view", 7, null).view as ScanQRView
        val channel = "plugins/flutter_middleware_xcr_qrcodescan/method_7"
        val captured = { dart.callsFromAndroid.filter { it.channel == channel && it.call.method == "onCaptured" }.map { it.call.arguments } }

        // A blank frame must produce no onCaptured call.
        shadowOf(camera(view)).invokePreviewCallback(frame(camera(view), null))
        assertEquals(emptyList<Any?>(), captured())
        shadowOf(camera(view)).invokePreviewCallback(frame(camera(view), "https://xcr.example/qr/1"))
        assertEquals(listOf("https://xcr.example/qr/1"), captured())

        val pausedCamera = camera(view)
        assertTrue(call(channel, "pause").answered)
        assertEquals(true, shadowOf(pausedCamera).isReleased)
        assertTrue(call(channel, "start").answered)
        shadowOf(camera(view)).invokePreviewCallback(frame(camera(view), "second"))
        assertEquals(listOf("https://xcr.example/qr/1", "second"), captured())
    }
}
