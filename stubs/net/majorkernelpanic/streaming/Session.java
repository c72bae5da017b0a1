/* Stand-in for libstreaming's camera/microphone streaming session: plain, it opens no camera or
 * microphone and sends no packets, but moves through configured / preview / streaming states and
 * invokes the Callback on the main thread as the library does (configure -> onSessionConfigured,
 * startPreview -> onPreviewStarted, start -> onSessionStarted, stop -> onSessionStopped). */
package net.majorkernelpanic.streaming;

import android.os.Handler;
import android.os.Looper;

public class Session {

    public interface Callback {

        /**
         * The stub never calls onBitrateUpdate or onSessionError; libstreaming reports the bitrate
         * while streaming and reports failures through onSessionError.
         */
        void onBitrateUpdate(long bitrate);

        void onSessionError(int reason, int streamType, Exception e);

        void onPreviewStarted();

        void onSessionConfigured();

        void onSessionStarted();

        void onSessionStopped();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Callback mCallback;

    private volatile boolean mPreviewing;
    private volatile boolean mStreaming;
    private volatile boolean mReleased;

    Session(SessionBuilder b) {
        mCallback = b.mCallback;
    }

    /** Prepares the streams; the callback hears of it later, on the main thread. */
    public void configure() {
        if (mReleased) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onSessionConfigured();
                }
            }
        });
    }

    /** Starts streaming (configuring first when needed); does nothing while already streaming. */
    public void start() {
        if (mReleased || mStreaming) {
            return;
        }
        mStreaming = true;
        // Streaming runs the camera preview as well.
        boolean previewStarted = !mPreviewing;
        mPreviewing = true;
        if (previewStarted) {
            postPreviewStarted();
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onSessionStarted();
                }
            }
        });
    }

    public void stop() {
        if (!mStreaming) {
            return;
        }
        mStreaming = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onSessionStopped();
                }
            }
        });
    }

    public void startPreview() {
        if (mReleased || mPreviewing) {
            return;
        }
        mPreviewing = true;
        postPreviewStarted();
    }

    /** Swaps between the back and the front camera: the preview starts again. */
    public void switchCamera() {
        if (mPreviewing) {
            postPreviewStarted();
        }
    }

    public void release() {
        stop();
        mPreviewing = false;
        mReleased = true;
    }

    public boolean isStreaming() {
        return mStreaming;
    }

    private void postPreviewStarted() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.onPreviewStarted();
                }
            }
        });
    }

    private void post(Runnable r) {
        mMainHandler.post(r);
    }
}
