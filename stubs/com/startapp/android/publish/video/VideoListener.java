/*
 * Stand-in for the StartApp ad SDK's video callback (the SDK is not served); no video ever plays.
 */
package com.startapp.android.publish.video;

public interface VideoListener {

	void onVideoCompleted();
}
