// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
// As the SDK requires, a map loads only once privacy is agreed: maps made before wait for it.
package com.tencent.tencentmap.mapsdk.maps;

import java.util.ArrayList;
import java.util.List;

public class TencentMapInitializer {
    private static boolean agreePrivacy;
    private static final List<Runnable> waitingLoads = new ArrayList<>();

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
        if (!agree) return;
        for (Runnable load : waitingLoads) load.run();
        waitingLoads.clear();
    }

    /** Runs a map's load now if privacy is agreed, else once it is. */
    static void whenPrivacyAgreed(Runnable load) {
        if (agreePrivacy) load.run();
        else waitingLoads.add(load);
    }
}
