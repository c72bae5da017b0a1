/* Stand-in for the AMap SDK's map UI settings: the switches are kept, the map view has no controls. */
package com.amap.api.maps;

public final class UiSettings {
    private int logoPosition = AMapOptions.LOGO_POSITION_BOTTOM_LEFT;
    private int zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_CENTER;
    private boolean zoomControlsEnabled = true;
    private boolean scaleControlsEnabled;
    private boolean myLocationButtonEnabled;

    UiSettings() {
    }

    public void setLogoPosition(int position) {
        logoPosition = position;
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
