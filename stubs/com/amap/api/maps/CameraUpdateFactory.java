/* Stand-in for the AMap SDK's camera update factory. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
        return new CameraUpdate(target, zoom, null, 0);
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        // Drops the position's tilt and bearing, which the SDK applies too.
        return new CameraUpdate(position.target, position.zoom, null, 0);
    }

    /** Fits the bounds in the view, padding pixels from each edge. */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, 0, bounds, padding);
    }
}
