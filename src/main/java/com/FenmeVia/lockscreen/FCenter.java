/*
 * Builds the lock screen's main content. It shows a clock refreshed every three seconds, a date
 * line and an animated "Slide to unlock" hint. It also holds a sliding drawer of quick toggles for
 * torch, Wi-Fi, Bluetooth, rotation lock, ringer mute, airplane mode and brightness, plus
 * shortcuts to a calculator, the camera and the store. onCreateView reads the preferences and
 * creates the time format, the font and the system service handles, then calls initViewTop, which
 * uses all of them at once. Each toggle is set from the current system state before its listener
 * is attached, and each listener writes changes back to the system. The clock runnable re-posts
 * itself while the shared state flag is true; onPause and onDestroy clear that flag and the
 * pending callbacks, and onResume starts the clock again.
 */
package com.FenmeVia.lockscreen;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.FenmeVia.lockscreen.helper.MyPreferences;
import com.FenmeVia.lockscreen.helper.Simplifer;
import com.FenmeVia.lockscreen.helper.TextViewAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class FCenter extends Fragment {
	private TextViewAnimator animator;

	private TextView top_txt_clock;
	private TextView top_txt_date;
	private TextView top_txt_text;
	private TextView top_txt_hours_format;

	private Button slideButton;

	private Handler handler;
	private Runnable timeUpdater;
	private SimpleDateFormat date;

	private View view_top;
	private View view_middle;
	private View view_bottom;

	private LinearLayout root;

	private int days;
	private int hours;
	private int minutes;
	private int s_width;
	private int s_height;
	private int color;

	private Typeface font;
	private MyPreferences pref;
	private CountDownTimer countDown;

	/**
	 * Replaced in onCreateView by the long stored under the "DATE" preference.
	 */
	private long TIME_END = 1402545600000L;
	private String EVENT_NAME;
	private boolean dev_mode = true;
	/**
	 * Read from "pref_hours_format" (default true). It picks between the "HH:mm" and "hh:mm,a"
	 * formats and decides whether the AM/PM view is shown.
	 */
	private boolean HOURS_24 = true;
	/**
	 * When true (the default of "pref_simplifer"), the date text is kept as formatted; when false,
	 * it is passed through Simplifer.simplifiedString first.
	 */
	private boolean DIACRITICAL_MARKS;

	private SlidingDrawer slidingDrawer;
	SeekBar seekbar_brightness;
	private ToggleButton tg_flash, tg_wifi, tg_bluetooth, tg_lock, tg_mute, tg_flight;
	private Button btn_calcultor, btn_store, btn_camera;

	private View view;

	// for wifi setting
	private WifiManager wifiManager;

	// for flash light setting
	private Camera camera;

	// for bluetooth setting
	BluetoothAdapter mBluetoothAdapter;

	// for mute setting
	AudioManager audio_mngr;

	// window brightness set from the seek bar
	float BackLightValue = 0.5F;

	private static final String TAG = "CENTER_ACTIVITY_TEST";

	/**
	 * Gate for the clock runnable, which re-posts itself only while this is true when it runs.
	 */
	private boolean state = true;

	/**
	 * Writes "Day, Month d" using the default locale, with each part lower-cased and then given an
	 * initial capital. For example, "monday" and "june 11" become "Monday, June 11".
	 */
	private void getCurrentDate(TextView text) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat day = new SimpleDateFormat("EEEE");
		SimpleDateFormat month_date = new SimpleDateFormat("MMMM d");

		String day_string = day.format(c.getTime());
		String month_string = month_date.format(c.getTime());

		day_string = day_string.toLowerCase();
		day_string = Character.toString(day_string.charAt(0)).toUpperCase() + day_string.substring(1);
		month_string = month_string.toLowerCase();
		month_string = Character.toString(month_string.charAt(0)).toUpperCase() + month_string.substring(1);

		// The Simplifer output is lower-cased and re-capitalized the same way, so the casing rule
		// holds in both branches.
		if (!DIACRITICAL_MARKS) {
			day_string = Simplifer.simplifiedString(day_string).toLowerCase();
			day_string = Character.toString(day_string.charAt(0)).toUpperCase() + day_string.substring(1);
			month_string = Simplifer.simplifiedString(month_string).toLowerCase();
			month_string = Character.toString(month_string.charAt(0)).toUpperCase() + month_string.substring(1);
		}

		text.setText(day_string + ", " + month_string);

	}

	/**
	 * Makes a new handler on each call and posts the runnable at once. The first tick runs on a
	 * later pass of the main loop, then again every 3000 ms while state is true.
	 */
	private void getCurrentTime(final TextView text) {
		this.date.setTimeZone(TimeZone.getDefault());
		handler = new Handler();

		timeUpdater = new Runnable() {
			@Override
			public void run() {

				String time = date.format(Calendar.getInstance().getTime());
				// drop the ",a" suffix of the 12 hours format
				String time1 = time.substring(0, time.length() - 3);

				// With "hh:mm,a", 2:05 PM formats as "02:05,PM", so the clock gets "02:05" and the
				// last two characters, "PM", go to the AM/PM view. In 24-hour mode the full
				// "14:05" is shown, and initViewTop hides the suffix view.
				if (HOURS_24 == false) {
					text.setText(time1);
				} else
					text.setText(date.format(Calendar.getInstance().getTime()));

				top_txt_hours_format.setText(time.substring(time.length() - 2, time.length()));

				if (state)
					handler.postDelayed(this, 3000);
			}
		};
		handler.post(timeUpdater);
	}

	private void initViewBottom(View view) {
		view_bottom = view.findViewById(R.id.main_view_bottom);
	}

	private void initViewMiddle(View view) {
		view_middle = view.findViewById(R.id.main_view_middle);
	}

	/**
	 * view top set up
	 *
	 * @param view
	 */
	private void initViewTop(View view) {
		view_top = view.findViewById(R.id.main_view_top);

		top_txt_clock = (TextView) view_top.findViewById(R.id.main_top_txt_clock);
		top_txt_date = (TextView) view_top.findViewById(R.id.main_top_txt_data);
		top_txt_text = (TextView) view_top.findViewById(R.id.main_top_txt_text);
		top_txt_hours_format = (TextView) view_top.findViewById(R.id.main_top_txt_hours_format);

		top_txt_clock.setTypeface(font);
		top_txt_date.setTypeface(font);
		top_txt_text.setTypeface(loadLockFont());
		top_txt_hours_format.setTypeface(font);

		// Moonshiner-Sharp gets larger sizes (clock 110 sp, date 35 sp) than any other font (clock
		// 90 sp, date 22 sp). The AM/PM view is made visible only in 12-hour mode.
		String form_clock = pref.loadPreferenceString("FONT_KEY");
		if (HOURS_24 == false) {
			if (form_clock.equals("font/Moonshiner-Sharp.otf")) {
				top_txt_clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 110);
				top_txt_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
				top_txt_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
				top_txt_hours_format.setVisibility(View.VISIBLE);
				top_txt_hours_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
			} else {
				top_txt_clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
				top_txt_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				top_txt_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
				top_txt_hours_format.setVisibility(View.VISIBLE);
				top_txt_hours_format.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

			}
		} else {
			if (form_clock.equals("font/Moonshiner-Sharp.otf")) {
				top_txt_clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 110);
				top_txt_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
				top_txt_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
				top_txt_hours_format.setVisibility(View.GONE);
			} else {
				top_txt_clock.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
				top_txt_date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
				top_txt_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
				top_txt_hours_format.setVisibility(View.GONE);

			}

		}

		boolean PREFS_DARK = false;
		int color = pref.loadPreferenceInteger("TEXT_COLOR");

		// A stored color of 0 is treated as unset, so all four texts go white and the hint uses
		// the light palette.
		if (pref.loadPreferenceInteger("TEXT_COLOR") == 0) {
			top_txt_clock.setTextColor(Color.WHITE);
			top_txt_hours_format.setTextColor(Color.WHITE);
			top_txt_date.setTextColor(Color.WHITE);
			top_txt_text.setTextColor(Color.WHITE);
			PREFS_DARK = true;
		} else {
			top_txt_clock.setTextColor(color);
			top_txt_hours_format.setTextColor(color);
			top_txt_date.setTextColor(color);
			top_txt_text.setTextColor(color);
			PREFS_DARK = false;

		}

		// The hint gradient runs started, done, done, started. In the default palette that is
		// half-transparent white (alpha 125) to white; otherwise it is the chosen text color to
		// gray.
		int _started = Color.argb(125, 0xFF, 0XFF, 0XFF);
		int _done = Color.WHITE;

		if (!PREFS_DARK) {
			_started = color;
			_done = Color.GRAY;

		}

		// The hint animator is built only on Honeycomb and later. Below that, animator stays null,
		// and onPause and onResume skip it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			animator = new TextViewAnimator.TextViewAnimatorBuilder(top_txt_text, "Slide to unlock").colors(new int[] { _started, _done, _done, _started }).repeats(
					TextViewAnimator.REPEAT_COUNTS.INFINITE).start(TextViewAnimator.START_ANIMATION.LEFT).duration(3000).gradienWidth(400).build();

			animator.initAnimation();
			animator.startAnimation();

		}

		getCurrentTime(top_txt_clock);
		getCurrentDate(top_txt_date);

		slidingDrawer = (SlidingDrawer) view.findViewById(R.id.SlidingDrawer);
		slideButton = (Button) view.findViewById(R.id.slideButton);
		seekbar_brightness = (SeekBar) view.findViewById(R.id.seekbar_birghtness);
		tg_flash = (ToggleButton) view.findViewById(R.id.img_flash);
		tg_wifi = (ToggleButton) view.findViewById(R.id.img_wifi);
		tg_bluetooth = (ToggleButton) view.findViewById(R.id.img_bluethooth);
		tg_mute = (ToggleButton) view.findViewById(R.id.img_mute);
		tg_lock = (ToggleButton) view.findViewById(R.id.img_lock);
		tg_flight = (ToggleButton) view.findViewById(R.id.img_flightmode);
		btn_calcultor = (Button) view.findViewById(R.id.img_calcultor);
		btn_store = (Button) view.findViewById(R.id.img_stopwatch);
		btn_camera = (Button) view.findViewById(R.id.img_camera);

		// set onclick action for flash image view
		tg_flash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning on opens the camera, sets torch mode and starts a preview so the light
				// comes on. Turning off stops the preview and releases the camera. Any exception
				// shows a toast instead.
				if (isChecked) {
					try {
						camera = Camera.open();
						Camera.Parameters p = camera.getParameters();
						p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
						camera.setParameters(p);
						camera.startPreview();
					} catch (Exception e) {
						Toast.makeText(getActivity().getApplicationContext(), "Flash not support", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}

				} else {
					try {
						camera.stopPreview();
						camera.release();
					} catch (Exception e) {
						Toast.makeText(getActivity().getApplicationContext(), "Flash not support", Toast.LENGTH_LONG).show();
						e.printStackTrace();
					}
				}

			}
		});

		// setting onclick action for wifi manager
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
			tg_wifi.setChecked(true);
		} else {
			tg_wifi.setChecked(false);
		}
		// The checked state is synced above before this listener exists, so that initial
		// setChecked does not call setWifiEnabled.
		tg_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					wifiManager.setWifiEnabled(true);
				} else {
					wifiManager.setWifiEnabled(false);
				}
			}
		});

		// Checked only when the adapter reports STATE_ON, so the turning-on and turning-off states
		// show as unchecked.
		if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
			tg_bluetooth.setChecked(true);
		} else {
			tg_bluetooth.setChecked(false);
		}
		// As with Wi-Fi, the listener is attached after the initial sync, so only user taps call
		// enable or disable.
		tg_bluetooth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mBluetoothAdapter.enable();
				} else {
					mBluetoothAdapter.disable();
				}
			}
		});

		// ACCELEROMETER_ROTATION is 1 when auto-rotate is on; a missing value reads as 0. The
		// toggle is checked while rotation is locked.
		if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 0) {
			tg_lock.setChecked(true);
		} else
			tg_lock.setChecked(false);

		// Checking requests portrait and writes 0 (auto-rotate off); unchecking requests sensor
		// orientation and writes 1.
		tg_lock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				if (isChecked) {
					// Lock to portrait
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
				} else {
					// Enable automatic rotation
					getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					Settings.System.putInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
				}

			}
		});

		// Only RINGER_MODE_SILENT counts as muted: vibrate mode shows as unchecked, and unchecking
		// always restores normal mode.
		if (audio_mngr.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
			tg_mute.setChecked(true);
		} else
			tg_mute.setChecked(false);
		tg_mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					audio_mngr.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				} else {
					audio_mngr.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				}
			}
		});

		// Checked when AIRPLANE_MODE_ON reads 1; a missing value reads as 0.
		if (Settings.System.getInt(getActivity().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1) {
			tg_flight.setChecked(true);
		} else
			tg_flight.setChecked(false);
		tg_flight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					modifyAirplanemode(true);
				} else {
					modifyAirplanemode(false);
				}

			}
		});

		// SCREEN_BRIGHTNESS runs from 0 to 255 and is scaled to the 0–100 seek bar with integer
		// division, so 128 becomes 12800 / 255 = 50.
		int value = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0);

		value = value * 100;

		value = value / 255;

		seekbar_brightness.setProgress(value);

		seekbar_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress of 10 or less is ignored, so this bar cannot dim below 0.11. For
				// progress 60, the window gets 0.6F and the system setting gets (int)(0.6F * 255)
				// = 153.
				if (progress > 10) {
					BackLightValue = ((float) progress / 100);
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					lp.screenBrightness = BackLightValue;
					getActivity().getWindow().setAttributes(lp);
					int iBackLightValue = (int) (BackLightValue * 255);
					Settings.System.putInt(getActivity().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, iBackLightValue);

				}
			}
		});

		btn_calcultor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Scans every installed package for a lower-cased name containing "calcul" and
				// launches the first match. With no match, or a match that has no launch activity,
				// nothing happens.
				ArrayList<HashMap<String, Object>> installedPackages = new ArrayList<HashMap<String, Object>>();
				PackageManager packageManager = getActivity().getPackageManager();
				List<PackageInfo> packinfo = packageManager.getInstalledPackages(0);
				// keep the packages whose name contains "calcul"
				for (PackageInfo pi : packinfo) {
					if (pi.packageName.toLowerCase().contains("calcul")) {
						HashMap<String, Object> installedPackage = new HashMap<String, Object>();
						installedPackage.put("appName", pi.applicationInfo.loadLabel(packageManager));
						installedPackage.put("packageName", pi.packageName);
						installedPackages.add(installedPackage);

					}
				}

				if (installedPackages.size() >= 1) {
					Intent launchIntent = packageManager.getLaunchIntentForPackage((String) installedPackages.get(0).get("packageName"));

					if (launchIntent != null) {
						startActivity(launchIntent);// null pointer check in case package name was not found
					}
				}
			}
		});
		btn_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens an app that handles still-image capture; no result is requested back.
				Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivity(i);
			}
		});
		btn_store.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tries the market: scheme first. If no app handles it, the
				// ActivityNotFoundException falls back to the web store page.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details")));
				} catch (ActivityNotFoundException anfe) {
					anfe.printStackTrace();
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details")));
				}
			}
		});
	}

	/**
	 * Writes 1 or 0 to AIRPLANE_MODE_ON, then broadcasts the airplane-mode action. If sending
	 * throws, the wireless settings screen is opened instead.
	 */
	private void modifyAirplanemode(boolean enabled) {
		Settings.System.putInt(getActivity().getContentResolver(), Settings.System.AIRPLANE_MODE_ON, enabled ? 1 : 0);
		try {
			Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
			getActivity().sendBroadcast(intent);
		} catch (Exception ex) {
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			startActivity(intent);
			ex.printStackTrace();
		}
	}

	// load the local font
	private Typeface loadFont() {
		// An empty FONT_KEY selects the bundled helvetica.otf; otherwise the stored value is used
		// as the asset path.
		Typeface tf = null;
		if (!pref.loadPreferenceString("FONT_KEY").equals(""))
			tf = Typeface.createFromAsset(getActivity().getAssets(), pref.loadPreferenceString("FONT_KEY"));
		else
			tf = Typeface.createFromAsset(getActivity().getAssets(), "font/helvetica.otf");

		return tf;
	}

	/**
	 * Always loads the HelveticaNeue_Med asset, used for the slide hint whatever FONT_KEY holds.
	 */
	private Typeface loadLockFont() {
		Typeface tf;
		tf = Typeface.createFromAsset(getActivity().getAssets(), "font/HelveticaNeue_Med.ttf");

		return tf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// Preferences are read first because the formats, fonts and sizes below all depend on
		// them.
		pref = new MyPreferences(getActivity());
		TIME_END = pref.loadPreferenceLong("DATE");
		EVENT_NAME = pref.loadPreferenceString("EVENT");
		// load the prefs
		HOURS_24 = pref.loadPreferenceBoolean("pref_hours_format", true);
		DIACRITICAL_MARKS = pref.loadPreferenceBoolean("pref_simplifer", true);

		view = inflater.inflate(R.layout.layout_content, container, false);
		root = (LinearLayout) view.findViewById(R.id.main_root);

		// The comma and "a" in the 12-hour pattern give the clock runnable a fixed suffix to cut
		// off and show separately.
		if (!HOURS_24) {
			date = new SimpleDateFormat("hh:mm,a", Locale.getDefault());
		} else {
			date = new SimpleDateFormat("HH:mm", Locale.getDefault());
		}

		// The font and the three system handles must be set before initViewTop, which reads them
		// straight away.
		font = loadFont();
		wifiManager = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		audio_mngr = (AudioManager) getActivity().getBaseContext().getSystemService(Context.AUDIO_SERVICE);

		initViewTop(view);
		initViewMiddle(view);
		initViewBottom(view);

		// Any touch on the root closes the drawer; returning false leaves the event for other
		// handlers.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				slidingDrawer.close();
				return false;
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing pending callbacks and clearing state stop the clock runnable from posting again
		// after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		handler.removeCallbacks(timeUpdater);
		state = false;
		// A torch left on goes off with the lock screen, and the camera is free for other apps.
		if (camera != null)
			camera.release();
	}

	@Override
	public void onPause() {
		super.onPause();
		// handler exists only after getCurrentTime has run; stopping the clock here halts updates
		// while the screen is hidden.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.removeCallbacks(timeUpdater);
			state = false;
		}
		if (animator != null)
			try {
				animator.stopAnimation();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	@Override
	public void onResume() {
		super.onResume();
		// getCurrentTime makes a new handler and posts at once. The clock keeps repeating only if
		// state is true when that run executes, and the animator block below sets it before the
		// posted run comes up on the main loop.
		if (handler != null)
			getCurrentTime(top_txt_clock);
		if (animator != null)
			try {
				animator.startAnimation();
				state = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public static final String WALLPAPER_CUSTOM = "wallpaper_custom";
	public static final String WALLPAPER = "wallpaper";
	public static final String KILL_ACTIVITY = "com.papalab.pinlock.kill_activity";

}
