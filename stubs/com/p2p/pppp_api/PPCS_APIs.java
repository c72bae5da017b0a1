/* Stand-in for the P2P device-connection library's API: a plain in-memory connection. Connect
 * opens a session on any device id (unless a test set an error code); each session has in-memory
 * channels in both directions. What the app writes (PPCS_Write) a test takes with takeWritten();
 * bytes a test puts on a channel with feed() are what PPCS_Read returns. No network is used.
 * Return codes are the ones the callers compare against (see the ERROR_PPCS_* constants). What the
 * app writes also goes to DeviceSide, which answers for devices that a test gave recordings. */
package com.p2p.pppp_api;

import java.util.HashMap;
import java.util.Map;

public class PPCS_APIs {

    public static final int ERROR_PPCS_SUCCESSFUL = 0;
    public static final int ERROR_PPCS_NOT_INITIALIZED = -1;
    public static final int ERROR_PPCS_ALREADY_INITIALIZED = -2;
    public static final int ERROR_PPCS_TIME_OUT = -3;
    public static final int ERROR_PPCS_INVALID_ID = -4;
    public static final int ERROR_PPCS_INVALID_PARAMETER = -5;
    public static final int ERROR_PPCS_DEVICE_NOT_ONLINE = -6;
    public static final int ERROR_PPCS_INVALID_SESSION_HANDLE = -11;
    public static final int ERROR_PPCS_SESSION_CLOSED_REMOTE = -12;
    public static final int ERROR_PPCS_SESSION_CLOSED_CALLED = -14;
    public static final int ERROR_PPCS_USER_LISTEN_BREAK = -16;

    private static final Object LOCK = new Object();

    private static boolean sInitialized;
    private static int sNextHandle;
    private static int sListenBreaks;
    private static final Map<String, Integer> sDeviceConnectErrors = new HashMap<>();
    private static final Map<Integer, Session> sSessions = new HashMap<>();
    /** Latest session per device id, kept after it closes so a test can still take its data. */
    private static final Map<String, Session> sLastSessionOfDevice = new HashMap<>();
    /** Bytes fed for a device that had no open session yet: handed to its next session. */
    private static final Map<String, Map<Integer, Pipe>> sPendingFeed = new HashMap<>();

    // ---- the library's API ----

    public static int PPCS_Initialize(byte[] parameter) {
        synchronized (LOCK) {
            if (sInitialized) {
                return ERROR_PPCS_ALREADY_INITIALIZED;
            }
            if (parameter == null || parameter.length == 0) {
                return ERROR_PPCS_INVALID_PARAMETER;
            }
            sInitialized = true;
            return ERROR_PPCS_SUCCESSFUL;
        }
    }

    /** Closes every session. */
    public static int PPCS_DeInitialize() {
        synchronized (LOCK) {
            if (!sInitialized) {
                return ERROR_PPCS_NOT_INITIALIZED;
            }
            for (Session s : sSessions.values()) {
                s.closedByCaller = true;
            }
            sSessions.clear();
            sInitialized = false;
            LOCK.notifyAll();
            return ERROR_PPCS_SUCCESSFUL;
        }
    }

    /** Returns the new session handle (>= 0) or an error code (< 0). */
    public static int PPCS_Connect(String targetId, byte enableLanSearch, int udpPort) {
        synchronized (LOCK) {
            if (!sInitialized) {
                return ERROR_PPCS_NOT_INITIALIZED;
            }
            if (targetId == null || targetId.length() == 0) {
                return ERROR_PPCS_INVALID_ID;
            }
            if (udpPort < 0) {
                return ERROR_PPCS_INVALID_PARAMETER;
            }
            Integer deviceError = sDeviceConnectErrors.get(targetId);
            if (deviceError != null && deviceError != 0) {
                return deviceError;
            }
            Session s = new Session(sNextHandle++, targetId);
            Map<Integer, Pipe> pending = sPendingFeed.remove(targetId);
            if (pending != null) {
                s.toApp.putAll(pending);
            }
            sSessions.put(s.handle, s);
            sLastSessionOfDevice.put(targetId, s);
            return s.handle;
        }
    }

