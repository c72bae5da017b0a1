/*
 * Plays a device's live video over a P2P connection and records clips into a per-device history.
 * onCreate reads the extras, builds the views and prepares a Player bound to the surface
 * container. Playback starts only when the container is tapped or startP2PPlay runs, and only if
 * the player is not started and a network is present. Player events arrive through
 * CallbackHandler, and recording toggles on a shared set of buttons. A screen wake lock is held
 * from onResume to onPause, and pausing also finishes the activity.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welteza.entity.PhotoInformation;
import com.mivenix.newyan.R;
import com.mivenix.newyan.player.Player;
import com.pppp_api.sample.FixAspectFrameLayout;
import com.brarolia.gts.dto.bean.History;
import com.brarolia.gts.util.NetworkUtil;
import com.brarolia.gts.util.ToastUtil;
import com.brarolia.gts.util.Utils;

import java.util.ArrayList;
import java.util.Date;

/**
 * 视频播放
 */
@SuppressLint("NewApi")
public class C0_DeviceActivity extends BaseActivity {

	/**
	 * Codes checked by CallbackHandler, which the Player receives in onCreate.
	 */
	public static final int CALLBACK_VIDEO_AVAILABLE = 1;
	public static final int CALLBACK_VIDEO_DECODE_ERROR = 2;
	private String deviceId, imeiNumber,// 设备Id
			accountId;
	Context context;
	private Intent intent;
	private boolean flag = false, isRecord = false;
	private Date timeStart, timeEnd;

	private String sessionId;

	PowerManager powManager;
	PowerManager.WakeLock wLock;

	private Player player;
	private String uniqId;

	private Button mTakePictureBtn;
	private boolean mVideoAvailable;
	private LinearLayout mTitleView;
	private TextView tv_title;
	private boolean isshow=false;
	
	private FrameLayout fl_play;
	FixAspectFrameLayout surface_view_container;
	
