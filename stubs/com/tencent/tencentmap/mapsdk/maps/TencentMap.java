// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
// The map keeps its camera, zoom limits, bounds and markers, and reports itself loaded.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationStyle;
import com.tencent.tencentmap.mapsdk.maps.model.RestrictBoundsFitMode;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private final List<OnMapLoadedCallback> loadedCallbacks = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private boolean loaded;
    private CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.39747), 10f, 0f, 0f);
    private int minZoomLevel = 3;
    private int maxZoomLevel = 20;
    private LatLngBounds restrictBounds;
    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;

    TencentMap() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            for (OnMapLoadedCallback callback : new ArrayList<>(loadedCallbacks)) callback.onMapLoaded();
        });
    }

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (loaded) callback.onMapLoaded();
        else loadedCallbacks.add(callback);
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
    }

    void click() {
        if (mapClickListener != null) mapClickListener.onMapClick(camera.target);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera at once, kept inside the zoom limits and the restricted bounds. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera);
        float zoom = Math.max(minZoomLevel, Math.min(maxZoomLevel, next.zoom));
        LatLng target = restrictBounds == null ? next.target : restrictBounds.clamp(next.target);
        camera = new CameraPosition(target, zoom, next.tilt, next.bearing);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    /** No animation is drawn: the camera moves, then the callback hears it finished. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) callback.onFinish();
    }

    public void setMinZoomLevel(int level) {
        minZoomLevel = level;
    }

    public void setMaxZoomLevel(int level) {
        maxZoomLevel = level;
    }

    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode mode) {
        restrictBounds = bounds;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void clearCache() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinished(CameraPosition cameraPosition);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapPoiClickListener {
        void onClicked(MapPoi poi);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
