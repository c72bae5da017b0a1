/*
 * Holds a four-byte header that carries a 32-bit size, low byte first. setData copies a buffer's
 * first four bytes into it, and the size methods convert between those bytes and an int.
 */
package com.p2p.message;

import java.util.Arrays;

public class MessageDownLoadMedia {

	public static final int LEN_HEAD = 4;
	byte[] streamIOHead = new byte[LEN_HEAD];

	public void setData(byte[] byData) {
		// Null input, or input shorter than four bytes, zeroes the header instead of copying.
		if (byData != null && byData.length >= LEN_HEAD)
			System.arraycopy(byData, 0, streamIOHead, 0, streamIOHead.length);
		else
			Arrays.fill(streamIOHead, (byte) 0);
	}

	public byte[] getData() {
		return streamIOHead;
	}

	public int getDataSize() {
		// Example: bytes {0x10,0x27,0x00,0x00} give 0x2710, which is 10000.
		int nSize =
				((streamIOHead[3] & 0x000000ff) << 24)
						| ((streamIOHead[2] & 0x000000ff) << 16)
						| ((streamIOHead[1] & 0x000000ff) << 8)
						| (streamIOHead[0] &  0x000000ff);
		return nSize;
	}

	public void setDataSize(int nSize) {
		streamIOHead[0] = (byte) nSize;
		streamIOHead[1] = (byte) ((nSize >> 8) & 0x000000ff);
		streamIOHead[2] = (byte) ((nSize >> 16) & 0x0000ffff);
		streamIOHead[3] = (byte) ((nSize >> 24) & 0x00ffffff);
	}
}
