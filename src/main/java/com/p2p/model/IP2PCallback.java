/*
 * Callbacks for P2P link state changes and for numeric error codes.
 */
package com.p2p.model;

/**
 * P2P相关的回调
 */

public interface IP2PCallback {
    void onConnected();
    void onConnecting();
    void onDisconnected();
    void onError(int code);
}
