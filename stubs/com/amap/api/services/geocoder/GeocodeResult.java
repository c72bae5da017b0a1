/* Stand-in for the AMap search SDK's forward-geocode result; this stand-in makes no forward searches. */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
