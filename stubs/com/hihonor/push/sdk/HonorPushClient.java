// Stand-in for Honor's push SDK (a device push service, not served here): support check and token.
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.UUID;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    /** Honor push runs on Honor devices only. */
    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, boolean autoInitToken) {
        this.context = context.getApplicationContext();
    }

    /** Answers on the main thread: the token of this app on this device, or an error before init. */
    public void getPushToken(HonorPushCallback<String> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null) {
                callback.onFailure(8001, "push sdk not initialized");
                return;
            }
            String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            callback.onSuccess(UUID.nameUUIDFromBytes((context.getPackageName() + "/" + device).getBytes()).toString());
        });
    }
}
