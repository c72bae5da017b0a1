/*
 * Shows a device's live stream through PlayerController and lets the user take pictures and record
 * video. Each saved file becomes a History entry at the front of that device's stored history
 * list. onCreate reads the IDs from the intent, binds the views, then builds and starts the
 * controller, whose CallbackHandler enables the picture button once the stream can supply images.
 * A landscape rotation switches to a full-screen video with a tap-toggled overlay that the handler
 * hides again after five seconds; portrait restores the title bar, the control rows and a
 * fixed-height video area. A wake lock is held between onResume and onPause, pausing finishes the
 * activity, and onDestroy stops the controller.
 */
package com.brarolia.gts.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivenix.newyan.R;
import com.mivenix.newyan.player.PlayerController;
import com.pppp_api.sample.FixAspectFrameLayout;
import com.brarolia.gts.dto.bean.History;
import com.brarolia.gts.util.ToastUtil;
import com.brarolia.gts.util.Utils;

import java.util.ArrayList;
import java.util.Date;

@SuppressLint("NewApi")
public class C0_DeviceActivityCopy extends BaseActivity {
    private LinearLayout ll_photo;
    private LinearLayout ll_video;
    private LinearLayout title_linerlayout;
    private FrameLayout fl_play;
    private ImageView iv_start;
    private ImageView iv_start1;
    private ImageView iv_end;
    private ImageView iv_end1;
    private TextView tv_title;
    private Intent intent;
    private String accountId;
    private String deviceId;
    private String imeiNumber;
    private String sessionId;
    private String uniqId;
    Context context;
    /**
     * Views with the "1" suffix are the landscape counterparts of ll_photo, ll_video, iv_start and
     * iv_end, and they share the same click cases.
     */
    private LinearLayout ll_photo1;
    private LinearLayout ll_video1;
    /**
     * Set to true when recording starts and false when the stop button is pressed.
     */
    private boolean flag = false;
    /**
     * timeStart and timeEnd bracket the saving callbacks, and Utils.formatDuring turns that span
     * into the stored duration text.
     */
    private Date timeStart;
    private Date timeEnd;
    /**
     * True while the landscape overlay (ll_photo1) is visible; the tap handler and handler message
     * 10 both toggle it.
     */
    private boolean isshow = false;
    FixAspectFrameLayout surface_view_container;
    /**
     * The wake lock is created and acquired anew in each onResume and released in onPause.
     */
    PowerManager powManager;
    PowerManager.WakeLock wLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c0_device);
        context = getApplicationContext();
        intent = getIntent();
        accountId = intent.getStringExtra("accountId");
        deviceId = intent.getStringExtra("deviceId");
        imeiNumber = intent.getStringExtra("imeiNumber");
        uniqId = intent.getStringExtra("uniqId");
        initView();
        // The controller draws into the same surface container that initView bound. Its
        // CallbackHandler receives CALLBACK_ENABLE_TAKE_PICTURE when pictures become possible.
        mPlayerController = new PlayerController(this, (FixAspectFrameLayout) findViewById(R.id.surface_view_container), deviceId, new CallbackHandler());
        mPlayerController.prepare(uniqId);
        // start() is skipped when prepare has already left the controller running.
        if (!mPlayerController.isStarted())
            mPlayerController.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 如果屏幕是横屏的
            // 第一步：去除标题栏和状态栏
            isshow = false;
            // The video only reacts to taps in landscape, where it toggles the overlay; the
            // portrait branch turns clickable off again.
            surface_view_container.setOnClickListener(this);
            surface_view_container.setClickable(true);
            WindowManager.LayoutParams params1 = getWindow().getAttributes();
            params1.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params1);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            if (flag) {
            }
            ll_photo.setVisibility(View.GONE);
            ll_video.setVisibility(View.GONE);
            title_linerlayout.setVisibility(View.GONE);
            ll_photo1.setVisibility(View.GONE);
            ll_video1.setVisibility(View.GONE);
            ll_photo1.setOnClickListener(this);
            iv_start1.setOnClickListener(this);
            iv_end1.setOnClickListener(this);
            // In landscape the video fills the whole parent because the title and control rows are
            // gone.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            surface_view_container.setLayoutParams(params);

        } else {
            WindowManager.LayoutParams params1 = getWindow().getAttributes();
            params1.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params1);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            if (flag) {
            }
            surface_view_container.setClickable(false);
            ll_photo.setVisibility(View.VISIBLE);
            ll_video.setVisibility(View.VISIBLE);
            title_linerlayout.setVisibility(View.VISIBLE);
            ll_photo1.setVisibility(View.GONE);
            ll_video1.setVisibility(View.GONE);
            // Portrait gives the video a 300dip height and a 12dp margin on every side, converted
            // to pixels by dip2px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dimen_300_dip));
            int magin = dip2px(this, 12);
            params.setMargins(magin, magin, magin, magin);
            surface_view_container.setLayoutParams(params);
        }

        // This repeats the picture-button state on every rotation, so the button stays disabled
        // until CallbackHandler has set mP2PImageAvailable.
        if (this.mP2PImageAvailable) {
            this.mTakePictureImageView.setEnabled(true);
        } else {
            this.mTakePictureImageView.setEnabled(false);
        }
    }

    private void initView() {
        ll_photo1 = (LinearLayout) findViewById(R.id.ll_photo1);
        ll_video1 = (LinearLayout) findViewById(R.id.ll_video1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_video = (LinearLayout) findViewById(R.id.ll_video);
        iv_start = (ImageView) findViewById(R.id.iv_start);
        iv_start1 = (ImageView) findViewById(R.id.iv_start1);
        iv_end = (ImageView) findViewById(R.id.iv_end);
        iv_end1 = (ImageView) findViewById(R.id.iv_end1);
        title_linerlayout = (LinearLayout) findViewById(R.id.ll_title);
        ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
        surface_view_container = (FixAspectFrameLayout) findViewById(R.id.surface_view_container);
        tv_title.setText(deviceId);
        ll_photo.setOnClickListener(this);
        iv_start.setOnClickListener(this);
        iv_end.setOnClickListener(this);
        // Tapping the background image closes the screen.
        iv_bg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The button starts disabled and is enabled later by CallbackHandler. mP2PImageAvailable
        // is still false here on first creation.
        this.mTakePictureImageView = (ImageView) findViewById(R.id.take_picture_image_view);
        if (this.mP2PImageAvailable) {
            this.mTakePictureImageView.setEnabled(true);
        } else {
            this.mTakePictureImageView.setEnabled(false);
        }
    }

    /**
     * Converts dp to pixels and adds 0.5 before truncating, which rounds positive values to the
     * nearest pixel. For example, 12dp at density 1.5 gives 18.5, which becomes 18; at density 2.0
     * it gives 24.5, which becomes 24.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.surface_view_container:
                // Cancelling the pending auto-hide first means each tap restarts the five-second
                // timer instead of stacking hide messages.
                handler.removeMessages(10);
                if (!isshow) {
                    ll_photo1.setVisibility(View.VISIBLE);
                    isshow = true;
                } else {
                    ll_photo1.setVisibility(View.GONE);
                    isshow = false;
                }
                handler.sendEmptyMessageDelayed(10, 5000);
                break;
            case R.id.iv_start1:
            case R.id.iv_start:
                // Both start buttons share one recording flow. The button swap waits for onStart,
                // so a failed start leaves the start buttons visible.
                mPlayerController.startRecording(new PlayerController.RecordCallback() {
                    @Override
                    public void onStop() {
                        ToastUtil.show(context, "录像结束");
                    }

                    @Override
                    public void onStart() {
                        ToastUtil.show(context, "开始录像");
                        flag = true;
                        // The start/stop swap is sent as message 11 through handler, so the view
                        // changes run on the thread that created the activity rather than the
                        // callback's thread.
                        Message msg = new Message();
                        msg.what = 11;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.show(context, "网络异常");
                    }

                    @Override
                    public void onClosed() {
                    }

                    @Override
                    public void onStartSaving() {
                        // The start time is stamped when saving begins, not when the button was
                        // pressed.
                        timeStart = new Date();
                    }

                    @Override
                    public void onStopSaving(String path) {
                        timeEnd = new Date();
                        History history = new History();
                        // The entry name is the last "/" segment of the path; for example,
                        // "/x/y/a.mp4" becomes "a.mp4".
                        String[] Str = path.split("/");
                        String name = Str[Str.length - 1];
                        history.setName(name);
                        history.setType("video");
                        history.setPath(path);
                        String length = Utils.formatDuring(timeStart, timeEnd);
                        history.setTimelength(length);
                        try {
                            // A null stored list is replaced by a new one, and the entry goes in
                            // at index 0 so the newest recording comes first. Any exception is
                            // only printed, and the entry is not saved.
                            ArrayList<History> arrayList = Utils.getHistoryList(context, deviceId);
                            if (arrayList == null) {
                                arrayList = new ArrayList<History>();
                            }
                            arrayList.add(0, history);
                            Utils.saveHistoryToRom(context, arrayList, deviceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProcessUpdate() {
                    }
                });
                break;
            case R.id.iv_end1:
            case R.id.iv_end:
                // Stopping swaps the buttons back right away without waiting for a callback.
                // onStop only shows a toast.
                flag = false;
                mPlayerController.stopRecording();
                iv_start.setVisibility(View.VISIBLE);
                iv_start1.setVisibility(View.VISIBLE);
                iv_end.setVisibility(View.GONE);
                iv_end1.setVisibility(View.GONE);
                break;
            case R.id.ll_photo1:
            case R.id.ll_photo:
                // Taking a picture stores a "picture" entry in the same way as a recording, minus
                // the duration, newest first.
                this.mPlayerController.takePicture(new PlayerController.TakePictureCallback() {
                    @Override
                    public void onPictureTaken(String pathName) {
                        ToastUtil.show(context, "拍照成功");
                        History history = new History();
                        String[] Str = pathName.split("/");
                        String name = Str[Str.length - 1];
                        history.setName(name);
                        history.setType("picture");
                        history.setPath(pathName);
                        try {
                            ArrayList<History> arrayList = Utils.getHistoryList(context, deviceId);
                            if (arrayList == null) {
                                arrayList = new ArrayList<History>();
                            }
                            arrayList.add(0, history);
                            Utils.saveHistoryToRom(context, arrayList, deviceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        ToastUtil.show(context, "网络异常");
                    }
                });
                break;
            default:
                break;
        }
    }

    private PlayerController mPlayerController;

    /**
     * Starts the controller only when it is not already running. The (View) signature is the form
     * that an XML onClick handler requires.
     */
    public void startP2PPlay(View v) {
        if (!this.mPlayerController.isStarted()) {
            this.mPlayerController.start();
        }
    }

    /**
     * Stays false until CallbackHandler receives CALLBACK_ENABLE_TAKE_PICTURE, and is never reset
     * afterwards.
     */
    private boolean mP2PImageAvailable;
    private ImageView mTakePictureImageView;

    public final static int CALLBACK_ENABLE_TAKE_PICTURE = 1;

    /**
     * Handles only the picture-enable message from the controller; any other message code is
     * ignored.
     */
    private class CallbackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CALLBACK_ENABLE_TAKE_PICTURE:
                    C0_DeviceActivityCopy.this.mP2PImageAvailable = true;
                    C0_DeviceActivityCopy.this.mTakePictureImageView.setEnabled(true);
                    break;
            }
        }
    }

    /**
     * Releases the wake lock and ends the activity, so leaving the screen never resumes it and a
     * return goes through onCreate again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (wLock != null) {
            wLock.release();
        }
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Codes 1 to 5 show status toasts. Code 10 is the delayed overlay hide, and code 11 swaps the
     * start buttons for the stop buttons when recording begins.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ToastUtil.show(context, "参数错误");
                    break;
                case 2:
                    ToastUtil.show(context, "请求超时");
                    break;
                case 3:
                    ToastUtil.show(context, "设备不在线");
                    break;
                case 4:
                    ToastUtil.show(context, "正在处理");
                    break;
                case 5:
                    ToastUtil.show(context, "网络异常");
                    break;
                case 10:
                    // Hides only when the overlay is shown, so a late message does not flip isshow
                    // after a tap has already hidden it.
                    if (isshow) {
                        isshow = false;
                        ll_photo1.setVisibility(View.GONE);
                        ll_video1.setVisibility(View.GONE);
                    }
                    break;
                case 11:
                    iv_start.setVisibility(View.GONE);
                    iv_start1.setVisibility(View.GONE);
                    iv_end.setVisibility(View.VISIBLE);
                    iv_end1.setVisibility(View.VISIBLE);
            }
            ;
        }
    };

    protected void onDestroy() {
        super.onDestroy();
        // The controller is stopped and released only if it is still running.
        if (mPlayerController.isStarted()) {
            mPlayerController.stop();
            mPlayerController.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        powManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen on for a short time after the lock is released.
        // SCREEN_BRIGHT keeps it at full brightness while the lock is held.
        wLock = powManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "1");
        wLock.acquire();
    }
}
