/*
 * Runs one two-way video call with a single device. The local camera and microphone are captured
 * and encoded by a streaming Session and written to the device, while the device's incoming audio
 * and video frames are decoded and drawn onto a TextureView. onCreate builds the session and binds
 * LpDeviceService. onServiceConnected then creates the decoders and fetches the LpDevice, and
 * either starts the media stream at once or opens the device under a countdown that
 * onStatusChanged cancels. Several paths end the call (the cancel button, device commands, a CLOSE
 * broadcast, a status change, the timeout), and each calls finish; onStop then tears everything
 * down through releaseData.
 */
package com.mivenix.newyan.app.lap.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrevio.draw.DecoderResult;
import com.syrevio.draw.DrawTextureView;
import com.syrevio.imp.MivenixAudioDecoder;
import com.syrevio.imp.SoftVideoDecode;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.LpDeviceService;
import com.mivenix.newyan.app.lap.LpDevice;
import com.mivenix.newyan.application.NewYanApplication;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.component.DragView;
import com.mivenix.newyan.p2p.FixAspectFrameLayout;
import com.mivenix.newyan.receiver.CallReceiver;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.tools.TimeFactory;
import com.mivenix.newyan.util.LpDeviceUtil;

import java.net.DatagramPacket;

import net.majorkernelpanic.streaming.Session;
import net.majorkernelpanic.streaming.SessionBuilder;
import net.majorkernelpanic.streaming.audio.AudioQuality;
import net.majorkernelpanic.streaming.gl.SurfaceView;
import net.majorkernelpanic.streaming.rtp.SendDataListener;
import net.majorkernelpanic.streaming.video.VideoQuality;

/**
 * The activity implements every listener itself, so this one instance is registered for the
 * service connection, surface holder, touches, device status, device commands, the call receiver
 * and the session.
 */
