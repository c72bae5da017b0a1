/*
 * Stand-in for the ad SDK's request/response messages. Plain: a message travels as UTF-8
 * "key=value" lines (not the SDK's wire format); unknown keys are skipped.
 */
package com.zmeng.rinascimento.erasmus.common.basic;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ZmtAPIV3 {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private ZmtAPIV3() {
    }

    private static byte[] encode(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue().replace('\n', ' ')).append('\n');
        }
        return sb.toString().getBytes(UTF8);
    }

    private static Map<String, String> decode(byte[] data) throws IOException {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (String line : new String(data, UTF8).split("\n")) {
            if (line.trim().isEmpty()) {
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0) {
                throw new IOException("bad ad message line: " + line);
            }
            fields.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        return fields;
    }

    /** What the app tells the ad server about the request. */
    public static final class ZmAdRequest {
        private final Map<String, String> fields = new LinkedHashMap<String, String>();

        ZmAdRequest(Map<String, String> fields) {
            this.fields.putAll(fields);
        }

        public byte[] toByteArray() {
            return encode(fields);
        }

        @Override
        public String toString() {
            return new String(toByteArray(), UTF8);
        }
    }

    /** The ad the server chose: creative type 1 is an image, other types a video of a duration. */
    public static final class ZmAdResponse {
        private final int creativeType;
        private final int duration;
        private final String materialSrc;

        private ZmAdResponse(int creativeType, int duration, String materialSrc) {
            this.creativeType = creativeType;
            this.duration = duration;
            this.materialSrc = materialSrc;
        }

        public static ZmAdResponse parseFrom(byte[] data) throws IOException {
            Map<String, String> f = decode(data);
            try {
                return new ZmAdResponse(
                        f.containsKey("creativeType") ? Integer.parseInt(f.get("creativeType")) : 0,
                        f.containsKey("duration") ? Integer.parseInt(f.get("duration")) : 0,
                        f.get("materialSrc"));
            } catch (NumberFormatException e) {
                throw new IOException("bad ad message number", e);
            }
        }

        public int getCreativeType() {
            return creativeType;
        }

        public int getDuration() {
            return duration;
        }

        public String getMaterialSrc() {
            return materialSrc;
        }
    }
}
