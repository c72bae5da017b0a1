/* Stand-in for the AMap SDK's map options: the placement constants of the map's controls. */
package com.amap.api.maps;

public final class AMapOptions {
    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
    public static final int ZOOM_POSITION_RIGHT_CENTER = 1;

    private AMapOptions() {
    }
}
