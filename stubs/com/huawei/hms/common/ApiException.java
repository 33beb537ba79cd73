// Stand-in for Huawei's HMS push SDK (a device push service, not served here): its error.
package com.huawei.hms.common;

public class ApiException extends Exception {
    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
