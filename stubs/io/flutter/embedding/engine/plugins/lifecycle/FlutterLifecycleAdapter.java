// Stand-in for the Flutter engine's FlutterLifecycleAdapter.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

/**
 * Casts the stored lifecycle directly, unlike Flutter, which unwraps it.
 */
public class FlutterLifecycleAdapter {
    public static Lifecycle getActivityLifecycle(ActivityPluginBinding activityPluginBinding) {
        return (Lifecycle) activityPluginBinding.getLifecycle();
    }
}
