// Stand-in for OPPO's Heytap push SDK (a device push service, not served here).
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int resultCode, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int resultCode, int status);

    void onGetNotificationStatus(int resultCode, int status);

    void onError(int code, String message);

    void onSetPushTime(int code, String result);
}
