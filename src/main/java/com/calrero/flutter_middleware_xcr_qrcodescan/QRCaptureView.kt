/*
 * Hosts a ScanQRView as a Flutter platform view and links it to a method channel for this view
 * alone, whose name includes the view id. On construction it probes the camera and starts the
 * scanner only if the probe succeeds. After that, Dart can send "start" and "pause", and each
 * capture is sent back to Dart as "onCaptured" with the decoded text. dispose pauses the scanner
 * and drops it, so getView must not be called afterwards.
 */
package com.calrero.flutter_middleware_xcr_qrcodescan

import android.hardware.Camera
import android.view.View
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformView

class QRCaptureView(binding: FlutterPlugin.FlutterPluginBinding, id: Int) : PlatformView,
    MethodChannel.MethodCallHandler {
    /**
     * The id suffix keeps the channels of several views apart; for example, view 3 listens on
     * ".../method_3".
     */
    private val channel = MethodChannel(
        binding.binaryMessenger,
        "plugins/flutter_middleware_xcr_qrcodescan/method_$id"
    )
    private var barcodeView: ScanQRView? = null

    init {
        channel.setMethodCallHandler(this)
        barcodeView = ScanQRView(binding.applicationContext).apply {
            // Only the result's text goes to Dart and the bitmap is ignored; a null result sends
            // null.
            this.setOuterCallback { result, bitmap -> channel.invokeMethod("onCaptured", result?.text) }
            // When the probe fails the scanner is not started here, but a later "start" call still
            // runs checkStatus.
            if (checkCameraPermissions()) this.checkStatus()
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "start") {
            start()
            result.success(null)
        } else if (call.method == "pause") {
            pause()
            result.success(null)
        } else {
            result.notImplemented()
        }
    }


    private fun start() {
        // After dispose, barcodeView is null, so start and pause do nothing.
        barcodeView?.checkStatus()
    }

    private fun pause() {
        barcodeView?.pause()
    }

    // Opening and previewing the camera fails when the camera permission is missing
    private fun checkCameraPermissions(): Boolean {
        // Declared outside the try so the catch can release a camera that opened before a later
        // step threw.
        var mCamera: Camera? = null
        return try {
            // Any exception in opening, setting parameters or previewing counts as a failed probe
            // and returns false.
            mCamera = Camera.open()
            val mCameraParameters = mCamera.parameters
            mCamera.parameters = mCameraParameters
            mCamera.startPreview()
            mCamera.stopPreview()
            // The probe releases the camera before returning true, so it does not keep holding the
            // camera.
            mCamera.release()
            true
        } catch (e: Exception) {
            mCamera?.release()
            false
        }
    }

    /**
     * Throws after dispose, because barcodeView is then null.
     */
    override fun getView(): View = barcodeView!!

    override fun dispose() {
        channel.setMethodCallHandler(null)
        barcodeView?.pause()
        barcodeView = null
    }

}
