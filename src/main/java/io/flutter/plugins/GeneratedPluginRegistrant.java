/*
 * Registers the app's eight plugins with a Flutter engine, each as a new instance, in this fixed
 * order.
 */
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Adds every plugin of the app to the engine.
 */
public final class GeneratedPluginRegistrant {
    /**
     * Call this once per engine, before Dart code uses any plugin channel; a second call on the
     * same engine would add each plugin again. Each plugin gets the engine through the engine's
     * plugin registry, so their channels exist as soon as this returns.
     */
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new com.calrero.flutter_middleware_xcr_qrcodescan.FlutterMiddlewareQrcodescanPlugin());
        flutterEngine.getPlugins().add(new com.calrero.flutter_middleware_xcr_share.FlutterMiddlewareSharePlugin());
        flutterEngine.getPlugins().add(new com.calrero.flutter_swift_push.FlutterSwiftPushPlugin());
        flutterEngine.getPlugins().add(new com.calrero.flutter_swift_xcr_map.FlutterSwiftMapPlugin());
        flutterEngine.getPlugins().add(new com.calrero.flutter_swift_xcr_router.FlutterPluginRouterPlugin());
        flutterEngine.getPlugins().add(new com.calrero.permission.flutter_middleware_permission.FlutterMiddlewarePermissionPlugin());
        flutterEngine.getPlugins().add(new com.elleria.onelogin.flutter_middleware_one_login.FlutterMiddlewareOneLoginPlugin());
        flutterEngine.getPlugins().add(new com.reyun.trackingio.flutter_swift_tracking.TrackingioFlutterPlugin());
    }
}
