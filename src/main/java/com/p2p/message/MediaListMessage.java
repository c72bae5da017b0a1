/*
 * Holds a private length and byte array and has no methods.
 */
package com.p2p.message;

public class MediaListMessage {
	private int length;
	private byte[] dataSize;
}
