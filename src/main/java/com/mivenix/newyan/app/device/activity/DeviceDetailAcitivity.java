/*
 * Shows a live stream from one device and lets the user take photos, record clips, toggle sound,
 * steer the camera and, for a wheel-type device, drive it. The DeviceModel arrives in the
 * launching intent. When the base class's service connects, onServiceConnected fetches the
 * NewyanDevice by unique id, registers this activity for status changes and opens video. Status
 * values and frame events are posted to mHander as message codes, and its switch turns them into
 * view changes. Video frames are decoded and drawn through DrawTextureView onto the TextureView,
 * which also supplies bitmaps for photos and for the result thumbnail.
 */
package com.mivenix.newyan.app.device.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syrevio.draw.DecoderResult;
import com.syrevio.draw.DrawTextureView;
import com.syrevio.imp.MivenixAudioDecoder;
import com.syrevio.imp.SoftVideoDecode;
import com.syrevio.imp.VideoDecode;
import com.quatato.newyanmodel.model.DeviceModel;
import com.mivenix.network.p2p.base.P2PStatus;
import com.mivenix.newyan.R;
import com.mivenix.newyan.app.device.NewyanDevice;
import com.mivenix.newyan.app.device.interf.RecordCallback;
import com.mivenix.newyan.application.NewYanApplication;
import com.mivenix.newyan.base.activity.BaseNoMainDeviceActivity;
import com.mivenix.newyan.cache.factory.CacheOptFactory;
import com.mivenix.newyan.model.MediaModel;
import com.mivenix.newyan.p2p.FixAspectFrameLayout;
import com.mivenix.newyan.tools.DisplayUtil;
import com.mivenix.newyan.fragment.LandscapeMemuDialog;
import com.mivenix.newyan.tools.NM;
import com.mivenix.newyan.tools.StorePrferences;
import com.mivenix.newyan.tools.ToastFactory;
import com.mivenix.newyan.util.DeviceUtil;
import com.mivenix.newyan.util.PhotoUtil;
import com.mivenix.newyan.wheelchair.BtCtrlTools;
import com.mivenix.newyan.wheelchair.CtrlView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DeviceDetailAcitivity extends
		BaseNoMainDeviceActivity implements TextureView.SurfaceTextureListener, P2PStatus.StatusListener, NewyanDevice.FrameListener, LandscapeMemuDialog.OnPopItemClick {
	MivenixAudioDecoder mAudioDecode;
	VideoDecode mVideoDecode;
	SurfaceTexture mSurface;
	@BindView(R.id.surface_view_container)
	FixAspectFrameLayout mFixAspectFrameLayout;
	@BindView(R.id.device_info_video)
	LinearLayout mdevice_info_video;
	@BindView(R.id.play_button)
	TextView mtvPlayButton;
	@BindView(R.id.progress_bar)
	ProgressBar mprogress_bar;
	@BindView(R.id.fl_matte)
	FrameLayout mfl_matte;
	@BindView(R.id.retry)
	TextView mretry;
	@BindView(R.id.video_showvideo)
	LinearLayout mlvideo_showvideo;
	@BindView(R.id.video_point)
	ImageView mvideo_point;
	@BindView(R.id.video_time)
	TextView mvideo_time;
	@BindView(R.id.screen)
	ImageButton mScreen;
	@BindView(R.id.rltakereord)
	RelativeLayout mrltakereord;
	@BindView(R.id.tvtakephoto)
	TextView mtvtakephoto;
	@BindView(R.id.tvrecord)
	TextView mtvrecord;
	@BindView(R.id.tv_flow)
	TextView mtv_flow;
	@BindView(R.id.ib_right)
	ImageButton mVoiceSwitch;
	@BindView(R.id.switchCameraButton)
	ImageButton mSwitchCameraButton;
	private TextureView mTextureView;
	private DrawTextureView mDrawTextureView;
	private Handler mHander;
	/**
	 * Local message codes start at 4 because onStatusChanged posts the device's status value
	 * itself as the code, and the handler reads 1, 2 and 3 as offline, online and connecting; a
	 * new code must not reuse those values.
	 */
	private final int FRAMESTART = 4;
	private final int FRAMESTOP = 5;
	private final int GETFRAME = 6;
	private final int TAKEPHOTOEND = 7;
	private final int RECORDSTART = 8;
	private final int RECORDEND = 9;
	private final int RECORDING = 10;
	private final int SAVERECORD = 11;
	private final int HIDEDIALOG = 12;
	private NewyanDevice mNewyanDevice;
	/**
	 * Set true by the recorder's onStart callback and false by its onStop callback, by onPause and
	 * by the offline status.
	 */
	boolean isRecoding;
	/**
	 * Becomes true once the first video frame reaches the decoder; it limits the cached SPS/PPS
	 * feed to that first frame and decides whether setResult saves a thumbnail.
	 */
	boolean hasVideo = false;
	private LandscapeMemuDialog dialog;
	/**
	 * Formats elapsed recording time; with its zone set to GMT in onCreate, a 65000 ms duration
	 * prints as 00:01:05 with no local offset added.
	 */
	private SimpleDateFormat d = new SimpleDateFormat("HH:mm:ss");
	private boolean isHorizontal;
	/**
	 * Set in the recorder's onStart callback; each RECORDING tick measures from it, and the tick
	 * does nothing while it is null.
	 */
	private Date mRecordStartTime;
	// 最长录像时间(秒)
	private int mAxRecodeTime = 60;
	DeviceModel mDeviceModel;
	private String deviceName;
	private String uniqueId;
	// 流量显示
	private long msumFlow = 0;
	/**
	 * msumFlow is counted in whole KB, and this pattern always prints two decimals, so 2048 KB
	 * shows as 2.00M.
	 */
	private DecimalFormat df = new DecimalFormat("#.00");
	private MediaPlayer mShootMP;
	// 记录开始播放视频的时间
	private Date mStartVideoTime;
	@BindView(R.id.btn_layout)
	RelativeLayout mBtnLayout;
	@BindView(R.id.btn_up)
	ImageButton mBtnUp;
	@BindView(R.id.btn_left)
	ImageButton mBtnLeft;
	@BindView(R.id.btn_right)
	ImageButton mBtnRight;
	@BindView(R.id.btn_down)
	ImageButton mBtnDown;

	// 声音开关默认关闭
	private boolean voiceControl = false;
	/**
	 * Gates the landscape menu actions; status 2 or any received frame sets it, and status 1
	 * clears it.
	 */
	private boolean isOnline = false;
	/**
	 * Set only when the model's typeId is 18; the four arrow buttons then send wheel commands
	 * instead of camera switch codes.
	 */
	public boolean isWheelType;

	@BindView(R.id.tv_sps)
	TextView mtextView;

	BtCtrlTools mBtCtrlTools;
	@BindView(R.id.wheel_ctrlView)
	CtrlView wheel_ctrlView;
	@BindView(R.id.rl_wheelcontrol)
	RelativeLayout rl_wheelcontrol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕高亮
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_device_detail);
		ButterKnife.bind(this);
		d.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));// GMT时间正常格式化
		mVoiceSwitch.setVisibility(View.VISIBLE);
		mVoiceSwitch.setBackgroundResource(R.mipmap.voicec_closeing);
		// The launching intent must carry the DeviceModel under "DATA"; without extras this line
		// throws and the activity cannot start.
		mDeviceModel = (DeviceModel) getIntent().getExtras().getSerializable("DATA");
		// Type 5 shows only the arrow buttons; typeId 18 shows them together with the wheel
		// control views.
		if (mDeviceModel.getType() == 5) {
			mBtnLayout.setVisibility(View.VISIBLE);
		}
		if (mDeviceModel.getTypeId() ==18) {
			isWheelType=true;
			wheel_ctrlView.setVisibility(View.VISIBLE);
			rl_wheelcontrol.setVisibility(View.VISIBLE);
			mBtnLayout.setVisibility(View.VISIBLE);
		}
		mBtCtrlTools=new BtCtrlTools();
		deviceName = mDeviceModel.getName();
		uniqueId = mDeviceModel.getUniqueId();
		// uniqueId is persisted so onResume can read it back if the field is ever null.
		StorePrferences.saveToText(this,"KEY_UNIQUEID","KEY_UNIQUEID",uniqueId);
		// The base class's onCreate runs only after the layout is inflated and bound and the
		// device fields are filled.
		super.onCreate(savedInstanceState);
		mTextureView = (TextureView) mFixAspectFrameLayout.findViewById(R.id.texture_view);
		mDrawTextureView = new DrawTextureView();
		mDrawTextureView.isCanDraw(true);
		mDrawTextureView.setTextureView(mTextureView);
		// Created in onCreate on the main thread, so handleMessage runs there; status and frame
		// callbacks post codes here instead of touching views themselves.
		mHander = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// On offline status, any recording is stopped, the device is closed, the flow
				// counters are reset so the next session starts from zero, retry is shown, and
				// photo, record and voice are disabled.
				case 1:
					// 设备离线，显示重试
					if (isRecoding) {
						isRecoding = false;
						mService.stopRecord();
					}
					if (mNewyanDevice != null) {
						mNewyanDevice.close();
					}
					mtv_flow.setText("");
					mStartVideoTime = null;
					msumFlow = 0;
					mtvPlayButton.setVisibility(View.VISIBLE);
					mtvPlayButton.setText(getString(R.string.offline));
					mretry.setVisibility(View.VISIBLE);
					mtvtakephoto.setEnabled(false);
					mtvrecord.setEnabled(false);
					mprogress_bar.setVisibility(View.GONE);
					mVoiceSwitch.setClickable(false);
					mVoiceSwitch.setBackgroundResource(R.mipmap.voicec_closeing);
					voiceControl = false;
					isOnline = false;
					break;
				case 2:
					// 在线状态
					if (mNewyanDevice != null) {
						mNewyanDevice.openVideo(DeviceDetailAcitivity.this);
					}
					mtvPlayButton.setVisibility(View.GONE);
					mprogress_bar.setVisibility(View.GONE);
					mVoiceSwitch.setClickable(true);
					isOnline = true;
					break;
				case 3:
					// 连接中
					mtvPlayButton.setVisibility(View.VISIBLE);
					mtvPlayButton.setText(getString(R.string.progressing));
					mretry.setVisibility(View.GONE);
					mprogress_bar.setVisibility(View.VISIBLE);
					mVoiceSwitch.setClickable(false);
					mVoiceSwitch.setBackgroundResource(R.mipmap.voicec_closeing);
					voiceControl = false;
					break;
				// Posted once per received frame, so this branch re-enables the controls and
				// refreshes the flow text continuously.
				case GETFRAME:
					isOnline = true;
					// 有帧的状态直接隐藏
					mprogress_bar.setVisibility(View.GONE);
					if (!mtvtakephoto.isEnabled() || !mtvrecord.isEnabled()) {
						mtvtakephoto.setEnabled(true);
						mtvrecord.setEnabled(true);
					}
					if (mtvPlayButton.getVisibility() == View.VISIBLE) {
						mtvPlayButton.setVisibility(View.GONE);
					}
					// 显示流量
					// 拿到了第一帧数据进行显示流量
					long flowtime = mStartVideoTime == null ? 0 : (new Date().getTime() - mStartVideoTime.getTime()) / 1000;// 流量只有看视频的时候才能用
					if (flowtime != 0) {
						int divisor = 1024;
						// Worked example: 500 KB over 10 s shows "500KB 50kb/s"; 2048 KB over 4 s
						// shows "2.00M 512kb/s".
						if (msumFlow / divisor < 1) {// 判断 出流量的大小
							mtv_flow.setText(msumFlow + "KB" + " " + msumFlow / (flowtime) + "kb/s");
						} else {
							mtv_flow.setText(
									df.format((double) msumFlow / divisor) + "M" + " " + msumFlow / (flowtime) + "kb/s");
						}
					}
					break;
				case RECORDSTART:
					mvideo_point.setVisibility(View.VISIBLE);
					mvideo_time.setVisibility(View.VISIBLE);
					// clickRecoded reads isRecoding, which the onStart callback set to true before
					// posting this message.
					clickRecoded();
					// Starts the one-second tick chain; each RECORDING message schedules the next
					// one.
					sendEmptyMessageDelayed(RECORDING, 1 * 1000);
					if (dialog != null) {
						dialog.setBack(getResources().getDrawable(R.drawable.btn_screen_stop_record));
					}
					break;
				// Each tick blinks the red dot and shows the elapsed time; the chain ends at the
				// time limit or when RECORDEND removes pending ticks.
				case RECORDING:
					if (mRecordStartTime != null) {
						long result = new Date().getTime() - mRecordStartTime.getTime();
						if (mvideo_point.getVisibility() == View.VISIBLE) {
							mvideo_point.setVisibility(View.INVISIBLE);
						} else {
							mvideo_point.setVisibility(View.VISIBLE);
						}
						mvideo_time.setText(d.format(result));
						// The check uses whole seconds and is strict, so at 61000 ms (61 > 60)
						// recording is stopped and no further tick is queued.
						if (result / 1000 > mAxRecodeTime) {
							mService.stopRecord();
						} else {
							sendEmptyMessageDelayed(RECORDING, 1 * 1000);
						}
					}
					break;
				case RECORDEND:
					ToastFactory.showToastShort(getContext(), getString(R.string.record_end));
					// Pending ticks are removed so the timer stops; clickRecoded now sees
					// isRecoding false, set by the onStop callback.
					removeMessages(RECORDING);
					clickRecoded();
					mvideo_point.setVisibility(View.GONE);
					mvideo_time.setVisibility(View.GONE);
					mvideo_time.setText(getString(R.string.zerotime));
					if (dialog != null) {
						dialog.setBack(getResources().getDrawable(R.drawable.btn_screen_record));
					}
					break;
				case FRAMESTART:
					// 开始接收帧数据
					break;
				case FRAMESTOP:
					// 帧接收停止
					break;
				case TAKEPHOTOEND:
					// takePhoto's worker posts the path from PhotoUtil.takePic, and a null path
					// means the photo failed.
					if (msg.obj == null) {
						showToastShort(getString(R.string.takephoto_fail));// 拍照失败
					} else {
						String path = msg.obj.toString();
						showToastShort(getString(R.string.takephoto_success));// 拍照成功
						// saveMedia type 0 marks an image; the SAVERECORD branch passes 1 for a
						// video.
						saveMedia(path, 0);
					}
					break;
				case SAVERECORD:
					String path1 = msg.obj == null ? null : msg.obj.toString();
					if (path1 == null) {
						showToastShort(getString(R.string.record_fail));// 录制失败
						return;
					} else {
						String path = msg.obj.toString();
						saveMedia(path, 1);
					}
					break;
				case HIDEDIALOG:
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
				}
			}
		};
		mTextureView.setSurfaceTextureListener(this);
		mVideoDecode = new SoftVideoDecode();
		mAudioDecode = new MivenixAudioDecoder();
		mAudioDecode.prepare();
		mVideoDecode.init();
		mtvPlayButton.setText(getString(R.string.progressing));
		mFixAspectFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		mFixAspectFrameLayout.setAspect(16, 9);
		mFixAspectFrameLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// A new touch cancels any pending auto-hide, so the menu does not disappear
					// while the user is touching the video.
					mHander.removeMessages(HIDEDIALOG);
					if (isHorizontal) {
						// The dialog is created once, on the first landscape touch, with the
						// recording state of that moment; later changes reach it through setBack
						// in the handler.
						if (dialog == null) {
							dialog = new LandscapeMemuDialog(DeviceDetailAcitivity.this, isRecoding);
							dialog.setOnButtonClickListen(DeviceDetailAcitivity.this);
						}
						if (!dialog.isShowing()) {
							dialog.showAtLocation(mFixAspectFrameLayout, Gravity.RIGHT, 200, 0);
						} else {
							dialog.dismiss();
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// 无操作三秒后隐藏横屏菜单
					mHander.sendEmptyMessageDelayed(HIDEDIALOG, 3 * 1000);
					break;
				}
				// Returning false leaves the event unconsumed.
				return false;
			}
		});
		mdevice_info_video.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/* 拍照以及录像时候进行保存 */
	public void saveMedia(String path, int type) {
		// Saves a MediaModel record for a photo (type 0) or a video (type 1). The thumbnail path
		// is the file path with the Image or Video save folder replaced by the Cache folder, so
		// ".../Save/Video/a.mp4" becomes ".../Save/Cache/a.mp4". A path without that segment is
		// left unchanged.
		MediaModel media = new MediaModel();
		media.setType(type);
		media.setLocation(true);
		media.setDatetime(new Date());
		media.setPath(path);
		media.setName("newyan");
		media.setDeviceId(mDeviceModel.getId());
		media.setThumpath(path.replace(type == 0 ? "/Mivenix/Newyan/Save/Image" : "/Mivenix/Newyan/Save/Video",
				"/Mivenix/Newyan/Save/Cache"));
		media.setAuthor(CacheOptFactory.getLoginInfo(getContext()).getName());
		media.setAccountid(CacheOptFactory.getLoginId(getContext()));
		media.insert();
	}

	/**
	 * Portrait shows the toolbar, leaves full screen, restores the 16:9 frame and puts the rotate
	 * button bottom-right. Landscape hides the toolbar, goes full screen, calls setAspectRatio(0),
	 * puts the button top-right, and sets isHorizontal, which enables the touch menu.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {// 横竖屏自带方法兼容处理
		super.onConfigurationChanged(newConfig);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 屏幕横竖屏变化
			mToolbar.setVisibility(View.VISIBLE);// 竖屏显示mtoolbar
			params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().setAttributes(params); // 竖屏取消全屏
			mFixAspectFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			mFixAspectFrameLayout.setAspect(16, 9);
			mdevice_info_video.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			isHorizontal = false;
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			lp.bottomMargin = DisplayUtil.dip2px(DeviceDetailAcitivity.this, 20f);
			lp.rightMargin = DisplayUtil.dip2px(DeviceDetailAcitivity.this, 8f);
			mScreen.setLayoutParams(lp);
			mScreen.setBackgroundResource(R.drawable.btn_screen);
			
			if (mDeviceModel.getType() == 5) {
				mBtnLayout.setVisibility(View.VISIBLE);
			}

		} else {// 横屏
			mToolbar.setVisibility(View.GONE);
			params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			getWindow().setAttributes(params); // 横屏时全屏
			mFixAspectFrameLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			mFixAspectFrameLayout.setAspectRatio(0);
			mdevice_info_video.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			isHorizontal = true;
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			mScreen.setLayoutParams(lp);
			mScreen.setBackgroundResource(R.drawable.btn_portraitscreen);
			if (mDeviceModel.getType() == 5) {
				mBtnLayout.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		setActionBarTitle(deviceName);
	}

	/**
	 * Any recording is stopped, drawing is suspended until onResume, and the keep-screen-on flag
	 * added in onCreate is cleared.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isRecoding) {
			isRecoding = false;
			mService.stopRecord();
		}
		mDrawTextureView.isCanDraw(false);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		// Video and audio are closed and the audio decoder released before the status listener is
		// removed; an IllegalStateException from getStatus is only logged.
		super.onDestroy();
		if (mNewyanDevice != null) {
			mNewyanDevice.closeVideo();
			mNewyanDevice.closeAudio();
		}
		mVideoDecode = null;
		mAudioDecode.release();
		mAudioDecode = null;
		try {
			if (mNewyanDevice != null)
				if (null != mNewyanDevice.getStatus()) {
					mNewyanDevice.getStatus().removeStatusListener(this);
				}

		} catch (IllegalStateException e) {
			NM.e(this, "failed to get device status");
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		super.onServiceConnected(name, service);
		// The service is given this device's id before the device lookup.
		mService.setMdeviceId(uniqueId);
		// The device comes from the bound service by uniqueId. The listener is added only when a
		// device was found.
		mNewyanDevice = mService.getDevice(uniqueId);
		NM.e(this, "toStartVideo");
		if (mNewyanDevice != null) {
			mNewyanDevice.getStatus().addStatusListener(this);
			mNewyanDevice.openVideo(this);
		} else {
			NM.e(this, "mNewyanDevice is null");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the drawing that onPause switched off.
		mDrawTextureView.isCanDraw(true);
		// uniqueId 为空时从持久化存储中读取
		if (uniqueId == null) {
			uniqueId = StorePrferences.getFromText(this,"KEY_UNIQUEID","KEY_UNIQUEID");
		}
	}

	@OnClick(R.id.ib_right)// 这个没有做状态持久化
	public void controlVoice() {
		// The toggle only happens while a device exists; voiceControl flips after the call, and
		// statuses 1 and 3 force it back off.
		if (mNewyanDevice != null) {
			if (!voiceControl) {
				mNewyanDevice.openAudio(this);
				mVoiceSwitch.setBackgroundResource(R.mipmap.voice_opening);
				ToastFactory.showToastShort(this, R.string.open_voice);
			} else {
				mNewyanDevice.closeAudio();
				mVoiceSwitch.setBackgroundResource(R.mipmap.voicec_closeing);
				ToastFactory.showToastShort(this, R.string.close_voice);

			}
			voiceControl = !voiceControl;
		}
	}

	@OnClick(R.id.tvtakephoto)
	public void takePhoto() {
		// The bitmap is captured here, before the worker starts, so the worker only writes the
		// file and posts the resulting path.
		final Bitmap bitmap = mTextureView.getBitmap();
		shootSound();
		new Thread() {
			@Override
			public void run() {
				super.run();
				String path = PhotoUtil.takePic(getContext(), bitmap);
				Message m = new Message();
				m.what = TAKEPHOTOEND;
				m.obj = path;
				mHander.sendMessage(m);
			}
		}.start();
	}

	public void shootSound() {
		AudioManager meng = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int volume = meng.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		// The shutter sound plays only when the notification volume is non-zero; the player is
		// created once and reused, and create may return null, so that is checked.
		if (volume != 0) {
			if (mShootMP == null) {
				mShootMP = MediaPlayer.create(this, R.raw.kca);
			}
			if (mShootMP != null) {
				mShootMP.start();
			}
		}
	}

	@OnClick(R.id.tvrecord)
	public void record() {
		// Stopping does not clear isRecoding here; the recorder's onStop callback does that and
		// posts RECORDEND.
		if (isRecoding) {
			mService.stopRecord();
		} else {
			showToastShort(getString(R.string.progressing));
			mService.startRecord(new RecordCallback() {

				@Override
				public void onStopSaving(String path) {
					Message message = new Message();
					message.obj = path;
					message.what = SAVERECORD;
					// The video thumbnail is written before SAVERECORD is posted, so saveMedia's
					// Cache path refers to a file that already exists.
					PhotoUtil.saveVideoThumbnail(path);
					mHander.sendMessage(message);
				}

				@Override
				public void onStop() {
					isRecoding = false;
					mHander.sendEmptyMessage(RECORDEND);
				}

				@Override
				public void onStartSaving() {

				}

				@Override
				public void onStart() {
					isRecoding = true;
					mRecordStartTime = new Date();
					mHander.sendEmptyMessage(RECORDSTART);

				}

				@Override
				public void onProcessUpdate() {

				}
			});
		}
	}

	/**
	 * Sets the record button's text, colour and top icon to match isRecoding, so it must run after
	 * that flag changes.
	 */
	public void clickRecoded() {
		if (isRecoding) {
			mtvrecord.setText(getString(R.string.stop));
			mtvrecord.setTextColor(getResources().getColor(R.color.red));
			setDrawTop(R.drawable.btn_stop_record, mtvrecord);
		} else {
			mtvrecord.setText(getString(R.string.record));
			mtvrecord.setTextColor(getResources().getColorStateList(R.color.takephotocolor));
			setDrawTop(R.drawable.btn_record, mtvrecord);
		}
	}

	private void setDrawTop(int id, TextView textView) {
		Drawable drawable = getResources().getDrawable(id);
		// setCompoundDrawables draws nothing for a drawable without bounds, so they are set to its
		// minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		textView.setCompoundDrawables(null, drawable, null, null);
	}

	@OnClick(R.id.retry)
	public void toStartVideo() {
		NM.e(this, "toStartVideo");
		if (!isNetworkAvailable(this)) {
			showToastShort(getString(R.string.unAvailable));
		} else {
			// A new device is created when there is none or its P2P connection is gone; in both
			// cases the listener is added and the device is opened by uniqueId.
			if (mNewyanDevice == null || mNewyanDevice.getP2pconnection() == null) {
				mNewyanDevice = DeviceUtil.createDevice();
			}
			mNewyanDevice.getStatus().addStatusListener(this);
			mNewyanDevice.open(uniqueId);
		}

	}

	public boolean isNetworkAvailable(Activity activity) {
		// Returns true as soon as any network reports CONNECTED, and false when the manager or the
		// list is missing or empty.
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取网络连接管理的对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo == null || networkInfo.length <= 0) {
				return false;
			} else {
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态===" + networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@OnClick(R.id.screen)// 没有持久化
	public void changeOrientation() {
		// Only the orientation is requested here; the layout change itself happens in
		// onConfigurationChanged.
		if (isHorizontal) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onStatusChanged(int status) {
		// The status value is posted unchanged as the message code, which is why local codes start
		// above 3.
		mHander.sendEmptyMessage(status);
	}

	@Override
	public void onReasonChanged(int reson) {

	}

	@Override
	public void onFrameStart() {
		mHander.sendEmptyMessage(FRAMESTART);
		NM.e(this, "onFrameStart");
	}

	@Override
	public void onFrame(int type, byte[] frame, int start, int length, long pts) {
		// The first frame fixes the start time used for the flow rate.
		if (mStartVideoTime == null) {// 根据获得的对象来进行判断时间是否为空
			mStartVideoTime = new Date();
		}
		// 单位是kb
		msumFlow += (length) / 1024;
		mHander.sendEmptyMessage(GETFRAME);
		// 1 为视频帧，2 为音频帧
		if (type == 1) {
			// Before the first video frame is decoded, the SPS and PPS cached for this uniqueId
			// are fed to the decoder (sps first, pts 0) when both are present.
			if (!hasVideo && mVideoDecode != null) {
				byte[] pps = NewYanApplication.mapSPSandPPS.get(uniqueId + "pps");
				byte[] sps = NewYanApplication.mapSPSandPPS.get(uniqueId + "sps");
				if (pps != null && sps != null) {
					DecoderResult drsps = mVideoDecode.decodeMediaFrame(sps, sps.length, 0);
					DecoderResult drpps = mVideoDecode.decodeMediaFrame(pps, pps.length, 0);
					mDrawTextureView.DrawTextureViewByDecoderResult(drpps);
					mDrawTextureView.DrawTextureViewByDecoderResult(drsps);
				}
			}
			if (mVideoDecode != null) {
				DecoderResult dr = mVideoDecode.decodeMediaFrame(frame, length, pts);
				if (dr != null) {
					mDrawTextureView.DrawTextureViewByDecoderResult(dr);
				}
				// Set after the first decode whether or not it produced output, so the cached
				// parameter sets are fed at most once.
				hasVideo = true;
				mService.processVideoFrame(frame, length, pts);
			} else {
				NM.e(this, "视频解码器为空");
			}
		} else if (type == 2) {
			// Audio decode errors are caught and printed, so a bad audio frame does not stop later
			// frames.
			if (mAudioDecode != null) {
				try {
					mAudioDecode.decode(frame, length, pts);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				NM.e(this, "音频解码器为空");
			}
		}
	}

	@Override
	public void onFrameStop() {
		mHander.sendEmptyMessage(FRAMESTOP);
		NM.e(this, "onFrameStop");
	}

	@Override
	protected void goBack() {
		super.goBack();
		setResult();
	}

	@Override
	public void onBackPressed() {
		// In landscape, back rotates to portrait instead of leaving; only in portrait is the
		// result set before finishing.
		if (!isHorizontal) {
			setResult();
			super.onBackPressed();
		} else {
			changeOrientation();
		}
	}

	// 菜单点击的设置
	@Override
	public void onButtonClick(View v) {
		// Landscape menu actions are ignored until the device is online.
		if (isOnline) {
			switch (v.getId()) {
			case R.id.video_pop_takephoto:
				// 拍照
				takePhoto();
				break;
			case R.id.video_pop_videotape:
				// 录像
				record();
				break;
			case R.id.land_btn_up:
				switchUpCamera();
				break;
			case R.id.land_btn_left:
				switchLeftCamera();
				break;
			case R.id.land_btn_right:
				switchRightCamera();
				break;
			case R.id.land_btn_down:
				switchDownCamera();
				break;
			}
		}
	}

	public void setResult() {

		// Only when video was shown: the last frame is saved as the device's cached picture, the
		// previously cached file is deleted, and the new path is stored under the device id.
		if (hasVideo) {
			Intent intent = new Intent();

			final Bitmap lastbitmap = mTextureView.getBitmap();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String filename = PhotoUtil.takePic(getContext(), lastbitmap);
					String filename1 = StorePrferences.getFromText(getContext(), "CACHE_KEY_DEVICE",
							mDeviceModel.getId());// 获取图片缓存到本地的路径
					if (!TextUtils.isEmpty(filename1)) {
						new File(filename1).delete();
					}
					StorePrferences.saveToText(getContext(), "CACHE_KEY_DEVICE", mDeviceModel.getId(), filename);

				}
			}).start();
			// The result is set at once; saving the picture continues on the background thread.
			setResult(RESULT_OK, intent);
		}
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// The surface is only stored; drawing goes through DrawTextureView, which was given the
		// TextureView itself.
		mSurface = surface;
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}

	public void wheelCarControl(int lockForwardOrBack, int angle) {
		if (mNewyanDevice != null)
			mNewyanDevice.wheelCarControl(lockForwardOrBack, angle);
		
	}
	@OnClick(R.id.switchCameraButton)
	public void switchCamera() {
		// Sends camera code 1, the same code as the up arrow.
		if (mNewyanDevice != null)
			mNewyanDevice.switchCamera(1);
		
	}
	@OnClick(R.id.btn_up)
	public void switchUpCamera() {
		// For non-wheel devices each arrow sends its own camera code: up 1, down 2, left 3, right
		// 4.
		if (!isWheelType) {
			if (mNewyanDevice != null)
				mNewyanDevice.switchCamera(1);
		} else {
			wheelUp();
		}
	}

	@OnClick(R.id.btn_left)
	public void switchLeftCamera() {
		if (!isWheelType) {
			if (mNewyanDevice != null)
				mNewyanDevice.switchCamera(3);
		} else {
			wheelLeft();
		}
	}

	@OnClick(R.id.btn_right)
	public void switchRightCamera() {
		if (!isWheelType) {
			if (mNewyanDevice != null)
				mNewyanDevice.switchCamera(4);
		} else {
			wheelRight();
		}
	}

	@OnClick(R.id.btn_down)
	public void switchDownCamera() {
		if (!isWheelType) {
			if (mNewyanDevice != null)
				mNewyanDevice.switchCamera(2);
		} else {
			whellDown();
		}
	}

	private void whellDown() {
		// Each wheel command goes over Bluetooth when that link reports a connection, and
		// otherwise through the P2P device if one exists: down (10,0), up (-10,0), right (0,5),
		// left (0,-5).
		if (mBtCtrlTools.isConnection()) {
			mBtCtrlTools.wheelCarControl(10, 0);
		} else if (mNewyanDevice != null) {
			mNewyanDevice.wheelCarControl(10, 0);
		}
		
	}

	private void wheelUp() {
		Log.d("CtrlView", "handleMessage.....................onButtonFront");
		if (mBtCtrlTools.isConnection()) {
			mBtCtrlTools.wheelCarControl(-10, 0);
		} else if (mNewyanDevice != null) {
			mNewyanDevice.wheelCarControl(-10, 0);
		}
		
	}

	private void wheelRight() {
		if (mBtCtrlTools.isConnection()) {
			mBtCtrlTools.wheelCarControl(0, 5);
		} else if (mNewyanDevice != null) {
			mNewyanDevice.wheelCarControl(0, 5);
		}
		
	}

	private void wheelLeft() {
		if (mBtCtrlTools.isConnection()) {
			mBtCtrlTools.wheelCarControl(0, -5);
		} else if (mNewyanDevice != null) {
			mNewyanDevice.wheelCarControl(0, -5);
		}
		
	}
	public void onRecharge(View view) {

		// Recharge uses the same order: Bluetooth first, then the P2P device.
		if (mBtCtrlTools.isConnection()) {
			mBtCtrlTools.wheelCarRecharge();
		} else if (mNewyanDevice != null) {
			mNewyanDevice.wheelCarRecharge();
		}
		
	}
	
	
	public void onOpenBtSpp(View view) {
		mBtCtrlTools.connectspp();
		// The label changes only if the link reports a connection right after connectspp returns.
		if (mBtCtrlTools.isConnection()) {
			mtextView.setText("spp打开");
		}
	}

	public void onCloseBtSpp(View view) {
		mBtCtrlTools.disconnectspp();
	}
}
