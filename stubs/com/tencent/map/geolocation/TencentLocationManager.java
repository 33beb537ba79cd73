// Stand-in for the Tencent location SDK (a device service; the served versions lack members the code calls).
// A fix is Android's last known location (GPS, then network, then passive); without the privacy
// agreement or a fix the listener gets an error code and reason. Answers arrive on the given looper.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public class TencentLocationManager {
    private static boolean userAgreePrivacy;
    private final Context context;
    private Handler pending;

    public TencentLocationManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setUserAgreePrivacy(boolean agree) {
        userAgreePrivacy = agree;
    }

    public int requestSingleFreshLocation(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        Handler handler = new Handler(looper);
        pending = handler;
        handler.post(() -> {
            if (!userAgreePrivacy) {
                listener.onLocationChanged(null, TencentLocation.ERROR_PRIVACY, "user has not agreed to the privacy policy");
                return;
            }
            Location fix = lastKnownLocation();
            if (fix == null) listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location available");
            else listener.onLocationChanged(new Fix(fix), TencentLocation.ERROR_OK, "OK");
        });
        return 0;
    }

    /** Drops answers not yet delivered. */
    public void removeUpdates(TencentLocationListener listener) {
        if (pending != null) pending.removeCallbacksAndMessages(null);
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER}) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return location;
            }
        } catch (SecurityException e) {
            return null;
        }
        return null;
    }

    private static final class Fix implements TencentLocation {
        private final Location location;

        Fix(Location location) {
            this.location = location;
        }

        public double getLatitude() {
            return location.getLatitude();
        }

        public double getLongitude() {
            return location.getLongitude();
        }

        public double getAltitude() {
            return location.getAltitude();
        }

        public float getAccuracy() {
            return location.getAccuracy();
        }

        /**
         * These address fields always give null here, since this stub does no reverse geocoding;
         * the Tencent SDK fills them when the request level asks for them.
         */
        public String getNation() {
            return null;
        }

        public String getProvince() {
            return null;
        }

        public String getCity() {
            return null;
        }

        public String getDistrict() {
            return null;
        }

        public String getTown() {
            return null;
        }

        public String getVillage() {
            return null;
        }

        public String getStreet() {
            return null;
        }

        public String getStreetNo() {
            return null;
        }

        public String getName() {
            return null;
        }

        public String getAddress() {
            return null;
        }

        public List<TencentPoi> getPoiList() {
            return Collections.emptyList();
        }
    }
}
