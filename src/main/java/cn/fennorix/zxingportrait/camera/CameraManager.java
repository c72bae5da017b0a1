/*
 * Wraps one android.hardware.Camera. openDriver gets the camera and binds it to the surface,
 * startPreview starts frames and notes their size, requestPreviewFrame arms a one-shot callback
 * that posts the next frame to a handler, and closeDriver stops and releases the camera. The calls
 * must come in that order: requests made before startPreview or after closeDriver are ignored.
 * Every public method locks the manager, and previewHandler is cleared once a frame is sent, so
 * each request yields at most one message.
 */
package cn.fennorix.zxingportrait.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import cn.fennorix.zxingportrait.camera.open.OpenCameraInterface;
import cn.fennorix.zxingportrait.camera.open.OpenCameraManager;

import java.io.IOException;

/**
 * The scanner's camera: opened through {@link OpenCameraInterface}, it previews on the screen's
 * surface and hands one preview frame (YUV, luminance first) to a handler each time it is asked.
 * The message carries the frame as obj and its width and height as arg1 and arg2.
 */
public final class CameraManager {

	private final OpenCameraInterface openCameraInterface = new OpenCameraManager().build();
	private Camera camera;
	private Camera.Size previewSize;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler = previewHandler;
			// The handler is taken and cleared so each request gets one frame only, even if the
			// callback fires again before a new request.
			previewHandler = null;
			if (handler != null) {
				handler.obtainMessage(previewMessage, previewSize.width, previewSize.height, data).sendToTarget();
			}
		}
	};

	/** Opens the camera, if it is not open, and previews on the holder's surface (portrait). */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = openCameraInterface.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
		}
		// Turns only the shown preview for portrait; the frames handed out keep the camera's own
		// orientation.
		camera.setDisplayOrientation(90);
		camera.setPreviewDisplay(holder);
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			// The size is read when preview starts, so every frame message carries the width and
			// height the frames are made with.
			previewSize = camera.getParameters().getPreviewSize();
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// The one-shot callback is removed before stopping, so no frame is posted after the
			// stop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/** Releases the camera. */
	public synchronized void closeDriver() {
		stopPreview();
		if (camera != null) {
			camera.release();
			camera = null;
		}
	}

	/** The next preview frame goes to the handler as the message what. */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}
}
