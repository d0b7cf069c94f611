// Stand-in for com.android.deskclock.alarms.AlarmKlaxon (the alarm clock code the app bundles;
// neither in the tree nor served by any registry).
package com.android.deskclock.alarms;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import com.android.deskclock.provider.AlarmInstance;

import java.io.IOException;

/**
 * Rings an alarm instance: loops its ringtone on the alarm stream (the default alarm sound when
 * it has none, nothing when it is silent; quietly during a phone call) and vibrates when the
 * instance says so, until stop().
 */
public final class AlarmKlaxon {
	private static final String TAG = "AlarmKlaxon";
	private static final long[] VIBRATE_PATTERN = {500, 500};
	private static final float IN_CALL_VOLUME = 0.125f;

	private static MediaPlayer ourPlayer;
	private static boolean ourIsStarted;

	private AlarmKlaxon() {
	}

	public static void start(Context context, AlarmInstance instance, boolean inTelephoneCall) {
		stop(context);
		if (!"".equals(instance.mRingtone)) {
			Uri uri = instance.mRingtone == null ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM) : Uri.parse(instance.mRingtone);
			MediaPlayer player = new MediaPlayer();
			try {
				player.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_ALARM)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build());
				player.setDataSource(context, uri);
				player.setLooping(true);
				if (inTelephoneCall) {
					player.setVolume(IN_CALL_VOLUME, IN_CALL_VOLUME);
				}
				player.prepare();
				player.start();
				ourPlayer = player;
			} catch (IOException | RuntimeException e) {
				Log.e(TAG, "can't play the ringtone " + uri, e);
				player.release();
			}
		}
		if (instance.mVibrate) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_PATTERN, 0);
		}
		ourIsStarted = true;
	}

	public static void stop(Context context) {
		if (!ourIsStarted) {
			return;
		}
		ourIsStarted = false;
		if (ourPlayer != null) {
			ourPlayer.stop();
			ourPlayer.release();
			ourPlayer = null;
		}
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
	}
}
