/*
 * Shows a four-dot PIN pad as one page of the lock screen and finishes the host activity when the
 * four digits typed match the stored PIN. onCreateView loads the PIN from preferences and inflates
 * the pad only when it is longer than two characters; otherwise it returns view without inflating
 * anything. Each digit tap fills the next dot in onClick and appends the digit through addSymbol.
 * After the fourth tap the dot counter resets, and the runnable r repaints the dots 800 ms later.
 * A wrong code vibrates, clears the typed digits and shakes the dot row.
 */
package com.FenmeVia.lockscreen;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.FenmeVia.lockscreen.helper.MyPreferences;

public class FLeft extends Fragment implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Stored code loaded by getPINcode; addSymbol compares it ignoring case.
	 */
	public String PIN = "";
	View view;
	private ImageView iv_dot[];
	private ImageView iv_one, iv_two, iv_three, iv_four, iv_five, iv_six,
			iv_seven, iv_eight, iv_nine, iv_zero;
	int bad_pin = 0;
	private String currentPIN = "";
	/**
	 * Index of the next dot to fill, kept in 0..3 because onClick resets it to 0 right after the
	 * fourth tap.
	 */
	int numerOfDots = 0;
	RelativeLayout mainLayout;
	Handler handler;

	/**
	 * Clears every dot, then refills the first numerOfDots of them. It runs 800 ms after the
	 * fourth tap so the full row stays visible briefly. A tap made inside that delay survives the
	 * repaint: one tap leaves numerOfDots at 1, so the first dot stays full.
	 */
	Runnable r = new Runnable() {

		@Override
		public void run() {
			for (ImageView image : iv_dot) {
				image.setImageResource(R.drawable.emptydot);

			}
			for (int i = 0; i < numerOfDots; i++) {
				iv_dot[i].setImageResource(R.drawable.fulldot);

			}

		}
	};

	/**
	 * The typed string is checked only when it reaches exactly four characters. A match closes the
	 * activity with a fade-out; a mismatch goes to wrongPIN, which empties currentPIN so the next
	 * four taps are checked afresh.
	 */
	private void addSymbol(String number) {

		currentPIN += number;
		if (currentPIN.length() == 4) {
			if (currentPIN.equalsIgnoreCase(PIN)) {
				getActivity().finish();
				getActivity().overridePendingTransition(0, R.anim.fade_out);
			} else {

				wrongPIN();

			}
		}
	}

	/**
	 * Needs view to be inflated already; every digit image gets both this fragment's click
	 * listener and its touch listener.
	 */
	private void iniUI() {// Initialize UI
		iv_dot = new ImageView[4];
		iv_dot[0] = (ImageView) view.findViewById(R.id.iv_dot1);
		iv_dot[1] = (ImageView) view.findViewById(R.id.iv_dot2);
		iv_dot[2] = (ImageView) view.findViewById(R.id.iv_dot3);
		iv_dot[3] = (ImageView) view.findViewById(R.id.iv_dot4);
		iv_one = (ImageView) view.findViewById(R.id.iv_one);
		iv_two = (ImageView) view.findViewById(R.id.iv_two);
		iv_three = (ImageView) view.findViewById(R.id.iv_three);
		iv_four = (ImageView) view.findViewById(R.id.iv_four);
		iv_five = (ImageView) view.findViewById(R.id.iv_five);
		iv_six = (ImageView) view.findViewById(R.id.iv_six);
		iv_seven = (ImageView) view.findViewById(R.id.iv_seven);
		iv_eight = (ImageView) view.findViewById(R.id.iv_eight);
		iv_nine = (ImageView) view.findViewById(R.id.iv_nine);
		iv_zero = (ImageView) view.findViewById(R.id.iv_zero);
		iv_one.setOnClickListener(this);
		iv_one.setOnTouchListener(this);
		iv_two.setOnClickListener(this);
		iv_two.setOnTouchListener(this);
		iv_three.setOnClickListener(this);
		iv_three.setOnTouchListener(this);
		iv_four.setOnTouchListener(this);
		iv_five.setOnTouchListener(this);
		iv_six.setOnTouchListener(this);
		iv_seven.setOnTouchListener(this);
		iv_eight.setOnTouchListener(this);
		iv_nine.setOnTouchListener(this);
		iv_zero.setOnTouchListener(this);
		iv_four.setOnClickListener(this);
		iv_five.setOnClickListener(this);
		iv_six.setOnClickListener(this);
		iv_seven.setOnClickListener(this);
		iv_eight.setOnClickListener(this);
		iv_nine.setOnClickListener(this);
		iv_zero.setOnClickListener(this);

	}

	private void wrongPIN() {// funkcija koja se poziva u slucaju da korisnik
								// unese pogresan pin

		Vibrator v = (Vibrator) getActivity().getSystemService(
				Context.VIBRATOR_SERVICE);
		// Vibrates for 500 ms as feedback for the rejected code.
		v.vibrate(500);
		// Clearing here is what lets the next entry reach length four again and be compared.
		currentPIN = "";
		Animation shake = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake);
		view.findViewById(R.id.dotsLayout_prefs).startAnimation(shake);

	}

	void getPINcode() {// This method provides initial reading of PIN code from
						// preferences
		MyPreferences pref = new MyPreferences(getActivity()
				.getApplicationContext());
		PIN = pref.loadPreferenceString("pin");

	}

	// Click listener
	@Override
	public void onClick(View v) {
		// The dot is drawn before the counter moves, so the tap that makes four fills the last dot
		// before the counter wraps to 0.
		iv_dot[numerOfDots].setImageResource(R.drawable.fulldot);
		numerOfDots += 1;
		if (numerOfDots == 4) {
			numerOfDots = 0;
			handler.postDelayed(r, 800);

		}
		// Maps the tapped view's id to its digit; an unknown id appends nothing even though a dot
		// was already filled above.
		switch (v.getId()) {
		case R.id.iv_one:
			addSymbol("1");
			break;

		case R.id.iv_two:
			addSymbol("2");
			break;
		case R.id.iv_three:
			addSymbol("3");
			break;
		case R.id.iv_four:
			addSymbol("4");
			break;
		case R.id.iv_five:
			addSymbol("5");
			break;
		case R.id.iv_six:
			addSymbol("6");
			break;
		case R.id.iv_seven:
			addSymbol("7");
			break;
		case R.id.iv_eight:
			addSymbol("8");
			break;
		case R.id.iv_nine:
			addSymbol("9");
			break;

		case R.id.iv_zero:
			addSymbol("0");
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		getPINcode();
		if (PIN.length() > 2) {// check if user set PIN
			view = inflater.inflate(R.layout.pincode, container, false);
			iniUI();
			handler = new Handler();

		}

		return view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {// change view when user
														// touch on view
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setPressed(true);

		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setPressed(false);

		}
		// Returning false leaves the event unconsumed, so the click listener still gets the tap
		// after the pressed state is updated.
		return false;
	}

}
