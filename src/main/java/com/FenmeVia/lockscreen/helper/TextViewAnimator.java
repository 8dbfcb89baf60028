package com.FenmeVia.lockscreen.helper;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.widget.TextView;

public class TextViewAnimator {

	public static enum REPEAT_COUNTS {ONE, TWO, FIVE, TEN, INFINITE};
	public static enum START_ANIMATION {LEFT, CENTER, RIGHT};

	private int[] position;
	private int[] colors;
	private TextView textView;
	private LinearGradient gradient;
	private ValueAnimator animation;
	private Shader shader;

	private long duration;
	private REPEAT_COUNTS repeats;
	private int gradientWidth;
	private START_ANIMATION type;
	private String text = "";

	final float[] gradientPosition = {0, 0.3F, 0.7F, 1.0F};
	final Shader.TileMode tile_mode = Shader.TileMode.CLAMP;

	private static final String TAG = "TEXTVIEW_ANIMATOR_TEST";
	private static final boolean dev_mode = true;

	public static class TextViewAnimatorBuilder {

		private int[] colors;
		private final TextView textView;
		private final String text;
		private long duration;
		private REPEAT_COUNTS repeats;
		private int gradientWidth;
		private START_ANIMATION type;

		public TextViewAnimatorBuilder(TextView textView, String text) {
			this.textView = textView;
			this.text = text;
		}

		public TextViewAnimator build() {
			return new TextViewAnimator(this);
		}
		
		public TextViewAnimatorBuilder colors(int[] colors) {
			this.colors = colors;
			return this;
		}

		public TextViewAnimatorBuilder duration(long duration) {
			this.duration = duration;
			return this;
		}

		public TextViewAnimatorBuilder gradienWidth(int gradientWidth) {
			this.gradientWidth = gradientWidth;
			return this;
		}

		public TextViewAnimatorBuilder repeats(REPEAT_COUNTS repeats) {
			this.repeats = repeats;
			return this;
		}
		
		public TextViewAnimatorBuilder start(START_ANIMATION type) {
			this.type = type;
			return this;
		}
	}

	/**
	 * Constructor to set the TextViewAnimator
	 * @param builder Builder Object
	 */
	public TextViewAnimator(TextViewAnimatorBuilder builder) {
		textView = builder.textView;
		text = builder.text;
		type = builder.type;
		colors = builder.colors;
		duration = builder.duration;
		repeats = builder.repeats;
		gradientWidth = builder.gradientWidth;
	}

	/**
	 * Getter Method of the colors
	 * @return Colors for the gradient
	 */
	private int[] getColors() {
		// This returns the default array without storing it. initAnimation writes the result back
		// into colors, and the listener uses that stored value.
		return colors == null ? new int[]{Color.BLACK, Color.GRAY, Color.GRAY, Color.BLACK} : colors;
	}

	/**
	 * Getter Method of the duration
	 * @return Duration Time
	 */
	private long getDuration() {
		// A duration of zero means unset, so the default of 2000 ms applies. A negative duration
		// is passed through unchanged.
		return duration == 0 ? 2000 : duration;
	}

	/**
	 * Getter method for gradient width
	 * @return Return the Gradient Width
	 */
	private int getGradientWidth() {
		if(gradientWidth == 0) {
			return 100;
		}
		else {
			return gradientWidth;
		}
	}

	/**
	 * GetterMethod for Position
	 * @return The position of the String (START_ANIMATION)
	 */
	private int[] getPosition() {
		int[] positions = new int[2];
		if (type == START_ANIMATION.LEFT) {
			// LEFT sweeps rightward from just off the left edge to past the text. The extra
			// gradientWidth + 50 lets the band leave the text fully before the run ends.
			positions[1] = getWidth()+ gradientWidth + 50;
			positions[0] = -gradientWidth;
		}
		else if (type == START_ANIMATION.CENTER) {
			//Not yet implemented
			throw new UnsupportedOperationException();
		}
		else if (type == START_ANIMATION.RIGHT) {
			// RIGHT reverses the sweep, starting fully past the right end of the text and ending
			// just off its left edge.
			positions[0] = getWidth() + gradientWidth;
			positions[1] = -gradientWidth;
		}
		else {
			// With no type set, the band stops at the text width, so it ends while still partly
			// over the text.
			positions[1] = getWidth();
			positions[0] = -gradientWidth;
		}
		return positions;

	}

