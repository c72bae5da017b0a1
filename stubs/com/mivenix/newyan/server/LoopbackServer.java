/* Stand-in support: the HTTP part shared by the server replacements (RestServer, LegacyServer).
 * It listens on the loopback address only, on daemon threads, and hands each request to the
 * subclass's serve. */
package com.mivenix.newyan.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs an HTTP server bound to the loopback address and sends every request, whatever its path, to
 * the subclass's serve on daemon pool threads. start and stop are synchronized and can be called
 * again. getPort gives the bound port while running, so a port of 0 is resolved.
 */
abstract class LoopbackServer {
    private final int mPort;
    private final String mThreadName;
    private HttpServer mServer;
    private ExecutorService mExecutor;

    /**
     * @param port the port on 127.0.0.1; 0 picks a free one (see getPort)
     */
    LoopbackServer(int port, String threadName) {
        mPort = port;
        mThreadName = threadName;
    }

    // ====================================================================== start / stop

    public synchronized void start() throws IOException {
        if (mServer != null) {
            return;
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), mPort), 0);
        mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, mThreadName);
                t.setDaemon(true);
                return t;
            }
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.start();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mExecutor.shutdownNow();
            mServer = null;
            mExecutor = null;
        }
    }

    public synchronized int getPort() {
        return mServer != null ? mServer.getAddress().getPort() : mPort;
    }

    protected abstract void serve(HttpExchange exchange) throws IOException;

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
