/*
 * Plays live camera video by pulling media frames from an IP2PSession on a dedicated looper thread
 * and passing them to a P2PPlayer that renders into a TextureView. prepare() creates the player
 * and session, starts the "P2P Thread" (run()), and blocks until that thread has built
 * mP2PHandler. After that, start(), stop() and release() reach the session through messages or
 * posts on it. When the session connects, REQUEST_DATA starts audio and video and begins a
 * READ_FRAME loop that re-queues itself while mP2PStart is true. Views are updated through a
 * main-looper handler, and the activity's Handler gets code 1 for the first frame and 2 for decode
 * errors.
 */
package com.mivenix.newyan.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.mivenix.newyan.R;
import com.p2p.control.IP2PSession;
import com.p2p.control.IP2PSessionImpl;
import com.p2p.control.P2PService;
import com.p2p.model.IP2PCallback;
import com.p2p.model.MediaFrame;
import com.pppp_api.sample.FixAspectFrameLayout;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Its run() is the body of the P2P thread started in prepare().
 */
public class PlayerController implements Runnable {
    private static final String TAG = "PlayerController";
    private static final boolean DEBUG = true;

    /**
     * what-codes for P2PHandler, handled on the P2P thread in arrival order.
     */
    private static final int P2P_MSG_START = 1;
    private static final int P2P_MSG_REQUEST_DATA = 2;
    private static final int P2P_MSG_READ_FRAME = 3;
    private static final int P2P_MSG_STOP = 5;
    private static final int P2P_MSG_Read_MEDIA_LIST = 6;
    private static final int P2P_MSG_DOWNLOAD_MEDIA = 7;

    /**
     * True between start() and stop(); release() checks it to send a final STOP first.
     */
    private boolean mStarted;

    private IP2PSession mP2PSession;

    private P2PPlayer mPlayer;

    private FixAspectFrameLayout mSurfaceContainer;
    private static final double DEFAULT_ASPECT = (double) 16 / 9;

    private String mDeviceId;
    private boolean mFirstFrame = true;
    private boolean mNeedPicture = true;

    /**
     * Created on the P2P thread inside run(); prepare() does not return until it is set.
     */
    private Handler mP2PHandler;

    private WeakReference<Activity> mWeakActivity;
    /**
     * Set on connect and cleared on disconnect; the READ_FRAME loop keeps going only while it is
     * true.
     */
    private boolean mP2PStart;
    private IP2PCallback mP2PCallback;
    /**
     * Handshake flag guarded by mReadyLock: run() sets it after creating mP2PHandler, and
     * prepare() waits on it.
     */
    private boolean mP2PReady;
    private Object mReadyLock = new Object();
    private Handler mMainHandler;
    private TextureView mTextureView;
    private Handler mAcitvityCallback;
    private CameraPlayer.PlayerCallback mPlayerCallback;
    private long time;
    private P2PService p2PService;
    private Activity ctx;
    /**
     * Time in milliseconds of the last fully handled disconnect; used to debounce repeated
     * onDisconnected calls.
     */
    private long firstTime = 0;

    /**
     * Written on the main thread; true between a handled connect and a disconnect or error, and it
     * gates the error toast.
     */
    private boolean isconnect = false;


    @SuppressLint("NewApi")
    public PlayerController(Activity wrapActivity, FixAspectFrameLayout surfaceContainer, String deviceId, Handler callback) {
        mWeakActivity = new WeakReference<Activity>(wrapActivity);
        this.ctx = wrapActivity;
        mSurfaceContainer = surfaceContainer;
        mMainHandler = new Handler(Looper.getMainLooper());
        mTextureView = (TextureView) surfaceContainer.findViewById(R.id.texture_view);
        // onSurfaceTextureAvailable uses mPlayer, which prepare() creates, so prepare() needs to
        // run before the surface becomes available.
        mTextureView.setSurfaceTextureListener(new SurfaceListener());
        mDeviceId = deviceId;
        mAcitvityCallback = callback;
    }


    public void takePicture(final TakePictureCallback callback){
    }

    public void startRecording(final RecordCallback callback){
    }

    public void stopRecording(){
        mPlayer.stopRecord();
    }

