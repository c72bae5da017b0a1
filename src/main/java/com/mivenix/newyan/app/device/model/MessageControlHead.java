/*
 * Adds a type setter that also writes argument bytes.
 */
package com.mivenix.newyan.app.device.model;

/**
 * 4-byte control head: bytes 0..1 the IO control type (little-endian), bytes 2..3 up to two
 * bytes of argument (e.g. step and degree of a wheel car move).
 */
public class MessageControlHead extends com.p2p.message.MessageControlHead {

	/**
	 * Copies at most two bytes of data to offsets 2 and 3 of getData(); null data writes nothing.
	 */
	public void setIOCtrlType(int ioCtrlType, byte[] data) {
		setIOCtrlType(ioCtrlType);
		byte[] head = getData();
		for (int i = 0; data != null && i < data.length && i < 2; i++)
			head[2 + i] = data[i];
	}
}
