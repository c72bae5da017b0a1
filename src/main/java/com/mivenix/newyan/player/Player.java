/*
 * Streams live video from a P2P device into a TextureView inside an aspect-fixing frame, and adds
 * snapshots and recording on top. prepare() creates the NewP2PPlayer and binds to P2PService. Once
 * the binder arrives, it registers the session callback, starts the service for the device, and
 * posts start() to swap the play button for the progress bar. P2PSessionCallback turns connection
 * events into player start/stop calls, main-thread toasts and orientation changes, and sends codes
 * 3 and 4 to the activity's Handler. SurfaceListener wires the player to the surface, and
 * P2PPlayerCallback reports the first frame (code 1) and decode errors (code 2) and saves one
 * thumbnail.
 */
package com.mivenix.newyan.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Toast;

import com.welteza.entity.PhotoInformation;
import com.mivenix.newyan.R;
import com.p2p.control.P2PService;
import com.p2p.model.IP2PCallback;
import com.pppp_api.sample.FixAspectFrameLayout;

import java.io.File;
import java.lang.ref.WeakReference;

/* 用于新的P2P通信的播放类，非常类似PlayerController */
public class Player {
    private static final String TAG = "Player";
    private static final boolean DEBUG = true;

    /**
     * Set by startP2P and read by release() to decide whether the P2P service must be stopped
     * before the player is released.
     */
    private boolean mStarted;

    private TextureView mTextureView;

    private NewP2PPlayer mPlayer;

    private FixAspectFrameLayout mSurfaceContainer;
    private static final double DEFAULT_ASPECT = (double) 16 / 9;

    private String mDeviceId;
    /**
     * True until the first frame is reported, so the first frame only notifies the activity and
     * the thumbnail is taken from a later frame.
     */
    private boolean mFirstFrame = true;
    /**
     * Cleared once a thumbnail request has been posted, so later frames do not post another.
     */
    private boolean mNeedPicture = true;


    private WeakReference<Activity> mWeakActivity;
    private boolean mP2PStart;
    private IP2PCallback mP2PCallback;
    private boolean mP2PReady;
    private Handler mP2PHandler;
    private Object mReadyLock = new Object();
    private Handler mMainHandler;
    /**
     * Handler supplied by the activity that receives bare what-codes: 1 first frame, 2 decode
     * error of type 1, 3 connected, 4 disconnected.
     */
    private Handler mAcitvityCallback;
    private CameraPlayer.PlayerCallback mPlayerCallback;
    private P2PService p2PService;
    private Activity ctx;
    private ServiceConnection sc;
    /**
     * Time in milliseconds of the last disconnect that was fully handled; used to debounce
     * repeated onDisconnected calls.
     */
    private long firstTime = 0;

    /**
     * Written only on the main thread; true between a handled connect and a disconnect or error,
     * and it decides whether onError shows its toast.
     */
    private boolean isconnect = false;


    @SuppressLint("NewApi")
    public Player(Activity wrapActivity, FixAspectFrameLayout surfaceContainer, String deviceId, Handler callback) {
        mWeakActivity = new WeakReference<Activity>(wrapActivity);
        this.ctx = wrapActivity;
        mSurfaceContainer = surfaceContainer;
        // The container must hold a TextureView with id texture_view; onSurfaceTextureAvailable
        // uses mPlayer, which prepare() creates, so prepare() needs to run before the surface
        // becomes available.
        mTextureView = (TextureView) surfaceContainer.findViewById(R.id.texture_view);
        mTextureView.setSurfaceTextureListener(new SurfaceListener());
        mDeviceId = deviceId;
        // Main-looper handler that all toasts and view changes from the callbacks are posted
        // through.
        mMainHandler = new Handler(Looper.getMainLooper());
        mAcitvityCallback = callback;
    }


