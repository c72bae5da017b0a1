/*
 * Sends blocking HTTP GET and form POST requests and returns the response body as text. Both
 * public calls share one path: open() moves the URL onto the server and sets timeouts and headers,
 * the caller sets the method (and writes the body for POST), and read() checks the status and
 * collects the bytes. Each call opens its own connection and always disconnects it in a finally
 * block, so no state is kept between requests.
 */
package com.brarolia.gts.util.http;

import com.brarolia.gts.util.Url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls of the tracker services; run them off the main thread. Every URL is moved
 * onto the configured server (Url.toServer) first. The body is returned as UTF-8 text; a status
 * other than 2xx throws IOException.
 */
public class HttpExecuteUtil {

    /**
     * The connect and read timeouts are 10 s and 20 s, so an unreachable or silent server makes a
     * call fail with an exception instead of hanging.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 20 * 1000;

    /**
     * POSTs param as a form body ("a=1&b=2") and returns the response body.
     */
    public static String sendPost(String url, String param) throws Exception {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // A null param is sent as an empty body of length 0, not as the text "null".
            byte[] body = (param == null ? "" : param).getBytes("UTF-8");
            // The exact length is known beforehand, so the body is streamed with a Content-Length
            // header instead of being buffered inside the connection.
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
                out.flush();
            } finally {
                out.close();
            }
            // The response is read while the connection is still open; the outer finally then
            // releases it whether reading succeeded or threw.
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * GETs the URL (query included) and returns the response body.
     */
    public static String getHttpGetConn(String url) throws Exception {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("GET");
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        // Url.toServer is applied here, so the URL passed by the caller is never used unchanged.
        HttpURLConnection conn = (HttpURLConnection) new URL(Url.toServer(url)).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        return conn;
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // The status is checked before getInputStream. A 404 thus becomes "HTTP 404 from <url>"
        // here, and a 204 passes and returns an empty string.
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " from " + conn.getURL());
        }
        InputStream in = conn.getInputStream();
        try {
            // All bytes are collected before decoding, so a multi-byte UTF-8 character that falls
            // across the 4096-byte buffer boundary is still decoded whole.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
