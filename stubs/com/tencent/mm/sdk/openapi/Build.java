/* Stand-in for the WeChat SDK's version constants: the lowest app API level that takes a PayReq. */
package com.tencent.mm.sdk.openapi;

public final class Build {

    public static final int PAY_SUPPORTED_SDK_INT = 570425345;

    private Build() {
    }
}
