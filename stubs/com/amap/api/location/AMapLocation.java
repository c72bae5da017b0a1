/*
 * Stand-in for the AMap SDK's location fix: an android.location.Location with the address parts
 * and error code/info that the SDK adds. Address parts are "" when unknown.
 */
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private String province = "";
    private String city = "";
    private String district = "";
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
        if (location instanceof AMapLocation) {
            AMapLocation a = (AMapLocation) location;
            province = a.province;
            city = a.city;
            district = a.district;
            address = a.address;
        }
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province == null ? "" : province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city == null ? "" : city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district == null ? "" : district;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address == null ? "" : address;
    }

    /** 0: the fixes of the stand-in are good. */
    public int getErrorCode() {
        return 0;
    }

    public String getErrorInfo() {
        // Always empty here, while AMap fills it with a description of the error.
        return "";
    }

    /** The older SDK generation's form of the error code. */
    public AMapLocException getAMapException() {
        // Always code 0 here, unlike AMap, which reports the fix's real error.
        return new AMapLocException(0, "");
    }
}
