package com.rennelia.xcr.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import com.rennelia.xcr.XCRHomeActivity;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.platform.PlatformView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: boots XCRApplication and XCRHomeActivity from the manifest under Robolectric and
 * plays the Dart side from the calls file named by -Dxcr.calls, one line at a time:
 * <pre>
 *   call CHANNEL METHOD [JSON arguments]
 *   view VIEW_TYPE ID [JSON creation arguments]
 *   open ACTIVITY_CLASS [JSON string extras; "data" is the data URI]
 *   device MANUFACTURER [EMUI_API_LEVEL]
 * </pre>
 * A JSON string "base64:..." stands for a byte[]. After each line the main looper and background
 * work run until the reply is answered and all is quiet; then the reply (a handler that throws
 * answers an error), each call Android made back to Dart and each page Android
 * started are printed. Pages other than the home page are brought up as Android would; a page the
 * manifest does not declare is not found, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class XCRStart {
    @Test
    public void start() throws Exception {
        String callsFile = System.getProperty("xcr.calls", "src/start/calls.txt");
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).checkActivities(true);
        // System pages that every device has: the permission dialog and the notification settings.
        Intent ask = application.getPackageManager().buildRequestPermissionsIntent(new String[] {Manifest.permission.CAMERA});
        systemPage(new ComponentName(ask.getPackage(), "GrantPermissionsActivity"), ask.getAction());
        systemPage(new ComponentName("com.android.settings", "NotificationSettingsActivity"),
                Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // bytes that are no image decode to null
        XCRHomeActivity home = Robolectric.buildActivity(XCRHomeActivity.class).setup().get();
        FlutterEngine engine = home.getFlutterEngine();
        DartExecutor dart = engine.getDartExecutor();
        System.out.println("Dart entry: " + dart.getEntrypoint().dartEntrypointFunctionName);
        int printedCalls = 0;
        for (String line : Files.readAllLines(Paths.get(callsFile), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            String kind = line.split("\\s+", 2)[0];
            int words = "open".equals(kind) ? 2 : 3; // the words before the JSON
            String[] parts = line.split("\\s+", words + 1);
            Object arguments = parts.length > words ? toJava(new JSONTokener(parts[words]).nextValue()) : null;
            System.out.println("> " + line);
            DartExecutor.Reply reply = null;
            if ("call".equals(kind)) {
                reply = dart.call(parts[1], parts[2], arguments);
            } else if ("view".equals(kind)) {
                PlatformView view = engine.createPlatformView(parts[1], Integer.parseInt(parts[2]), arguments);
                System.out.println("  view: " + (view == null ? null : view.getView()));
            } else if ("open".equals(kind)) {
                Intent intent = new Intent().setClassName(home, parts[1]);
                Map<?, ?> extras = arguments == null ? new HashMap<>() : (Map<?, ?>) arguments;
                for (Map.Entry<?, ?> extra : extras.entrySet()) {
                    if ("data".equals(extra.getKey())) intent.setData(Uri.parse((String) extra.getValue()));
                    else intent.putExtra((String) extra.getKey(), (String) extra.getValue());
                }
                bringUp(intent);
            } else if ("device".equals(kind)) {
                ShadowBuild.setManufacturer(parts[1]);
                if (parts.length > 2) ShadowSystemProperties.override("ro.build.hw_emui_api_level", parts[2]);
            } else {
                System.out.println("  unknown line");
            }
            settle(dart, reply);
            if (reply != null) System.out.println("  reply: " + reply);
            List<DartExecutor.Call> calls = dart.getCallsFromAndroid();
            for (; printedCalls < calls.size(); printedCalls++) System.out.println("  to Dart: " + calls.get(printedCalls));
            for (Intent started; (started = shadowOf(application).getNextStartedActivity()) != null; ) {
                System.out.println("  started: " + started.getComponent() + " " + started.getExtras());
                bringUp(started);
            }
        }
    }

    private static void systemPage(ComponentName page, String action) throws Exception {
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(page, filter);
    }

    private static void bringUp(Intent intent) {
        if (intent.getComponent() == null) return; // a system page, such as the permission dialog
        try {
            Class<?> page = Class.forName(intent.getComponent().getClassName());
            if (Activity.class.isAssignableFrom(page) && page != XCRHomeActivity.class) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> activityClass = (Class<? extends Activity>) page;
                Robolectric.buildActivity(activityClass, intent).setup();
            }
        } catch (Exception e) {
            System.out.println("  could not bring up: " + e);
        }
    }

    /**
     * Runs the main looper until the reply, if any, is answered and nothing new happened for a while
     * (at most about 6 s, just above the one-login client's own wait).
     */
    private static void settle(DartExecutor dart, DartExecutor.Reply reply) throws InterruptedException {
        int quiet = 0;
        String last = "";
        for (int round = 0; round < 300 && (quiet < 10 || (reply != null && !reply.answered)); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            String now = dart.getCallsFromAndroid().size() + " " + reply;
            quiet = now.equals(last) ? quiet + 1 : 0;
            last = now;
            Thread.sleep(20);
        }
    }

    private static Object toJava(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toJava(((JSONArray) json).get(i)));
            return list;
        }
        if (json instanceof String && ((String) json).startsWith("base64:")) {
            return Base64.decode(((String) json).substring(7), Base64.DEFAULT);
        }
        if (json instanceof Long && (Long) json == ((Long) json).intValue()) return ((Long) json).intValue();
        return json == JSONObject.NULL ? null : json;
    }
}
