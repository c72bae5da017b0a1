package com.mivenix.newyan.app.lap.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.LpDeviceService;
import com.mivenix.newyan.app.lap.LpDevice;
import com.mivenix.newyan.base.activity.BaseNoMainActivity;
import com.mivenix.newyan.receiver.CallReceiver;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.SimplifyFactory;
import com.mivenix.newyan.util.LpDeviceUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for an outgoing call (isCall true) or an incoming invitation (isCall false); rings and
 * counts down until accepted, refused, busy, cancelled or timed out.
 */
public class ToCallActivity extends BaseNoMainActivity implements ServiceConnection, P2PStatus.StatusListener, LpDevice.CommandResultListener, CallReceiver.CallManage {

    MediaPlayer mMediaPlayer;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.tv_prompt)
    TextView tv_prompt;
    @BindView(R.id.tv_showname)
    TextView tv_showname;
    String mDeviceId;
    LpDevice mLpDevice;
    private LpDeviceService mService;

    Handler mHandler;

    boolean isCall = true;
    /**
     * Static so other components can tell a call screen is open; set in onCreate and cleared only
     * in close(), so onOk leaves it true.
     */
    public static boolean isCalling=false;
    CallReceiver mCallReceiver = new CallReceiver();
    private android.os.PowerManager.WakeLock wakeLock;
    private boolean iswakeLock = true;
    /**
     * Countdown value at which the "may be offline" toast shows, only for outgoing calls: with
     * time starting at 60 that is 20 seconds in.
     */
    int NOTONLNE = 40;
    int NOTONLNE2 = 20;
    /**
     * Seconds left; the runnable ticks once per second, so the screen gives up after about 60
     * seconds.
     */
    int time = 60;

    /**
     * Self-reposting one-second tick; when time reaches 0 it cancels as if no button was pressed
     * (null view, so no "cancelled" toast).
     */
    Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            if (time > 0) {
                if (isCall && NOTONLNE == time) {
                    showToastLong("对方可能不在线");
                }
                // The last tick warns just before the timeout cancel fires one second later.
                if (time == 1 ) {
                    showToastLong(isCall ?"无人接听":"对方已取消");
                }
                time--;
                mHandler.postDelayed(mRunnable, 1000);
            } else {
                onCancel(null);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_call);
        isCalling=true;
        mDeviceId = (String) SimplifyFactory.getIntentData(this);
        String name=SimplifyFactory.getShowName(this);
        isCall = SimplifyFactory.getIntentIsCall(this);
        ButterKnife.bind(this);
        name=SimplifyFactory.getShowName(name,mDeviceId);
        tv_showname.setText(name);
        if(isCall)
        {
            tv_ok.setVisibility(View.GONE);
            tv_prompt.setText("等待对方接受邀请");
        }else {
            tv_ok.setVisibility(View.VISIBLE);
            tv_cancel.setText("拒绝");
            tv_prompt.setText("正在邀请你视频通话");
        }
        mHandler=new Handler();
        // Device work waits for onServiceConnected; until then mLpDevice is null, which is why
        // onCancel and onOk check it.
        LpDeviceUtil.bindDeviceService(this, this);

    }


    @OnClick(R.id.tv_cancel)
    public void onCancel(View v) {
        // A null view means a timeout, not a user tap, so the toast is skipped.
        if (v!= null) {
            showToastShort(isCall ?"已取消":"已拒绝");
        }
        if(mLpDevice!=null) {
            mLpDevice.hungUpPhone();
            mLpDevice.removeCommandResultListener(this);
        }
        close();
    }

    public void close(){
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        isCalling=false;
        finish();
    }


    @OnClick(R.id.tv_ok)
    public void onOk(View v) {
        if(mLpDevice!=null) {
            mLpDevice.removeCommandResultListener(this);
        }
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
        // The intent below is still started after finish(), because finish() only schedules
        // teardown.
        finish();
        NM.e(this,"finish");

        Intent mIntent=new Intent(this,CallActivity.class);
        mIntent.putExtra("DATA",mDeviceId);
        mIntent.putExtra("ISCALL",isCall);
        startActivity(mIntent);

    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        mService = ((LpDeviceUtil.ServiceBinder) service).getService();
        // Opens the device on the service if needed, so getLpDevice below can return it.
        if (!mService.isHaveLpDevice(mDeviceId)) {
            mService.openLpDevice(mDeviceId);
        }
        mLpDevice = mService.getLpDevice(mDeviceId);
        mLpDevice.addCommandResultListener(this);
        mLpDevice.getStatus().addStatusListener(this);

            // Status 2 means the link is ready and an outgoing call is sent now; otherwise open()
            // is started and onStatusChanged sends the call once status becomes 2.
            if (mLpDevice.getStatus().getStatus() == 2) {
                if (isCall) {
                    // Marks the call as sent so a later status-2 callback does not call a second
                    // time.
                    isSendCall = true;
                    mLpDevice.call();
                }
            } else {
                mLpDevice.open(mDeviceId);
            }

        // Ringing and the countdown start only once the service is bound, not in onCreate.
        startAlarm();
        mHandler.postDelayed(mRunnable, 1000);
        mCallReceiver.setmCallManage(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("CLOSE");
        // Lets a "CLOSE" broadcast reach closeCall; unregistered in onDestroy.
        registerReceiver(mCallReceiver, filter);

    }

    private void startAlarm() {
        Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        // Reuses an existing player; setDataSource on a player that already has a source throws
        // IllegalStateException, which is only printed here.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        try {
            mMediaPlayer.setDataSource(this, alert);
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (SecurityException e2) {
            e2.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        mMediaPlayer.setLooping(true);
        try {
            // Synchronous prepare, so start() below runs on a prepared player unless prepare
            // threw.
            mMediaPlayer.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        mMediaPlayer.start();

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    protected void onDestroy() {
        NM.e(this,"onDestroy");
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Throws if the service never connected, because the receiver is registered only in
        // onServiceConnected.
        unregisterReceiver(mCallReceiver);
        LpDeviceUtil.unbindDeviceService(this, this);
        super.onDestroy();

    }
    boolean isSendCall=false;
    @Override
    public void onStatusChanged(int status) {
        switch (status) {
            case 2:
                if(isCall) {
                    if(!isSendCall) {
                        mLpDevice.call();
                    }
                }
                break;
        }
    }

    @Override
    public void onReasonChanged(int reason) {

    }

    @Override
    public void onCommandResult(int resultCode, String resultData, int data) {
        switch (resultCode) {
            case 21:
                // Results run 200 ms later on the main thread instead of directly in the listener
                // callback.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Accepts only when no CallActivity task is already running, so a repeated
                        // accept result does not open a second call screen.
                        if(!isExit(getContext(),CallActivity.class)) {
                            onOk(null);
                        }
                    }
                },200);
                break;
            case 22:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToastShort("对方已拒绝");
                        close();
                    }
                }, 200);
                break;
            case 23:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToastShort("忙线中");
                        close();
                    }
                }, 200);
                break;
        }
    }


    // Whether an activity of the given class is the base activity of a running task
    public static boolean isExit(Context context, Class classtest) {
        Intent intent = new Intent(context , classtest);
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean bIsExist = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Looks at no more than 10 running tasks, so an older task holding the activity is not
            // found.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) {
                    bIsExist = true;
                    break;
                }
            }
        }
        return bIsExist;
    }

    @Override
    protected void onResume() {
        NM.e(this,"onResume");
        powerLight();
        super.onResume();
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }

    }
    @Override
    protected void onPause() {
        NM.e(this,"onPause");
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        releaseLight();
        super.onPause();
    }

    @Override
    public void call(String deviceId, String showName, boolean isCall) {


    }


    @Override
    public void closeCall(String deviceId) {
        // Only incoming invitations close on a remote hang-up, and only for the matching device;
        // isCall is always false inside, so the toast is always "对方已挂断".
        if (!isCall&&mDeviceId.equals(deviceId)) {
            showToastShort(isCall ?"对方已拒绝":"对方已挂断");
            close();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showToastShort(isCall ?"已挂断":" 已取消");
        close();

    }


    public void powerLight() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A new lock is created on every resume and released on pause, so each acquire pairs with
        // one release.
        wakeLock = pm.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE,
                "DPA");

        if (iswakeLock) {
            wakeLock.acquire();

        }
    }

    // 释放设备电源锁，允许锁屏
    public void releaseLight() {
        if (wakeLock != null) {
            // A second release without a new acquire would throw, but onPause and onResume
            // alternate.
            wakeLock.release();

        }
    }
}
