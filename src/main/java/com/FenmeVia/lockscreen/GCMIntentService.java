/*
 * Receives push messages through the GCM base service and turns each one into an action chosen by
 * its type extra. The action is a store page for an app that is not installed, a web address, or
 * the app's own start screen. The direct extra chooses between opening the target at once and
 * posting a notification that opens it on tap; a sound value of "1" adds the default sound. When a
 * direct message arrives while the keyguard restricts input, a one-shot USER_PRESENT receiver
 * holds the launch until the user unlocks. Registration callbacks forward the id to
 * ServerUtilities, and errors are only logged.
 */
package com.FenmeVia.lockscreen;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.List;

public class GCMIntentService extends GCMBaseIntentService {

	private static final String TAG = "GCMIntentService";
	/**
	 * Notification id shared by every message in the process. It is incremented after each notify
	 * and reset to 0 on reaching 100000, so ids run 0..99999 and earlier notifications are not
	 * replaced until the wrap.
	 */
	private static int NUM = 0;
	/**
	 * Latest unlock receiver; each one unregisters itself after it fires.
	 */
	private BroadcastReceiver br;
	/**
	 * Target chosen for browser messages. A pending unlock receiver reads these fields when it
	 * fires, not when it is registered, so a later browser message can change where an earlier one
	 * opens.
	 */
	private String browserActivity;
	private String browserPackage;

	/**
	 * Passes the sender id to the base service, which uses it for registration.
	 */
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		Log.i(TAG, "Device registered: regId = " + registrationId);
		ServerUtilities.register(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(TAG, "Device unregistered");
		// The server is told about the unregistration only if it was recorded as registered there.
		if (GCMRegistrar.isRegisteredOnServer(context)) {
			ServerUtilities.unregister(context, registrationId);
		} else {
			Log.i(TAG, "Ignoring unregister callback");
		}
	}

