/*
 * Stand-in for the StartApp ad SDK, which no registry serves: it lets the app's code run and never
 * shows an ad. loadAd always answers that no ad came; showAd shows nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

import com.startapp.android.publish.video.VideoListener;

public class StartAppAd {

	public enum AdMode {
		REWARDED_VIDEO
	}

	public StartAppAd(Context context) {
	}

	public void setVideoListener(VideoListener listener) {
	}

	/**
	 * Fails at once, whereas the SDK loads over the network.
	 */
	public void loadAd(AdMode mode, AdEventListener listener) {
		listener.onFailedToReceiveAd(null);
	}

	public void showAd() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onBackPressed() {
	}
}
