/* Stand-in for the AMap search SDK's error: the result codes that the search callbacks give. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    /** The search succeeded. */
    public static final int CODE_AMAP_SUCCESS = 1000;
    /** The search service could not be reached (here: nothing known for the query). */
    public static final int CODE_AMAP_CLIENT_IO_EXCEPTION = 1802;

    private final int errorCode;

    public AMapException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
