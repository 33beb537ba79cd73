// Stand-in for the Flutter engine's FlutterEngine: holds the Dart side, the plugins and the platform views.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewRegistry;

import java.util.ArrayList;
import java.util.List;

public class FlutterEngine {
    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final Plugins plugins = new Plugins();
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityPluginBinding activityBinding;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
        pluginBinding = new FlutterPlugin.FlutterPluginBinding(this.context, dartExecutor, platformViewRegistry);
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    /** Called by FlutterActivity: every ActivityAware plugin is attached to the activity. */
    public void attachToActivity(Activity activity, Lifecycle lifecycle) {
        activityBinding = new ActivityPluginBinding(activity, lifecycle);
        for (FlutterPlugin plugin : plugins.list) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) return;
        for (FlutterPlugin plugin : plugins.list) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        }
        activityBinding = null;
    }

    /** Detaches the activity and then every plugin from this engine, which is then of no use. */
    public void destroy() {
        detachFromActivity();
        for (FlutterPlugin plugin : plugins.list) plugin.onDetachedFromEngine(pluginBinding);
        plugins.list.clear();
    }

    public void onNewIntent(Intent intent) {
        if (activityBinding != null) activityBinding.onNewIntent(intent);
    }

    /**
     * Dart side: creates a platform view through the factory registered for the view type, and
     * shows it in the attached activity, as an embedded Flutter view would.
     */
    public PlatformView createPlatformView(String viewType, int id, Object creationParams) {
        Activity activity = activityBinding == null ? null : activityBinding.getActivity();
        PlatformView view = platformViewRegistry.getFactory(viewType)
                .create(activity != null ? activity : context, id, creationParams);
        View androidView = view == null ? null : view.getView();
        if (activity != null && androidView != null && androidView.getParent() == null) {
            activity.addContentView(androidView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    /** The engine's plugin registry. */
    public final class Plugins {
        private final List<FlutterPlugin> list = new ArrayList<>();

        public void add(FlutterPlugin plugin) {
            list.add(plugin);
            plugin.onAttachedToEngine(pluginBinding);
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }
    }
}