    public void prepare(final String p2pDeviceID) {
        mPlayer = new P2PPlayer();
        mP2PCallback = new P2PSessionCallback();
        mP2PCallback = new P2PSessionCallback();
        mP2PSession = new IP2PSessionImpl();
        // The session is given the device id and callback before the P2P thread exists, so
        // commands that arrive later find it prepared.
        mP2PSession.prepare(p2pDeviceID, mP2PCallback);
        mSurfaceContainer.setAspectRatio(DEFAULT_ASPECT);
        // The thread is started before waiting; the wait below is what lets start() and stop() use
        // mP2PHandler without a null check.
        new Thread(this, "P2P Thread").start();
        // 等待P2P线程创建好Handler
        synchronized(mReadyLock) {
            // Loops against spurious wake-ups; an interrupt is only logged and waiting resumes, so
            // prepare() blocks the caller until the handler exists.
            while(!mP2PReady) {
                try {
                    mReadyLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * mStarted is cleared before STOP is queued, and the session stop itself happens later on the
     * P2P thread.
     */
    public void stop() {
        hideProgressBar();
        showPlayButton();
        mStarted = false;
        mP2PHandler.sendEmptyMessage(P2P_MSG_STOP);
    }

    public boolean isStarted(){
        return mPlayer.isStarted();
    }

    /**
     * The player is released on the caller's thread. The session release and looper quit are
     * posted behind any queued STOP, so they run on the P2P thread, where Looper.myLooper() is
     * that thread's looper and quitting it ends run().
     */
    public void release() {
        if(mStarted) {
            stop();
        }
        mPlayer.release();
        mP2PHandler.post(new Runnable() {
            @Override
            public void run() {
                mP2PSession.release();
                Looper.myLooper().quit();
            }
        });
    }


    public void start() {
        hidePlayButton();
        showProgressBar();
        // Only queues START; frames are requested later, when onConnected sends REQUEST_DATA.
        mStarted = true;
        mP2PHandler.sendEmptyMessage(P2P_MSG_START);
    }


    /**
     * Its default constructor binds it to the looper of the creating thread, which is the P2P
     * thread because run() builds it after Looper.prepare().
     */
    private class P2PHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            switch(msg.what) {
                case P2P_MSG_START:
                    mP2PSession.start();
                    break;
                case P2P_MSG_REQUEST_DATA:
                    mP2PSession.startAudio();
                    mP2PSession.startVideo();
                    // Kicks off the read loop, one frame per message.
                    sendEmptyMessage(P2P_MSG_READ_FRAME);
                    break;
                case P2P_MSG_READ_FRAME:
                    // Track 1 frames go to video and track 2 to audio; a null frame ends the loop
                    // until another REQUEST_DATA is sent.
                    MediaFrame frame = mP2PSession.readFrame();
                    if (frame != null) {
                        if(frame.track == 1){
                            mPlayer.processVideoFrame(frame.buffer, frame.length, frame.pts);
                        }
                        if (frame.track == 2){
                            mPlayer.processAudioFrame(frame.buffer, frame.length, frame.pts);
                        }
                        // Re-queues itself rather than looping inline, so STOP and other messages
                        // can be handled between two frames.
                        if (mP2PStart)
                            sendEmptyMessage(P2P_MSG_READ_FRAME);
                    }
                    break;
                case P2P_MSG_STOP:
                    mP2PSession.stop();
                    break;
                case P2P_MSG_DOWNLOAD_MEDIA:
                    // Stops the session only when no connection is active.
                    if(!mP2PStart)
                        mP2PSession.stop();
                    break;
            }
        }

    }

    @Override
    public void run() {
        // Looper.prepare() must precede creating the Handler; notify() is called under the lock so
        // the waiting prepare() sees mP2PReady true.
        Looper.prepare();
        synchronized(mReadyLock) {
            mP2PHandler = new P2PHandler();
            mP2PReady = true;
            mReadyLock.notify();
        }
        // Blocks here handling messages until release() quits this looper.
        Looper.loop();
    }

    private class P2PSessionCallback implements IP2PCallback {

        @Override
        public void onConnecting() {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mWeakActivity.get(), R.string.play_video_toast_p2p_init, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onConnected() {
            mP2PStart = true;
            // Frame requests go to the P2P thread, while the player starts on the callback's own
            // thread.
            mP2PHandler.sendEmptyMessage(P2P_MSG_REQUEST_DATA);
            mPlayer.start();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = mWeakActivity.get();
                    Toast.makeText(context, R.string.play_video_toast_p2p_connected, Toast.LENGTH_SHORT).show();
                    // Marks the connection, and the following line lifts the orientation lock.
                    isconnect = true;
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

                }
            });

        }

        @Override
        public void onDisconnected() {
            mP2PStart = false;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    long curTime = System.currentTimeMillis();
                    // Debounce: with firstTime 0 the first disconnect passes; another within 500
                    // ms, e.g. 200 ms later, skips stopping, the toast and the rotation.
                    if (curTime - firstTime > 500) {
                        firstTime = curTime;
                        mPlayer.stop();
                        Context context = mWeakActivity.get();
                        Toast.makeText(context, R.string.play_video_toast_p2p_disconnected, Toast.LENGTH_SHORT).show();
                        isconnect = false;
                        // Portrait is requested only when the screen is currently landscape.
                        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                    // Runs for every disconnect, debounced or not, closing the activity unless it
                    // is gone or already finishing.
                    Activity activity = mWeakActivity.get();

                    if(activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                }
            });
        }

