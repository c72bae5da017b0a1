/*
 * getServer reads gts_server once and caches it in a static field. toServer rebases any URL onto
 * it, keeping the part returned by URL.getFile, and encoder prepares query values. The cached
 * value is never reset, so a changed gts_server takes effect only in a new process.
 */
package com.brarolia.gts.util;

import android.app.Application;

import com.mivenix.newyan.R;
import com.mivenix.newyan.application.NewYanApplication;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Server address of the tracker services. The address comes from the string setting gts_server
 * (res/values/gts.xml); the hosts written in the service classes are never called: toServer keeps
 * only their path and query.
 */
public class Url {

    private static String server;

    /**
     * The configured server, e.g. "http://127.0.0.1:8080", read once from the running application.
     */
    public static synchronized String getServer() {
        if (server == null) {
            Application app = NewYanApplication.getInstance();
            // The setting needs a running application; called too early, this throws rather than
            // caching a null server.
            if (app == null) {
                throw new IllegalStateException("gts_server is read from the application, which is not running");
            }
            server = app.getString(R.string.gts_server);
        }
        return server;
    }

    /**
     * Moves a URL onto the configured server: "http://any.host:9092/device?x=1" becomes
     * server + "/device?x=1". A URL already on the server is returned as it is.
     */
    public static String toServer(String url) {
        String base = getServer();
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        if (url.startsWith(base + "/") || url.equals(base)) {
            return url;
        }
        String file;
        try {
            // getFile is the path plus the query, without any fragment, e.g. "/device?x=1".
            file = new URL(url).getFile();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException("not a URL: " + url, e);
        }
        if (file.length() == 0) {
            file = "/";
        }
        return base + file;
    }

    /**
     * URL-encodes a query value as UTF-8; null gives "".
     */
    public static String encoder(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
