/*
 * Contract for a channel-based P2P session: start it with a parameter, read and write bytes per
 * channel, query the connection state, stop it, and receive state changes through a listener.
 */
package com.p2p.session;

public interface P2PConnection {
    void start(String param);
    int write(int channel, byte[] buffer, int size);
    int read(int channel, byte[] buffer, int size) throws InterruptedException;

    boolean isConnected();

    void stop();

    interface SessionListener {
        void onConnectFailed();
        void onConected();
        void onDisconnected();
        void onConnecting();
        void onError(int error);
    }

    void setSessionListener(SessionListener listener);
}
