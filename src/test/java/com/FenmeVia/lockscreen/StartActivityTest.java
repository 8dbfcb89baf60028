/*
 * Checks under Robolectric that a screen-on broadcast starts nothing before StartActivity is set
 * up. It then checks that the activity shows its settings with the expected types, targets and
 * checkbox defaults, and starts GCMIntentService. Finally it checks that a later screen-on opens
 * MainActivity.
 */
package com.FenmeVia.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceScreen;

import com.FenmeVia.lockscreen.helper.CustomDialog;
import com.FenmeVia.lockscreen.helper.CustomFonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@Test
	public void showsTheSettingsAndSetsTheLockScreenGoing() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		// Idling the main looper delivers the queued broadcast, so the null check below sees its
		// outcome rather than passing before delivery.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		StartActivity activity = Robolectric.setupActivity(StartActivity.class);
		PreferenceScreen screen = activity.getPreferenceScreen();
		assertTrue(screen.findPreference("wallpaper") instanceof CustomDialog);
		assertTrue(screen.findPreference("FONT_KEY") instanceof CustomFonDialog);
		assertEquals(PinPreference.class.getName(),
				screen.findPreference("pref_pin").getIntent().getComponent().getClassName());
		assertTrue(((CheckBoxPreference) screen.findPreference("pref_hours_format")).isChecked());
		assertTrue(((CheckBoxPreference) screen.findPreference("pref_simplifer")).isChecked());
		assertTrue(!((CheckBoxPreference) screen.findPreference("block_notification_bar")).isChecked());
		// getNextStartedService takes the oldest unread started service, so GCMIntentService must
		// be the first service started during setup.
		assertEquals(GCMIntentService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// The same broadcast as before must now start MainActivity, so the lock screen opening
		// depends on setupActivity having run.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
