// Stand-in for Huawei's HMS push SDK (a device push service, not served here): token requests.
package com.huawei.hms.aaid;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** The push token of this app on this device; blocks like the real call. */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) throw new ApiException(907135000, "appId is empty");
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((appId + "/" + scope + "/" + device).getBytes()).toString();
    }
}
