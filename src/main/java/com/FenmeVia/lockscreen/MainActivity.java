/*
 * Hosts the lock screen, a full-window activity shown over the keyguard with a wallpaper behind a
 * three-page pager. The left page is the PIN pad, the middle page is the default, and the right
 * page always snaps back to the middle. When no PIN is stored, swiping to the left page finishes
 * the activity instead. Key events other than power are consumed. A KILL_ACTIVITY broadcast shows
 * a rewarded video ad, loaded during onCreate, and then closes the screen.
 */
package com.FenmeVia.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.FenmeVia.lockscreen.helper.CustomDialog;
import com.FenmeVia.lockscreen.helper.MyPreferences;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.video.VideoListener;

import java.io.File;

public class MainActivity extends FragmentActivity {

	private MyPreferences pref;
	private ViewPager pager;
	private SlidePagerAdapter slideAdapter;
	private ImageView background_img;

	/**
	 * Keeps one instance of each fragment and returns the same object on every getItem call, which
	 * lets onPause reach the center fragment directly.
	 */
	private class SlidePagerAdapter extends FragmentStatePagerAdapter {
		FLeft left = new FLeft();
		FCenter center = new FCenter();
		FRight right = new FRight();

		public SlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {

			// Index 0 gives the PIN fragment and 2 the right one; any other index, including 1,
			// gives the center fragment.
			return i == 0 ? left : i == 2 ? right : center;

		}

		@Override
		public int getCount() {

			return 3;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		pref = new MyPreferences(this);
		// Window feature and flags are set before super.onCreate and setContentView because a
		// window feature must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Dismissing the keyguard lets this activity show in its place.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		if (pref.loadPreferenceBoolean("block_notification_bar", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		background_img = (ImageView) findViewById(R.id.imageView1);
		background_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		loadWallpapers(background_img);

		slideAdapter = new SlidePagerAdapter(getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(slideAdapter);
		// Starting on the middle page leaves a swipe available in both directions.
		pager.setCurrentItem(1);
		registerReceiver(killActivity, new IntentFilter(KILL_ACTIVITY));// register
																		// killActivity
																		// class

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			int alpha = 0;
			MyPreferences myprefs = new MyPreferences(getApplicationContext());
			// The PIN is read once when the listener is created, so later changes to it are not
			// seen here.
			String pin = myprefs.loadPreferenceString("pin");

			public void onPageScrollStateChanged(int state) {

			}

			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			public void onPageSelected(int position) {

				if (position == 2) {

					pager.setCurrentItem(1);

				}

				// A PIN shorter than two characters counts as none set, so reaching the left page
				// unlocks by finishing the activity.
				if (position == 0 && pin.length() < 2) {
					finish();
					overridePendingTransition(0, R.anim.fade_out);

				}

			}

		});

		// ====================================== AD
		// ======================================
		rewardedVideo.setVideoListener(new VideoListener() {
			public void onVideoCompleted() {
			}
		});
		rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {

			@Override
			public void onFailedToReceiveAd(Ad ad) {

			}

			@Override
			public void onReceiveAd(Ad ad) {

			}
		});

	}

	private void loadWallpapers(ImageView image) {

		if (pref == null) {
			new Exception("Preference are null");
		}

		if (pref.loadPreferenceString(WALLPAPER_CUSTOM).equals("")) {// check if
																		// custom
																		// wallpaper
																		// is
																		// empty
			image.setImageResource(pref.loadPreferenceInteger(WALLPAPER));// set
																			// default
																			// wallpaper

		} else {// if there is custom wallpaper;
			File wallpaper = new File(pref.loadPreferenceString(WALLPAPER_CUSTOM));
			if (wallpaper.exists() == true) {
																				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Reads only the image size into options; no pixels are decoded yet.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(
						pref.loadPreferenceString(WALLPAPER_CUSTOM), options);
				Display mDisplay = getWindowManager().getDefaultDisplay();
				int width = mDisplay.getWidth();
				int height = mDisplay.getHeight();

				// An image up to twice the screen in both dimensions is decoded at full size.
				// Otherwise it is halved: a 720x1280 screen and a 2000x3000 image give 1440 <
				// 2000, so it is decoded at sample size 2 as 1000x1500.
				if (width * 2 >= options.outWidth
						&& height * 2 >= options.outHeight) {
					image.setImageDrawable(new BitmapDrawable(BitmapFactory
							.decodeFile(pref
									.loadPreferenceString(WALLPAPER_CUSTOM))));
				} else {

					options.inJustDecodeBounds = false;
					options.inSampleSize = 2;

					image.setImageDrawable(new BitmapDrawable(BitmapFactory
							.decodeFile(
									pref.loadPreferenceString(WALLPAPER_CUSTOM),
									options)));
				}

			} else {

				// The saved file is gone, so the wallpaper dialog is started and the default
				// wallpaper is shown meanwhile.
				CustomDialog.startWallpaper(this);
				image.setImageResource(pref.loadPreferenceInteger(WALLPAPER));

			}
		}

	}

	public boolean dispatchKeyEvent(KeyEvent event) {// block all keys except
														// power
		boolean block = true;

		// Only power sets block to false; every other key, listed or not, returns true. Because
		// super.dispatchKeyEvent is never called, no key is passed on to the window or its views.
		if (event.getKeyCode() == KeyEvent.KEYCODE_POWER) {
			block = false;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
			block = true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
			block = true;
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
			block = true;
		}
		return block;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Forwards the pause to the adapter's shared center fragment instance.
		slideAdapter.getItem(1).onPause();

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (killActivity != null) {
			// Undoes the registration made in onCreate.
			unregisterReceiver(killActivity);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return false;
	}

	private KillActivity killActivity = new KillActivity();
	/**
	 * Broadcast action that triggers the killActivity receiver.
	 */
	public static final String KILL_ACTIVITY = "com.hao.kill_activity";

	private class KillActivity extends BroadcastReceiver {// shows an ad and
															// closes the
															// activity on
															// broadcast

		public void finish() {
			rewardedVideo.showAd();
			MainActivity.this.finish();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			rewardedVideo.showAd();
			MainActivity.this.finish();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		
		
	}

	public static final String WALLPAPER = "wallpaper";
	public static final String WALLPAPER_CUSTOM = "wallpaper_custom";

	/**
	 * Built at construction with this activity as its context; onCreate loads the rewarded video
	 * and KillActivity shows it.
	 */
	final StartAppAd rewardedVideo = new StartAppAd(this);

}
