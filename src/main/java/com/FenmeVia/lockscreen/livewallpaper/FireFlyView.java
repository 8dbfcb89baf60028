/*
 * Runs an animated firefly wallpaper on a SurfaceView: each frame fills the surface with pink,
 * stretches a background image over it, draws 25 firefly sprites and then moves them. The surface
 * callbacks drive the loop: surfaceCreated builds a MyRun, which loads the sprites and the
 * background and draws a first frame; surfaceChanged records the size that bounds firefly
 * movement; surfaceDestroyed stops the loop. The background comes from MyPreferences, either a
 * custom file path or a saved drawable resource id.
 */
package com.FenmeVia.lockscreen.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.FenmeVia.lockscreen.MainActivity;
import com.FenmeVia.lockscreen.R;
import com.FenmeVia.lockscreen.helper.MyPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FireFlyView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Created with the Looper of the thread that constructs the view, so every posted frame runs
	 * on that thread, normally the UI thread.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Gates rescheduling: drawFrame posts the next frame only while this is true, and
	 * surfaceDestroyed clears it.
	 */
	private boolean mVisible = true;
	private Bitmap mBgBitmap;
	private Context mContext;
	private Random random;
	private float scale;
	private SurfaceHolder surfaceHolder;
	BitmapFactory.Options options;
	private MyPreferences pref;
	
	/**
	 * Set by surfaceChanged and 0 until then; while 0, the firefly code falls back to the display
	 * metrics.
	 */
	int width;
	int height;
	MyRun myRun;

	public FireFlyView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public FireFlyView(Context context, AttributeSet att) {
		super(context, att);
		mContext = context;
		init();
	}

	private void init() {
		pref = new MyPreferences(mContext);
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		random = new Random();
		scale = getResources().getDisplayMetrics().density;
		{
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_4444;
			options.inPurgeable = true;
			options.inInputShareable = true;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new MyRun reloads all bitmaps and restarts the fireflies each time the surface is
		// created. Its frames run on mHandler's thread alone.
		mVisible = true;
		myRun = new MyRun();
		mHandler.post(myRun);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mVisible = false;
		// Clearing mVisible alone would still let an already queued frame run once; removing it
		// here ends the chain at once.
		mHandler.removeCallbacks(myRun);
	}

	/**
	 * One frame per run: draws, posts the next frame 40 ms later on mHandler while mVisible is
	 * true, so the loop runs about 25 frames per second on the thread that owns mHandler.
	 */
	class MyRun implements Runnable {

		private List<FireFly> mFireFlyList = new ArrayList<FireFly>();
		private Bitmap[] mFireFlyBitmaps;
		private Paint mPaintBG = new Paint();
		Canvas canvas;

		public MyRun() {
			mPaintBG.setAntiAlias(true);
			mPaintBG.setFilterBitmap(true);
			mPaintBG.setDither(true);

			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Decodes each sprite at half width and half height, so a 64x64 image becomes 32x32.
			opts.inSampleSize = 2;
			mFireFlyBitmaps = new Bitmap[10];
			mFireFlyBitmaps[0] = BitmapFactory.decodeResource(
					getResources(), R.drawable.anim_00, opts);
			mFireFlyBitmaps[1] = BitmapFactory.decodeResource(
					getResources(), R.drawable.anim_01, opts);
			mFireFlyBitmaps[2] = BitmapFactory.decodeResource(
					getResources(), R.drawable.anim_02, opts);
			mFireFlyBitmaps[3] = BitmapFactory.decodeResource(
					getResources(), R.drawable.anim_03, opts);
			mFireFlyBitmaps[4] = BitmapFactory.decodeResource(
					getResources(), R.drawable.anim_04, opts);
			mFireFlyBitmaps[5] = BitmapFactory.decodeResource(
					getResources(), R.drawable.anim_05, opts);
			mFireFlyBitmaps[6] = BitmapFactory.decodeResource(
					getResources(), R.drawable.anim_06, opts);
			mFireFlyBitmaps[7] = BitmapFactory.decodeResource(
					getResources(), R.drawable.anim_07, opts);
			mFireFlyBitmaps[8] = BitmapFactory.decodeResource(
					getResources(), R.drawable.anim_08, opts);
			mFireFlyBitmaps[9] = BitmapFactory.decodeResource(
					getResources(), R.drawable.anim_09, opts);

			// On a first surface this constructor runs inside surfaceCreated, before
			// surfaceChanged, so the starting positions use the display size.
			initFireFly(mFireFlyList, 25, mFireFlyBitmaps);
			mBgBitmap = loadWallpapers();

			// This call already queues a frame 40 ms ahead, and surfaceCreated posts once more.
			// Each drawFrame removes pending runs of this before posting, which leaves a single
			// frame chain.
			drawFrame();
		}

		private Bitmap loadWallpapers() {
			Bitmap wallpaper = null;

			if (pref == null) {
				new Exception("Preference are null");
			}

			// An empty "wallpaper_custom" path or a missing file falls back to the resource id
			// saved under "wallpaper".
			if ( !pref.loadPreferenceString("wallpaper_custom").equals("") ) {
				if ( new File(pref.loadPreferenceString("wallpaper_custom")).exists() ) {
					// Read only the image bounds first to decide whether to downsample
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					BitmapFactory.decodeFile( pref.loadPreferenceString("wallpaper_custom"), opts );

					// Requires the view's context to be a MainActivity; any other context throws
					// ClassCastException here.
					Display display = ((MainActivity)mContext).getWindowManager().getDefaultDisplay();
					int width = display.getWidth();
				    int height = display.getHeight();

				    // Downsample only when the image is more than twice the display in either
				    // dimension. For example, on a 1080x1920 display a 2400x3000 image passes,
				    // because 2160 < 2400, and decodes at 1200x1500.
				    if ( width*2 < opts.outWidth || height*2 < opts.outHeight ) {
				    	opts.inJustDecodeBounds = false;
				    	opts.inSampleSize = 2;
				    	wallpaper = BitmapFactory.decodeFile( pref.loadPreferenceString("wallpaper_custom"), opts );
					} else {
						wallpaper = BitmapFactory.decodeFile( pref.loadPreferenceString("wallpaper_custom") );
					}
				} else {
					wallpaper = BitmapFactory.decodeResource( getResources(), pref.loadPreferenceInteger("wallpaper") );
				}
			} else {
				wallpaper = BitmapFactory.decodeResource( getResources(), pref.loadPreferenceInteger("wallpaper") );
			}

			return wallpaper;
		}

		@Override
		public void run() {
			drawFrame();
		}

		void drawBg(Canvas canvas) {
			canvas.save();
			canvas.translate(0, 0);
			canvas.drawColor(Color.parseColor("#F772A7"));
			// Maps the whole bitmap onto the whole canvas, so it is stretched to the surface
			// without keeping its aspect ratio. The pink fill shows through any transparent
			// pixels.
			canvas.drawBitmap(mBgBitmap, new Rect(0, 0, mBgBitmap.getWidth(),
					mBgBitmap.getHeight()), new Rect(0, 0, canvas.getWidth(),
					canvas.getHeight()), mPaintBG);
			canvas.restore();
		}

		void drawDefaultBg(Canvas canvas) {
			Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg3);
			canvas.save();
			canvas.translate(0, 0);
			canvas.drawColor(Color.parseColor("#F772A7"));
			canvas.drawBitmap(defaultBitmap, new Rect(0, 0,
					defaultBitmap.getWidth(), defaultBitmap.getHeight()),
					new Rect(0, 0, canvas.getWidth(), canvas.getHeight()),
					mPaintBG);
			canvas.restore();
		}

		void drawFrame() {
			if (surfaceHolder == null) {
				surfaceHolder = getHolder();
			}
			canvas = null;
			try {
				// lockCanvas returns null when the surface is not available; the frame is then
				// skipped but is still rescheduled while visible.
				canvas = surfaceHolder.lockCanvas();
				if (canvas != null) {
					if (mBgBitmap != null) {
						drawBg(canvas);
					} else {
						drawDefaultBg(canvas);
					}

					for (FireFly firefly : mFireFlyList) {
						firefly.draw(canvas);
					}

					// Positions advance after drawing, so each frame shows where the previous
					// update left the fireflies.
					updateFireFly();
				}
			} finally {
				// Being in finally, the unlock and the reschedule happen even if drawing throws.
				// An IllegalArgumentException from unlockCanvasAndPost skips the reschedule and
				// ends the loop.
				try {
					if (canvas != null) {
						surfaceHolder.unlockCanvasAndPost(canvas);
					}

					mHandler.removeCallbacks(this);
					if (mVisible) {
						update(canvas);
						mHandler.postDelayed(this, 40);
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}

		private void initFireFly(List<FireFly> fireflys, int fireflyCount,
				Bitmap[] bitmaps) {
			fireflys.clear();
			
			DisplayMetrics dm;
		    dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
		    int width =  dm.widthPixels;
		    int height =  dm.heightPixels;
		    // Only a size already reported by surfaceChanged replaces the display metrics; this is
		    // the case when the surface is re-created.
		    if ( FireFlyView.this.width > 0 && FireFlyView.this.height > 0 ) {
		    	width = FireFlyView.this.width;
		    	height = FireFlyView.this.height;
		    }
			for (int i = 0; i < fireflyCount; ++i) {
				FireFly firefly = new FireFly(
						bitmaps[new Random().nextInt(bitmaps.length)]);
				firefly.initRandomly(width, height);
				fireflys.add(firefly);
			}
		}

		private void updateFireFly() {
			DisplayMetrics dm;
			int width;
			int height;
			// Each frame reads the current size, so a later surfaceChanged takes effect on the
			// next update without re-creating the fireflies.
			if ( FireFlyView.this.width != 0 && FireFlyView.this.height != 0 ) {
				width = FireFlyView.this.width;
				height = FireFlyView.this.height;
				
			} else {
				dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
			    width =  dm.widthPixels;
			    height =  dm.heightPixels;
			}
			
			for (FireFly firefly : mFireFlyList) {
				firefly.updatePosition(width, height);
			}
		}

		private void update(Canvas canvas) {

		}
	}

}
