/*
 * Abstract factory that returns a MivenixCloudServer implementation of the requested class type.
 */
package com.welteza.server;

public abstract class ServerFactory {
	public abstract <T extends MivenixCloudServer> T createServer(Class<T> type) ;

}
