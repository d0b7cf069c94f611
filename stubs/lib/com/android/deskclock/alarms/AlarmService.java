// Stand-in for com.android.deskclock.alarms.AlarmService (the alarm clock code the app bundles;
// neither in the tree nor served by any registry).
package com.android.deskclock.alarms;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * The alarm's service: while it runs it follows the phone's call state, which getCallState()
 * gives (CALL_STATE_IDLE when the service isn't running or may not read the phone state).
 */
public class AlarmService extends Service {
	private static final String TAG = "AlarmService";

	private static volatile int ourCallState = TelephonyManager.CALL_STATE_IDLE;

	private final PhoneStateListener myPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String phoneNumber) {
			ourCallState = state;
		}
	};

	public static int getCallState() {
		return ourCallState;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			telephony.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		} catch (SecurityException e) {
			Log.w(TAG, "call state not readable", e);
		}
	}

	@Override
	public void onDestroy() {
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		telephony.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		ourCallState = TelephonyManager.CALL_STATE_IDLE;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
