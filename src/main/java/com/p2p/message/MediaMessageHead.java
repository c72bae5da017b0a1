/*
 * Wraps one reused 16-byte buffer. setData copies a received block into it and the getters decode
 * fields from it; for sending, the setters encode into it and getData hands out the same array.
 * Two private helpers do all the little-endian work at fixed offsets.
 */
package com.p2p.message;

import java.util.Arrays;

/**
 * 16-byte frame head that follows the stream head on the audio/video channels, all
 * little-endian: bytes 0..1 codec id, byte 2 frame flag (Message_Proto.VFRAME_FLAG_*),
 * byte 3 number of viewers online, bytes 4..7 size of the frame data that follows,
 * bytes 8..15 time stamp.
 */
public class MediaMessageHead {

	public static final int LEN_HEAD = 16;
	byte[] frameHead = new byte[LEN_HEAD];

	public void setData(byte[] byData) {
		// Null input, or input shorter than 16 bytes, zeroes the head instead, so every field then
		// reads 0.
		if (byData != null && byData.length >= LEN_HEAD)
			System.arraycopy(byData, 0, frameHead, 0, LEN_HEAD);
		else
			Arrays.fill(frameHead, (byte) 0);
	}

	public byte[] getData() {
		// Returns the internal array itself: the caller's changes show up in the head, and later
		// setters change what the caller holds.
		return frameHead;
	}

	public void setCodecID(int codecID) {
		// Only the low 16 bits are stored, so 0x1234 becomes bytes 34 12.
		putLE(0, 2, codecID);
	}

	public int getFlag() {
		return frameHead[2] & 0xff;
	}

	public void setOnlineNum(int onlineNum) {
		// One byte only, so counts above 255 wrap.
		frameHead[3] = (byte) onlineNum;
	}

	public int getDataSize() {
		// The cast keeps the low 32 bits, so sizes from 0x80000000 up come out negative.
		return (int) getLE(4, 4);
	}

	public void setDataSize(int nSize) {
		putLE(4, 4, nSize);
	}

	public long getTimeStamp() {
		return getLE(8, 8);
	}

	public void setTimeStamp(long timeStamp) {
		putLE(8, 8, timeStamp);
	}

	private long getLE(int offset, int count) {
		long value = 0;
		// Walks from the highest byte down, shifting left at each step. Bytes 10 00 00 00 at
		// offset 4 give 16.
		for (int i = count - 1; i >= 0; i--)
			value = (value << 8) | (frameHead[offset + i] & 0xff);
		return value;
	}

	private void putLE(int offset, int count, long value) {
		for (int i = 0; i < count; i++)
			frameHead[offset + i] = (byte) (value >> (8 * i));
	}
}
