// Stand-in for Xiaomi's push SDK (a device push service, not served here): the receiver base class
// the SDK answers through.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        onReceiveRegisterResult(context, new MiPushCommandMessage(intent.getStringExtra("command"),
                intent.getLongExtra("resultCode", -1L), Collections.singletonList(intent.getStringExtra("regId"))));
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
