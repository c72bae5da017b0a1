/*
 * Gives feedback once a code is read: each call of playBeepSoundAndVibrate makes a new tone
 * generator, plays one beep, schedules the generator's release on the main looper, and then
 * vibrates if the device has a vibrator. Between calls nothing is kept except the activity, which
 * is used to reach the vibrator service.
 */
package cn.fennorix.zxingportrait;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;

/**
 * Tells the user a code was read: a short beep of the platform's tone generator (no sound file)
 * and a vibration.
 */
public final class BeepManager {

	private static final int BEEP_DURATION = 150;
	private static final long VIBRATE_DURATION = 200L;

	private final Activity activity;

	public BeepManager(Activity activity) {
		this.activity = activity;
	}

	public synchronized void playBeepSoundAndVibrate() {
		try {
			// A new generator is made on every call and released after twice the beep length, 300
			// ms for the 150 ms beep, so the tone has ended first. If making or playing it throws,
			// the code falls into the catch and only the vibration happens.
			final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
			tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION);
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					tone.release();
				}
			}, 2 * BEEP_DURATION);
		} catch (RuntimeException e) {
			// the audio system gave no tone generator: vibrate only
		}
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null && vibrator.hasVibrator()) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}
