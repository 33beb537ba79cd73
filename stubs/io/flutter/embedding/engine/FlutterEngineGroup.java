// Stand-in for the Flutter engine's FlutterEngineGroup: makes engines and starts their Dart entry point.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngineGroup {
    private final List<FlutterEngine> engines = new ArrayList<>();

    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunEngine(Context context, DartExecutor.DartEntrypoint dartEntrypoint) {
        FlutterEngine engine = new FlutterEngine(context);
        engine.getDartExecutor().executeDartEntrypoint(dartEntrypoint);
        engines.add(engine);
        return engine;
    }

    /** The engines this group made, oldest first. */
    public List<FlutterEngine> getEngines() {
        return engines;
    }
}