	/**
	 * Converts dp to pixels, rounding to the nearest pixel. For example, at density 2.0, 10.3 dp
	 * gives 20.6 + 0.5 = 21.1, which is cast to 21.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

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
		
		player = new Player(this, (FixAspectFrameLayout)findViewById(R.id.surface_view_container),
				deviceId, new CallbackHandler());
		player.prepare(uniqId);
	}

	/**
	 * Landscape hides the title bar, goes full screen and lets the video fill the window. Portrait
	 * restores the title bar and window flags and sets the container height from the 300 dip
	 * dimension resource.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mTitleView.setVisibility(View.GONE);
			isshow = false;
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			ViewGroup.LayoutParams layoutParams = surface_view_container.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			surface_view_container.setLayoutParams(layoutParams);
		} else {
			mTitleView.setVisibility(View.VISIBLE);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow()
					.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			if(!flag) {
			}
			// In portrait the container keeps taking clicks, so tapping it can still start P2P
			// playback.
			surface_view_container.setClickable(true);
			ViewGroup.LayoutParams layoutParams = surface_view_container.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = getResources().getDimensionPixelSize(R.dimen.dimen_300_dip);
			surface_view_container.setLayoutParams(layoutParams);
		}
	}
	
	private void initView() {
		
		ImageView iv_bg = (ImageView) findViewById(R.id.iv_bg);
		mTitleView = (LinearLayout) findViewById(R.id.ll_title);
		surface_view_container = (FixAspectFrameLayout)findViewById(R.id.surface_view_container);
		surface_view_container.setOnClickListener(this);
		surface_view_container.setClickable(true);
		
		// Applies the landscape layout at creation too, since onConfigurationChanged only runs on
		// a later change.
		Configuration configuration = getResources().getConfiguration();
		if (configuration.orientation == configuration.ORIENTATION_LANDSCAPE) {
			mTitleView.setVisibility(View.GONE);
			WindowManager.LayoutParams params = getWindow().getAttributes();
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			ViewGroup.LayoutParams layoutParams = surface_view_container.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			surface_view_container.setLayoutParams(layoutParams);
		}
		
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText(deviceId);
		
		mTakePictureBtn = (Button) findViewById(R.id.take_picture_btn);
		mTakePictureBtn.setOnClickListener(this);
		// Stays disabled until CallbackHandler receives CALLBACK_VIDEO_AVAILABLE.
		mTakePictureBtn.setEnabled(false);
		
		//返回按钮点击监听
		iv_bg.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.surface_view_container:
			// Drops any pending message 10 and flips isshow; case 10 in handler would reset it to
			// false.
			handler.removeMessages(10);
			if(!isshow){
				isshow=true;
			}else{
				isshow=false;
			}			
			if (!player.isStarted()) {
				if (NetworkUtil.networkConnected(this)) {
					// 开始P2P连接，进行视频播放
					player.startP2P(uniqId);
				} else {
					ToastUtil.show(this,
							R.string.play_video_toast_network_error);
					finish();
				}
			}
			break;
		case R.id.take_picture_btn:
		case R.id.ll_photo1:
		case R.id.ll_photo:
		case R.id.iv_start:
			// isRecord flips as soon as recording is requested, before any Player callback
			// arrives, so the next tap on any of these buttons calls stopRecording.
			if (!isRecord) {
				player.startRecording(new Player.RecordCallback() {

					@Override
					public void onStopSaving(String path) {
						// Duration runs from onStartSaving to this call. The name is the last path
						// segment, so /a/b/clip.mp4 gives clip.mp4.
						timeEnd = new Date();
						History history = new History();
						String[] Str = path.split("/");
						String name = Str[Str.length - 1];
						history.setName(name);
						history.setType("video");
						history.setPath(path);
						String length = Utils.formatDuring(timeStart, timeEnd);
						history.setTimelength(length);
						try {
							ArrayList<History> Historylist = Utils.getHistoryList(
									context, deviceId);
							// If this device has no saved history, a new list is started.
							// Inserting at index 0 keeps the newest clip first before the list is
							// saved back.
							if (Historylist == null) {
								Historylist = new ArrayList<History>();
							}
							Historylist.add(0, history);
							Utils.saveHistoryToRom(context, Historylist,deviceId);

						} catch (Exception e) {
							e.printStackTrace();

						}
					}

					@Override
					public void onStop(PhotoInformation photoInfo) {
						ToastUtil.show(context, "录像结束");
					}

					@Override
					public void onStartSaving() {
						timeStart = new Date();
					}

					@Override
					public void onStart() {
						ToastUtil.show(context, "开始录像");
						flag = true;
						Message msg = new Message();
						msg.what = 11;
						handler.sendMessage(msg);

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
				});
				isRecord = true;
			} else {
				player.stopRecording();
				isRecord = false;
			}
			break;
		case R.id.iv_end1:
		case R.id.iv_end:
			flag = false;
			break;
		}
	}
	
	/**
	 * Runs on the main thread. A decode error closes the screen, while video availability enables
	 * the picture button.
	 */
	private class CallbackHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == CALLBACK_VIDEO_AVAILABLE) {
				mTakePictureBtn.setEnabled(true);
				mVideoAvailable = true;
			}

			if (msg.what == CALLBACK_VIDEO_DECODE_ERROR) {
				ToastUtil.show(C0_DeviceActivity.this,
						R.string.play_video_toast_video_decode_error);
				finish();
			}
		}
	}

	/**
	 * Same start logic as tapping the container, in a public form that takes a View so it can
	 * serve as a click callback.
	 */
	public void startP2PPlay(View v) {
		if (!player.isStarted()) {
			if (NetworkUtil.networkConnected(this)) {
				// 开始P2P连接，进行视频播放
				player.startP2P(uniqId);
			} else {
				ToastUtil.show(this,
						R.string.play_video_toast_network_error);
				finish();
			}
		}
	}

	/**
	 * Releases the lock taken in onResume and closes the screen, so leaving the activity ends
	 * playback instead of keeping it in the background.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(wLock != null)
			wLock.release();
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stop and release run only for a started player. A player that was prepared but never
		// started is left as it is.
		if (player.isStarted()) {
			player.stop();
			player.release();
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		powManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A new lock is created on each resume, and onPause releases it, so each acquire is paired
		// with one release.
		wLock = powManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "1");
		wLock.acquire();
	}
	
	
	
	/**
	 * Shows status toasts for codes 1 to 5, and code 10 clears isshow. Other codes, such as 11
	 * from the recording onStart callback, match no case and are ignored.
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
				if(isshow){
					isshow=false;
				}
				break;
			}
		}
	};
	
}
