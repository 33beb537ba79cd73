// Stand-in for Honor's push SDK (a device push service, not served here): the service the push
// system hands messages and new tokens to.
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HonorMessageService extends Service {
    public void onMessageReceived(HonorPushDataMsg msg) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
