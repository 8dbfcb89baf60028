package com.FenmeVia.lockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;

/**
 * The README's start command: Robolectric plays the phone. It launches the app as the launcher
 * does, prints the settings, selects a wallpaper, turns the screen on, opens the lock screen that
 * this starts, prints its clock and date and writes a PNG of it to target/lockscreen.png. Left out
 * of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		// the lock screen's shimmer repeats 100000 times: frames run only as the clock moves on
		ShadowChoreographer.setPaused(true);
		Application app = RuntimeEnvironment.getApplication();
		// This is the intent the launcher would send; it is null if the manifest declares no
		// launcher activity.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		StartActivity settings = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
		PreferenceScreen screen = settings.getPreferenceScreen();
		System.out.println("Settings:");
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			Preference preference = screen.getPreference(i);
			// Null for a key never stored, so that row prints its title alone.
			Object value = screen.getSharedPreferences().getAll().get(preference.getKey());
			System.out.println("  " + preference.getTitle() + (value == null ? "" : ": " + value));
		}

		// the user picks the wallpaper the dialog opens on
		ListView list = settings.getListView();
		// This assumes list row 0 is preference 0, with no header above it. The dialog exists only
		// after this click has opened it.
		list.performItemClick(null, 0, 0);
		((DialogPreference) screen.getPreference(0)).getDialog().findViewById(R.id.custom_dialog_btn_select).performClick();
		// With nothing stored, id 0 names no resource and the lookup throws.
		System.out.println("Wallpaper chosen: " + app.getResources().getResourceEntryName(
				screen.getSharedPreferences().getInt(MainActivity.WALLPAPER, 0)));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Let the broadcast and whatever it starts run before reading the started activity.
		LockScreenTest.settle();
		Intent started = shadowOf(app).getNextStartedActivity();
		MainActivity lock = Robolectric.buildActivity(MainActivity.class, started).setup().get();
		LockScreenTest.settle();
		System.out.println("Lock screen (" + started.getComponent().getShortClassName() + "):");
		System.out.println("  clock: " + ((TextView) lock.findViewById(R.id.main_top_txt_clock)).getText());
		System.out.println("  date: " + ((TextView) lock.findViewById(R.id.main_top_txt_data)).getText());

		View root = lock.getWindow().getDecorView();
		// The decor view must already be laid out: a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and a missing target folder makes this
		// throw.
		try (FileOutputStream out = new FileOutputStream("target/lockscreen.png")) {
			// PNG is lossless, so the quality value of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screen: target/lockscreen.png");
	}
}
