// Stand-in for Honor's push SDK (a device push service, not served here): a delivered message.
package com.hihonor.push.sdk;

public class HonorPushDataMsg {
    private final String data;

    public HonorPushDataMsg(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public long getMsgId() {
        return 0;
    }

    public int getVersion() {
        return 0;
    }

    public int getType() {
        return 0;
    }
}
