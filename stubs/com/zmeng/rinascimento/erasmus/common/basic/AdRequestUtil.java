/* Stand-in for the ad SDK's request builder: a request naming this device and system. */
package com.zmeng.rinascimento.erasmus.common.basic;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class AdRequestUtil {
    private AdRequestUtil() {
    }

    public static ZmtAPIV3.ZmAdRequest buildAdRequst() {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        fields.put("requestId", UUID.randomUUID().toString());
        fields.put("os", "android");
        fields.put("osVersion", Build.VERSION.RELEASE);
        fields.put("brand", Build.BRAND);
        fields.put("model", Build.MODEL);
        return new ZmtAPIV3.ZmAdRequest(fields);
    }
}
