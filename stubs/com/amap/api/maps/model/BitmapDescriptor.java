/* Stand-in for the AMap SDK's marker icon: a drawable resource id, or a default pin of a hue. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final int resId;
    private final float hue;
    // Decoded by the map view on first draw.
    private Bitmap bitmap;

    BitmapDescriptor(int resId, float hue) {
        this.resId = resId;
        this.hue = hue;
    }

    /** The drawable resource, or 0 for a default pin. */
    public int getResId() {
        return resId;
    }

    /** The hue (0..360) of a default pin. */
    public float getHue() {
        return hue;
    }

    public Bitmap getBitmap() {
        // Null until the map view first draws it; an AMap descriptor holds its bitmap from the
        // moment it is created.
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
