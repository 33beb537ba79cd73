// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
package com.tencent.tencentmap.mapsdk.maps.model;

public enum RestrictBoundsFitMode {
    FIT_WIDTH
}
