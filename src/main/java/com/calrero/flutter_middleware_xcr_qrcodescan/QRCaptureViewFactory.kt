/*
 * Builds a new QRCaptureView for each platform view request from Flutter, passing the plugin
 * binding and the view id. The context and creation arguments it receives are not used.
 */
package com.calrero.flutter_middleware_xcr_qrcodescan

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class QRCaptureViewFactory(private val binding: FlutterPlugin.FlutterPluginBinding) :
    PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, id: Int, o: Any?): PlatformView {
        return QRCaptureView(binding, id)
    }

}
