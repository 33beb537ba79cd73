// Stand-in for the Reyun tracking SDK (an ad-attribution service, not served here): keeps whether
// it was initialised and with what, gives a device id from the Android id, and logs each event.
package com.reyun.tracking.sdk;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * Only writes each call to Logcat, whereas the real Reyun SDK reports these events to its servers.
 */
public class Tracking {
    private static final String TAG = "Tracking";
    private static Context context;
    private static String appId;
    private static String channelId;

    /**
     * The flag is ignored here, whereas the real SDK turns on its debug logging with it.
     */
    public static void setDebugMode(boolean debug) {
    }

    public static void preInit(Context context, String appKey) {
        log("preInit", appKey);
    }

    public static void initWithKeyAndChannelId(Application application, String appKey, String channel, String isMobile,
            Map deviceProperties, Map superProperties, String caid, boolean enableOaid) {
        context = application;
        appId = appKey;
        channelId = channel;
        log("init", appKey + " " + channel + " " + isMobile + " " + deviceProperties + " " + superProperties);
    }

    /** The device id once initialised, null before. */
    public static String getDeviceId() {
        if (context == null) return null;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes(String.valueOf(androidId).getBytes()).toString();
    }

    /** No OAID provider here. */
    public static String getOaid(Context context) {
        return null;
    }

    public static void setRegisterWithAccountID(String accountId, Map params) {
        log("register", accountId + " " + params);
    }

    public static void setLoginSuccessBusiness(String accountId, Map params) {
        log("login", accountId + " " + params);
    }

    public static void setOrder(String transactionId, String currencyType, float currencyAmount, Map params) {
        log("order", transactionId + " " + currencyType + " " + currencyAmount + " " + params);
    }

    public static void setPayment(String transactionId, String paymentType, String currencyType, float currencyAmount,
            Map params) {
        log("payment", transactionId + " " + paymentType + " " + currencyType + " " + currencyAmount + " " + params);
    }

    public static void setAdShow(String adPlatform, String adId, String isSuccess, Map params) {
        log("adShow", adPlatform + " " + adId + " " + isSuccess + " " + params);
    }

    public static void setAdClick(String adPlatform, String adId, Map params) {
        log("adClick", adPlatform + " " + adId + " " + params);
    }

    public static void setPageDuration(String activityName, long duration, Map params) {
        log("pageDuration", activityName + " " + duration + " " + params);
    }

    public static void setAppDuration(long duration, Map params) {
        log("appDuration", duration + " " + params);
    }

    public static void setEvent(String eventName, Map params) {
        log("event", eventName + " " + params);
    }

    public static void setAttributionParameter(Map params) {
        log("attribution", String.valueOf(params));
    }

    private static void log(String event, String values) {
        Log.i(TAG, event + ": " + values);
    }
}