        @Override
        public void onError(int error) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    hideProgressBar();
                    showPlayButton();
                    Context context = mWeakActivity.get();

                    if (DEBUG)
                        Log.d(TAG, "error : " + error);

                    // Errors after a successful connect are not toasted, only errors while
                    // connecting.
                    if (!isconnect) {
                        Toast.makeText(context, R.string.play_video_toast_p2p_error, Toast.LENGTH_SHORT).show();
                    }

                    hideProgressBar();
                    isconnect = false;
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }


                }
            });
            // Called directly on the callback thread, not through mP2PHandler, and before the
            // posted UI block runs.
            mP2PSession.stop();
        }
    }

    @SuppressLint("NewApi")
    private class SurfaceListener implements TextureView.SurfaceTextureListener{

        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
            // The player is bound to the TextureView only once its surface exists, and the frame
            // callback is attached then.
            mPlayer.prepare(mTextureView);
            mPlayerCallback = new P2PPlayerCallback();
            mPlayer.setCallback(mPlayerCallback);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Resets to 16:9 (about 1.78) on any size change, whatever the orientation.
            mSurfaceContainer.setAspectRatio(DEFAULT_ASPECT);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // Returning false tells TextureView not to release the SurfaceTexture itself.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };


    private class P2PPlayerCallback implements CameraPlayer.PlayerCallback {
        @Override
        public void onStarted() {
        }

        @Override
        public void onStoped() {
        }

        @Override
        public void onVideoSizeChanged(final int width, final int height) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Uses the decoded frame's ratio, e.g. 640x480 gives 1.33.
                    mSurfaceContainer.setAspectRatio((double) width / height);
                }
            });

        }

        @Override
        public void onFrameAvailable() {
            // Only a frame after the first can trigger the thumbnail, and only while mNeedPicture
            // is true.
            if(!mFirstFrame && mNeedPicture) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        takePicture(new TakePictureCallback() {
                            @Override
                            public void onError() {

                            }

                            @Override
                            public void onPictureTaken(String path) {
                                // 保存本设备的最新截图路径，并删除旧截图
                                Context context = mWeakActivity.get();
                                if(context != null) {
                                    // Preferences keyed by device id hold that device's last
                                    // thumbnail path; the previous file is deleted before the new
                                    // path is stored.
                                    String prePath = PreferenceManager.getDefaultSharedPreferences(context).getString(mDeviceId, "");
                                    if(!TextUtils.isEmpty(prePath)) {
                                        File preImageFile = new File(prePath);
                                        if(preImageFile.exists()) {
                                            preImageFile.delete();
                                        }
                                    }
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(mDeviceId, path).apply();
                                }
                            }
                        });
                    }
                });
                // Cleared on the frame-callback thread right after posting, so later frames do not
                // post again.
                mNeedPicture = false;
            }
            if(mFirstFrame) {
                // The first frame hides the spinner on the main thread and tells the activity with
                // code 1.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressBar();
                    }
                });
                mFirstFrame = false;

                mAcitvityCallback.obtainMessage(1).sendToTarget();

            }
        }

        @Override
        public void onDecodeError(int type) {
            // Only decode-error type 1 is forwarded, as code 2.
            if (type == 1) {
                mAcitvityCallback.obtainMessage(2).sendToTarget();
            }
        }

    }

    private void showPlayButton() {
        View playView = mSurfaceContainer.findViewById(R.id.play_button);
        playView.setVisibility(View.VISIBLE);
    }

    private void hidePlayButton() {
        View playView = mSurfaceContainer.findViewById(R.id.play_button);
        playView.setVisibility(View.GONE);
    }

    private void hideProgressBar() {
        View progressBar = mSurfaceContainer.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);
    }

    private void showProgressBar() {
        View progressBar = mSurfaceContainer.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
    }


    /**
     * Here the snapshot result is a plain file path.
     */
    public interface TakePictureCallback{
        void onPictureTaken(String path);
        void onError();
    }

    public interface RecordCallback{
        void onStart();
        void onProcessUpdate();
        void onStop();
        void onError();
        void onClosed();
        void onStartSaving();
        void onStopSaving(String path);
    }
}
