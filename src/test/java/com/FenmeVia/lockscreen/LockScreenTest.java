/*
 * Checks the lock screen under Robolectric: the receiver that starts MainActivity on boot,
 * screen-on and call state, then the clock, date, wallpaper, font, key blocking, pager unlock,
 * PIN, drawer toggles, brightness bar and drawer launchers. Each test saves preferences through
 * the shared MyPreferences before building a lock screen with lockScreen(), and expects them to
 * take effect on the next one built. Frame callbacks are paused before every test, so endless
 * animations only advance when settle() moves the main looper's clock. lockScreen() tears down the
 * previous activity first, so only one lock screen runs at a time, and restoreLocale undoes the
 * JVM-wide locale changes the clock and date tests make.
 */
package com.FenmeVia.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.LinearGradient;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.FenmeVia.lockscreen.helper.LockScreenReceiver;
import com.FenmeVia.lockscreen.helper.MyPreferences;
import com.FenmeVia.lockscreen.helper.Simplifer;
import com.FenmeVia.lockscreen.helper.TextViewAnimator;
import com.FenmeVia.lockscreen.livewallpaper.BackGroundView;
import com.FenmeVia.lockscreen.livewallpaper.FireFlyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	/**
	 * The Robolectric application; broadcasts, started activities and system services are all read
	 * through its shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final MyPreferences pref = new MyPreferences(app);
	/**
	 * Captured when JUnit builds the test instance, which it does once per test, so this is the
	 * locale before that test changed anything.
	 */
	private final Locale locale = Locale.getDefault();

	/**
	 * Runs before every test, so activities built by any test find frames already paused.
	 */
	@Before
	public void pauseFrames() {
		// the shimmer repeats 100000 times: frames run only as the clock is moved on
		ShadowChoreographer.setPaused(true);
	}

	@After
	public void restoreLocale() {
		// Locale.setDefault is JVM-wide; without this, a later test would format its clock and
		// date in vi or US rules.
		Locale.setDefault(locale);
	}

	/**
	 * Controller of the lock screen built last by lockScreen(); null until the first call in a
	 * test.
	 */
	private ActivityController<MainActivity> shown;

	/** A new lock screen; the one shown before closes, as its animations would run on otherwise. */
	private MainActivity lockScreen() {
		if (shown != null) {
			// Pause, stop and destroy run the teardown lifecycle in order, so the old activity's
			// callbacks and camera are released before the next one starts.
			shown.pause().stop().destroy();
		}
		// setup() runs create, start, postCreate, resume and makes the window visible.
		shown = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return shown.get();
	}

	/** Runs two frames: the pager lays out its pages on the first, the posts wait for the next. */
	static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Idled for a second 100 ms, so runnables posted during the first frame's layout get their
		// turn.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * The view under that id must be a TextView, or the cast throws ClassCastException.
	 */
	private static String text(MainActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void bootAndScreenOnBringUpTheLockScreen() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// sendBroadcast only queues delivery; idling the main looper runs the manifest receiver,
		// which is expected to start MainActivity.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Screen-on reaches the receiver only when it is registered at runtime, so the test calls
		// onReceive directly instead of broadcasting.
		new LockScreenReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Drains the started-activity queue, counting and checking that each entry is MainActivity; it
	 * leaves the queue empty, so the next call counts only starts made after this one.
	 */
	private int lockScreensStarted() {
		int count = 0;
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; count++) {
			assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		}
		return count;
	}

	@Test
	public void eachScreenOnStartsTheLockScreenARingingCallClosesItAndTheCallsEndBringsItBackOnce() {
		MainActivity activity = lockScreen();
		LockScreenReceiver receiver = new LockScreenReceiver();
		receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		// Two screen-on events give two starts: the receiver starts a lock screen each time, even
		// with one already shown.
		assertEquals(2, lockScreensStarted());
		// The Robolectric telephony shadow; setCallState notifies the call-state listeners
		// registered with it.
		ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

		telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
		// Lets work posted by the call-state listener run before isFinishing is checked.
		settle();
		assertTrue(activity.isFinishing());
		receiver.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
		// While the call rings, a screen-on must start nothing.
		assertEquals(0, lockScreensStarted());

		telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// Counted straight after setCallState, with no settle, so exactly one start is expected to
		// happen within that call.
		assertEquals(1, lockScreensStarted());
	}

	@Test
	public void shimmerRunsWithItsDefaultColoursToo() {
		TextView text = new TextView(app);
		// Only the view and text are given, so the builder's own default colours are used.
		TextViewAnimator animator = new TextViewAnimator.TextViewAnimatorBuilder(text, "Slide to unlock").build();
		animator.initAnimation();
		animator.startAnimation();
		// Runs frames so the animator sets its gradient shader on the paint.
		settle();
		assertTrue(text.getPaint().getShader() instanceof LinearGradient);
	}

	@Test
	public void fireflyAndBackgroundLoopsStopWithTheirSurfaceAndRunAgainWhenItComesBack() {
		ViewGroup parent = (ViewGroup) lockScreen().findViewById(R.id.main_parent);
		// FireFlyView is the second child of main_parent; BackGroundView is built standalone, so
		// both surface loops go through the same checks.
		for (SurfaceView view : new SurfaceView[] { (FireFlyView) parent.getChildAt(1), new BackGroundView(app) }) {
			SurfaceHolder.Callback callback = (SurfaceHolder.Callback) view;
			// Private fields read by reflection: renaming mHandler or myRun in either view breaks
			// this test.
			Handler frames = ReflectionHelpers.getField(view, "mHandler");
			// Two rounds prove the loop is stopped by surfaceDestroyed and started again by a
			// later surfaceCreated.
			for (int created = 0; created < 2; created++) {
				callback.surfaceCreated(view.getHolder());
				// A portrait 480 by 800 RGBA surface is handed to the view as a phone screen would
				// report it.
				callback.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, 480, 800);
				settle();
				// Read again each round, as the view may post a new runnable for each surface.
				Runnable loop = ReflectionHelpers.getField(view, "myRun");
				assertTrue(frames.hasCallbacks(loop));
				callback.surfaceDestroyed(view.getHolder());
				assertFalse(frames.hasCallbacks(loop));
			}
		}
	}

	@Test
	public void clockShows24HourOr12HourTimeWithAmPm() {
		MainActivity activity = lockScreen();
		// With the default preference the clock is 24-hour: the pattern takes 00 to 23 hours, such
		// as 07:05 or 23:59, and the AM/PM view is gone.
		assertTrue(text(activity, R.id.main_top_txt_clock).matches("([01]\\d|2[0-3]):[0-5]\\d"));
		assertEquals(View.GONE, activity.findViewById(R.id.main_top_txt_hours_format).getVisibility());

		// US locale so the AM/PM marker is the English AM or PM the pattern below expects.
		Locale.setDefault(Locale.US);
		pref.savePreference("pref_hours_format", false);
		activity = lockScreen();
		// In 12-hour mode hours match 00 to 12, such as 09:30, and the AM/PM view shows the
		// marker.
		assertTrue(text(activity, R.id.main_top_txt_clock).matches("(0\\d|1[0-2]):[0-5]\\d"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_top_txt_hours_format).getVisibility());
		assertTrue(text(activity, R.id.main_top_txt_hours_format).matches("AM|PM"));
	}

	@Test
	public void dateKeepsOrDropsItsDiacriticalMarks() {
		// Vietnamese weekday names carry diacritical marks, so the unsimplified date is not plain
		// ASCII.
		Locale.setDefault(new Locale("vi"));
		String kept = text(lockScreen(), R.id.main_top_txt_data);
		assertFalse(kept.matches("\\p{ASCII}*"));

		// Saving false for pref_simplifer is what the test expects to make the date plain ASCII.
		pref.savePreference("pref_simplifer", false);
		String simplified = text(lockScreen(), R.id.main_top_txt_data);
		assertTrue(simplified.matches("\\p{ASCII}*"));
		// Equal lengths show that marks were dropped from letters rather than letters removed: a
		// precomposed ứ becomes u, one character for one.
		assertEquals(kept.length(), simplified.length());
	}

	@Test
	public void simpliferDropsMarksAndTurnsDStrokeIntoD() {
		// NFD splits Č into C plus a combining caron, which the \p{M} pattern removes.
		assertEquals("Cetvrtak", Simplifer.simplifiedString("Četvrtak"));
		// Đ and đ have no decomposition, so only the explicit replace turns Đurđevdan into
		// Durdevdan.
		assertEquals("Durdevdan", Simplifer.simplifiedString("Đurđevdan"));
	}

	@Test
	public void chosenWallpaperIsShownAndAMissingCustomFileResetsIt() {
		// WALLPAPER holds a drawable resource id, not a file path.
		pref.savePreference(MainActivity.WALLPAPER, R.drawable.bg3);
		ImageView background = (ImageView) lockScreen().findViewById(R.id.imageView1);
		// getCreatedFromResId names the resource the drawable was loaded from, so the shown
		// wallpaper can be compared by id.
		assertEquals(R.drawable.bg3, shadowOf(background.getDrawable()).getCreatedFromResId());

		// A custom path pointing at no file: the lock screen is expected to fall back to bg1 and
		// save that choice.
		pref.savePreference(MainActivity.WALLPAPER_CUSTOM, "/no/such/wallpaper.png");
		background = (ImageView) lockScreen().findViewById(R.id.imageView1);
		assertEquals(R.drawable.bg1, (int) pref.loadPreferenceInteger(MainActivity.WALLPAPER));
		assertEquals(R.drawable.bg1, shadowOf(background.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void moonshinerFontGetsItsOwnSizes() {
		float otherFont = ((TextView) lockScreen().findViewById(R.id.main_top_txt_clock)).getTextSize();
		pref.savePreference("FONT_KEY", "font/Moonshiner-Sharp.otf");
		float moonshiner = ((TextView) lockScreen().findViewById(R.id.main_top_txt_clock)).getTextSize();
		// Comparing the ratio cancels screen density: at density 2, 90 sp is 180 px and 110 sp is
		// 220 px, and 220 / 180 is about 1.222, within 0.01 of 110 / 90.
		assertEquals(110f / 90f, moonshiner / otherFont, 0.01f);
	}

	@Test
	public void statusBarIsHiddenWhenAskedAndKeysButPowerAreBlocked() {
		MainActivity activity = lockScreen();
		// By default FLAG_FULLSCREEN is clear, so the status bar stays visible.
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// dispatchKeyEvent returning true means the key was consumed, so back and volume up do
		// nothing on the lock screen.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Power returns false: it is passed on to the system.
		assertFalse(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)));

		pref.savePreference("block_notification_bar", true);
		activity = lockScreen();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void swipingLeftUnlocksOnlyWithoutAPinAndTheRightPageSpringsBack() {
		MainActivity activity = lockScreen();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Page 2 is the transparent right page; the lock screen is expected to turn straight back
		// to the centre page 1.
		pager.setCurrentItem(2);
		assertEquals(1, pager.getCurrentItem());
		assertFalse(activity.isFinishing());
		// Page 0 unlocks by finishing the activity when no PIN is saved.
		pager.setCurrentItem(0);
		assertTrue(activity.isFinishing());

		pref.savePreference("pin", "1234");
		activity = lockScreen();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(0);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void rightPinUnlocksAndAWrongOneVibratesAndStartsOver() {
		pref.savePreference("pin", "1234");
		MainActivity activity = lockScreen();
		// 1111 against a saved 1234 is wrong: the lock screen stays open and vibrates for 500 ms.
		for (int id : new int[] { R.id.iv_one, R.id.iv_one, R.id.iv_one, R.id.iv_one }) {
			activity.findViewById(id).performClick();
		}
		assertFalse(activity.isFinishing());
		assertEquals(500, shadowOf((android.os.Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		// Entered straight after the wrong attempt, so the right PIN only unlocks if the wrong
		// digits were cleared.
		for (int id : new int[] { R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four }) {
			activity.findViewById(id).performClick();
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void drawerTogglesChangeWhatTheyControl() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Start state: Wi-Fi off and auto-rotation on, so the rotation toggle, img_lock, starts
		// unchecked; checked means rotation is locked.
		wifi.setWifiEnabled(false);
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
		MainActivity activity = lockScreen();
		ToggleButton rotation = (ToggleButton) activity.findViewById(R.id.img_lock);
		assertFalse(rotation.isChecked());

		((ToggleButton) activity.findViewById(R.id.img_wifi)).setChecked(true);
		assertTrue(wifi.isWifiEnabled());
		((ToggleButton) activity.findViewById(R.id.img_bluethooth)).setChecked(true);
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		((ToggleButton) activity.findViewById(R.id.img_mute)).setChecked(true);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		((ToggleButton) activity.findViewById(R.id.img_mute)).setChecked(false);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		((ToggleButton) activity.findViewById(R.id.img_flightmode)).setChecked(true);
		// Flight mode is read back from the AIRPLANE_MODE_ON system setting, with 0 if unset.
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0));

		// Checking locks the activity to portrait and writes 0 to ACCELEROMETER_ROTATION;
		// unchecking gives the sensor back and writes 1.
		rotation.setChecked(true);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
		rotation.setChecked(false);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

		((ToggleButton) activity.findViewById(R.id.img_flash)).setChecked(true);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// The adapter's item at position 1, the centre page, holds the torch Camera in a field
		// named camera, read by reflection.
		Camera torch = ReflectionHelpers.getField(((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1), "camera");
		assertTrue(shadowOf(torch).isPreviewing());

		// Auto-rotation off in the system settings: a new lock screen is expected to show the
		// rotation toggle checked.
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		assertTrue(((ToggleButton) lockScreen().findViewById(R.id.img_lock)).isChecked());
		// the torch left on goes off with the lock screen that lit it
		assertTrue(shadowOf(torch).isReleased());
	}

	@Test
	public void brightnessBarSetsTheBrightnessAboveTen() {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		MainActivity activity = lockScreen();
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar_birghtness);
		// Progress 10 is not above ten, so the system brightness of 200 must stay unchanged.
		bar.setProgress(10);
		assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		// Progress 50 gives window brightness 50 / 100 = 0.5, and 0.5 of 255 is 127.5, saved as
		// 127.
		bar.setProgress(50);
		assertEquals(0.5f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
	}

	@Test
	public void drawerButtonsStartTheCalculatorCameraAndStore() {
		MainActivity activity = lockScreen();
		activity.findViewById(R.id.img_calcultor).performClick();
		// With no calculator package installed, the calculator button starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Installs a calculator package and a launcher activity for it, so a launch lookup for the
		// package can resolve.
		PackageInfo calculator = new PackageInfo();
		calculator.packageName = "com.android.calculator2";
		calculator.applicationInfo = new android.content.pm.ApplicationInfo();
		calculator.applicationInfo.packageName = calculator.packageName;
		shadowOf(app.getPackageManager()).installPackage(calculator);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(calculator.packageName);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = calculator.packageName;
		info.activityInfo.name = "com.android.calculator2.Calculator";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
		activity.findViewById(R.id.img_calcultor).performClick();
		assertEquals(calculator.packageName, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

		activity.findViewById(R.id.img_camera).performClick();
		// The camera button asks for an image capture; the stopwatch button opens a store link.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
		activity.findViewById(R.id.img_stopwatch).performClick();
		assertEquals("market://details", shadowOf(activity).getNextStartedActivity().getDataString());
	}
}