    /**
     * Delegates only while the player reports started; otherwise the user gets a not-connected
     * toast instead. P2PPlayerCallback also calls this for the device thumbnail.
     */
    public void takePicture(final TakePictureCallback callback){
        Log.d("Player", "take picture!");
        if(mPlayer.isStarted()) {
            mPlayer.takePicture(callback);
        }
        else
        {
            Toast.makeText(mWeakActivity.get(), "设备未连接,请稍后再试", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does nothing, and calls back nothing, when the player is not started.
     */
    public void startRecording(final RecordCallback callback){
        Log.d("Player", "star record");
        if(mPlayer.isStarted()) {
            mPlayer.startRecord(callback);
        }
    }

    public void stopRecording(){
        mPlayer.stopRecord();
    }

    /**
     * Setup finishes asynchronously: p2PService is null until onServiceConnected runs, so
     * startP2P, stop and the session callbacks depend on the bind having completed.
     */
    public void prepare(final String p2pDeviceID) {
        mPlayer = new NewP2PPlayer(mWeakActivity.get());
        mP2PCallback = new P2PSessionCallback();
        this.sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder){
                // The binder is the service's P2PBinder, so getService() returns the service
                // object itself.
                Player.this.p2PService = ((P2PService.P2PBinder)iBinder).getService();
                // Registered before startP2P so the connection events of this session reach
                // P2PSessionCallback.
                Player.this.p2PService.setP2PCallback(Player.this.mP2PCallback);
                mSurfaceContainer.setAspectRatio(DEFAULT_ASPECT);
                startP2P(p2pDeviceID);
            }
            @Override
            public void onServiceDisconnected(ComponentName componentName){
                // Only the connection reference is dropped; p2PService keeps its last value.
                Player.this.sc = null;
            }
        };
        Intent it = new Intent(ctx, P2PService.class);
        ctx.bindService(it, sc, Context.BIND_AUTO_CREATE);
    }

    public void startP2P(final String p2pDeviceID){
        p2PService.startP2PService(p2pDeviceID);
        mStarted = true;
        // start() only changes views, so it is posted to the main looper whatever thread calls
        // startP2P.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                start();
            }
        });
    }

    /**
     * Restores the play button and stops the service; the player object itself is not stopped
     * here.
     */
    public void stop() {
        hideProgressBar();
        showPlayButton();
        p2PService.stopP2PService();
    }

    public boolean isStarted(){
        return mPlayer.isStarted();
    }

    public void release() {
        if(mStarted) {
            stop();
        }
        mPlayer.release();
    }


    public void start() {
        hidePlayButton();
        showProgressBar();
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
            // Order matters: the service is marked connected and given the player to feed before
            // the player starts, and the activity gets code 3 before the posted UI work runs.
            mP2PStart = true;
            p2PService.setIsconnect(true);
            p2PService.startVideo(mPlayer);
            mPlayer.start();
            mAcitvityCallback.obtainMessage(3).sendToTarget();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = mWeakActivity.get();
                    Toast.makeText(context, R.string.play_video_toast_p2p_connected, Toast.LENGTH_SHORT).show();
                    isconnect = true;
                    // Hides the spinner, and the following line lifts the orientation lock so the
                    // view may rotate once video flows.
                    hideProgressBar();
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            });

        }

        @Override
        public void onDisconnected() {
            mP2PStart = false;
            mAcitvityCallback.obtainMessage(4).sendToTarget();
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    long curTime = System.currentTimeMillis();
                    // Debounce: with firstTime 0 the first disconnect passes; a second one 300 ms
                    // later fails 300 > 500 and skips stopping and the toast.
                    if (curTime - firstTime > 500) {
                        firstTime = curTime;
                        mPlayer.stop();
                        Context context = mWeakActivity.get();
                        Toast.makeText(context, R.string.play_video_toast_p2p_disconnected, Toast.LENGTH_SHORT).show();
                        isconnect = false;
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    // Runs for every disconnect, debounced or not, closing the activity unless it
                    // is gone or already finishing.
                    Activity activity = mWeakActivity.get();

                    if (activity != null && !activity.isFinishing()) {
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
                    ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


                }
            });
            // Runs immediately on the calling thread, before the posted UI block.
            p2PService.stopP2PService();
        }
    }

    @SuppressLint("NewApi")
    private class SurfaceListener implements TextureView.SurfaceTextureListener{

        @Override
        public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
            // The player can only be bound to the TextureView once its surface exists; the frame
            // callback is attached at the same time.
            mPlayer.prepare(mTextureView);
            mPlayerCallback = new P2PPlayerCallback();
            mPlayer.setCallback(mPlayerCallback);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            // Landscape passes 0 to the container, and portrait restores 16:9 (about 1.78).
            int ori = mWeakActivity.get().getResources().getConfiguration().orientation;
            if(ori == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                mSurfaceContainer.setAspectRatio(0);
            } else {
                // 竖屏
                mSurfaceContainer.setAspectRatio(DEFAULT_ASPECT);
            }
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
                    // Uses the decoded frame's own ratio, e.g. 1280x720 gives 1.78; floating
                    // division keeps the fraction.
                    mSurfaceContainer.setAspectRatio((double) width / height);
                }
            });

        }

        @Override
        public void onFrameAvailable() {
            // Only a frame after the first can trigger the thumbnail, and only while mNeedPicture
            // is still true.
            if(!mFirstFrame && mNeedPicture) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        takePicture(new TakePictureCallback() {
                            @Override
                            public void onPictureTaken(PhotoInformation photoInfo) {
                                // 保存本设备的最新截图路径，并删除旧截图
                                Context context = mWeakActivity.get();
                                if(context != null) {
                                    // Preferences keyed by device id hold the path of that
                                    // device's last thumbnail; the old file is deleted before the
                                    // new path is stored.
                                    String prePath = PreferenceManager.getDefaultSharedPreferences(context).getString(mDeviceId, "");
                                    if(!TextUtils.isEmpty(prePath)) {
                                        File preImageFile = new File(prePath);
                                        if(preImageFile.exists()) {
                                            preImageFile.delete();
                                        }
                                    }
                                    PreferenceManager.getDefaultSharedPreferences(context).edit().putString(mDeviceId, photoInfo.getFilePath()).apply();
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                });
                // Cleared on the frame-callback thread right after posting, so frames arriving
                // before the posted snapshot runs do not queue more.
                mNeedPicture = false;
            }
            if(mFirstFrame) {
                mFirstFrame = false;
                // The first frame only notifies the activity with code 1; the progress bar was
                // already hidden on connect.
                mAcitvityCallback.obtainMessage(1).sendToTarget();

            }
        }

        @Override
        public void onDecodeError(int type) {
            // Only decode-error type 1 is forwarded, as code 2; other types are ignored.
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

    public void aviliable(){
        mPlayer.aviliable();
    }

    public boolean isconnect(){
        return isconnect;
    }


    public interface TakePictureCallback{
        void onPictureTaken(PhotoInformation photoInfo);
        void onError();
    }

    /**
     * In this variant, onStop carries a PhotoInformation for the finished recording.
     */
    public interface RecordCallback{
        void onStart();
        void onProcessUpdate();
        void onStop(PhotoInformation photoInfo);
        void onError();
        void onClosed();
        void onStartSaving();
        void onStopSaving(String path);
    }
}
