/*
 * Concrete P2PStatus with nothing added, so that the factory can create instances of the abstract
 * class.
 */
package com.mivenix.network.p2p.syimpl;

import com.mivenix.network.p2p.base.P2PStatus;

class SYP2PStatus extends P2PStatus{

	public SYP2PStatus() {
		
	}
	
}
