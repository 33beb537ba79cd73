// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
// The view draws no map; a tap on it is a map click at the camera target.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.view.View;

public class TextureMapView extends View {
    private final TencentMap map = new TencentMap();

    public TextureMapView(Context context, TencentMapOptions options) {
        super(context);
        setOnClickListener(v -> map.click());
    }

    public TencentMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
