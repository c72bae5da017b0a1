/*
 * Writes int and long values into a byte array in little-endian order, with the least significant
 * byte at index. The caller must leave 4 or 8 bytes of room from there.
 */
package com.mivenix.newyan.app.lap;

public class ByteUtil {

	private static final char[] hexArray = "0123456789ABCDEF".toCharArray();

	/**
	 * Example: s = 0x01020304 at index 0 gives b[0..3] = 04 03 02 01.
	 */
	public static void putInt(byte[] b, int s, int index) {
		b[index + 3] = (byte) (s >> 24);
		b[index + 2] = (byte) (s >> 16);
		b[index + 1] = (byte) (s >> 8);
		b[index + 0] = (byte) (s >> 0);
	}

	public static void putLong(byte[] b, long x, int index) {
		b[index + 7] = (byte) (x >> 56);
		b[index + 6] = (byte) (x >> 48);
		b[index + 5] = (byte) (x >> 40);
		b[index + 4] = (byte) (x >> 32);
		b[index + 3] = (byte) (x >> 24);
		b[index + 2] = (byte) (x >> 16);
		b[index + 1] = (byte) (x >> 8);
		b[index + 0] = (byte) (x >> 0);
	}
}
