/*
 * Sets a four-digit PIN from a ten-key pad. Each key press fills the next of four dots and appends
 * that key's digit, so the filled-dot count and the PIN grow in step. When the fourth digit
 * arrives, the PIN is stored under the key "pin", RESULT_OK with "result"="ok" is returned to the
 * caller, and the activity finishes. Pause and resume are passed on to the ad object so it follows
 * the activity's lifecycle.
 */
package com.FenmeVia.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.FenmeVia.lockscreen.helper.MyPreferences;
import com.startapp.android.publish.StartAppAd;

public class PinPreference extends Activity implements OnClickListener {
	
	String TAG = "PIN";
	Handler handler;
	/**
	 * The dot indicators, filled left to right; the next one to fill is at index numerOfDots.
	 */
	private ImageView iv_dot[];
	private ImageView iv_one, iv_two, iv_three, iv_four, iv_five, iv_six,
			iv_seven, iv_eight, iv_nine, iv_zero;
	private String currentPIN = "";
	/**
	 * Counts filled dots, from 0 to 4; onClick uses it as the index into iv_dot.
	 */
	int numerOfDots = 0;
	private StartAppAd startAppAd = new StartAppAd(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pincode_prefs);
		handler = new Handler();

		// The array length of 4 sets the PIN length that onClick checks against.
		iv_dot = new ImageView[4];
		iv_dot[0] = (ImageView) findViewById(R.id.iv_dot1_prefs);
		iv_dot[1] = (ImageView) findViewById(R.id.iv_dot2_prefs);
		iv_dot[2] = (ImageView) findViewById(R.id.iv_dot3_prefs);
		iv_dot[3] = (ImageView) findViewById(R.id.iv_dot4_prefs);

		iv_one = (ImageView) findViewById(R.id.iv_one_prefs);
		iv_two = (ImageView) findViewById(R.id.iv_two_prefs);
		iv_three = (ImageView) findViewById(R.id.iv_three_prefs);
		iv_four = (ImageView) findViewById(R.id.iv_four_prefs);
		iv_five = (ImageView) findViewById(R.id.iv_five_prefs);
		iv_six = (ImageView) findViewById(R.id.iv_six_prefs);
		iv_seven = (ImageView) findViewById(R.id.iv_seven_prefs);
		iv_eight = (ImageView) findViewById(R.id.iv_eight_prefs);
		iv_nine = (ImageView) findViewById(R.id.iv_nine_prefs);
		iv_zero = (ImageView) findViewById(R.id.iv_zero_prefs);

		// All ten keys share this listener, and onClick tells them apart by view id.
		iv_one.setOnClickListener(this);
		iv_two.setOnClickListener(this);
		iv_three.setOnClickListener(this);
		iv_four.setOnClickListener(this);
		iv_five.setOnClickListener(this);
		iv_six.setOnClickListener(this);
		iv_seven.setOnClickListener(this);
		iv_eight.setOnClickListener(this);
		iv_nine.setOnClickListener(this);
		iv_zero.setOnClickListener(this);
	}

	@Override
	public void onPause() {
	    super.onPause();
	    startAppAd.onPause();
	}

	@Override
	public void onResume() {
	    super.onResume();
	    startAppAd.onResume();
	}

	@Override
	public void onClick(View v) {
		// Lights the dot for the digit about to be added: presses 1 to 4 fill dots 0 to 3. The dot
		// is filled before the switch, so any click on a view wired to this listener counts as a
		// digit press. Presses after the fourth, before the finishing screen is gone, are ignored.
		if (numerOfDots == iv_dot.length)
			return;
		iv_dot[numerOfDots].setImageResource(R.drawable.fulldot);
		numerOfDots++;
		// The view id picks the digit; for example, pressing seven then three gives currentPIN
		// "73" with two dots lit.
		switch (v.getId()) {
		case R.id.iv_one_prefs:
			addSymbol("1");
			break;
		case R.id.iv_two_prefs:
			addSymbol("2");
			break;
		case R.id.iv_three_prefs:
			addSymbol("3");
			break;
		case R.id.iv_four_prefs:
			addSymbol("4");
			break;
		case R.id.iv_five_prefs:
			addSymbol("5");
			break;
		case R.id.iv_six_prefs:
			addSymbol("6");
			break;
		case R.id.iv_seven_prefs:
			addSymbol("7");
			break;
		case R.id.iv_eight_prefs:
			addSymbol("8");
			break;
		case R.id.iv_nine_prefs:
			addSymbol("9");
			break;
		case R.id.iv_zero_prefs:
			addSymbol("0");
			break;
		default:

			break;
		}
	}

	/**
	 * Appends one digit; for example, "123" plus "4" gives "1234", which has length 4 and so
	 * triggers saving.
	 */
	private void addSymbol(String symbol) {
		currentPIN += symbol;
		// a full four-digit PIN is stored right away
		if (currentPIN.length() == 4) {
			savePIN();
		}
	}
	
	void savePIN() {
		MyPreferences myPreferences = new MyPreferences(getApplicationContext());
		myPreferences.savePreference("pin", currentPIN);
		Intent intent = new Intent();
		// The "ok" extra and RESULT_OK tell a caller that started this screen for a result that a
		// PIN was stored.
		intent.putExtra("result", "ok");
		setResult(Activity.RESULT_OK, intent);
		// The ad gets its back-press handling before the activity finishes.
		startAppAd.onBackPressed();
		// Finishing closes the screen; onClick ignores presses that come before it is gone.
		PinPreference.this.finish();
	}
}
