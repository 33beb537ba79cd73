// Stand-in for the Flutter engine's io.flutter.Log (the engine is not served by any registry here).
package io.flutter;

public final class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
