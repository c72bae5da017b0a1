/*
 * Stand-in for the AMap SDK's location client. It has no positioning service of its own: a fix
 * comes from android.location (last known fix and updates of the providers that the mode allows)
 * or from setLastLocation (a test, or any code that knows where the phone is). With neither, no
 * callback comes. With needAddress the address parts are filled from the geocoder's address book.
 * Callbacks arrive on the main thread.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    /**
     * Updates are requested every 2 seconds whatever the option sets, while AMap takes the
     * interval from AMapLocationClientOption.
     */
    private static final long INTERVAL_MS = 2000;
    /** How near (metres) an address-book entry must be to name a fix. */
    private static final float ADDRESS_RADIUS = 200;

    private static volatile AMapLocation sLastLocation;
    private static final List<AMapLocationClient> sStarted = new CopyOnWriteArrayList<AMapLocationClient>();

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean started;
    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(new AMapLocation(location));
        }
    };

    /**
     * Sets where the phone is: started clients get this fix now, clients started later get it
     * first. Null forgets it.
     */
    public static void setLastLocation(AMapLocation location) {
        sLastLocation = location;
        if (location != null) {
            for (AMapLocationClient client : sStarted) {
                client.deliver(location);
            }
        }
    }

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** The option object is read when fixes arrive, so later changes to it count. */
    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        sStarted.add(this);
        AMapLocation known = sLastLocation;
        if (known == null) {
            Location system = lastKnownFromSystem();
            if (system != null) {
                known = new AMapLocation(system);
            }
        }
        if (known != null) {
            deliver(known);
        }
        if (known == null || !option.isOnceLocation()) {
            requestSystemUpdates();
        }
    }

    public void stopLocation() {
        started = false;
        sStarted.remove(this);
        LocationManager lm = locationManager();
        if (lm != null) {
            try {
                lm.removeUpdates(systemListener);
            } catch (RuntimeException ignored) {
                // nothing was requested
            }
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void deliver(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (!started || l == null) {
                    return;
                }
                AMapLocation fix = withAddress(location);
                if (option.isOnceLocation()) {
                    stopLocation();
                }
                l.onLocationChanged(fix);
            }
        });
    }

    private AMapLocation withAddress(AMapLocation location) {
        AMapLocation fix = new AMapLocation(location);
        if (option.isNeedAddress() && fix.getAddress().isEmpty()) {
            // Addresses come only from the local address book within 200 m; AMap asks its own
            // reverse-geocoding service.
            RegeocodeAddress a = GeocodeSearch.findAddress(
                    new LatLonPoint(fix.getLatitude(), fix.getLongitude()), ADDRESS_RADIUS);
            if (a != null) {
                fix.setProvince(a.getProvince());
                fix.setCity(a.getCity());
                fix.setDistrict(a.getDistrict());
                fix.setAddress(a.getFormatAddress());
            }
        }
        return fix;
    }

    private String[] providers() {
        // Modes map onto android.location providers here; AMap also uses Wi-Fi and cell
        // positioning of its own.
        switch (option.getLocationMode()) {
            case Device_Sensors:
                return new String[]{LocationManager.GPS_PROVIDER};
            case Battery_Saving:
                return new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
            default:
                return new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                        LocationManager.PASSIVE_PROVIDER};
        }
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The newest last-known fix of the allowed providers, or null (also without permission). */
    private Location lastKnownFromSystem() {
        LocationManager lm = locationManager();
        if (lm == null) {
            return null;
        }
        Location best = null;
        for (String provider : providers()) {
            try {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            } catch (RuntimeException noPermissionOrProvider) {
                // SecurityException without location permission, IllegalArgumentException for an
                // unknown provider
            }
        }
        return best;
    }

    private void requestSystemUpdates() {
        LocationManager lm = locationManager();
        if (lm == null) {
            return;
        }
        for (String provider : providers()) {
            try {
                // A provider that fails for lack of permission is skipped silently, while AMap
                // calls back with a fix whose error code tells why.
                lm.requestLocationUpdates(provider, INTERVAL_MS, 0, systemListener, Looper.getMainLooper());
            } catch (RuntimeException noPermissionOrProvider) {
                // as above
            }
        }
    }
}
