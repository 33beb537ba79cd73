// Stand-in for the Tencent location SDK (a device service; the served versions lack members the code calls).
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private int locMode;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        return this;
    }

    public int getLocMode() {
        return locMode;
    }

    public void setLocMode(int locMode) {
        this.locMode = locMode;
    }
}
