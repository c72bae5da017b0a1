/* Stand-in for the AMap SDK's marker: a point drawn by the map view, with an info window state. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private volatile LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private volatile String snippet;
    private final float anchorU;
    private final float anchorV;
    private volatile float rotateAngle;
    private volatile boolean infoWindowShown;

    /** Made by {@link AMap#addMarker}. */
    public Marker(AMap map, MarkerOptions options) {
        // Snippet and rotate angle start as null and 0 here, where the SDK's marker takes them
        // from MarkerOptions; title and icon stay fixed, though the SDK's marker has setTitle and
        // setIcon.
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
    }

    public void setPosition(LatLng position) {
        this.position = position;
        map.refresh();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        map.refresh();
    }

    public String getSnippet() {
        return snippet;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        map.refresh();
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        setInfoWindowShown(false);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Used by the map when another marker's info window opens. */
    public void setInfoWindowShown(boolean shown) {
        this.infoWindowShown = shown;
        map.refresh();
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
