// Stand-in for vivo's push SDK (a device push service, not served here).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