    /** Same as PPCS_Connect: the server string chooses nothing here. */
    public static int PPCS_ConnectByServer(String targetId, byte enableLanSearch, int udpPort, String serverString) {
        return PPCS_Connect(targetId, enableLanSearch, udpPort);
    }

    /** Connects finish at once here, so there is never one to break. */
    public static int PPCS_Connect_Break() {
        synchronized (LOCK) {
            return sInitialized ? ERROR_PPCS_SUCCESSFUL : ERROR_PPCS_NOT_INITIALIZED;
        }
    }

    /**
     * Waits as a device for a client; no client ever comes here, so it ends with a time out
     * (timeout in seconds) or ERROR_PPCS_USER_LISTEN_BREAK when PPCS_Listen_Break is called.
     */
    public static int PPCS_Listen(String myId, int timeoutSec, int udpPort, byte enableInternet, String apiLicense) {
        synchronized (LOCK) {
            if (!sInitialized) {
                return ERROR_PPCS_NOT_INITIALIZED;
            }
            if (myId == null || myId.length() == 0) {
                return ERROR_PPCS_INVALID_ID;
            }
            int breaks = sListenBreaks;
            long deadline = System.currentTimeMillis() + Math.max(0, timeoutSec) * 1000L;
            while (true) {
                if (sListenBreaks != breaks) {
                    return ERROR_PPCS_USER_LISTEN_BREAK;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    return ERROR_PPCS_TIME_OUT;
                }
                waitLock(left);
            }
        }
    }

    public static int PPCS_Listen_Break() {
        synchronized (LOCK) {
            sListenBreaks++;
            LOCK.notifyAll();
            return sInitialized ? ERROR_PPCS_SUCCESSFUL : ERROR_PPCS_NOT_INITIALIZED;
        }
    }

    /** There is no network to probe: the info is left as it is. */
    public static int PPCS_NetworkDetect(st_PPCS_NetInfo netInfo, int udpPort) {
        synchronized (LOCK) {
            if (!sInitialized) {
                return ERROR_PPCS_NOT_INITIALIZED;
            }
            return netInfo == null ? ERROR_PPCS_INVALID_PARAMETER : ERROR_PPCS_SUCCESSFUL;
        }
    }

    public static int PPCS_Share_Bandwidth(byte enable) {
        synchronized (LOCK) {
            return sInitialized ? ERROR_PPCS_SUCCESSFUL : ERROR_PPCS_NOT_INITIALIZED;
        }
    }

    public static int PPCS_Close(int sessionHandle) {
        return PPCS_ForceClose(sessionHandle);
    }

    public static int PPCS_ForceClose(int sessionHandle) {
        synchronized (LOCK) {
            if (!sInitialized) {
                return ERROR_PPCS_NOT_INITIALIZED;
            }
            Session s = sSessions.remove(sessionHandle);
            if (s == null) {
                return ERROR_PPCS_INVALID_SESSION_HANDLE;
            }
            s.closedByCaller = true;
            LOCK.notifyAll();
            return ERROR_PPCS_SUCCESSFUL;
        }
    }

    /** Returns the number of bytes written (all of them) or an error code. */
    public static int PPCS_Write(int sessionHandle, byte channel, byte[] dataBuf, int dataSize) {
        synchronized (LOCK) {
            Session s = lookup(sessionHandle);
            int error = check(s, channel);
            if (error != 0) {
                return error;
            }
            if (dataBuf == null || dataSize < 0 || dataSize > dataBuf.length) {
                return ERROR_PPCS_INVALID_PARAMETER;
            }
            s.pipe(s.fromApp, channel).put(dataBuf, 0, dataSize);
            LOCK.notifyAll();
            DeviceSide.onAppWrite(s.deviceId, s.handle, channel, dataBuf, dataSize);
            return dataSize;
        }
    }

