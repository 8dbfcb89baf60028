/*
 * Draws a sprite that drifts in a straight line at a fixed step per call while its alpha pulses,
 * then respawns at a random place with a new step once it leaves the area. initRandomly should run
 * first, because until then the sprite sits at (0, 0) with zero velocity. After that,
 * updatePosition and draw run each frame with the same bounds. The bitmap is held weakly, so both
 * methods treat a cleared reference as no image.
 */
package com.FenmeVia.lockscreen.livewallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * 萤火虫的绘制节点
 */
public class FireFly {
	/** Firefly图片资源指针 */
	private WeakReference<Bitmap> mBitmapRef;
	/** X坐标 */
	private float mX;
	/** Y坐标 */
	private float mY;
	/** X方向的加速度 */
	private float mAccelerateX;
	/** Y方向的加速度 */
	private float mAccelerateY;
	private double mRadians;
	private int mSigX;
	private int mSigY;
	private float mPower = 0;
	/**
	 * initRandomly makes its own local Random and does not use this field.
	 */
	private Random random;
	/**
	 * Mirrors the paint's alpha; setAlpha keeps the two equal.
	 */
	private int alpha = 255;
	private Paint paint;
	
	/**
	 * Direction of playAlpha's fade. It starts false, so a new sprite first dims unless its alpha
	 * is 10 or less.
	 */
	private boolean increase = false;
	/**
	 * nextInt(200) times these gives up to 9.95 px per call in x and 3.98 in y; a draw of 120
	 * gives 6.0 and 2.4.
	 */
	private float speed_x = 0.05f;
	private float speed_y = 0.02f;

	public FireFly(Bitmap bitmap) {
		// Only a weak reference is kept, so the caller must keep the bitmap strongly reachable for
		// it to keep drawing.
		mBitmapRef = new WeakReference<Bitmap>(bitmap);
		random = new Random();
		paint = new Paint();
		paint.setAlpha(alpha);
	}

	Bitmap getBitmap() {
		return mBitmapRef.get();
	}

	public float getX() {
		return mX;
	}

	public void setX(float mX) {
		this.mX = mX;
	}

	public float getY() {
		return mY;
	}

	public void setY(float y) {
		this.mY = y;
	}

	public float getAccelerateX() {
		return mAccelerateX;
	}

	public void setAccelerateX(float accelerateX) {
		this.mAccelerateX = accelerateX;
	}

	public float getAccelerateY() {
		return mAccelerateY;
	}

	public void setAccelerateY(float accelerateY) {
		this.mAccelerateY = accelerateY;
	}

	public double getRadians() {
		return mRadians;
	}

	public void setRadians(double radians) {
		this.mRadians = radians;
	}
	
	public void setAlpha(int alpha){
		this.alpha = alpha;
		paint.setAlpha(alpha);
	}
	
	public int getAlpha(){
		return alpha;
	}

	public float getPower() {
		return mPower;
	}

	public void setPower(float mPower) {
		this.mPower = mPower;
	}

	public void draw(Canvas c) {
		Bitmap bm = getBitmap();
		if (bm != null) {
			c.drawBitmap(bm, getX(), getY(), paint);
		}
	}

	public void initRandomly(int maxWidth, int maxHeight) {
		Random random = new Random();
		this.setX(random.nextFloat() * maxWidth);
		this.setY(random.nextFloat() * maxHeight);
		this.setAlpha(random.nextInt(250));
		// nextInt(4) yields 0 to 3; each case picks one of the four diagonal directions through
		// the signs of the x and y steps.
		switch (random.nextInt(4)) {
		case 0:
			this.setAccelerateX(random.nextInt(200) * -speed_x);
			this.setAccelerateY(random.nextInt(200) * -speed_y);
			break;
		case 1:
			this.setAccelerateX(random.nextInt(200) * speed_x);
			this.setAccelerateY(random.nextInt(200) * -speed_y);
			break;
		case 2:
			this.setAccelerateX(random.nextInt(200) * -speed_x);
			this.setAccelerateY(random.nextInt(200) * speed_y);
			break;
		case 3:
			this.setAccelerateX(random.nextInt(200) * speed_x);
			this.setAccelerateY(random.nextInt(200) * speed_y);
			break;
		default:
			this.setAccelerateX(random.nextInt(200) * -speed_x);
			this.setAccelerateY(random.nextInt(200) * -speed_y);
			break;
		}
		this.mRadians = 0;
		this.mSigX = 0;
		this.mSigY = 0;
		this.mPower = 0;
	}

	public void updatePosition(int maxWidth, int maxHeight) {
		playAlpha();// 透明渐变效果
		this.setX(this.getX() + this.getAccelerateX());
		this.setY(this.getY() + this.getAccelerateY());

		Bitmap bm = getBitmap();
		int bmWidth = 0;
		int bmHeight = 0;
		if (bm != null) {
			bmWidth = bm.getWidth();
			bmHeight = bm.getHeight();
		}
		// 判断萤火虫是否到达左、右、上、下边界
		if (this.getX() < 0 - bmWidth || this.getX() > maxWidth
				|| this.getY() < 0 - bmHeight || this.getY() > maxHeight ) {
			this.initRandomly(maxWidth, maxHeight);
		}
	}
	
	  /**
	   * 透明渐变效果
	   */
	  private void playAlpha() {
	    // Alpha steps by 10 and turns around at 250 or 10 or beyond; it stops at 255, the most
	    // that Paint.setAlpha takes.
	    if(this.getAlpha() >=250){
	      increase = false;
	    }else if(this.getAlpha() <=10){
	      increase = true;
	    }
	    
	    if(increase){
	      this.setAlpha(Math.min(this.getAlpha()+10, 255));
	    }else{
	      this.setAlpha(this.getAlpha()-10);
	    }
	  }
}
