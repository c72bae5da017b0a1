/*
 * Older screens reach the shared NewyanApplication state through the static getInstance. They
 * reach the cloud client through the default getMivenixCloudServer, which creates it on first use
 * and stores it in that state, so every implementer shares one.
 */
package com.brarolia.gts.util;

import com.mivenix.newyan.util.NewyanApplication;
import com.welteza.server.MivenixCloudServer;
import com.welteza.serverImpl.MivenixCloudServerImpl;
import com.welteza.serverImpl.MivenixServerFactory;

/**
 * What the older screens read from their application. The cloud utilities cast
 * getApplication() to this type, so the application class of the program implements it. It is an
 * interface because the program's application already has a static getInstance() of its own,
 * which a superclass's getInstance() here would clash with.
 */
public interface MyApplication {

    /**
     * The cloud client, one per process, kept in NewyanApplication's shared state.
     */
    default MivenixCloudServer getMivenixCloudServer() {
        NewyanApplication state = NewyanApplication.getInstance();
        // The check and the creation happen under one lock, so two threads calling at once cannot
        // both create a client; the final read is outside the lock.
        synchronized (MyApplication.class) {
            if (state.getMivenixCloudServer() == null) {
                state.setMivenixCloudServer(new MivenixServerFactory().createServer(MivenixCloudServerImpl.class));
            }
        }
        return state.getMivenixCloudServer();
    }

    /**
     * Shared state of the older screens: open activities (addActivity, exit), the update flag
     * isupdata, the current account and device.
     */
    static NewyanApplication getInstance() {
        return NewyanApplication.getInstance();
    }
}