    /**
     * Reads dataSize[0] bytes into dataBuf, waiting up to timeoutMs. Returns 0 when all came; on
     * time out returns ERROR_PPCS_TIME_OUT with dataSize[0] set to the bytes that did come.
     */
    public static int PPCS_Read(int sessionHandle, byte channel, byte[] dataBuf, int[] dataSize, int timeoutMs) {
        synchronized (LOCK) {
            Session s = lookup(sessionHandle);
            int error = check(s, channel);
            if (error != 0 && error != ERROR_PPCS_SESSION_CLOSED_REMOTE) {
                return error;
            }
            if (dataBuf == null || dataSize == null || dataSize.length == 0
                    || dataSize[0] < 0 || dataSize[0] > dataBuf.length) {
                return ERROR_PPCS_INVALID_PARAMETER;
            }
            int want = dataSize[0];
            int got = 0;
            long deadline = System.currentTimeMillis() + Math.max(0, timeoutMs);
            Pipe in = s.pipe(s.toApp, channel);
            while (true) {
                got += in.take(dataBuf, got, want - got);
                if (got == want) {
                    return ERROR_PPCS_SUCCESSFUL;
                }
                if (s.closedByCaller || s.closedRemote) {
                    dataSize[0] = got;
                    return s.closedByCaller ? ERROR_PPCS_SESSION_CLOSED_CALLED : ERROR_PPCS_SESSION_CLOSED_REMOTE;
                }
                long left = deadline - System.currentTimeMillis();
                if (left <= 0) {
                    dataSize[0] = got;
                    return ERROR_PPCS_TIME_OUT;
                }
                waitLock(left);
            }
        }
    }

    /**
     * writeSize[0]: bytes written on the channel and not yet taken by the device side;
     * readSize[0]: bytes waiting to be read. Either array may be null.
     */
    public static int PPCS_Check_Buffer(int sessionHandle, byte channel, int[] writeSize, int[] readSize) {
        synchronized (LOCK) {
            Session s = lookup(sessionHandle);
            int error = check(s, channel);
            if (error != 0) {
                return error;
            }
            if (writeSize != null && writeSize.length > 0) {
                writeSize[0] = s.pipe(s.fromApp, channel).size();
            }
            if (readSize != null && readSize.length > 0) {
                readSize[0] = s.pipe(s.toApp, channel).size();
            }
            return ERROR_PPCS_SUCCESSFUL;
        }
    }

    // ---- the device side, for tests ----

    /** Puts bytes on a session's channel for PPCS_Read; false when the session is not open. */
    public static boolean feed(int sessionHandle, int channel, byte[] bytes) {
        synchronized (LOCK) {
            Session s = sSessions.get(sessionHandle);
            if (s == null || channel < 0) {
                return false;
            }
            s.pipe(s.toApp, channel).put(bytes, 0, bytes.length);
            LOCK.notifyAll();
            return true;
        }
    }

    /**
     * Puts bytes on the channel of the device's open session, or keeps them for the device's next
     * session when none is open.
     */
    public static void feed(String deviceId, int channel, byte[] bytes) {
        synchronized (LOCK) {
            Session s = sLastSessionOfDevice.get(deviceId);
            if (s != null && sSessions.get(s.handle) == s) {
                feed(s.handle, channel, bytes);
                return;
            }
            Map<Integer, Pipe> pending = sPendingFeed.get(deviceId);
            if (pending == null) {
                pending = new HashMap<>();
                sPendingFeed.put(deviceId, pending);
            }
            Pipe p = pending.get(channel);
            if (p == null) {
                p = new Pipe();
                pending.put(channel, p);
            }
            p.put(bytes, 0, bytes.length);
        }
    }

    /** Takes everything the app wrote on the session's channel (also after the session closed). */
    public static byte[] takeWritten(int sessionHandle, int channel) {
        synchronized (LOCK) {
            Session s = findAny(sessionHandle);
            if (s == null) {
                return new byte[0];
            }
            byte[] out = s.pipe(s.fromApp, channel).takeAll();
            LOCK.notifyAll();
            return out;
        }
    }

    /** Takes everything the app wrote on the channel of the device's latest session. */
    public static byte[] takeWritten(String deviceId, int channel) {
        synchronized (LOCK) {
            Session s = sLastSessionOfDevice.get(deviceId);
            return s == null ? new byte[0] : takeWritten(s.handle, channel);
        }
    }

