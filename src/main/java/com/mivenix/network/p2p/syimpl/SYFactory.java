/*
 * Factory registered under the "shangyun" tag in Factory. Each call returns a new instance, and
 * createP2P hands out SYPPCS.
 */
package com.mivenix.network.p2p.syimpl;

import com.mivenix.network.p2p.Factory;
import com.mivenix.network.p2p.base.P2P;
import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.P2PStatus;

public class SYFactory implements Factory.IFactory {

	@Override
	public P2PConnection createConnection() {
		return new SYP2PConnection();
	}

	@Override
	public P2PStatus createStatus() {
		return new SYP2PStatus();
	}

	@Override
	public P2P createP2P() {
		return new SYPPCS();
	}

}
