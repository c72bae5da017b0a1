/*
 * Decodes the fixed 10-byte command-channel header. setValue reads a short start code at offset 0,
 * the command at 2, the int body length at 4 and a short version at 8, all through ByteUtil.
 */
package com.mivenix.newyan.app.device;

import com.mivenix.newyan.util.ByteUtil;

public class CmdChannelHead {
	public static int LENGTH = 10;
	short startcode = 0x0A01;
	short cmd;
	int len;
	short version = 0x0100; //256	
	/**
	 * @return the cmd
	 */
	public short getCmd() {
		return cmd;
	}
	/**
	 * @return the len
	 */
	public int getLen() {
		return len;
	}

	public void setValue(byte[] bs ) {
		startcode = ByteUtil.getShort(bs, 0);
		cmd = ByteUtil.getShort(bs, 2);
		len = ByteUtil.getInt(bs, 4);
		version = ByteUtil.getShort(bs, 8);
	}

	@Override
	public String toString() {
		return "CmdChannelHead [startcode=" + startcode + ", cmd=" + cmd
				+ ", len=" + len + ", version=" + version + "]";
	}	
	
	
}
