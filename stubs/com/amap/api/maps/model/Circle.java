/* Stand-in for the AMap SDK's circle overlay: a circle in metres drawn by the map view. */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Circle {
    private final AMap map;
    private final LatLng center;
    private final double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    /** Made by {@link AMap#addCircle}. */
    public Circle(AMap map, CircleOptions options) {
        // Values stay fixed after creation; the SDK's circle also has setters for centre, radius
        // and colours.
        this.map = map;
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void remove() {
        map.removeOverlay(this);
    }
}
