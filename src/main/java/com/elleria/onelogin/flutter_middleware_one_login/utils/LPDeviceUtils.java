/*
 * Tells device makers apart by reading Build.MANUFACTURER. Each isXxxDevice check lowercases that
 * string and compares it exactly to one lowercase brand name, so "Xiaomi" or "XIAOMI" match but
 * any longer or different reported name does not.
 */
package com.elleria.onelogin.flutter_middleware_one_login.utils;

import android.os.Build;
import android.text.TextUtils;

public class LPDeviceUtils {


    public static String getManufacturer() {
        return Build.MANUFACTURER;//获取设备厂商
    }

    public static boolean isXiaomiDevice() {
        return TextUtils.equals(getManufacturer().toLowerCase(), "xiaomi");
    }

    public static boolean isHuaweiDevice() {
        return TextUtils.equals(getManufacturer().toLowerCase(), "huawei");
    }

    public static boolean isVivoDevice() {
        return TextUtils.equals(getManufacturer().toLowerCase(), "vivo");
    }

    public static boolean isOppoDevice() {
        return TextUtils.equals(getManufacturer().toLowerCase(), "oppo");
    }
}
