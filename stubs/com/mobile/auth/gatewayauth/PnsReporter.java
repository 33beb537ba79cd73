// Stand-in for the carrier one-login SDK (a sign-in service, not served here): its log switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    public void setLoggerEnable(boolean enable) {
    }
}