	@Override
	protected void onMessage(final Context context, Intent intent) {
		System.out.println("I'm onMessage");
		// All extras are read as strings; a type other than market, browser or message leads to no
		// action.
		Bundle bundle = intent.getExtras();
		String direct = (String) bundle.get("direct");
		String sound = (String) bundle.get("sound");
		String alert = (String) bundle.get("alert");
		final String content = (String) bundle.get("content");
		final String type = (String) bundle.get("type");

		if (type.equals("market")) {
			String pkg = content.substring(content.lastIndexOf("=") + 1,
					content.length());
			CheckPackage cp = new CheckPackage();

			// Nothing happens when that package is already installed.
			if (cp.isInstall(pkg, context) == false) {

				if (direct.equals("1")) {
					System.out.println("I get Push!");

					KeyguardManager km = (KeyguardManager) this
							.getSystemService(Context.KEYGUARD_SERVICE);

					// True while the lock screen blocks input, so launching now would happen
					// behind the keyguard.
					if (km.inKeyguardRestrictedInputMode()) {
						System.out.println("Receiver");

						// Captures content and the service context from this message for use once
						// the user unlocks.
						br = new BroadcastReceiver() {

							@Override
							public void onReceive(Context Rcontext, Intent intent) {
								System.out.println("Open Now!");
								Uri u = Uri.parse(content);

								Intent it = new Intent("android.intent.action.VIEW",
										u);
								it.setClassName("com.android.vending",
										"com.android.vending.AssetBrowserActivity");
								// NEW_TASK is required because the activity is started from a
								// non-activity context.
								it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(it);

								// Unregistering makes the receiver fire only for the first unlock.
								context.unregisterReceiver(this);
							}
						};
						IntentFilter inf = new IntentFilter();
						inf.addAction("android.intent.action.USER_PRESENT");

						// Highest priority so this receiver is among the first to get the unlock
						// broadcast.
						inf.setPriority(Integer.MAX_VALUE);
						context.registerReceiver(br, inf);

					} else {

						Uri u = Uri.parse(content);

						Intent it = new Intent("android.intent.action.VIEW", u);
						it.setClassName("com.android.vending",
								"com.android.vending.AssetBrowserActivity");
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(it);

					}

				} else {

					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);

					Notification notification = new Notification(
							R.drawable.ic_launcher, alert,
							System.currentTimeMillis());

					// Auto-cancel removes the notification once it is tapped.
					notification.flags |= Notification.FLAG_AUTO_CANCEL;

					// Sound is added only for the exact value "1".
					if (sound.equals("1")) {
						notification.defaults |= Notification.DEFAULT_SOUND;
					}

					Uri u = Uri.parse(content);

					Intent it = new Intent("android.intent.action.VIEW", u);
					it.setClassName("com.android.vending",
							"com.android.vending.AssetBrowserActivity");
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent contentIntent = PendingIntent.getActivity(
							context, 0, it, 0);

					notification.setLatestEventInfo(context, alert,
							"Click to see more!", contentIntent);
					notificationManager.notify(NUM++, notification);

					if (NUM == 100000) {
						NUM = 0;
					}
				}
				
			}

		} else if (type.equals("browser")) {

			CheckPackage cp = new CheckPackage();
			// Defaults to the stock browser activity; these are replaced only when that package is
			// missing.
			browserPackage = "com.android.browser";
			browserActivity = "com.android.browser.BrowserActivity";

			if (direct.equals("1")) {

				Uri u = Uri.parse(content);

				Intent it = new Intent("android.intent.action.VIEW", u);

				// Fallback: asks the package manager for activities that handle VIEW for this
				// address in the default category and takes the first one. An empty result keeps
				// the defaults.
				if (cp.isInstall("com.android.browser", context) == false) {

					PackageManager packageManager = this
							.getApplicationContext().getPackageManager();
					List<ResolveInfo> resolveInfoList = packageManager
							.queryIntentActivities(it,
									PackageManager.MATCH_DEFAULT_ONLY
											| PackageManager.GET_RESOLVED_FILTER);
					if (resolveInfoList.size() > 0) {
						ActivityInfo activityInfo = resolveInfoList.get(0).activityInfo;
						browserPackage = activityInfo.packageName;
						browserActivity = activityInfo.name;

					}

				}

				System.out.println("I get Push!");

				KeyguardManager km = (KeyguardManager) this
						.getSystemService(Context.KEYGUARD_SERVICE);

				if (km.inKeyguardRestrictedInputMode()) {
					System.out.println("Receiver");

					br = new BroadcastReceiver() {

						@Override
						public void onReceive(Context Rcontext, Intent intent) {
							System.out.println("Open Now!");
							Uri u = Uri.parse(content);

							Intent it = new Intent("android.intent.action.VIEW",
									u);
							it.setClassName(browserPackage, browserActivity);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(it);

							context.unregisterReceiver(this);
						}
					};
					IntentFilter inf = new IntentFilter();
					inf.addAction("android.intent.action.USER_PRESENT");

					inf.setPriority(Integer.MAX_VALUE);
					context.registerReceiver(br, inf);

				} else {

					// Not locked, so the address opens immediately in the chosen browser.
					it.setClassName(browserPackage, browserActivity);
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(it);

				}

			} else {

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = new Notification(
						R.drawable.ic_launcher, alert,
						System.currentTimeMillis());

				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				if (sound.equals("1")) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}

				Uri u = Uri.parse(content);
				Intent it = new Intent("android.intent.action.VIEW", u);

				// Same browser fallback as the direct path, applied before the pending intent is
				// built.
				if (cp.isInstall("com.android.browser", context) == false) {

					PackageManager packageManager = this
							.getApplicationContext().getPackageManager();
					List<ResolveInfo> resolveInfoList = packageManager
							.queryIntentActivities(it,
									PackageManager.MATCH_DEFAULT_ONLY
											| PackageManager.GET_RESOLVED_FILTER);
					if (resolveInfoList.size() > 0) {
						ActivityInfo activityInfo = resolveInfoList.get(0).activityInfo;
						browserPackage = activityInfo.packageName;
						browserActivity = activityInfo.name;

					}

				}

				it.setClassName(browserPackage, browserActivity);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, it, 0);

				notification.setLatestEventInfo(context, alert,
						"Click to see more!", contentIntent);
				notificationManager.notify(NUM++, notification);

				if (NUM == 100000) {
					NUM = 0;
				}
			}

		} else if (type.equals("message")) {

			if (direct.equals("1")) {

				// Message type opens the app's start screen directly; on the notification path
				// content becomes the notification's body text instead.
				Intent it = new Intent(context, StartActivity.class);

				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);

			} else {

				NotificationManager notificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = new Notification(
						R.drawable.ic_launcher, alert,
						System.currentTimeMillis());

				notification.flags |= Notification.FLAG_AUTO_CANCEL;

				if (sound.equals("1")) {
					notification.defaults |= Notification.DEFAULT_SOUND;
				}

				Intent it = new Intent(context, StartActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						context, 0, it, 0);

				notification.setLatestEventInfo(context, alert, content,
						contentIntent);
				notificationManager.notify(NUM++, notification);

				if (NUM == 100000) {
					NUM = 0;
				}

			}
		}
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		// Logs the error, then lets the base service decide whether to retry.
		return super.onRecoverableError(context, errorId);
	}
}
