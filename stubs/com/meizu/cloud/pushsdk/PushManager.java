// Stand-in for Meizu's push SDK (a device push service, not served here): registration, answered
// asynchronously to the app's MzPushMessageReceiver as the real SDK does.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class PushManager {
    static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";

    public static void register(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        context.sendBroadcast(new Intent(ACTION_REGISTER_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("pushId", UUID.nameUUIDFromBytes((appId + "/" + appKey + "/" + device).getBytes()).toString()));
    }
}
