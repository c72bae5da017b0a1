/*
 * Runs one device session on its own thread. connectDev creates a session and starts a thread for
 * readLoop, which prepares and starts the session, asks for video, and then polls frames until
 * stopped. The object lock guards the running flag and the current session; the listener list has
 * its own lock. disconnDev only clears the flag and interrupts, and the thread closes the session
 * itself on its way out.
 */
package com.pppp_api.sample;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * One P2P device of the sample: connects a P2PSession, starts its video and hands every video
 * frame that decodes to a picture (JPEG frames) to the registered listeners. Connection events
 * go to updateAVInfo with the AVINFO_* codes.
 */
public class P2PDev {
    private static final String TAG = "P2PDev";

    public static final int AVINFO_CONNECTING = 1;
    public static final int AVINFO_CONNECT_FAILED = 2;
    public static final int AVINFO_CONNECTED = 3;
    public static final int AVINFO_DISCONNECTED = 4;
    public static final int AVINFO_CONNECTION_ERROR = 5;

    /**
     * Set by initAll, so deinitAll calls the library's deinitialization at most once per initAll.
     */
    private static boolean sInitialized;

    private final List<P2PDevListener> mListeners = new ArrayList<P2PDevListener>();
    private String mDeviceId;
    private P2PSession mSession;
    private Thread mReadThread;
    /**
     * volatile so the read thread sees the false from disconnDev without taking the lock.
     */
    private volatile boolean mRunning;

    /** Opens the P2P library for all devices (each session also prepares it). */
    public static synchronized void initAll() {
        sInitialized = true;
    }

    public static synchronized void deinitAll() {
        if (sInitialized) {
            sInitialized = false;
            P2PUtil.P2PDeInitialize();
        }
    }

    public void setData(String deviceId) {
        mDeviceId = deviceId;
    }

    public void regAVListener(P2PDevListener listener) {
        synchronized (mListeners) {
            // Null and duplicate listeners are ignored, so each listener is called once per event.
            if (listener != null && !mListeners.contains(listener))
                mListeners.add(listener);
        }
    }

    public void unregAVListener(P2PDevListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }

    /** Connects on a worker thread, then reads frames until disconnDev. */
    public synchronized void connectDev() {
        // A second call while a session is running does nothing.
        if (mRunning)
            return;
        mRunning = true;
        // Each connect gets a fresh session. The read thread receives this instance, and isCurrent
        // later tells it whether it is still the active one.
        mSession = new P2PSessionImpl();
        final P2PSession session = mSession;
        mReadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop(session);
            }
        }, "P2PDev " + mDeviceId);
        mReadThread.start();
    }

    public synchronized void disconnDev() {
        mRunning = false;
        if (mReadThread != null) {
            // The interrupt wakes the thread from its 10 ms sleep, so the loop ends without
            // waiting.
            mReadThread.interrupt();
            mReadThread = null;
        }
    }

    private void readLoop(P2PSession session) {
        // An array so the anonymous callback can set it. After an error the read loop never runs
        // and the session is closed.
        final boolean[] failed = {false};
        try {
            session.prepare(mDeviceId, new P2PSession.P2PCallback() {
                @Override
                public void onConnecting() {
                    notifyInfo(AVINFO_CONNECTING);
                }

                @Override
                public void onConnected() {
                    notifyInfo(AVINFO_CONNECTED);
                }

                @Override
                public void onError(int code) {
                    failed[0] = true;
                    // Failures to connect or to prepare map to CONNECT_FAILED; any other code maps
                    // to CONNECTION_ERROR.
                    notifyInfo(code == P2PSession.ERROR_CONNECTION_FAILED
                            || code == P2PSession.ERROR_PREPARE_FAILED
                            ? AVINFO_CONNECT_FAILED : AVINFO_CONNECTION_ERROR);
                }

                @Override
                public void onDisconnected() {
                    notifyInfo(AVINFO_DISCONNECTED);
                }
            });
        } catch (IllegalArgumentException e) {
            // prepare rejecting its arguments counts as a failed connect. The session was never
            // started, so stop and release are skipped.
            notifyInfo(AVINFO_CONNECT_FAILED);
            // Clears mRunning only while this is still the current session, so a later connectDev
            // can start again.
            endSession(session);
            return;
        }
        session.start();
        // Video is requested only if nothing failed during prepare and start.
        if (!failed[0])
            session.startVideo();
        // The loop also ends once a newer session has replaced this one.
        while (mRunning && !failed[0] && isCurrent(session)) {
            P2PSession.P2PFrame frame = session.readFrame();
            // No frame is ready yet, so it polls again after 10 ms.
            if (frame == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // An interrupt from disconnDev ends the loop here.
                    break;
                }
                continue;
            }
            // Frames from any track other than video are dropped.
            if (frame.track != P2PSession.VIDEO_TRACK)
                continue;
            // Only frames that decode as a still image reach the listeners; any other data decodes
            // to null and is logged and skipped.
            Bitmap bmp = BitmapFactory.decodeByteArray(frame.buffer, 0, frame.length);
            if (bmp == null) {
                Log.d(TAG, "frame is not a picture, length " + frame.length);
                continue;
            }
            synchronized (mListeners) {
                // Listeners run on this read thread while the list lock is held. This loop
                // iterates the live list, so a listener must not register or unregister from
                // inside updateVFrame.
                for (P2PDevListener l : mListeners)
                    l.updateVFrame(bmp);
            }
        }
        // Cleanup runs in order: stop, release, then the running flag is dropped if this is still
        // the current session.
        session.stop();
        session.release();
        endSession(session);
    }

    private synchronized boolean isCurrent(P2PSession session) {
        // Identity check under the same lock that connectDev holds when it replaces mSession.
        return mSession == session;
    }

    private synchronized void endSession(P2PSession session) {
        // A stale session ending does not switch off a newer one.
        if (mSession == session)
            mRunning = false;
    }

    private void notifyInfo(int info) {
        synchronized (mListeners) {
            // Iterates a copy, so a listener may unregister itself from inside updateAVInfo. The
            // last two arguments are always 0 and the device id.
            for (P2PDevListener l : new ArrayList<P2PDevListener>(mListeners))
                l.updateAVInfo(info, 0, mDeviceId);
        }
    }
}
