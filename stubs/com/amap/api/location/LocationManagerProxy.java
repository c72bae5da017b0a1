/*
 * Stand-in for the older AMap location SDK's location manager: location requests run on
 * AMapLocationClient (fixes only when one is given, see there); geofence alerts are checked
 * against those fixes and fire their PendingIntent with extra "status" (1 inside, 0 outside) when
 * the phone crosses the circle.
 */
package com.amap.api.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationManagerProxy {
    private final Context context;
    private final Map<AMapLocationListener, AMapLocationClient> clients = new HashMap<AMapLocationListener, AMapLocationClient>();
    private final List<Fence> fences = new CopyOnWriteArrayList<Fence>();

    private static final class Fence {
        final double latitude;
        final double longitude;
        final float radius;
        final long expiresAt;
        final PendingIntent intent;
        Boolean inside;

        Fence(double latitude, double longitude, float radius, long expiresAt, PendingIntent intent) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            this.expiresAt = expiresAt;
            this.intent = intent;
        }
    }

    private LocationManagerProxy(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * Fixes for the listener: one fix when minTime is negative, else updates; a fix nearer than
     * minDistance metres to the previous one is skipped. The provider name is not used.
     */
    public void requestLocationData(String provider, long minTime, final float minDistance,
                                    final AMapLocationListener listener) {
        removeUpdates(listener);
        AMapLocationClient client = new AMapLocationClient(context);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(minTime < 0);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            private Location last;

            @Override
            public void onLocationChanged(AMapLocation location) {
                checkFences(location);
                if (last != null && minDistance > 0 && last.distanceTo(location) < minDistance) {
                    return;
                }
                last = location;
                listener.onLocationChanged(location);
            }
        });
        clients.put(listener, client);
        client.startLocation();
    }

    public void removeUpdates(AMapLocationListener listener) {
        AMapLocationClient client = clients.remove(listener);
        if (client != null) {
            client.onDestroy();
        }
    }

    /** A circle of radius metres; expiration in ms from now, or -1 for never. */
    public void addGeoFenceAlert(double latitude, double longitude, float radius, long expiration,
                                 PendingIntent intent) {
        long expiresAt = expiration < 0 ? Long.MAX_VALUE : SystemClock.elapsedRealtime() + expiration;
        fences.add(new Fence(latitude, longitude, radius, expiresAt, intent));
    }

    public void removeGeoFenceAlert(PendingIntent intent) {
        for (Fence f : fences) {
            if (f.intent == intent || (f.intent != null && f.intent.equals(intent))) {
                fences.remove(f);
            }
        }
    }

    public void destroy() {
        for (AMapLocationClient client : clients.values()) {
            client.onDestroy();
        }
        clients.clear();
        fences.clear();
    }

    private void checkFences(Location location) {
        long now = SystemClock.elapsedRealtime();
        for (Fence f : fences) {
            if (now > f.expiresAt) {
                fences.remove(f);
                continue;
            }
            float[] d = new float[1];
            Location.distanceBetween(f.latitude, f.longitude, location.getLatitude(), location.getLongitude(), d);
            boolean inside = d[0] <= f.radius;
            if (f.inside == null || f.inside != inside) {
                f.inside = inside;
                try {
                    f.intent.send(context, 0, new Intent().putExtra("status", inside ? 1 : 0));
                } catch (PendingIntent.CanceledException e) {
                    fences.remove(f);
                }
            }
        }
    }
}
