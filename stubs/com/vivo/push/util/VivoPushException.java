// Stand-in for vivo's push SDK (a device push service, not served here).
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
