// Stand-in for Meizu's push SDK (a device push service, not served here): the receiver base class
// the SDK answers through.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        onRegisterStatus(context, new RegisterStatus(intent.getStringExtra("pushId")));
    }

    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
    }
}
