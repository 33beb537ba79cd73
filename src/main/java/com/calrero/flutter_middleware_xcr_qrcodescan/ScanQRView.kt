/*
 * Shows a camera preview under a viewfinder overlay and decodes preview frames as QR codes.
 * checkStatus opens the camera and registers this view for frames, the surface callbacks start and
 * stop the preview as the SurfaceView appears and goes, and onPreviewFrame decodes until one frame
 * succeeds. A success unhooks frame delivery and passes the result and a thumbnail to the outer
 * callback. checkStatus resumes decoding; after pause, which releases the camera, it must run
 * again before scanning.
 */
package com.calrero.flutter_middleware_xcr_qrcodescan

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import com.calrero.flutter_middleware_xcr_qrcodescan.zxing.view.ViewfinderView
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Camera preview with a viewfinder on top; preview frames are decoded until a QR code is read.
 */
class ScanQRView(context: Context) : FrameLayout(context), Camera.PreviewCallback, SurfaceHolder.Callback {
    private val surfaceView = SurfaceView(context)
    private val reader = QRCodeReader()
    private var camera: Camera? = null
    private var outerCallback: ((Result?, Bitmap?) -> Unit)? = null

    init {
        surfaceView.holder.addCallback(this)
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(ViewfinderView(context, null), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setOuterCallback(callback: (Result?, Bitmap?) -> Unit) {
        outerCallback = callback
    }

    /**
     * Opens the back camera if it is not open, shows its preview once the surface exists and
     * decodes frames again.
     */
    fun checkStatus() {
        // Reuses an open camera; otherwise Camera.open() opens the first back-facing one, and a
        // failure or none found returns with camera still null.
        val openCamera = camera ?: try {
            Camera.open()
        } catch (e: Exception) {
            null
        } ?: return
        // Tested before camera is assigned: only a newly opened camera starts its preview here,
        // and only if the surface exists; otherwise surfaceCreated does it.
        if (camera == null && surfaceView.holder.surface?.isValid == true) showPreview(openCamera, surfaceView.holder)
        camera = openCamera
        openCamera.setPreviewCallback(this)
    }

    private fun showPreview(camera: Camera, holder: SurfaceHolder) {
        try {
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: Exception) {
            // the surface went away; the next surfaceCreated shows the preview
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        camera?.let { showPreview(it, holder) }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        camera?.stopPreview()
    }

    /**
     * Stops decoding and releases the camera.
     */
    fun pause() {
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        val size = camera?.parameters?.previewSize ?: return
        // Needs at least the width times height luminance bytes that lead the frame, e.g. 307200
        // for 640 by 480.
        if (data == null || data.size < size.width * size.height) return
        val source = PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)
        val result = try {
            reader.decode(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        } finally {
            // Resets after every attempt, hit or miss, so no state carries into the next frame.
            reader.reset()
        } ?: return
        // One read per scan: decoding stops until checkStatus runs again.
        camera.setPreviewCallback(null)
        val bitmap = Bitmap.createBitmap(
            source.renderThumbnail(), source.thumbnailWidth, source.thumbnailHeight, Bitmap.Config.ARGB_8888
        )
        outerCallback?.invoke(result, bitmap)
    }
}
