/* Stand-in for the AMap search SDK's forward-geocode query: the place name and the city to look in. */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    private final String locationName;

    public GeocodeQuery(String locationName, String city) {
        // The city is ignored; AMap searches within it.
        this.locationName = locationName;
    }

    public String getLocationName() {
        return locationName;
    }
}
