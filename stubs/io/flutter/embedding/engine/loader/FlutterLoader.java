// Stand-in for the Flutter engine's FlutterLoader: the app bundle lives in the assets' flutter_assets folder.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    public String findAppBundlePath() {
        return "flutter_assets";
    }
}
