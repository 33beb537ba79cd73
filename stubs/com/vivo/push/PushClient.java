// Stand-in for vivo's push SDK (a device push service, not served here): initialise from the app's
// meta-data, turn push on; a new regId is answered asynchronously to the app's receiver.
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    private static PushClient instance;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new PushClient(context);
        return instance;
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }

    /** The regId this app was given, null before the first. */
    public String getRegId() {
        return store().getString("regId", null);
    }

    public void initialize() throws VivoPushException {
        Bundle metaData = context.getApplicationInfo().metaData;
        if (metaData == null || TextUtils.isEmpty(metaData.getString("com.vivo.push.app_id"))
                || TextUtils.isEmpty(metaData.getString("com.vivo.push.api_key"))) {
            throw new VivoPushException("com.vivo.push.app_id or com.vivo.push.api_key missing in meta-data");
        }
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!initialized) {
                listener.onStateChanged(101);
                return;
            }
            if (getRegId() == null) {
                Bundle metaData = context.getApplicationInfo().metaData;
                // The regId is made on the device from the app id, api key and Android ID, so it
                // comes out the same each time; vivo's push service issues it from its servers
                // instead.
                String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String regId = UUID.nameUUIDFromBytes((metaData.getString("com.vivo.push.app_id") + "/"
                        + metaData.getString("com.vivo.push.api_key") + "/" + device).getBytes()).toString();
                store().edit().putString("regId", regId).apply();
                context.sendBroadcast(new Intent(ACTION_RECEIVE).setPackage(context.getPackageName()).putExtra("regId", regId));
            }
            listener.onStateChanged(0);
        });
    }
}
