/*
 * Scans codes with the camera. Both surfaceCreated and onResume lead to initCamera, which needs
 * the camera permission and the surface; it opens the camera, starts a decode thread and asks for
 * one preview frame. Each frame is decoded on that thread. A miss asks for the next frame through
 * the main handler, and a hit goes to handleDecode, which ends the loop until scanAgain. onPause
 * and surfaceDestroyed close both the camera and the thread, so the next resume or surface starts
 * a fresh loop. The one MultiFormatReader is shared by all frames and reset after each.
 */
package cn.fennorix.zxingportrait;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import cn.fennorix.zxingportrait.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.mivenix.newyan.R;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Portrait QR scanner. While its surface exists and the screen is in front, the camera previews
 * on the SurfaceView and its preview frames are decoded with ZXing on the decode thread, one after
 * another, until one holds a code; that code goes to handleDecode on the main thread, which
 * subclasses override (calling super) to use the text. The camera is released when the screen
 * pauses or the surface goes.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private static final int REQUEST_CAMERA = 0x51;
	/**
	 * What codes of the loop: DECODE asks the decode thread to read a frame, and DECODED and
	 * DECODE_FAILED carry the outcome back to the main handler.
	 */
	private static final int DECODE = 1;
	private static final int DECODED = 2;
	private static final int DECODE_FAILED = 3;

	protected BeepManager beepManager;

	private final MultiFormatReader reader = new MultiFormatReader();
	private final CameraManager cameraManager = new CameraManager();
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * True between surfaceCreated and surfaceDestroyed; the preview needs a surface, so onResume
	 * opens the camera only while this is set.
	 */
	private boolean hasSurface;

	/** Main thread: a code goes to handleDecode; after a frame without one the next is asked for. */
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// A result is handed on with no picture and scale 1, and no new frame is asked for.
			// Any other what, a failed frame or scanAgain, requests one more frame; after the
			// camera is closed, CameraManager ignores that request.
			if (msg.what == DECODED) {
				handleDecode((Result) msg.obj, null, 1.0f);
			} else {
				cameraManager.requestPreviewFrame(decodeHandler, DECODE);
			}
			return true;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		beepManager = new BeepManager(this);
		// The hints limit the reader to five formats, read byte text as UTF-8 and trade speed for
		// a more thorough search. They are set once, before any frame is decoded.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
				BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13));
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		reader.setHints(hints);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When there is no surface yet, surfaceCreated starts the camera itself once the surface
		// arrives.
		if (hasSurface) {
			initCamera(((SurfaceView) findViewById(R.id.capture_preview)).getHolder());
		}
	}

	@Override
	protected void onPause() {
		// Closing here ends the decode loop; onResume restarts it if the surface still exists.
		closeCamera();
		super.onPause();
	}

	/**
	 * A code was read from barcode (the picture it was found in, may be null). scaleFactor is the
	 * ratio of that picture to the preview. Scanning stops here until {@link #scanAgain()}.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
	}

	/** After a code that was not taken, preview frames are read again. */
	protected void scanAgain() {
		// Takes the same path as a frame without a code, so exactly one new frame is requested.
		handler.sendEmptyMessage(DECODE_FAILED);
	}

	private void initCamera(SurfaceHolder holder) {
		// If the user denies the permission, onRequestPermissionsResult finishes the screen.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// the screen resumes when the user has answered
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
			return;
		}
		// A running decode thread means the camera is already open. When surfaceCreated and
		// onResume both arrive, the second call starts nothing.
		if (decodeThread != null) {
			return;
		}
		try {
			cameraManager.openDriver(holder);
		} catch (IOException | RuntimeException e) {
			// Opening can fail after the camera was obtained, for example when setting the preview
			// display fails, so the camera is released before the screen closes.
			cameraManager.closeDriver();
			Toast.makeText(this, R.string.gts_capture_no_camera, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Decoding runs on its own looper thread so the main thread stays free. Frames reach it
		// one at a time because each frame request is one-shot.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The frame is read as a luminance plane of arg1 by arg2, with no crop and no
				// mirroring. The reply carries the result, or null with DECODE_FAILED.
				Result result = decode(new PlanarYUVLuminanceSource((byte[]) msg.obj, msg.arg1, msg.arg2, 0, 0,
						msg.arg1, msg.arg2, false));
				handler.obtainMessage(result == null ? DECODE_FAILED : DECODED, result).sendToTarget();
				return true;
			}
		});
		// The preview has to run first, because requestPreviewFrame does nothing otherwise.
		cameraManager.startPreview();
		cameraManager.requestPreviewFrame(decodeHandler, DECODE);
	}

	private void closeCamera() {
		// The camera is closed first so no new frame is posted. The thread is then quit and waited
		// for up to 500 ms, and the main handler's pending messages from the old loop are dropped.
		cameraManager.closeDriver();
		if (decodeThread != null) {
			decodeThread.quit();
			try {
				decodeThread.join(500L);
			} catch (InterruptedException e) {
				// Restores the interrupt flag that the caught exception cleared.
				Thread.currentThread().interrupt();
			}
			decodeThread = null;
			decodeHandler = null;
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grant array, which comes from a cancelled request, is treated as a denial.
		if (requestCode == REQUEST_CAMERA
				&& (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
			finish();
		}
	}

	/**
	 * Tries the hybrid binarizer first, then the global histogram binarizer on the same frame, and
	 * returns null if neither finds a code. The reader is reset after each try, and synchronized
	 * guards the shared reader.
	 */
	private synchronized Result decode(LuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			reader.reset();
			try {
				return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
			} catch (ReaderException again) {
				return null;
			}
		} finally {
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag keeps a repeated callback from starting the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared before closing, so a later onResume does not reopen the camera without a
		// surface.
		hasSurface = false;
		closeCamera();
	}
}
