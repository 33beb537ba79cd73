// Stand-in for vivo's push SDK (a device push service, not served here): the receiver base class
// the SDK answers through.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        onReceiveRegId(context, intent.getStringExtra("regId"));
    }

    public void onReceiveRegId(Context context, String regId) {
    }
}
