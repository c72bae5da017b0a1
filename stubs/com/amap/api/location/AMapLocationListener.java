/*
 * Stand-in for the AMap SDK's location listener. As in the older SDK generation it is also an
 * android.location.LocationListener; a plain Location handed to it arrives as an AMapLocation.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);

    @Override
    default void onLocationChanged(Location location) {
        onLocationChanged(location instanceof AMapLocation ? (AMapLocation) location : new AMapLocation(location));
    }
}
