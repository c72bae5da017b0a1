/*
 * Maps a P2P backend tag to a factory that builds its connection, status and P2P objects. The map
 * is filled once at class load with a single entry. getInstance returns null for a null, empty or
 * unregistered tag, so callers must check the result.
 */
package com.mivenix.network.p2p;

import android.text.TextUtils;

import com.mivenix.network.p2p.base.P2P;
import com.mivenix.network.p2p.base.P2PConnection;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.network.p2p.syimpl.SYFactory;

import java.util.Hashtable;
import java.util.Map;

public final class Factory {
	
	private static Map<String, IFactory> sFactoryContainer;
	
	static {
		sFactoryContainer = new Hashtable<String, IFactory>();
		sFactoryContainer.put("shangyun", new SYFactory());
	}
	
	public static IFactory getInstance(String p2pTag) {
		IFactory instance = null;
		if (!TextUtils.isEmpty(p2pTag)) {
			instance = sFactoryContainer.get(p2pTag);
		}
		return instance;
	}
	
	public interface IFactory {
		P2PConnection createConnection();
		P2PStatus createStatus();
		P2P createP2P();
	}
}
