/* Stand-in for the AMap SDK's map UI settings: the map view has no controls, so the switches change nothing. */
package com.amap.api.maps;

public final class UiSettings {

    /**
     * Built with package access here, unlike AMap, where the map hands out its UiSettings through
     * getUiSettings(); no stub switch has any effect.
     */
    UiSettings() {
    }

    public void setLogoPosition(int position) {
    }

    public void setZoomPosition(int position) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
