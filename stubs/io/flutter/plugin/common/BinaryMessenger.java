// Stand-in for the Flutter engine's BinaryMessenger: channels hand their handlers and calls to it.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void invokeMethod(String channel, String method, Object arguments);
}