	/**
	 * Getter Method of the Repeats (REPEAT_COUNTS)
	 * @return A integer if the repeats
	 */
	private int getRepeats() {
		// A null or INFINITE setting both fall through to 100000 repeats. This value is passed to
		// setRepeatCount, so the animation plays that many extra times after the first run.
		int _repeats = 100000;
		if (repeats == null) {
			//Default value
		}
		else if (repeats == REPEAT_COUNTS.FIVE) {
			_repeats = 5;
		}
		else if (repeats == REPEAT_COUNTS.ONE) {
			_repeats = 1;
		}
		else if (repeats == REPEAT_COUNTS.TWO) {
			_repeats = 2;
		}
		else if (repeats == REPEAT_COUNTS.TEN) {
			_repeats = 10;
		}

		return _repeats;
	}

	/**
	 * Getter Method of the string width (pixels to integer values)
	 * @return The width of the string
	 * @throws NullPointerException if textView or text is not initialized
	 */
	private int getWidth() {
		if (textView == null) {
			throw new NullPointerException("TextView is not init");
		} else if (text.equals("")) {
			throw new NullPointerException("Text is not set");
		} else {
			Rect bounds = new Rect();

			// Measuring has the side effect of setting the TextView's text. The width comes from
			// the paint's glyph bounds rather than from the view's width.
			textView.setText(text);
			textView.invalidate();
			Paint paint = textView.getPaint();

			paint.getTextBounds(text, 0, text.length(), bounds);
			return bounds.width();
		}
	}

	/**
	 * Method to initialize the Animation
	 */
	public void initAnimation() {
		// Order matters here. getPosition() reads the gradientWidth field directly, so the field
		// must hold the default of 100 before getPosition() runs, or a zero width would yield a
		// band that starts and ends at the same point.
		gradientWidth = getGradientWidth();
		position = getPosition();
		colors = getColors();

		IntEvaluator evaluator = new IntEvaluator();
		// The animated value is the gradient's left edge in pixels, moving from position[0] to
		// position[1]. For example, LEFT with width 300 and gradientWidth 100 gives -100 to 450.
		animation = ValueAnimator.ofObject(evaluator, position[0], position[1]);
		animation.setDuration(getDuration());
		animation.setRepeatCount(getRepeats());

		animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame builds a new gradient spanning [value, value + gradientWidth] on the
				// x axis and installs it as the text paint's shader. CLAMP extends the end colours
				// beyond that band, so with the default colours everything outside it stays black.
				gradient = new LinearGradient((Integer) animation.getAnimatedValue(), 0, (Integer) animation.getAnimatedValue() + gradientWidth, 0, colors, gradientPosition, tile_mode);
	            shader = gradient;
	            textView.getPaint().setShader(shader);
			}
		});
	}

	/**
	 * Run the methode to start the animation
	 * @throws NullPointerException throws if animation is not init. run initAnimation() first
	 */
	public void startAnimation() {
		if (animation == null) {
			throw new NullPointerException("Animation is not initialized run method initAnimation()");
		}
		else {
			animation.start();
			return;
		}
	}

	/**
	 * Method to stop an running animatino
	 * @throws NullPointerException throws if animation is not init. run initAnimation() first
	 * @throws Exception Throws if anumation is not running
	 */
	public void stopAnimation() throws Exception {
		if (animation == null) {
			throw new NullPointerException("Animation is not initialized, run method initAnimation()");
		}
		else if (!animation.isRunning()){
			// A call after the animation has ended, or before it was started, throws instead of
			// being ignored.
			throw new Exception("Animation is not started!");
		}
		else {
			animation.end();
		}
	}
}