public class CallActivity extends BaseNoMainActivity implements ServiceConnection
        , SurfaceHolder.Callback, View.OnTouchListener, P2PStatus.StatusListener
        , LpDevice.CommandResultListener, CallReceiver.CallManage
        , Session.Callback, SendDataListener {


    @BindView(R.id.sv_camera_view)
    SurfaceView mSurfaceView;
    @BindView(R.id.texture_view)
    TextureView mTextureView;
    @BindView(R.id.surface_view_container)
    FixAspectFrameLayout mFixAspectFrameLayout;
    @BindView(R.id.fl_kk)
    FrameLayout mFlBorder;
    @BindView(R.id.dv_all)
    DragView mDV_All;
    @BindView(R.id.tv_time)
    TextView mTv_time;
    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here,
     * including the status and command reactions, runs on the UI thread.
     */
    Handler mHandler = new Handler();

    DrawTextureView mDrawTextureView;

    String mDeviceId;

    LpDevice mLpDevice;
    @BindView(R.id.rl_line)
    RelativeLayout mRl_line;

    /**
     * Pixel sizes read once in setChangeParma and reused by changeToSelf and changeToOther. width
     * and height size the small video view, kwidth and kheight size its framed box in the
     * top-right corner, and margin and padding set that box's offset and frame.
     */
    int width;
    int height;
    int kwidth;
    int kheight;
    int margin;
    int padding;
    /**
     * When false, the device is sent acceptsCall once the link reaches status 2, and
     * closeCall(String) reacts to CLOSE broadcasts. When true, neither happens.
     */
    boolean isCall = false;

    MivenixAudioDecoder mAudioDecode;
    SoftVideoDecode mVideoDecode;

    /**
     * Set by onResume and cleared by onPause. Audio frames that arrive while it is false are
     * discarded, not queued.
     */
    boolean isPlayAudio = true;

    int time;

    /**
     * onCreate posts this with no delay, so the label first shows the value for time 1 and is then
     * refreshed every 1000 ms. It stops only when releaseData removes it.
     */
    Runnable mTimeRunnable = new Runnable() {
        @Override
        public void run() {
            time++;
            mTv_time.setText(TimeFactory.s2TimeString(time, 1));
            mHandler.postDelayed(mTimeRunnable, 1000);
        }
    };

    /**
     * Delay in ms before the control bar fades out, counted from onCreate or from the end of a
     * touch.
     */
    private static int HIDETIME = 3000;

    Runnable mHideBtnRunnable = new Runnable() {
        @Override
        public void run() {
            // Fades to alpha 0 over 200 ms, then sets GONE so the hidden bar no longer takes
            // touches. mShowBtnRunnable animates back to alpha 1 and sets VISIBLE when its
            // animation ends.
            mRl_line.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRl_line.setVisibility(View.GONE);
                }
            }).start();

        }
    };
    Session mSession;

    Runnable mShowBtnRunnable = new Runnable() {
        @Override
        public void run() {
            mRl_line.animate().alpha(1).setDuration(200).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    mRl_line.setVisibility(View.VISIBLE);
                }
            }).start();

        }
    };
    LpDeviceService mService;

    CallReceiver mCallReceiver = new CallReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before ButterKnife.bind, and bind must come before the touch
        // listeners below, because the @BindView fields stay null until then.
        setContentView(R.layout.activity_call);
        ButterKnife.bind(this);
        mTextureView.setOnTouchListener(this);
        mSurfaceView.setOnTouchListener(this);
        // Marks a call as in progress; onStop resets it.
        ToCallActivity.isCalling=true;
        initIntentData();
        setChangeParma();
        // Encoder ids 5 and 1 are passed as given. The audio quality gets 44100 and 128000, and
        // the video quality gets 320x240, 10 and 400*1024 = 409600. Encoded output returns through
        // send(byte[], boolean), and the camera preview is drawn into mSurfaceView with
        // orientation 90.
        mSession = SessionBuilder.getInstance()
                .setSendDataListener(this)
                .setSurfaceView(mSurfaceView)
                .setCallback(this)
                .setPreviewOrientation(90)
                .setContext(getApplicationContext())
                .setAudioEncoder(5)
                .setAudioQuality(new AudioQuality(44100, 128000))
                .setVideoEncoder(1)
                .setVideoQuality(new VideoQuality(320, 240, 10, 400 * 1024))
                .build();

        mSession.configure();
        mSession.start();
        mDrawTextureView = new DrawTextureView();
        mDrawTextureView.setTextureView(mTextureView);
        // The decoders, mService and mLpDevice stay null until onServiceConnected runs. The frame
        // handlers and the cancel handler null-check them for that reason.
        LpDeviceUtil.bindDeviceService(getContext(), this);
        mSurfaceView.getHolder().addCallback(this);
        mHandler.post(mTimeRunnable);
        // Hides the control bar 3000 ms after the screen opens, unless a touch reschedules it.
        mHandler.postDelayed(mHideBtnRunnable, HIDETIME);
        mCallReceiver.setmCallManage(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE");
        // CLOSE broadcasts reach closeCall(String) through setmCallManage. The receiver is
        // unregistered in onDestroy.
        registerReceiver(mCallReceiver, filter);

    }

    private void initIntentData() {
        // Both values must be read here, before the service binding completes, because
        // onServiceConnected uses mDeviceId and isCall.
        mDeviceId = (String) SimplifyFactory.getIntentData(this);
        isCall = SimplifyFactory.getIntentIsCall(this);
    }

    private void setChangeParma() {
        // getDimension returns pixels as a float, and the int cast truncates it; for example,
        // 90.75 px becomes 90.
        width = (int) getContext().getResources().getDimension(R.dimen.smwidth);
        height = (int) getContext().getResources().getDimension(R.dimen.smheight);
        kwidth = (int) getContext().getResources().getDimension(R.dimen.smkwidth);
        kheight = (int) getContext().getResources().getDimension(R.dimen.smkheight);
        margin = (int) getContext().getResources().getDimension(R.dimen.smmargin);
        padding = (int) getContext().getResources().getDimension(R.dimen.smpadding);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPlayAudio = true;
        mDrawTextureView.isCanDraw(true);
        // The preview is restarted only when the session is not streaming. surfaceChanged also
        // starts it once the surface exists.
        if (!mSession.isStreaming()) {
            mSession.startPreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mCallReceiver);
    }

    /**
     * Device callbacks are detached first, so no status or command events reach this activity
     * during teardown. The stream is then closed with the same two frame listeners that started
     * it, and the service closes the device entry and opens it again. Every pending handler
     * runnable is cancelled before the session and decoders are released.
     */
    public void releaseData() {
        if (mLpDevice != null) {
            mLpDevice.removeCommandResultListener(this);
            if (mLpDevice.getStatus() != null) {
                mLpDevice.getStatus().removeStatusListener(this);
            }
            mLpDevice.sendCloseP2PVideo(mvfl, mafl);
            mService.closeLpDevice(mDeviceId);
            mService.openLpDevice(mDeviceId);
        }
        mHandler.removeCallbacks(mTimeOutRunnable);
        mHandler.removeCallbacks(mShowBtnRunnable);
        mHandler.removeCallbacks(mHideBtnRunnable);
        mHandler.removeCallbacks(mTimeRunnable);
        mSession.stop();
        mSession.release();
        LpDeviceUtil.unbindDeviceService(this, this);
        // decoders only exist once the service has connected
        if (mAudioDecode != null) {
            mAudioDecode.release();
        }
        if (mVideoDecode != null) {
            mVideoDecode.release();
        }
        // Nulled after release, so a frame still delivered to mvfl or mafl takes the null branch
        // instead of using a released decoder.
        mVideoDecode=null;
        mAudioDecode=null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, audio frames are dropped and the texture stops drawing.
        isPlayAudio = false;
        mDrawTextureView.isCanDraw(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }




    /**
     * Handles the device's video frames. On the first frame after the decoder exists, the cached
     * pps and sps for this device (keys mDeviceId + "pps" and mDeviceId + "sps") are decoded with
     * pts 0 and drawn before the frame itself. If either entry is missing, that priming is skipped
     * and only the frame is decoded. hasVideo then stays true for the life of this listener, so
     * the priming happens once.
     */
    LpDevice.FrameListener mvfl = new LpDevice.FrameListener() {
        @Override
        public void onFrameStart() {

        }

        boolean hasVideo = false;

        @Override
        public void onFrame(int type, byte[] frame, int start, int length, long pts) {
            if (!hasVideo && mVideoDecode != null) {
                byte[] pps = NewYanApplication.mapSPSandPPS.get(mDeviceId + "pps");
                byte[] sps = NewYanApplication.mapSPSandPPS.get(mDeviceId + "sps");
                if (pps != null && sps != null) {
                    DecoderResult drsps = mVideoDecode.decodeMediaFrame(sps, sps.length, 0);
                    DecoderResult drpps = mVideoDecode.decodeMediaFrame(pps, pps.length, 0);
                    mDrawTextureView.DrawTextureViewByDecoderResult(drpps);
                    mDrawTextureView.DrawTextureViewByDecoderResult(drsps);
                }
            }
            if (mVideoDecode != null) {
                // A null DecoderResult draws nothing, but the raw frame is still forwarded to
                // mService.processVideoFrame.
                DecoderResult dr = mVideoDecode.decodeMediaFrame(frame, length, pts);
                if (dr != null) {
                    mDrawTextureView.DrawTextureViewByDecoderResult(dr);
                }
                hasVideo = true;
                mService.processVideoFrame(frame, length, pts);
            } else {
                NM.e(this, "视频解码器为空");
            }
        }

        @Override
        public void onFrameStop() {

        }
    };
    /**
     * Passes audio frames on only while isPlayAudio is true.
     */
    LpDevice.FrameListener mafl = new LpDevice.FrameListener() {
        @Override
        public void onFrameStart() {

        }

        @Override
        public void onFrame(int type, byte[] frame, int start, int length, long pts) {
            if (isPlayAudio) {
                playAudio(frame, length, pts);
            }
        }

        @Override
        public void onFrameStop() {

        }
    };


    @Override
    public void send(DatagramPacket datagramPacket, boolean isVideo) {

    }

    /**
     * Decode errors are printed and swallowed, so one bad frame does not stop the frames after it.
     */
    public void playAudio(byte[] buf, int length, long pts) {
        if (mAudioDecode != null) {
            try {
                mAudioDecode.decode(buf, length, pts);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            NM.e(this, "音频解码器为空");
        }
    }

    /**
     * The session delivers encoded local media here. It is written to the device only when the
     * device status is 2; at any other status, or before the service connects, the bytes are
     * dropped.
     */
    @Override
    public void send(byte[] bytes, boolean isVideo) {
        if (mLpDevice != null && mLpDevice.getStatus() != null && mLpDevice.getStatus().getStatus() == 2) {
            mLpDevice.writeMediaData(isVideo, bytes);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be an LpDeviceUtil.ServiceBinder; any other type throws
        // ClassCastException.
        mService = ((LpDeviceUtil.ServiceBinder) service).getService();
        mAudioDecode = new MivenixAudioDecoder();
        mAudioDecode.prepare();
        mVideoDecode = new SoftVideoDecode();
        mVideoDecode.init();
        // A device entry is created only if the service has none for this id, so an existing one
        // is reused.
        if (!mService.isHaveLpDevice(mDeviceId)) {
            mService.openLpDevice(mDeviceId);
        }
        mLpDevice = mService.getLpDevice(mDeviceId);
        mLpDevice.getStatus().addStatusListener(this);
        mLpDevice.addCommandResultListener(this);
        // At status 2 the stream starts at once. Otherwise the device is opened and
        // mTimeOutRunnable, posted without delay, counts down until onStatusChanged(2) cancels it.
        if (mLpDevice.getStatus().getStatus() == 2) {
            if(!isCall) {
                // The flag is set before acceptsCall, so a later onStatusChanged(2) sees it and
                // does not send acceptsCall again.
                isSendAcceptsCall=true;
                mLpDevice.acceptsCall();
            }
            mLpDevice.sendStartP2PVideo(mvfl, mafl);
            mDrawTextureView.isCanDraw(true);
        } else {
            mLpDevice.open(mDeviceId);
            mHandler.post(mTimeOutRunnable);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mService = null;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        mSession.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onBitrateUpdate(long bitrate) {

    }

    @Override
    public void onSessionError(int message, int streamType, Exception e) {

    }

    @Override
    public void onPreviewStarted() {

    }

    @Override
    public void onSessionConfigured() {
        mSession.start();
    }

    @Override
    public void onSessionStarted() {

    }

    @Override
    public void onSessionStopped() {

    }

    /**
     * Status 2 starts the media stream, sends acceptsCall once when isCall is false, and cancels
     * the connect countdown. Status 1 leaves the screen. Any other value is ignored.
     */
    @Override
    public void onStatusChanged(int status) {
        switch (status) {
            case 2:
                if (mLpDevice != null) {
                    if(!isCall&&!isSendAcceptsCall) {
                        isSendAcceptsCall=true;
                        mLpDevice.acceptsCall();
                    }
                    mLpDevice.sendStartP2PVideo(mvfl, mafl);
                    mLpDevice.addCommandResultListener(this);
                }
                mHandler.removeCallbacks(mTimeOutRunnable);
                break;
            case 1:
                // The status listener is removed inside the posted runnable before finish, so
                // later status changes no longer reach the finishing activity.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToastShort("连接已断开");
                        if (mLpDevice != null && mLpDevice.getStatus() != null) {
                            mLpDevice.getStatus().removeStatusListener(CallActivity.this);
                        }
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    public void onReasonChanged(int reason) {

    }

    @Override
    public void onCommandResult(int command, String result, int length) {
        NM.e(this, "command11111111" + command);
        // Every command is logged. Both handled commands wait 200 ms before finishing: 22 goes
        // through closeCall(), which shows the "other side hung up" toast, and 23 shows the busy
        // toast. Other values are only logged.
        switch (command) {
            case 22:

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeCall();
                    }
                }, 200);
                break;
            case 23:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToastShort("忙线中");
                        finish();
                    }
                }, 200);
                break;
        }
    }

    private void closeCall() {

        showToastShort("对方已挂断");
        finish();
    }

    /**
     * A null v skips the toast. The device is told to hang up before finish, and onStop then
     * releases the call.
     */
    @OnClick(R.id.tv_cancel)
    public void onCancel(View v) {
        if (v != null) {
            showToastShort("已结束通话");
        }
        if (mLpDevice != null) {
            mLpDevice.hungUpPhone();
        }
        finish();
    }

    /**
     * Only the small view reacts. A view whose layout width is -1 (MATCH_PARENT) fills the screen,
     * and a click on it returns early. Tapping the small camera view calls changeToOther, and
     * tapping the small TextureView calls changeToSelf.
     */
    @OnClick({R.id.sv_camera_view,R.id.texture_view})
    public void onChange(View v) {
        NM.e("onChange","onChange:"+v.getLayoutParams().width);
        if(v.getLayoutParams().width==-1){
            return;
        }
        switch (v.getId()) {
            case R.id.sv_camera_view:
                changeToOther();
                break;
            case R.id.texture_view:
                changeToSelf();
                break;
        }
    }
    @OnClick(R.id.tv_change)
    public void swtichCm(View v){
        mSession.switchCamera();
    }
    /**
     * Makes the TextureView, which shows the decoded device video, fill the screen. The camera
     * SurfaceView is set to width x height, and mFlBorder becomes a kwidth x kheight box at the
     * top right with margin and padding. mFixAspectFrameLayout goes back to full size with no
     * padding, and bringToFront lifts the small box above it.
     */
    void changeToSelf() {
        RelativeLayout.LayoutParams kklp=new RelativeLayout.LayoutParams(kwidth,kheight);
        kklp.setMargins(0, margin, margin, 0);
        kklp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        kklp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mFlBorder.setPadding(padding, padding, padding, padding);
        mFlBorder.setLayoutParams(kklp);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

        mSurfaceView.setLayoutParams(lp);

        RelativeLayout.LayoutParams falp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        falp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        falp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        mFixAspectFrameLayout.setLayoutParams(falp);
        falp.setMargins(0, 0, 0, 0);
        mFixAspectFrameLayout.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams tvlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        tvlp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        tvlp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        mTextureView.setLayoutParams(tvlp);
        mFlBorder.bringToFront();
        mDV_All.invalidate();
    }

    /**
     * The reverse of changeToSelf. The TextureView's container shrinks to the corner box and the
     * camera SurfaceView fills the screen.
     */
    void changeToOther() {
        RelativeLayout.LayoutParams falp = new RelativeLayout.LayoutParams(kwidth, kheight);
        falp.setMargins(0, margin, margin, 0);
        falp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        falp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mFixAspectFrameLayout.setPadding(padding, padding, padding, padding);
        mFixAspectFrameLayout.setLayoutParams(falp);
        FrameLayout.LayoutParams tvlp = new FrameLayout.LayoutParams(width, height);
        mTextureView.setLayoutParams(tvlp);
        RelativeLayout.LayoutParams borderlp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
        ,RelativeLayout.LayoutParams.MATCH_PARENT);
        borderlp.setMargins(0,0,0,0);
        mFlBorder.setPadding(0,0,0,0);
        mFlBorder.setLayoutParams(borderlp);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mSurfaceView.setLayoutParams(lp);

        mFixAspectFrameLayout.bringToFront();
        mDV_All.invalidate();


    }

    /**
     * A press toggles the control bar at once. Lifting or cancelling clears pending show and hide
     * runs and schedules a hide after HIDETIME. Returning false leaves the event to the view, so
     * its onChange click handler still fires.
     */
    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mHandler.removeCallbacks(mShowBtnRunnable);
                if (mRl_line.getVisibility() == View.VISIBLE) {
                    mHandler.post(mHideBtnRunnable);
                } else {
                    mHandler.post(mShowBtnRunnable);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                mHandler.removeCallbacks(mShowBtnRunnable);
                mHandler.removeCallbacks(mHideBtnRunnable);
                mHandler.postDelayed(mHideBtnRunnable, HIDETIME);
                break;

        }
        return false;
    }

    @Override
    public void call(String deviceid, String showname, boolean iscall) {

    }

    /**
     * Set by whichever path sends acceptsCall first; onStatusChanged checks it before sending.
     */
    boolean isSendAcceptsCall=false;
    @Override
    public void closeCall(String id) {
        if(!isCall) {
            if (mDeviceId.equals(id)) {
                showToastShort("对方已挂断");
                finish();
            }
        }
    }

    /**
     * The activity does not survive being hidden. onStop releases every call resource and
     * finishes, so coming back to the app does not resume the call.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ToCallActivity.isCalling=false;
        releaseData();
        finish();
    }

    /**
     * Never reset, so it counts across the whole life of the activity.
     */
    int timeoutCount = 30;

    /**
     * The first run is immediate and takes the count to 29. Each later run comes 1000 ms after the
     * one before, so the count reaches 0 on the 30th run, about 29 s after posting, and the
     * activity finishes with a timeout toast.
     */
    Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            timeoutCount--;
            if (timeoutCount <= 0) {
                mHandler.removeCallbacks(mTimeOutRunnable);
                // Removes the status listener only once the timeout is reached, so the
                // onStatusChanged(2) that would cancel this timeout can still arrive before then.
                if (mLpDevice != null && mLpDevice.getStatus() != null) {
                    mLpDevice.getStatus().removeStatusListener(CallActivity.this);
                }
                showToastShort("连接设备超时");
                finish();
            } else {
                mHandler.postDelayed(mTimeOutRunnable, 1000);
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
