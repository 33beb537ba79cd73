// Stand-in for the Tencent map SDK (a native renderer; the served versions lack members the code calls).
// The map keeps its camera, zoom limits, bounds and markers, and reports itself loaded once privacy
// is agreed. With my-location on, each fix Android's LocationManager reports goes to its listener.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.TencentSearch;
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
    private final LocationManager locationManager;
    private final LocationListener locationListener = this::onLocation;
    private boolean loaded;
    private CameraPosition camera = new CameraPosition(new LatLng(39.908823, 116.39747), 10f, 0f, 0f);
    private int minZoomLevel = 3;
    private int maxZoomLevel = 20;
    private LatLngBounds restrictBounds;
    private boolean myLocationEnabled;
    private OnCameraChangeListener cameraChangeListener;
    private OnMapClickListener mapClickListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapPoiClickListener mapPoiClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;

    TencentMap(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        TencentMapInitializer.whenPrivacyAgreed(() -> new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            for (OnMapLoadedCallback callback : new ArrayList<>(loadedCallbacks)) callback.onMapLoaded();
        }));
    }

    public void addOnMapLoadedCallback(OnMapLoadedCallback callback) {
        if (loaded) callback.onMapLoaded();
        else loadedCallbacks.add(callback);
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationChangeListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        mapPoiClickListener = listener;
    }

    void click() {
        MapPoi poi = TencentSearch.poiNear(camera.target, 50);
        if (poi == null) {
            if (mapClickListener != null) mapClickListener.onMapClick(camera.target);
        } else if (mapPoiClickListener != null) {
            mapPoiClickListener.onClicked(poi);
        }
    }

    boolean longClick() {
        if (mapLongClickListener != null) mapLongClickListener.onMapLongClick(camera.target);
        return true;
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

    /**
     * The fit mode is ignored here: moveCamera only clamps the camera target into the bounds,
     * while the Tencent map SDK also fits the view to them by that mode.
     */
    public void setRestrictBounds(LatLngBounds bounds, RestrictBoundsFitMode mode) {
        restrictBounds = bounds;
    }

    /** On, the map hears every fix (the passive provider's); off, it stops. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) return;
        myLocationEnabled = enabled;
        try {
            if (enabled) {
                locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0f, locationListener,
                        Looper.getMainLooper());
            } else {
                locationManager.removeUpdates(locationListener);
            }
        } catch (SecurityException e) {
            myLocationEnabled = false;
        }
    }

    private void onLocation(Location location) {
        if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(location);
    }

    /**
     * The style is ignored here, while the Tencent map SDK uses it to set how the my-location
     * marker is shown and whether the camera follows it.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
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
