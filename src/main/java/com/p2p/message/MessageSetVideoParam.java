/*
 * Stores a 32-bit size in a four-byte little-endian header, with the same copy and conversion
 * rules as the download header.
 */
package com.p2p.message;

import java.util.Arrays;

public class MessageSetVideoParam {

	public static final int LEN_HEAD = 4;
	byte[] streamIOHead = new byte[LEN_HEAD];

	public void setData(byte[] byData) {
		if (byData != null && byData.length >= LEN_HEAD)
			System.arraycopy(byData, 0, streamIOHead, 0, streamIOHead.length);
		else
			Arrays.fill(streamIOHead, (byte) 0);
	}

	public byte[] getData() {
		// Returns the internal array, so a caller's writes change the header itself.
		return streamIOHead;
	}

	public int getDataSize() {
		int nSize =
				((streamIOHead[3] & 0x000000ff) << 24)
						| ((streamIOHead[2] & 0x000000ff) << 16)
						| ((streamIOHead[1] & 0x000000ff) << 8)
						| (streamIOHead[0] &  0x000000ff);
		return nSize;
	}

	public void setDataSize(int nSize) {
		// The byte cast keeps only the low eight bits, so 300 becomes {0x2C,0x01,0x00,0x00}.
		streamIOHead[0] = (byte) nSize;
		streamIOHead[1] = (byte) ((nSize >> 8) & 0x000000ff);
		streamIOHead[2] = (byte) ((nSize >> 16) & 0x0000ffff);
		streamIOHead[3] = (byte) ((nSize >> 24) & 0x00ffffff);
	}
}
