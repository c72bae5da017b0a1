/*
 * Package-private P2PClientDevice implementation, so only code in this package can create it;
 * getConnectionStatus returns null, so callers must handle a null status.
 */
package com.mivenix.network.p2p.syimpl;

import com.mivenix.network.p2p.base.P2PClientDevice;
import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.P2PStatus;

class SYP2PClientDevice implements P2PClientDevice {

    @Override
    public void open(String destDeviceId) {
    }

    @Override
    public void close() {
    }

    @Override
    public void setConnection(P2PConnection connection) {
    }

    @Override
    public P2PStatus getConnectionStatus() {
        return null;
    }
}