    /**
     * Waits up to timeoutMs until the app has written count bytes on the channel of the device's
     * latest session, then takes count bytes (fewer if the time ran out).
     */
    public static byte[] takeWritten(String deviceId, int channel, int count, long timeoutMs) {
        synchronized (LOCK) {
            long deadline = System.currentTimeMillis() + Math.max(0, timeoutMs);
            while (true) {
                Session s = sLastSessionOfDevice.get(deviceId);
                Pipe p = s == null ? null : s.pipe(s.fromApp, channel);
                long left = deadline - System.currentTimeMillis();
                if (p != null && (p.size() >= count || left <= 0)) {
                    byte[] out = new byte[Math.min(count, p.size())];
                    p.take(out, 0, out.length);
                    return out;
                }
                if (left <= 0) {
                    return new byte[0];
                }
                waitLock(left);
            }
        }
    }

    /** The device side closes the session: reads end with ERROR_PPCS_SESSION_CLOSED_REMOTE once drained. */
    public static boolean closeRemote(int sessionHandle) {
        synchronized (LOCK) {
            Session s = sSessions.get(sessionHandle);
            if (s == null) {
                return false;
            }
            s.closedRemote = true;
            LOCK.notifyAll();
            return true;
        }
    }

    /** Handle of the device's open session, or -1. */
    public static int getSessionHandle(String deviceId) {
        synchronized (LOCK) {
            Session s = sLastSessionOfDevice.get(deviceId);
            return s != null && sSessions.get(s.handle) == s ? s.handle : -1;
        }
    }

    /** Code connects to this device answer with (0 = connects work). */
    public static void setConnectError(String deviceId, int code) {
        synchronized (LOCK) {
            sDeviceConnectErrors.put(deviceId, code);
        }
    }

    /** Back to the state before any call (for tests). */
    public static void reset() {
        synchronized (LOCK) {
            for (Session s : sSessions.values()) {
                s.closedByCaller = true;
            }
            sSessions.clear();
            sLastSessionOfDevice.clear();
            sPendingFeed.clear();
            sDeviceConnectErrors.clear();
            sInitialized = false;
            LOCK.notifyAll();
        }
        DeviceSide.reset();
    }

    // ---- inside ----

    private static Session lookup(int handle) {
        return sSessions.get(handle);
    }

    private static Session findAny(int handle) {
        Session s = sSessions.get(handle);
        if (s != null) {
            return s;
        }
        for (Session last : sLastSessionOfDevice.values()) {
            if (last.handle == handle) {
                return last;
            }
        }
        return null;
    }

    private static int check(Session s, int channel) {
        if (!sInitialized) {
            return ERROR_PPCS_NOT_INITIALIZED;
        }
        if (s == null) {
            return ERROR_PPCS_INVALID_SESSION_HANDLE;
        }
        if (channel < 0) {
            return ERROR_PPCS_INVALID_PARAMETER;
        }
        if (s.closedRemote) {
            return ERROR_PPCS_SESSION_CLOSED_REMOTE;
        }
        return 0;
    }

    private static void waitLock(long ms) {
        try {
            LOCK.wait(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static final class Session {
        final int handle;
        final String deviceId;
        final Map<Integer, Pipe> toApp = new HashMap<>();
        final Map<Integer, Pipe> fromApp = new HashMap<>();
        boolean closedRemote;
        boolean closedByCaller;

        Session(int handle, String deviceId) {
            this.handle = handle;
            this.deviceId = deviceId;
        }

        Pipe pipe(Map<Integer, Pipe> side, int channel) {
            Pipe p = side.get(channel);
            if (p == null) {
                p = new Pipe();
                side.put(channel, p);
            }
            return p;
        }
    }

    /** A byte queue. */
    private static final class Pipe {
        private byte[] data = new byte[256];
        private int start;
        private int end;

        int size() {
            return end - start;
        }

        void put(byte[] src, int off, int len) {
            if (end + len > data.length) {
                int size = size();
                byte[] target = size + len > data.length ? new byte[Math.max(data.length * 2, size + len)] : data;
                System.arraycopy(data, start, target, 0, size);
                data = target;
                start = 0;
                end = size;
            }
            System.arraycopy(src, off, data, end, len);
            end += len;
        }

        int take(byte[] dst, int off, int len) {
            int n = Math.min(len, size());
            System.arraycopy(data, start, dst, off, n);
            start += n;
            if (start == end) {
                start = 0;
                end = 0;
            }
            return n;
        }

        byte[] takeAll() {
            byte[] out = new byte[size()];
            take(out, 0, out.length);
            return out;
        }
    }
}
