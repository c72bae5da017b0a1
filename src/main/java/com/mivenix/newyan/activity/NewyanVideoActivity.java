/*
 * Shows the live video of the current device in a 16:9 container, with buttons to take a photo or
 * to start and stop recording, and stores each capture through DatabaseHelper. The Player reports
 * stream state to CallbackHandler, which enables the buttons or closes the screen. The
 * RecordCallback posts its UI changes through mMainHandler and starts UiHandler, which ticks once
 * a second to show elapsed time and stops recording at 20 seconds. In landscape, touching the
 * video shows a LandscapeMemuDialog that hides 3 s after release. Pausing finishes the activity,
 * and onDestroy stops the recording or the player.
 */
package com.mivenix.newyan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteza.entity.PhotoInformation;
import com.welteza.model.DeviceResult;
import com.welteza.util.DatabaseHelper;
import com.welteza.util.DeviceUtil;
import com.mivenix.newyan.R;
import com.mivenix.newyan.fragment.LandscapeMemuDialog;
import com.mivenix.newyan.player.Player;
import com.mivenix.newyan.util.NewyanApplication;
import com.pppp_api.sample.FixAspectFrameLayout;
import com.brarolia.gts.util.NetworkUtil;
import com.brarolia.gts.util.ToastUtil;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class NewyanVideoActivity extends NewyanBaseActivity implements
		LandscapeMemuDialog.OnPopItemClick, View.OnClickListener, DeviceUtil.OpenVideoListener {

	/**
	 * Message codes for CallbackHandler; UiHandler reuses 1 as its one-second tick and 2 as its
	 * stop-recording signal.
	 */
	public static final int CALLBACK_VIDEO_AVAILABLE = 1;
	public static final int CALLBACK_VIDEO_DECODE_ERROR = 2;

	public static final int CALLBACK_VIDEO_CONNECT = 3;
	public static final int CALLBACK_VIDEO_DISCONNECT = 4;

	private FixAspectFrameLayout aspectFrameLayout;
	private ImageButton mTakePictureBtn;
	private ImageButton mTakeVideoBtn;
	/**
	 * Set only when CallbackHandler gets CALLBACK_VIDEO_AVAILABLE; onPause checks it before
	 * calling player.aviliable().
	 */
	private boolean mVideoAvailable;
	private Player player;
	private String deviceId;
	private String uniqId;

	private Handler mMainHandler;
	private boolean isLandscape = false;
	private LandscapeMemuDialog dialog;
	private LinearLayout showBottom;

	private Timer timer;
	private Date timeStart;
	private Date timeEnd;
	/**
	 * System.nanoTime() taken when recording starts; UiHandler subtracts it to get the elapsed
	 * seconds.
	 */
	private long currenttime;
	/**
	 * Changed only inside the runnables posted by the record callback, so takeVideo toggles on
	 * what Player last reported, not on button presses.
	 */
	private boolean isRecord = false;
	/**
	 * Set in onDestroy so the record onStop callback stops and releases the player once a
	 * recording that was still running ends.
	 */
	private boolean isDestory = false;
	private LinearLayout showtime;
	private ImageView point;
	private TextView time;
	/**
	 * UiHandler created on the first recording start, so it stays null until then, which is why
	 * onDestroy checks it.
	 */
	private Handler handler;
	private Context context;

	PowerManager.WakeLock wLock;
	private FinishBroadcast broadcast;
	/**
	 * Action listened for by FinishBroadcast; any broadcast with it finishes this activity.
	 */
	public static final String onFinish = "finish";
	/**
	 * Built once in takeVideo and reused for every later recording.
	 */
	private Player.RecordCallback callback;

	private DatabaseHelper photoDBHelper; // 数据库

	PowerManager powManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newyan_video);
		context = this.getApplicationContext();
		broadcast = new FinishBroadcast();
		photoDBHelper = new DatabaseHelper(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(onFinish);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(broadcast, filter);

		mTakePictureBtn = (ImageButton) this
				.findViewById(R.id.video_btn_takephoto);
		mTakeVideoBtn = (ImageButton) this
				.findViewById(R.id.video_btn_videotape);
		mTakePictureBtn.setOnClickListener(this);
		mTakeVideoBtn.setOnClickListener(this);
		setActionBarLayout("实时监控", true, null);
		aspectFrameLayout = (FixAspectFrameLayout) findViewById(R.id.surface_view_container);
		aspectFrameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// Returns false so the view still handles the event itself after the menu logic runs.
		aspectFrameLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:// 显示弹出框
					// Cancels a pending auto-dismiss so a new touch keeps the menu open.
					popHandler.removeMessages(2);
					if (isLandscape) {
						// The dialog is built once with the isRecord value of that moment; later
						// changes reach it through setBack in the record callback.
						if (dialog == null) {
							dialog = new LandscapeMemuDialog(
									NewyanVideoActivity.this, isRecord);
							dialog.setOnButtonClickListen(NewyanVideoActivity.this);
						}
						if (!dialog.isShowing()) {
							dialog.showAtLocation(aspectFrameLayout,
									Gravity.RIGHT, 0, 0);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:// 消失dialog
					// popHandler treats message 2 as dismiss, so the menu hides 3000 ms after the
					// finger lifts.
					popHandler.sendEmptyMessageDelayed(2, 3000);

					break;
				default:
					break;
				}
				return false;
			}
		});

		aspectFrameLayout.setAspectRatio(16.0 / 9.0);

		showBottom = (LinearLayout) this
				.findViewById(R.id.bottom_view_container);

		deviceId = NewyanApplication.getInstance().getCurrentDeviceId();// 设备id
		uniqId = NewyanApplication.getInstance().getCurrentUniqId();// 唯一id

		// Passes this as listener, but onOpenVideoResult is empty, so the result is not used.
		DeviceUtil.openVideo(this, NewyanApplication.getInstance()
				.getDeviceInformation(), this);

		player = new Player(this, (FixAspectFrameLayout) findViewById(R.id.surface_view_container),
				deviceId,
	new CallbackHandler());
		player.prepare(uniqId);
		// Main-looper handler used by the record callback so its view changes run on the main
		// thread whichever thread Player calls from.
		mMainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(CALLBACK_VIDEO_AVAILABLE);
		}
		isDestory = true;
		photoDBHelper.closeDb();
		unregisterReceiver(broadcast);
		// While recording, only stopRecording runs here; its onStop callback sees isDestory and
		// then stops and releases the player.
		if (isRecord) {
			player.stopRecording();
		} else {
			if (player.isStarted()) {
				player.stop();
				player.release();
			}
		}
	}

	class FinishBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (onFinish.equals(intent.getAction())) {
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		 super.onPause();
		 // Releases the wake lock that onResume acquires; each onResume makes a new one.
		 if (wLock != null) wLock.release();
		if (player.isStarted() && mVideoAvailable) {
			player.aviliable();
		}
		// The screen never stays alive in the background: any pause ends the stream and the
		// activity.
		finish();
	}
	@Override
	public void finish(){
		// Every exit, including decode errors and the finish broadcast, returns result code 2 to
		// the caller.
		setResult(2);
		super.finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
		powManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
		// Keeps the screen bright while the video is in front.
		wLock = powManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "1");
		wLock.acquire();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			actionBar.hide();
			isLandscape = true;
			// Full-screen and no-limits flags plus a MATCH_PARENT container let the video fill the
			// landscape screen with the bottom bar gone.
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(attrs);
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			showBottom.setVisibility(View.GONE);
			aspectFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			isLandscape = false;
			// The menu belongs to landscape only, so leaving it dismisses the menu.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			this.getWindow().setAttributes(attrs);
			this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			showBottom.setVisibility(View.VISIBLE);
			aspectFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			actionBar.show();
		}
		autoRotation();
	}

	/**
	 * 自动旋转方向
	 */
	private void autoRotation() {
		// Only when system auto-rotate is on (value 1; 0 if the setting is missing) is the forced
		// orientation unlocked again.
		if (Settings.System.getInt(getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {// 系统设置屏幕可旋转
			// Cancels an earlier timer so only one orientation reset is pending.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Runs on the timer thread 2500 ms later and clears the orientation forced by
					// menuClick or the full-screen button, letting the sensor rotate again.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
			}, 2500);
		}
	}

	/**
	 * 菜单按钮按下事件
	 */
	@Override
	public void menuClick(View view) {
		super.menuClick(view);
		// Forces landscape; autoRotation may unlock it after the change.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	// 拍照
	public void takePic() {
		// On success shows a toast and stores the PhotoInformation; on failure shows a network
		// error toast.
		player.takePicture(new Player.TakePictureCallback() {

			@Override
			public void onPictureTaken(PhotoInformation photoInfo) {
				ToastUtil.show(context, "拍照成功");
				photoDBHelper.insertPhoto(photoInfo);
			}

			@Override
			public void onError() {
				ToastUtil.show(context, "网络异常");
			}
		});
	}

	public void takeVideo() {
		// Toggles on isRecord: starts a recording when none is reported, otherwise stops it.
		if (!isRecord) {
			if (callback == null) {
				callback = new Player.RecordCallback() {
					@Override
					public void onStop(final PhotoInformation photoInfo) {// 停止录像

						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.show(context, "停止录像");
								isRecord = false;
								// The database may already be closed by onDestroy, so it is
								// reopened with the application context before inserting.
								if (!photoDBHelper.isOpen()) {
									photoDBHelper = new DatabaseHelper(context);
								}
								photoDBHelper.insertPhoto(photoInfo);
								if (dialog != null) {
									dialog.setBack(getResources().getDrawable(
											R.drawable.videotape_sel));
								}
								mTakeVideoBtn.setBackground(getResources()
										.getDrawable(R.drawable.videotape_sel));
								showtime.setVisibility(View.INVISIBLE);
								time.setText("00:00:00");
								// Stops the timer ticks and any pending auto-stop from UiHandler.
								handler.removeMessages(CALLBACK_VIDEO_AVAILABLE);
								handler.removeMessages(CALLBACK_VIDEO_DECODE_ERROR);
							}
						});
						// Runs on the callback's own thread, not in the posted runnable.
						if (isDestory) {
							if (player.isStarted()) {
								player.stop();
								player.release();
							}
						}
					}

					@Override
					public void onStartSaving() {
						timeStart = new Date();
					}

					@Override
					public void onStart() {// 开始录像，启动录像时间计数。
						mMainHandler.post(new Runnable() {
							@Override
							public void run() {
								isRecord = true;
								ToastUtil.show(context, "开始录像");
								if (dialog != null) {
									dialog.setBack(getResources().getDrawable(
											R.drawable.video_recording));
								}
								mTakeVideoBtn.setBackground(getResources()
										.getDrawable(R.drawable.video_recording));
								// Looks up the timer views and creates UiHandler on the first
								// recording only.
								if (showtime == null) {
									showtime = (LinearLayout) findViewById(R.id.video_showvideo);
									point = (ImageView) findViewById(R.id.video_point);
									time = (TextView) findViewById(R.id.video_time);
									handler = new UiHandler();
								}
								// Resets the time base so each recording counts from zero.
								currenttime = System.nanoTime();
								showtime.setVisibility(View.VISIBLE);
								handler.sendEmptyMessageDelayed(
										CALLBACK_VIDEO_AVAILABLE, 1000);
							}
						});
					}

					@Override
					public void onProcessUpdate() {

					}

					@Override
					public void onError() {
						ToastUtil.show(context, "网络异常");
					}

					@Override
					public void onClosed() {
					}

					@Override
					public void onStopSaving(String path) {

					}
				};
			}
			// isRecord does not change here; it flips only when Player calls onStart.
			player.startRecording(callback);
		} else {
			player.stopRecording();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.video_btn_takephoto: {
			this.takePic();
			break;
		}
		case R.id.video_btn_videotape: {
			this.takeVideo();
			break;
		}
		}
	}

	@Override
	public void onButtonClick(View view) {
		switch (view.getId()) {
		case R.id.video_pop_fullscreen:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case R.id.video_pop_takephoto:
			this.takePic();
			break;
		case R.id.video_pop_videotape:
			this.takeVideo();
			break;
		}
	}

	private class CallbackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// The photo and record buttons are enabled only once Player reports video.
			if (msg.what == CALLBACK_VIDEO_AVAILABLE) {
				mTakePictureBtn.setEnabled(true);
				mTakeVideoBtn.setEnabled((true));
				mVideoAvailable = true;
			}

			if (msg.what == CALLBACK_VIDEO_DECODE_ERROR) {// 关闭播放页面
				ToastUtil.show(NewyanVideoActivity.this,
						R.string.play_video_toast_video_decode_error);
				finish();
			}

			if (msg.what == CALLBACK_VIDEO_CONNECT) {
				// The menu icon is shown only while the connection is up and removed on
				// disconnect.
				setMenu(R.drawable.tab_video);// P2P连接时显示菜单
			}
			if (msg.what == CALLBACK_VIDEO_DISCONNECT) {// 断掉p2p连接
				setMenu(null);
			}
		}
	}

	class UiHandler extends Handler {
		private int second = 0;
		private int minute = 0;
		private int hour = 0;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == CALLBACK_VIDEO_AVAILABLE) {
				// Whole seconds since start, truncated; for example 3725 s gives minute 62, second
				// 5, then hour 1, minute 2, shown as "01:02:05".
				int nowtime = (int) ((System.nanoTime() - currenttime) / (Math
						.pow(10, 9)));
				Log.d("time", nowtime + "  ");
				StringBuffer sb = new StringBuffer("");
				// Flips the dot each tick so it blinks once a second.
				if (point.getVisibility() == View.VISIBLE) {
					point.setVisibility(View.INVISIBLE);
				} else {
					point.setVisibility(View.VISIBLE);
				}
				minute = nowtime / 60;
				second = nowtime % 60;
				hour = minute / 60;
				minute = minute % 60;
				if (hour < 10) {
					sb.append("0" + hour);
				} else {
					sb.append(hour);
				}
				if (minute < 10) {
					sb.append(":0" + minute);
				} else {
					sb.append(":" + minute);
				}
				if (second < 10) {
					sb.append(":0" + second);
				} else {
					sb.append(":" + second);
				}
				time.setText(sb.toString());
				// 录满20秒后自动停止录像
				if (nowtime >= 20) {
					// At 20 s, code 2 is sent to this same handler, where it means stop recording
					// rather than decode error.
					handler.sendEmptyMessage(CALLBACK_VIDEO_DECODE_ERROR);
				} else {
					handler.sendEmptyMessageDelayed(CALLBACK_VIDEO_AVAILABLE,
							1000);
				}
			} else if (msg.what == CALLBACK_VIDEO_DECODE_ERROR) {
				// Drops any pending tick, then takeVideo sees isRecord true and calls
				// stopRecording.
				handler.removeMessages(CALLBACK_VIDEO_AVAILABLE);
				takeVideo();
			}
		}
	}

	@Override
	public void onOpenVideoResult(DeviceResult deviceResult) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops a pending orientation reset; the timer stays non-null, and autoRotation cancels it
		// again before replacing it.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 开始p2p直连，网络不可用时直接调用finish();
	 */
	public void startP2PPlay(View View) {
		// Repeats openVideo, then starts P2P only if the player has not started; with no network
		// it shows a toast and closes.
		DeviceUtil.openVideo(this, NewyanApplication.getInstance()
				.getDeviceInformation(), this);

		if (!player.isStarted()) {
			if (NetworkUtil.networkConnected(this)) {
				player.startP2P(uniqId);

			} else {
				ToastUtil.show(this, R.string.play_video_toast_network_error);
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses the menu, then returns from landscape to portrait, and only in
		// portrait leaves the screen.
		if (isLandscape && dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		} else if (isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			super.onBackPressed();
		}
	}

	// popwindows自动消失
	private Handler popHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Message 2 is the auto-dismiss sent from the touch listener.
			if (msg.what == 2) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		};
	};

}
