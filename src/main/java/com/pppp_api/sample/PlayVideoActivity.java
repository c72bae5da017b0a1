/*
 * Shows a live device video stream whose ID comes in the p2p_device_id intent extra. Every P2P
 * lifecycle step is queued as a message to P2PHandler, so the steps run one after another on the
 * main looper. onResume queues init then connect, and onPause queues disconnect then deinit.
 * ActivityP2PDevListener draws incoming bitmaps into the Monitor view and sizes
 * FixAspectFrameLayout from the first frame. It also turns connection failures into a delayed
 * reconnect that rebuilds the whole P2P setup.
 */
package com.pppp_api.sample;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.mivenix.newyan.R;

import java.lang.ref.WeakReference;

public class PlayVideoActivity extends Activity {
    private static final String TAG = "PlayVideoActivity";

    private FixAspectFrameLayout mFixAspectLayout;
    private Monitor mP2PPlayView;
    private P2PDev   mP2PDev;
    private String mP2PClientID;
    private P2PHandler mP2PHandler;
    private P2PDevListener mP2PDevListener;
    public boolean mHasAspect;
    /**
     * Counts reconnect attempts; with MAX_RECONNECT_COUNT it allows four rebuilds.
     */
    private int mReconnectCount;
    private static final int MAX_RECONNECT_COUNT = 5;
    private static final int RECONNECT_DELAY = 1000;

    public static final int MESSAGE_INIT_P2P = 1;
    public static final int MESSAGE_CONNECT_P2P = 2;
    public static final int MESSAGE_DISCONNECT_P2P = 3;
    public static final int MESSAGE_DEINIT_P2P = 4;
    public static final int MESSAGE_CONNECTION_ERROR = 5;

    /**
     * Static, and holds the activity only weakly, so queued or delayed messages don't keep a
     * destroyed activity alive; once the reference is cleared or collected, messages are dropped.
     */
    private static class P2PHandler extends Handler {
        private WeakReference<PlayVideoActivity> mWeakRef;

        /**
         * The no-argument Handler constructor binds to the looper of the creating thread, which is
         * the main thread because onCreate builds it.
         */
        public P2PHandler() {}

        public void attach(PlayVideoActivity activity) {
            mWeakRef = new WeakReference<PlayVideoActivity>(activity);
        }

        public void clear() {
            mWeakRef.clear();
        }

        @Override
        public void handleMessage(Message msg) {
            PlayVideoActivity activity = mWeakRef.get();
            if(activity != null) {
                switch(msg.what) {
                case MESSAGE_CONNECT_P2P:
                    activity.connectP2P();
                    break;

                case MESSAGE_DISCONNECT_P2P:
                    activity.disConnectP2P();
                    break;

                case MESSAGE_INIT_P2P:
                    activity.initP2P();
                    break;

                case MESSAGE_DEINIT_P2P:
                    activity.deinitP2P();
                    break;

                    case MESSAGE_CONNECTION_ERROR:
                        activity.reconnectP2P();
                        break;
                }
            }
        }
    }


    private class ActivityP2PDevListener implements P2PDevListener {
        @Override
        public void updateVFrame(final Bitmap bmp) {
            // The aspect is set once per resume: the flag is raised at once, while the layout
            // change is posted to run on the view's UI thread.
            if(!mHasAspect) {
                mP2PPlayView.post(new Runnable() {
                    @Override
                    public void run() {
                        int width = bmp.getWidth();
                        int height = bmp.getHeight();
                        mFixAspectLayout.setAspect(width, height);
                    }
                });

                mHasAspect = true;
            }

            if(mP2PPlayView != null) {
                // Times the draw call and logs its duration in milliseconds.
                long start = System.currentTimeMillis();
                mP2PPlayView.updateVFrame(bmp);
                long end   = System.currentTimeMillis();
                Log.d("Decoder", "draw duration :" + (end - start));
            }
        }

        @Override
        public void updateAVInfo(int info, int data1, String data2) {
            Log.d(TAG, "p2p info : " + info);
            // Both failure kinds queue the same reconnect message after RECONNECT_DELAY, 1000 ms.
            switch(info) {
            case P2PDev.AVINFO_CONNECT_FAILED:
                mP2PHandler.sendEmptyMessageDelayed(MESSAGE_CONNECTION_ERROR, RECONNECT_DELAY);
                break;
            case P2PDev.AVINFO_CONNECTION_ERROR:
                mP2PHandler.sendEmptyMessageDelayed(MESSAGE_CONNECTION_ERROR, RECONNECT_DELAY);
                break;
            }
        }
    }

    public void connectP2P() {
        shortToast(R.string.play_video_toast_p2p_connect);
        mP2PDev.regAVListener(mP2PDevListener);
        mP2PDev.connectDev();
    }

    public void disConnectP2P() {
        //Note: how to release?
        mP2PDev.unregAVListener(mP2PDevListener);
        mP2PDev.disconnDev();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // If reading the extra throws, the activity shows a toast and finishes before any view or
        // handler is set up.
        try {
            mP2PClientID = getIntent().getStringExtra("p2p_device_id");
        }
        catch(NullPointerException e) {
            shortToast(R.string.play_video_toast_p2p_no_client_id);
            finish();
            return;
        }

        setContentView(R.layout.play_video_layout);

        mFixAspectLayout = (FixAspectFrameLayout)findViewById(R.id.fix_aspect_layout);
        mP2PPlayView      = (Monitor)this.findViewById(R.id.p2p_play_video_view);
        mP2PHandler      = new P2PHandler();
        mP2PHandler.attach(this);
        mP2PDevListener = new ActivityP2PDevListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the weak reference turns every message still in the queue into a no-op.
        mP2PHandler.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset so the first frame after each resume sets the aspect again.
        mHasAspect = false;
        mP2PHandler.sendEmptyMessage(MESSAGE_INIT_P2P);
        mP2PHandler.sendEmptyMessage(MESSAGE_CONNECT_P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Queued in this order so the device disconnects before the library is deinitialized.
        mP2PHandler.sendEmptyMessage(MESSAGE_DISCONNECT_P2P);//Note: how to handle disconnection error?
        mP2PHandler.sendEmptyMessage(MESSAGE_DEINIT_P2P);
    }

    public void initP2P() {
        shortToast(R.string.play_video_toast_p2p_init);
        // A new P2PDev replaces the previous one on every init, including during a reconnect.
        P2PDev.initAll();
        mP2PDev = new P2PDev();
        mP2PDev.setData(mP2PClientID);
    }

    public void deinitP2P() {
        P2PDev.deinitAll();
    }

    public void shortToast(int id) {
        Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
    }

    public void reconnectP2P() {
        // The pre-increment makes calls one through four rebuild the connection, and the fifth and
        // later calls do nothing. Each rebuild runs disconnect, deinit, init and connect directly
        // rather than through messages.
        if(++mReconnectCount < MAX_RECONNECT_COUNT) {
            shortToast(R.string.play_video_toast_p2p_reconnecting);
            disConnectP2P();
            deinitP2P();
            initP2P();
            connectP2P();
        }
    }
}
