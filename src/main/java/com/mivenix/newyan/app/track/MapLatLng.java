/*
 * Holds a latitude and longitude as doubles, set through the two-argument constructor.
 */
package com.mivenix.newyan.app.track;

public class MapLatLng {
    // lat 纬度
    private double lat;
    // lng 经度
    private double lng;
    public MapLatLng(){}
    public MapLatLng(double lan,double lng){
        lat=lan;
        this.lng=lng;
    }
}
