/* Stand-in for the older AMap location SDK's location error: the error code of a location fix. */
package com.amap.api.location.core;

public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /** 0 when the fix is good. */
    public int getErrorCode() {
        return errorCode;
    }
}
