/* Stand-in for libstreaming's packet hook: receives the encoded packets a session sends. */
package net.majorkernelpanic.streaming.rtp;

import java.net.DatagramPacket;

public interface SendDataListener {

    void send(DatagramPacket packet, boolean isVideo);

    void send(byte[] bytes, boolean isVideo);
}
