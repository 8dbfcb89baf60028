/*
 * Exercises StartActivity's preference screen: PIN set-up, the wallpaper dialog and the font
 * dialog, each followed by a lock screen built to confirm the saved choice takes effect. A fresh
 * settings activity is set up before each test, and tap() clicks a row of its list by position, so
 * the tests rely on rows 0, 1 and 2 being wallpaper, font and PIN. lockScreen() here pauses frames
 * itself and reuses LockScreenTest.settle() to lay out the pager.
 */
package com.FenmeVia.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.DialogPreference;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.FenmeVia.lockscreen.helper.CustomListAdapter;
import com.FenmeVia.lockscreen.helper.MyPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final MyPreferences pref = new MyPreferences(app);
	private StartActivity settings;

	@Before
	public void openSettings() {
		settings = Robolectric.setupActivity(StartActivity.class);
	}

	/** Taps the setting at that row of the settings screen, as a user does. */
	private void tap(int position) {
		// The row position matches the preference's place on the screen; idling lets the dialog
		// show or the next activity start.
		settings.getListView().performItemClick(null, position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Dialog dialogOf(String key) {
		// getDialog gives the dialog only once the preference has been tapped, so tap() must come
		// first.
		return ((DialogPreference) settings.getPreferenceScreen().findPreference(key)).getDialog();
	}

	private static int shown(ImageView image) {
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private MainActivity lockScreen() {
		// No @Before pauses frames in this class, so it is done here before the lock screen's
		// endless animations start.
		ShadowChoreographer.setPaused(true);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		LockScreenTest.settle();
		return activity;
	}

	@Test
	public void pinSetUpSavesFourDigitsAndTheLockScreenAsksForThem() {
		tap(2);
		Intent intent = shadowOf(settings).getNextStartedActivity();
		PinPreference pin = Robolectric.buildActivity(PinPreference.class, intent).setup().get();
		// Three digits, 4, 2 and 7, fill three dots and leave the fourth empty; the screen stays
		// open until the fourth digit.
		for (int id : new int[] { R.id.iv_four_prefs, R.id.iv_two_prefs, R.id.iv_seven_prefs }) {
			pin.findViewById(id).performClick();
		}
		assertEquals(R.drawable.fulldot, shown((ImageView) pin.findViewById(R.id.iv_dot3_prefs)));
		assertEquals(R.drawable.emptydot, shown((ImageView) pin.findViewById(R.id.iv_dot4_prefs)));
		assertFalse(pin.isFinishing());

		pin.findViewById(R.id.iv_zero_prefs).performClick();
		// The fourth digit saves all four as the string 4270 and finishes with RESULT_OK and an ok
		// result extra.
		assertEquals("4270", pref.loadPreferenceString("pin"));
		assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
		assertEquals("ok", shadowOf(pin).getResultIntent().getStringExtra("result"));
		assertTrue(pin.isFinishing());
		// a quick fifth tap before the screen is gone changes nothing
		pin.findViewById(R.id.iv_one_prefs).performClick();
		assertEquals("4270", pref.loadPreferenceString("pin"));
		// With a PIN saved, the lock screen shows its keypad, here its zero key.
		assertNotNull(lockScreen().findViewById(R.id.iv_zero));
	}

	@Test
	public void wallpaperDialogPagesThroughTheWallpapersAndSelectSavesTheShownOne() {
		// A custom wallpaper path is saved first, so the test can check that selecting a built-in
		// one clears it.
		pref.savePreference(MainActivity.WALLPAPER_CUSTOM, "/sdcard/old.png");
		tap(0);
		Dialog dialog = dialogOf("wallpaper");
		ViewPager pager = (ViewPager) dialog.findViewById(R.id.custom_dialog_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Page 1 is bg2; the pager keeps its neighbours laid out, so the children found are pages
		// 0 to 2 and show all three wallpapers.
		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Set<Integer> pages = new HashSet<Integer>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			pages.add(shown((ImageView) pager.getChildAt(i).findViewById(R.id.image)));
		}
		assertEquals(new HashSet<Integer>(java.util.Arrays.asList(R.drawable.bg1, R.drawable.bg2, R.drawable.bg3)), pages);

		dialog.findViewById(R.id.custom_dialog_btn_select).performClick();
		// Select saves the wallpaper on the current page, bg2, empties the custom path and closes
		// the dialog.
		assertEquals(R.drawable.bg2, (int) pref.loadPreferenceInteger(MainActivity.WALLPAPER));
		assertEquals("", pref.loadPreferenceString(MainActivity.WALLPAPER_CUSTOM));
		assertFalse(dialog.isShowing());
		assertEquals(R.drawable.bg2, shown((ImageView) lockScreen().findViewById(R.id.imageView1)));
	}

	@Test
	public void fontDialogListsEachFontWithTodaysDateAndATapSavesItsFont() {
		tap(1);
		Dialog dialog = dialogOf("FONT_KEY");
		ListView list = (ListView) dialog.findViewById(R.id.listView_font);
		assertEquals(CustomListAdapter.fonts.length, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(2, null, list);
		// Each row shows today's weekday, short month and day in that row's font.
		assertEquals(new SimpleDateFormat("EEEE MMM d").format(new Date()), row.getText().toString());
		assertEquals(CustomListAdapter.fonts[2], shadowOf(row.getTypeface()).getFontDescription().getFamilyName());

		// Row 2 is tapped; its font is expected to be saved under FONT_KEY and used by the lock
		// screen clock.
		list.performItemClick(row, 2, 2);
		assertEquals("font/Moonshiner-Sharp.otf", pref.loadPreferenceString("FONT_KEY"));
		assertFalse(dialog.isShowing());
		TextView clock = (TextView) lockScreen().findViewById(R.id.main_top_txt_clock);
		assertEquals(CustomListAdapter.fonts[2], shadowOf(clock.getTypeface()).getFontDescription().getFamilyName());
	}

	@Test
	public void fontRowsDropTheWeekdaysMarksWhenAsked() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("vi"));
		try {
			// Vietnamese weekday names carry marks; with pref_simplifer false they are expected to
			// show without them.
			pref.savePreference("pref_simplifer", false);
			tap(1);
			ListView list = (ListView) dialogOf("FONT_KEY").findViewById(R.id.listView_font);
			String row = ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
			// The row ends with " MMM d", so cutting at its last occurrence leaves only the
			// weekday to check.
			String weekday = row.substring(0, row.lastIndexOf(new SimpleDateFormat(" MMM d").format(new Date())));
			assertTrue(weekday.matches("\\p{ASCII}+"));
		} finally {
			// Restored here, as this class has no @After to put the locale back.
			Locale.setDefault(locale);
		}
	}
}
