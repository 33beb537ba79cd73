// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

/** Turns the current camera into the new one. */
public interface CameraUpdate {
    CameraPosition apply(CameraPosition current);
}
