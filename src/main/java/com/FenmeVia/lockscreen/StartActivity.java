package com.FenmeVia.lockscreen;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.FenmeVia.lockscreen.helper.LockScreenReceiver;
import com.google.android.gcm.GCMRegistrar;

/**
 * The launcher: shows the settings, sets the lock screen going and starts push registration.
 */
public class StartActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);

		// boot reaches LockScreenReceiver through the manifest; screen on and off only through a
		// registered receiver
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Registered on the application context, so the receiver stays registered after this
		// activity finishes.
		getApplicationContext().registerReceiver(new LockScreenReceiver(), filter);

		// The result does not come back from this call; it arrives later through GCMIntentService.
		GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
	}
}
