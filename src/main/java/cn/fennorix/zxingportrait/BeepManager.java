package cn.fennorix.zxingportrait;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

/**
 * Tells the user a code was read. The vibration is real; the beep is left out (no sound device is
 * driven here).
 */
public final class BeepManager {

	private static final long VIBRATE_DURATION = 200L;

	private final Activity activity;
	private boolean vibrate = true;

	public BeepManager(Activity activity) {
		this.activity = activity;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public synchronized void playBeepSoundAndVibrate() {
		if (vibrate) {
			Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null && vibrator.hasVibrator()) {
				vibrator.vibrate(VIBRATE_DURATION);
			}
		}
	}
}
