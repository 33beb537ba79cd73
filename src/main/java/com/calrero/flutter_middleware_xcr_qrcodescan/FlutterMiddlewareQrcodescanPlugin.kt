/*
 * Registers the plugin with a Flutter engine. It opens a method channel named after the plugin and
 * registers a platform view factory under a view type string, so that Dart code can embed QR
 * scanning views.
 */
package com.calrero.flutter_middleware_xcr_qrcodescan

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FlutterMiddlewareQrcodescanPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(
            flutterPluginBinding.binaryMessenger,
            "flutter_middleware_xcr_qrcodescan"
        )
        channel.setMethodCallHandler(this)
        // Each platform view that Dart creates with this view type is built by
        // QRCaptureViewFactory. The factory gets the binding so that every view can open its own
        // channel.
        flutterPluginBinding
            .platformViewRegistry
            .registerViewFactory(
                "plugins/flutter_middleware_qrcodescan_view",
                QRCaptureViewFactory(flutterPluginBinding)
            )
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {

    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Clearing the handler stops this instance from receiving calls after detach. The view
        // factory registration is left as it is.
        channel.setMethodCallHandler(null)
    }
}
