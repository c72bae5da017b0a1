/*
 * Sets up video playback for one device. The constructor keeps a weak reference to the activity,
 * finds the TextureView inside the aspect-fixing layout and attaches a surface listener. prepare
 * then creates the renderer and the P2P session, starts the session with a status callback,
 * applies a 16:9 aspect ratio and starts a thread that runs the empty run(). prepare relies on
 * fields set by the constructor, so the constructor must come first.
 */
package com.syrevio.imp;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.mivenix.newyan.R;
import com.p2p.control.IP2PSession;
import com.p2p.control.IP2PSessionImpl;
import com.p2p.model.IP2PCallback;
import com.pppp_api.sample.FixAspectFrameLayout;

import java.lang.ref.WeakReference;

/**
 * 播放器的控制类
 * 
 */
public class PlayerController implements Runnable {
	/**
	 * Width over height, about 1.778, reapplied whenever the surface size changes.
	 */
	private static final double DEFAULT_ASPECT = 16.0 / 9.0;

	private IP2PSession mP2PSession;

	private MediaRender render;

	/**
	 * A weak reference does not keep the activity alive once the system drops it.
	 */
	private WeakReference<Activity> mWeakActivity;
	private TextureView mTextureView;
	private String mDeviceId;
	private FixAspectFrameLayout mSurfaceContainer;
	private IP2PCallback mP2PCallback;

	public PlayerController(Activity activity, FixAspectFrameLayout layout,
			String deviceId) {
		mWeakActivity = new WeakReference<Activity>(activity);

		mSurfaceContainer = layout;

		// The layout must contain a TextureView with id texture_view; a null result fails on the
		// next line.
		mTextureView = (TextureView) layout.findViewById(R.id.texture_view);
		mTextureView.setSurfaceTextureListener(new SurfaceListener());

		mDeviceId = deviceId;
	}

	/**
	 * The id given here, not mDeviceId from the constructor, is the one passed to the P2P session.
	 */
	public void prepare(String p2pDeviceID) {
		// 初始化解码器
		render = new MediaRender();
		// 初始化P2P api接口，提供函数接口去停止/开始视频以及控制参数的配置
		mP2PSession = new IP2PSessionImpl();
		// 设置连接状态监听器
		mP2PCallback = new P2PSessionCallback();

		// 设置监听器开始连接P2P服务器
		mP2PSession.prepare(p2pDeviceID, mP2PCallback);

		mSurfaceContainer.setAspectRatio(DEFAULT_ASPECT);

		// The thread executes run(), which has an empty body here.
		new Thread(this, "P2P Thread").start();
	}

	@Override
	public void run() {
	}

	/**
	 * 监听surface的状态
	 * 
	 */
	private class SurfaceListener implements TextureView.SurfaceTextureListener {

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface,
				int width, int height) {

		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
				int width, int height) {
			mSurfaceContainer.setAspectRatio(DEFAULT_ASPECT);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			// Returning false tells TextureView that it must not release the SurfaceTexture,
			// leaving that to the app.
			return false;
		}

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {

		}

	}


	/**
	 * 监听P2P服务器的链接状态
	 * 
	 */
	private class P2PSessionCallback implements IP2PCallback {

		@Override
		public void onDisconnected() {

		}

		@Override
		public void onConnecting() {

		}

		@Override
		public void onConnected() {

		}

		@Override
		public void onError(int error) {

		}

	}

}
