// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
package com.tencent.tencentmap.mapsdk.maps;

public class TencentMapInitializer {
    private static boolean agreePrivacy;

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}
