/*
 * Keeps the stream head in one reused 4-byte array. The array is either filled from received bytes
 * or built field by field, and is then sent as it is.
 */
package com.p2p.message;

import java.util.Arrays;

/**
 * 4-byte stream head that opens every message on a P2P channel: bytes 0..2 hold the size of
 * what follows (24 bits, little-endian), byte 3 the stream IO type (see Message_Proto).
 */
public class MessageHead {

	public static final int LEN_HEAD = 4;
	byte[] streamIOHead = new byte[LEN_HEAD];

	public void setData(byte[] byData) {
		// Null or short input zeroes the head, so size and type both read 0.
		if (byData != null && byData.length >= LEN_HEAD)
			System.arraycopy(byData, 0, streamIOHead, 0, LEN_HEAD);
		else
			Arrays.fill(streamIOHead, (byte) 0);
	}

	public byte[] getData() {
		return streamIOHead;
	}

	public int getStreamIOType() {
		return streamIOHead[3] & 0xff;
	}

	public void setStreamIOType(int type) {
		streamIOHead[3] = (byte) type;
	}

	public int getDataSize() {
		// Bytes 00 01 00 give 256. The largest size that fits is 0xFFFFFF, which is 16777215.
		return ((streamIOHead[2] & 0xff) << 16)
				| ((streamIOHead[1] & 0xff) << 8)
				| (streamIOHead[0] & 0xff);
	}

	public void setDataSize(int nSize) {
		// Only the low 24 bits are stored, so a larger size loses its top bits. Byte 3, the type,
		// is left untouched.
		streamIOHead[0] = (byte) nSize;
		streamIOHead[1] = (byte) (nSize >> 8);
		streamIOHead[2] = (byte) (nSize >> 16);
	}
}
