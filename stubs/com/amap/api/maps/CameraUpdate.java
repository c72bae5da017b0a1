/* Stand-in for the AMap SDK's camera update: a new target/zoom, or bounds to fit in the view. */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** True when the update needs the view's size (bounds to fit). */
    boolean needsSize() {
        return bounds != null;
    }

    /** The camera after this update, for a view of width x height pixels. */
    CameraPosition apply(CameraPosition current, int width, int height, float density) {
        if (bounds == null) {
            return new CameraPosition(target, AMap.clampZoom(zoom), current.tilt, current.bearing);
        }
        LatLng sw = bounds.southwest;
        LatLng ne = bounds.northeast;
        double x1 = AMap.worldX(sw.longitude, 0, density);
        double x2 = AMap.worldX(ne.longitude, 0, density);
        double y1 = AMap.worldY(sw.latitude, 0, density);
        double y2 = AMap.worldY(ne.latitude, 0, density);
        LatLng center = AMap.fromWorld((x1 + x2) / 2, (y1 + y2) / 2, 0, density);
        float z = current.zoom;
        if (width > 0 && height > 0) {
            double w = Math.max(1, width - 2 * padding);
            double h = Math.max(1, height - 2 * padding);
            double dx = Math.abs(x2 - x1);
            double dy = Math.abs(y2 - y1);
            double zx = dx > 0 ? Math.log(w / dx) / Math.log(2) : Double.MAX_VALUE;
            double zy = dy > 0 ? Math.log(h / dy) / Math.log(2) : Double.MAX_VALUE;
            z = (float) Math.min(Math.min(zx, zy), AMap.MAX_ZOOM);
        }
        return new CameraPosition(center, AMap.clampZoom(z), current.tilt, current.bearing);
    }
}
