// Stand-in for the Flutter engine's PluginRegistry listener types.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
