/*
 * Reads 16- and 32-bit little-endian values out of raw head bytes at a given offset. It also turns
 * byte and megabyte amounts into display strings, the file-size case by delegating to
 * SimplifyFactory.
 */
package com.mivenix.newyan.util;

import com.mivenix.newyan.tools.SimplifyFactory;

import java.util.Locale;

/**
 * Little-endian reads of the device's packet heads (the put methods come from the lap
 * ByteUtil, same byte order), and size labels.
 */
public class ByteUtil extends com.mivenix.newyan.app.lap.ByteUtil {

    public static short getShort(byte[] b, int index) {
        // The byte at index is the low half: b[index]=0x34 and b[index+1]=0x12 give 0x1234. The
        // 0xff masks stop each byte from sign-extending before the shift, and the cast makes
        // values from 0x8000 up negative.
        return (short) ((b[index] & 0xff) | ((b[index + 1] & 0xff) << 8));
    }

    /**
     * Same order over four bytes, so index+3 must lie within b. Bytes 01 00 00 80 give 0x80000001,
     * which is negative because the top byte lands in the sign bit.
     */
    public static int getInt(byte[] b, int index) {
        return (b[index] & 0xff)
                | ((b[index + 1] & 0xff) << 8)
                | ((b[index + 2] & 0xff) << 16)
                | ((b[index + 3] & 0xff) << 24);
    }

    /** A file size in bytes for display, e.g. "2.25MB". */
    public static String FormetFileSize(long size) {
        return SimplifyFactory.getKBMGB(size);
    }

    /** A data-plan amount given in MB for display: "512.00MB", or "1.50GB" from 1024 MB on. */
    public static String FormetFlowSize(double sizeMb) {
        // abs keeps negative amounts in MB as well. 1536 MB gives 1536/1024 = "1.50GB", and
        // Locale.US keeps the dot as the decimal mark.
        if (Math.abs(sizeMb) < 1024) {
            return String.format(Locale.US, "%.2fMB", sizeMb);
        }
        return String.format(Locale.US, "%.2fGB", sizeMb / 1024);
    }
}
