// Stand-in for Xiaomi's push SDK (a device push service, not served here): registration, answered
// asynchronously to the app's PushMessageReceiver as the real SDK does.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    public static void registerPush(Context context, String appId, String appKey) {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra("command", COMMAND_REGISTER)
                .putExtra("resultCode", 0L)
                .putExtra("regId", UUID.nameUUIDFromBytes((appId + "/" + appKey + "/" + device).getBytes()).toString());
        context.sendBroadcast(intent);
    }
}
