/*
 * Holds a 4-byte control header whose first two bytes carry the control type, low byte first.
 */
package com.p2p.pppp_api;

public class AVIOCtrlHead {
    public static final int LEN_HEAD = 4;
    private byte[] mData;

    private int nIOCtrlType = 0;

    private int nIOCtrlDataSize = 0;

    public byte[] getData() {
        return mData;
    }

    public void setData(byte[] mData) {
        // Parses the type little-endian, e.g. bytes {0x10, 0x02} give 0x0210; the array needs at
        // least two bytes.
        this.nIOCtrlType = (mData[1] & 0xFF) << 8 | mData[0] & 0xFF;
    }

    public int getIOCtrlType() {
        return nIOCtrlType;
    }

    public void setIOCtrlType(int nIOCtrlType) {
        // The header is allocated on first use; bytes 2 and 3 stay zero here.
        if(mData == null) {
            this.mData = new byte[LEN_HEAD];
        }

        this.mData[0] = (byte) nIOCtrlType;
        this.mData[1] = (byte) ((nIOCtrlType >> 8) & 0xFF);
    }

}
