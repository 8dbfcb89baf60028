package com.FenmeVia.lockscreen;

import static com.FenmeVia.lockscreen.CommonUtilities.SERVER_URL;
import static com.FenmeVia.lockscreen.CommonUtilities.TAG;

import android.content.Context;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tells the app's own push server about the device's registration id.
 */
public final class ServerUtilities {

	/**
	 * Sends the id to SERVER_URL; the app counts as registered on its server only when the server
	 * answers 200.
	 */
	static void register(Context context, String regId) {
		try {
			// The id is appended to SERVER_URL as it stands, with no separator added.
			HttpURLConnection conn = (HttpURLConnection) new URL(SERVER_URL + regId).openConnection();
			// getResponseCode sends the request; any status but 200 leaves the
			// registered-on-server flag as it was.
			int status = conn.getResponseCode();
			conn.disconnect();
			if (status == HttpURLConnection.HTTP_OK) {
				GCMRegistrar.setRegisteredOnServer(context, true);
			} else {
				Log.e(TAG, "Server registration failed with status " + status);
			}
		} catch (IOException e) {
			Log.e(TAG, "Server registration failed", e);
		}
	}

	static void unregister(Context context, String regId) {
		// Unregistering only clears the local flag; the server is not contacted.
		GCMRegistrar.setRegisteredOnServer(context, false);
	}
}
