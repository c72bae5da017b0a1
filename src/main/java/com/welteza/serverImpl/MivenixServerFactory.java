/*
 * Creates a client by calling the class's no-argument constructor through reflection. A class
 * without an accessible one, an abstract class or an interface fails with IllegalArgumentException
 * carrying the cause.
 */
package com.welteza.serverImpl;

import com.welteza.server.MivenixCloudServer;
import com.welteza.server.ServerFactory;

/**
 * Makes cloud server clients by class, e.g. createServer(MivenixCloudServerImpl.class).
 */
public class MivenixServerFactory extends ServerFactory {

	@Override
	public <T extends MivenixCloudServer> T createServer(Class<T> type) {
		try {
			// Each call makes a new instance; nothing is cached.
			return type.newInstance();
		} catch (InstantiationException e) {
			throw new IllegalArgumentException("cannot create " + type.getName(), e);
		} catch (IllegalAccessException e) {
			throw new IllegalArgumentException("cannot create " + type.getName(), e);
		}
	}
}
