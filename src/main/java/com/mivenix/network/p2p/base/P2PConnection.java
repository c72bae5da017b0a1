/*
 * Session-level contract: connect, then read and write by channel, with state reported through a
 * P2PStatus.
 */
package com.mivenix.network.p2p.base;

public interface P2PConnection {
	void setP2P(P2P p2p);
	P2PStatus getP2PStatus();
	void connect(String deviceId,String token,int port);
	void close();
	boolean write(byte channel,byte[] bytes,int length);
	boolean read(byte channel,byte[] bytes,int length);
	int checkBuffer(byte channel,int[] writeSize,int[] readSize);
}
