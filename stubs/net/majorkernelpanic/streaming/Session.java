/* Stand-in for libstreaming's camera/microphone streaming session: plain, it opens no camera or
 * microphone and sends no packets, but moves through configured / preview / streaming states and
 * invokes the Callback on the main thread as the library does (configure -> onSessionConfigured,
 * startPreview -> onPreviewStarted, start -> onSessionStarted, stop -> onSessionStopped). */
package net.majorkernelpanic.streaming;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

public class Session {

    public interface Callback {

        void onBitrateUpdate(long bitrate);

        void onSessionError(int reason, int streamType, Exception e);

        void onPreviewStarted();

        void onSessionConfigured();

        void onSessionStarted();

        void onSessionStopped();
    }

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Callback mCallback;

    private volatile boolean mConfigured;
    private volatile boolean mPreviewing;
    private volatile boolean mStreaming;
    private volatile boolean mReleased;
    private volatile int mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    Session(SessionBuilder b) {
        mCallback = b.mCallback;
    }

    /** Prepares the streams; the callback hears of it later, on the main thread. */
    public void configure() {
        if (mReleased) {
            return;
        }
        mConfigured = true;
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
        mConfigured = true;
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

    /** Swaps between the back and the front camera. */
    public void switchCamera() {
        mCameraId = mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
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

    // ---- state readable by tests ----

    public boolean isConfigured() {
        return mConfigured;
    }

    public boolean isPreviewing() {
        return mPreviewing;
    }

    public boolean isReleased() {
        return mReleased;
    }

    public int getCamera() {
        return mCameraId;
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
