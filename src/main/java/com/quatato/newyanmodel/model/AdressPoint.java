/*
 * Holder for a point picked on the map; the coordinates can only be written, so they leave the app
 * only through serialization and are never read back here.
 */
package com.quatato.newyanmodel.model;

import java.io.Serializable;

/**
 * A point picked on the map with its address (poi); sent to the device as JSON.
 */
public class AdressPoint implements Serializable {
    private double latitude;
    /**
     * Spelled longtitude; a field-based JSON writer uses the field name as the key, so renaming it
     * changes the JSON sent.
     */
    private double longtitude;
    private String poi;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public String getPoi() {
        return poi;
    }

    public void setPoi(String poi) {
        this.poi = poi;
    }
}
