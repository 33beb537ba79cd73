// Stand-in for OPPO's Heytap push SDK (a device push service, not served here): init and register.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static boolean initialized;

    public static void init(Context context, boolean needLog) {
        initialized = true;
    }

    /**
     * Answers on the main thread: result 0 with this app's register id on this device, or an
     * error code with an empty id when not initialised or the key or secret is missing.
     */
    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        final boolean ready = initialized && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
        final String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ready) callback.onRegister(0, UUID.nameUUIDFromBytes((appKey + "/" + device).getBytes()).toString());
            else callback.onRegister(-2, "");
        });
    }
}
