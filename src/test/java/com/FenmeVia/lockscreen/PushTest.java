/*
 * Drives GCMIntentService through the broadcasts and service starts the app uses, and checks what
 * each message type does: market, browser and message, opened at once, held until unlock, or shown
 * as a notification. send() broadcasts a RECEIVE intent; runPushService() then runs every queued
 * service start on one service instance and drains its worker looper and the main looper. Keyguard
 * state comes from the KeyguardManager shadow's restricted input mode. Registration is checked
 * against a local HTTP server reached through JVM proxy properties, which stopServer clears after
 * each test that set them.
 */
package com.FenmeVia.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String STORE_LINK = "market://details?id=com.example.game";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null unless serve() ran in this test.
	 */
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
			// The proxy properties are JVM-wide; left set, later tests' HTTP requests would go to
			// a stopped port.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** Runs GCMIntentService on the intents that the app started it with, one instance for all, as the system does. */
	private void runPushService() {
		// Runs the receivers first, so the service starts they queue are there to be drained.
		shadowOf(Looper.getMainLooper()).idle();
		ServiceController<GCMIntentService> service = Robolectric.buildService(GCMIntentService.class).create();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			// Flags 0 and start id 1 for every intent; the same instance handles them all, so any
			// state the service keeps between messages carries over.
			service.withIntent(intent).startCommand(0, 1);
		}
		// IntentService does its work on its own looper, read by reflection; idling it runs each
		// queued intent, then the main looper runs what that work posted.
		shadowOf((Looper) ReflectionHelpers.getField(service.get(), "mServiceLooper")).idle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends a message as the push service does: a RECEIVE broadcast to the app. */
	private void send(String type, String direct, String sound, String content) {
		// The app's package as category addresses the broadcast to it; direct 1 asks to open at
		// once, sound 1 asks for the default sound.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("type", type).putExtra("direct", direct).putExtra("sound", sound)
				.putExtra("alert", "New for you").putExtra("content", content));
	}

	private void push(String type, String direct, String sound, String content) {
		send(type, direct, sound, content);
		runPushService();
	}

	private Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private static Intent opens(Notification notification) {
		// contentIntent is a PendingIntent; the shadow gives back the Intent it was made from.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	private void lockKeyguard(boolean locked) {
		// Restricted input mode is how the shadow makes the keyguard report locked.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(locked);
	}

	@Test
	public void directMarketMessageOpensTheStoreAtOnceOrOnUnlockUnlessInstalled() {
		push("market", "1", "0", STORE_LINK);
		Intent store = nextStarted();
		// A direct market message opens the store activity on the link at once.
		assertEquals("com.android.vending.AssetBrowserActivity", store.getComponent().getClassName());
		assertEquals(Uri.parse(STORE_LINK), store.getData());

		lockKeyguard(true);
		push("market", "1", "0", STORE_LINK);
		// With the keyguard locked nothing opens until USER_PRESENT is broadcast and handled.
		assertNull(nextStarted());
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse(STORE_LINK), nextStarted().getData());

		lockKeyguard(false);
		// Once the linked package is installed, neither a direct nor a notified market message
		// does anything.
		install("com.example.game");
		push("market", "1", "0", STORE_LINK);
		push("market", "0", "1", STORE_LINK);
		assertNull(nextStarted());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void twoMessagesWaitingForTheUnlockOpenOnceEach() {
		String other = "market://details?id=com.example.other";
		String news = "http://example.com/news";
		lockKeyguard(true);
		send("market", "1", "0", STORE_LINK);
		send("browser", "1", "0", news);
		send("market", "1", "0", other);
		// All three messages are handled while locked, before any unlock.
		runPushService();
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		Set<Uri> opened = new HashSet<Uri>();
		for (Intent intent; (intent = nextStarted()) != null;) {
			opened.add(intent.getData());
		}
		// A set, so the test does not depend on the order the three links open in.
		assertEquals(new HashSet<Uri>(Arrays.asList(Uri.parse(STORE_LINK), Uri.parse(other), Uri.parse(news))), opened);

		// A second unlock opens nothing, so each waiting message opens only once.
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted());
	}

	@Test
	public void marketNotificationOpensTheStoreWithSoundOnlyWhenAsked() {
		push("market", "0", "1", STORE_LINK);
		push("market", "0", "0", STORE_LINK);
		assertNull(nextStarted());
		List<Notification> shown = notifications();
		// Neither message is direct, so each becomes a notification and nothing opens.
		assertEquals(2, shown.size());
		assertEquals("New for you", shown.get(0).tickerText);
		assertEquals(Uri.parse(STORE_LINK), opens(shown.get(0)).getData());
		assertEquals("com.android.vending", opens(shown.get(0)).getComponent().getPackageName());
		// Only the message sent with sound 1 has the DEFAULT_SOUND bit set.
		assertEquals(Notification.DEFAULT_SOUND, shown.get(0).defaults & Notification.DEFAULT_SOUND);
		assertEquals(0, shown.get(1).defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void browserMessageOpensTheStockBrowserOrTheFirstThatHandlesTheLinkAtOnceOrOnUnlock() {
		String link = "http://example.com/news";
		ResolveInfo other = new ResolveInfo();
		other.activityInfo = new ActivityInfo();
		other.activityInfo.packageName = "org.example.browser";
		other.activityInfo.name = "org.example.browser.Main";
		// Registers a third-party browser as the handler for this link; without
		// com.android.browser installed it is the first that handles it.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), other);

		push("browser", "1", "0", link);
		Intent opened = nextStarted();
		// Both the direct open and the notification use that resolved browser's class.
		assertEquals("org.example.browser.Main", opened.getComponent().getClassName());
		assertEquals(Uri.parse(link), opened.getData());
		push("browser", "0", "0", link);
		assertEquals("org.example.browser.Main", opens(notifications().get(0)).getComponent().getClassName());

		// Once com.android.browser is installed, the stock browser is used instead, here after
		// unlock.
		install("com.android.browser");
		lockKeyguard(true);
		push("browser", "1", "0", link);
		assertNull(nextStarted());
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.android.browser.BrowserActivity", nextStarted().getComponent().getClassName());
	}

	@Test
	public void messageOpensTheSettingsAtOnceOrFromANotification() {
		push("message", "1", "0", "Hello");
		// A message-type message opens StartActivity, at once when direct, else from a
		// notification showing the alert as title and the content as text.
		assertEquals(StartActivity.class.getName(), nextStarted().getComponent().getClassName());

		push("message", "0", "0", "Hello");
		Notification notification = notifications().get(0);
		assertEquals("New for you", shadowOf(notification).getContentTitle());
		assertEquals("Hello", shadowOf(notification).getContentText());
		assertEquals(StartActivity.class.getName(), opens(notification).getComponent().getClassName());
	}

	private List<String> serve(int status) throws Exception {
		final List<String> asked = new ArrayList<String>();
		// Loopback on port 0, so the system picks any free port.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestURI().toString());
			// Records each request URI, then answers the given status with -1, meaning no body.
			exchange.sendResponseHeaders(status, -1);
			exchange.close();
		});
		server.start();
		// the app's push server can't be had: the JVM's proxy setting sends its requests here
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return asked;
	}

	@Test
	public void registrationSendsTheIdToTheServerAndCountsOnlyAnOkAnswer() throws Exception {
		List<String> asked = serve(500);
		// Opening the settings starts push registration; running the push service then yields one
		// request to the server.
		Robolectric.setupActivity(StartActivity.class);
		runPushService();
		assertEquals(1, asked.size());
		assertTrue(asked.get(0).startsWith(CommonUtilities.SERVER_URL));
		// A 500 answer leaves the app counted as not registered on its server.
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));

		server.stop(0);
		asked = serve(200);
		GCMRegistrar.register(app, CommonUtilities.SENDER_ID);
		runPushService();
		assertEquals(1, asked.size());
		// With a 200 answer the same flow counts the app as registered.
		assertTrue(GCMRegistrar.isRegisteredOnServer(app));

		// A REGISTRATION intent carrying an unregistered extra; handling it is expected to clear
		// the registered-on-server flag.
		app.startService(new Intent("com.google.android.c2dm.intent.REGISTRATION").setClass(app, GCMIntentService.class)
				.putExtra("unregistered", "com.FenmeVia.lockscreen"));
		runPushService();
		assertFalse(GCMRegistrar.isRegisteredOnServer(app));
	}
}
