// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
// The view draws no map; a tap on it is a POI click where a known place lies within 50 m of the
// camera target, else a map click there; a long click is a long press at the camera target.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.view.View;

public class TextureMapView extends View {
    private final TencentMap map;

    public TextureMapView(Context context, TencentMapOptions options) {
        super(context);
        map = new TencentMap(context);
        setOnClickListener(v -> map.click());
        setOnLongClickListener(v -> map.longClick());
    }

    public TencentMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
    }
}
