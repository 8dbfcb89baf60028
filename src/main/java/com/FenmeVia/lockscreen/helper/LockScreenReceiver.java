package com.FenmeVia.lockscreen.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.FenmeVia.lockscreen.MainActivity;

/**
 * Starts MainActivity after boot, screen on, or screen off after a call, and follows the call
 * state.
 */
public class LockScreenReceiver extends BroadcastReceiver {
	public boolean screenOn;
	private Intent mIntent;
	private MyPreferences mMyPreferences;
	private TelephonyManager telephonMgr;
	private MyPhoneStatListener phoneListener;
	private String PHONE = "phone";
	private boolean phone = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		mMyPreferences = new MyPreferences(context);
		phone = mMyPreferences.loadPreferenceBoolean(PHONE, false);
		// One listener per receiver, registered with its first broadcast; the system reports the
		// current call state to it at once.
		if (phoneListener == null) {
			phoneListener = new MyPhoneStatListener(context);
			telephonMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			telephonMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			mIntent = new Intent(context, MainActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
		if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			screenOn = true;
			mIntent = new Intent(context, MainActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// not over a ringing or ongoing call
			if (telephonMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE)
				context.startActivity(mIntent);
		}
		// Launches only when the stored phone flag is true, meaning a call was picked up.
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) && phone) {
			mIntent = new Intent(context, MainActivity.class);
			mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(mIntent);
		}
	}
	private class MyPhoneStatListener extends PhoneStateListener {
		private Context context;
		// The state reported last; IDLE after IDLE, as reported at registration, ends no call.
		private int lastState = TelephonyManager.CALL_STATE_IDLE;
		public MyPhoneStatListener(Context context) {
			this.context = context;
		}
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// When a call ends, the lock screen is brought back and the phone flag is cleared.
			case TelephonyManager.CALL_STATE_IDLE: 
				if (lastState != TelephonyManager.CALL_STATE_IDLE) {
					mIntent = new Intent(context, MainActivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(mIntent);
				}
				phone = false;
				mMyPreferences.savePreference(PHONE,phone);
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				phone = true;
				// Broadcasts MainActivity.KILL_ACTIVITY so the lock screen gives way to the ringing
				// call.
				context.sendBroadcast(new Intent().setAction(MainActivity.KILL_ACTIVITY));
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				phone = true;
				mMyPreferences.savePreference(PHONE,phone);
			}
			lastState = state;
		}
	}
}
