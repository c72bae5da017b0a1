/*
 * Keeps a control type as a 16-bit little-endian value in bytes 0 and 1 of a four-byte header.
 */
package com.p2p.message;

public class MessageControlHead {
	public static final int LEN_HEAD = 4;
	private byte[] mData;
	private int nIOCtrlType = Message_Proto.IOCTRL_TYPE_UNKN;

	public byte[] getData() {
		return mData;
	}

	public void setData(byte[] byData) {
		// Low byte first: {0x05,0x00} gives 5. The array is not stored, so getData is unaffected.
		nIOCtrlType = ((byData[1] & 0x00ff) << 8) | (byData[0] & 0x00ff);
	}

	public int getIOCtrlType() {
		return nIOCtrlType;
	}

	public void setIOCtrlType(int ioCtrlType) {
		// The header is created on the first call; bytes 2 and 3 stay zero.
		if (mData == null)
			mData = new byte[LEN_HEAD];
		mData[0] = (byte) ioCtrlType;
		mData[1] = (byte) ((ioCtrlType >> 8) & 0xff);
	}
}
