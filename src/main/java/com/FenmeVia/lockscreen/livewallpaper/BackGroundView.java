/*
 * Runs an animated background on a SurfaceView: a background bitmap stretched to fill the view,
 * with 35 sprites over it that pulse in size and alpha. When the surface is created,
 * surfaceCreated builds a MyRun, which decodes every bitmap and draws a first frame. After that,
 * each run() tries to draw a frame and, while mVisible holds, advances the sprites with update and
 * reposts itself on mHandler 40 ms later. surfaceChanged supplies width and height for respawn
 * positions, and surfaceDestroyed clears mVisible and pending posts to end the loop.
 */
package com.FenmeVia.lockscreen.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.FenmeVia.lockscreen.R;

import java.util.ArrayList;
import java.util.Random;

public class BackGroundView extends SurfaceView implements SurfaceHolder.Callback{
 /**
  * Display density set in init; MyRun multiplies every base position by it.
  */
 public float scale;
 BitmapFactory.Options options;
 Random randomGenerator ;
 /**
  * Surface size from surfaceChanged. update takes respawn coordinates from [0, width) and [0,
  * height), so both must be positive by the time a sprite shrinks away, since Random.nextInt
  * throws on a bound of zero.
  */
 int width,height;

/**
 * Built on the thread that constructs the view and bound to its Looper, so drawing and updating
 * both run there.
 */
private Handler mHandler = new Handler();
    /**
     * Gates rescheduling in drawFrame: once false, no further frame is posted.
     */
    private boolean mVisible = true;

 MyRun myRun;
 SurfaceHolder surfaceHolder;
 /**
  * One instance is both the Runnable posted each frame and the owner of the sprite list and paints
  * it animates.
  */
 class MyRun implements Runnable {
  ArrayList<Elements> elements = new ArrayList<Elements>();
  Canvas canvas;
  private final Paint mPaint = new Paint();
  private float mCenterX;
  private float mCenterY;
  /**
   * The -1 start means no touch yet; drawTouchPoint acts only when both values are zero or more.
   */
  private float mTouchX = -1;
  private float mTouchY = -1;
  private final Paint mPaintBG = new Paint();
  Bitmap bg;
  public float eventX;
  public float eventY;
  /**
   * Set on the first touch handled and never cleared in this class, so drawTouchPoint moves at
   * most one sprite per MyRun.
   */
  boolean tapFlag = false;
  
       public MyRun(){
        mPaint.setTextSize(72);
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        mPaint.setDither(true);
        mPaintBG.setAntiAlias(true);
        mPaintBG.setFilterBitmap(true);
        mPaintBG.setDither(true);
        // Decoded with default options, unlike the sprites, which use the ARGB_4444 options from
        // init.
        bg = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
        
        // Arguments are bitmap, x, y, starting scale, rotation in degrees and starting alpha.
        // Adding 0.5 before the int cast rounds: at density 2, 20.3333 gives 41.17 and so 41 px;
        // at density 3, 533.3333 gives 1600.4999 and so 1600.
        Elements e1 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_00,options),(int)(20.3333*scale+0.5),(int)(533.3333*scale+0.5),  0.8f, 1,50);
        Elements e2 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_01,options),(int) (100*scale+0.5f), (int)(450.3333*scale+0.5),   0.9f,57,120);
        Elements e3 = new Elements(BitmapFactory.decodeResource(getResources(),R.drawable.anim_02,options),  (int) (120*scale+0.5f),(int)(500.3333*scale+0.5),   0.5f,27,180);
        Elements e4 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_03,options), (int) (200*scale+0.5f),(int)(255.3333*scale+0.5),  0.7f,95,220);
        Elements e5 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_04,options), (int) (240*scale+0.5f),(int)(150.3333*scale+0.5),  0.4f,25,20);
        Elements e6 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_05,options),(int)(280*scale+0.5f),(int)(350.3333*scale+0.5),  0.2f,95,255);
        Elements e7 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_06,options), (int)(35*scale+0.5f),(int)(400.3333*scale+0.5),   0.5f,120,25);
        Elements e8 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_07,options),(int) (175*scale+0.5f),(int)(100.3333*scale+0.5),   0.9f,2,200);
        Elements e9 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_08,options), (int)(280*scale+0.5f),(int)(300.3333*scale+0.5),   0.7f,25,200);
        Elements e10 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_09,options), (int)(50.3333*scale+0.5),(int)(533.3333*scale+0.5),   0.5f,250,155);
        
        // e11 onward reuse the same drawables at other spots, and each decodeResource call yields
        // its own Bitmap.
        Elements e11 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_01,options),(int) (150.3333*scale+0.5),(int)(500.3333*scale+0.5),  0.72f, 200,24);
        Elements e12 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_03,options), (int) (300*scale+0.5f),(int)(533.3333*scale+0.5),  0.3f,2,255);
        Elements e13 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_05,options), (int)(20*scale+0.5f),(int)(250.3333*scale+0.5),  0.1f,25,200);
        Elements e14 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_08,options), (int)(180*scale+0.5f),(int)(124.3333*scale+0.5),  0.4f,85,200);
        Elements e15 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_07,options),(int) (280*scale+0.5f),(int)(200.3333*scale+0.5),  0.9f,35,200);
        Elements e16 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_00,options),(int) (30*scale+0.5f),(int)(120.3333*scale+0.5),  0.4f,35,150);
        Elements e17 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_01,options), (int)(80*scale+0.5f),(int)(210.3333*scale+0.5),  0.6f,55,120);
        Elements e18 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_02,options), (int)(120*scale+0.5f),(int)(90.3333*scale+0.5),  0.4f,120,10);
        Elements e19 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_03,options), (int)(180*scale+0.5f),(int)(420.3333*scale+0.5),  0.4f,25,130);
        Elements e20 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_04,options),(int) (220*scale+0.5f),(int)(130.3333*scale+0.5),  0.4f,15,90);
        Elements e21 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_05,options), (int)(280*scale+0.5f),(int)(270.3333*scale+0.5),  0.4f,5,60);
        Elements e22 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_06,options), (int)(70*scale+0.5f),(int)(360.3333*scale+0.5),  0.4f,65,120);
        Elements e23 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_07,options), (int)(90*scale+0.5f),(int)(310.3333*scale+0.5),  0.4f,75,220);
        Elements e24 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_08,options), (int)(240*scale+0.5f),(int)(290.3333*scale+0.5),  0.4f,35,30);
        Elements e25 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_09,options), (int)(260*scale+0.5f),(int)(330.3333*scale+0.5),  0.4f,95,80);
        Elements e26 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_00,options), (int)(140*scale+0.5f),(int)(150.3333*scale+0.5),  0.4f,35,45);
        Elements e27 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_01,options), (int)(20*scale+0.5f),(int)(410.3333*scale+0.5),  0.4f,85,255);
        Elements e28 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_02,options), (int)(10*scale+0.5f),(int)(430.3333*scale+0.5),  0.4f,15,10);
        Elements e29 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_03,options), (int)(270*scale+0.5f),(int)(490.3333*scale+0.5),  0.4f,25,50);
        Elements e30 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_04,options), (int)(170*scale+0.5f),(int)(500.3333*scale+0.5),  0.4f,35,75);
        Elements e31 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_05,options), (int)(290*scale+0.5f),(int)(40.3333*scale+0.5),  0.4f,25,95);
        Elements e32 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_06,options), (int)(110*scale+0.5f),(int)(280.3333*scale+0.5),  0.4f,35,115);
        Elements e33 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_07,options), (int)(130*scale+0.5f),(int)(400.3333*scale+0.5),  0.4f,5,145);
        Elements e34 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_08,options), (int)(230*scale+0.5f),(int)(30.3333*scale+0.5),  0.4f,65,45);
        Elements e35 = new Elements(BitmapFactory.decodeResource(getResources(), R.drawable.anim_09,options), (int)(80*scale+0.5f),(int)(170.3333*scale+0.5),  0.4f,35,90);
        // List order is drawing order, so later elements are drawn over earlier ones.
        elements.add(e1);
        elements.add(e2);
        elements.add(e3);
        elements.add(e4);
        elements.add(e5);
        elements.add(e6);
        elements.add(e7);
        elements.add(e8);
        elements.add(e9);
        elements.add(e10);
        
        elements.add(e11);
        elements.add(e12);
        elements.add(e13);
        elements.add(e14);
        elements.add(e15);
        elements.add(e16);
        elements.add(e17);
        elements.add(e18);
        elements.add(e19);
        elements.add(e20);
        elements.add(e21);
        elements.add(e22);
        elements.add(e23);
        elements.add(e24);
        elements.add(e25);
        elements.add(e26);
        elements.add(e27);
        elements.add(e28);
        elements.add(e29);
        elements.add(e30);
        elements.add(e31);
        elements.add(e32);
        elements.add(e33);
        elements.add(e34);
        elements.add(e35);
        
        // Draws and schedules the first frame before surfaceCreated posts this runnable again; the
        // removeCallbacks in drawFrame collapses the two into one loop.
        drawFrame();
       }
       Matrix m = new Matrix();
        
       public void run() {
        drawFrame();
       }
       
     /**
      * Draws a solid pink fill, then bg, then every sprite; the fill shows only where bg is not
      * opaque.
      */
     void drawAll(Canvas canvas){
         // save/restore keeps the translate from carrying over to drawTouchPoint.
         canvas.save();
        canvas.translate(mCenterX, mCenterY);
        canvas.drawColor(Color.parseColor("#F772A7"));
        
        // The source rect is all of bg and the destination is all of the canvas, so the image is
        // stretched without keeping its aspect ratio.
        canvas.drawBitmap(bg,new Rect(0, 0, bg.getWidth(), bg.getHeight()),
          new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), mPaintBG);
        
      for(int ii=0;ii<elements.size();ii++){
          // The transforms apply in order: scale about the bitmap's top-left, rotate about that
          // same corner, then move the corner to (x, y). Translating first would swing a rotated
          // sprite around the canvas origin instead.
          Matrix matrix = new Matrix();
          matrix.postScale(elements.get(ii).scale,elements.get(ii).scale);
          matrix.postRotate(elements.get(ii).rotate);
          matrix.postTranslate( elements.get(ii).x,elements.get(ii).y);
          // mPaint is shared, so alpha must be set again before each sprite is drawn.
          mPaint.setAlpha(elements.get(ii).alpha);
              canvas.drawBitmap(elements.get(ii).bitmap,matrix,mPaint);
      }
         canvas.restore();
     } 
     void drawFrame(){
       surfaceHolder=getHolder();

       final SurfaceHolder holder = surfaceHolder;
       canvas = null;
       try {
        canvas = holder.lockCanvas();
        // lockCanvas returns null while the surface is not ready; the drawing is skipped, but the
        // loop is still rescheduled below.
        if (null != canvas) {
         drawAll(canvas);
         drawTouchPoint(canvas);
        }
       } finally {
        try {
         if (canvas != null) {
          holder.unlockCanvasAndPost(canvas);
         }
         // Dropping pending posts first keeps at most one frame queued, even when surfaceCreated's
         // post and the constructor's delayed post both exist.
         mHandler.removeCallbacks(this);

            if (mVisible) {
                // Runs after the frame is posted, so each frame shows the state from before this
                // step. If unlockCanvasAndPost throws, this call and the repost are skipped.
                update(canvas); //更新
                // A 40 ms delay caps the loop at about 25 frames per second.
                mHandler.postDelayed(this, 40);        
                }
         
        } catch (IllegalArgumentException e) {
         e.printStackTrace();
        }

           

       }
     }
     
     /**
      * Moves one sprite to the touch point at scale 1, alpha 255 and no rotation, with both flags
      * cleared so it keeps growing and brightening on the next update. nextInt(size - 1) gives 0
      * to 33 for 35 sprites, so the bounds check always passes.
      */
     void drawTouchPoint(Canvas canvas){
         if (mTouchX >= 0 && mTouchY >= 0 && tapFlag==false) {
          tapFlag = true;
          int i = randomGenerator.nextInt(elements.size()-1);
          if (i < elements.size()) {
           elements.get(i).x= (int) (mTouchX);
           elements.get(i).y= (int) (mTouchY);
           elements.get(i).alpha = 255;
           elements.get(i).scale = 1;
           elements.get(i).rotate = 0;
           elements.get(i).alphaTag = false;
           elements.get(i).scaleTag = false;
          }
         }
     }
      
     float speed = 0.05f;
     /**
      * Each call moves every sprite's scale by 0.05 and its alpha by 1. Scale rises until it
      * reaches 0.96, then falls; at 0.01 or below, the sprite gets a new rotation (0 to 349) and
      * position, then grows again. For example, a sprite starting at 0.8 reaches about 1.0 in four
      * steps, then takes about twenty steps, roughly 0.8 s, to vanish.
      */
     public void update(Canvas c1){
      for(int i=0;i<elements.size();i++){
          // 缩放变换
             if(elements.get(i).scaleTag){
                 elements.get(i).scale=elements.get(i).scale-speed;
                 if(elements.get(i).scale<=0.01) {
                     elements.get(i).rotate=randomGenerator.nextInt(350);
                     elements.get(i).scaleTag=false;
                     elements.get(i).x = randomGenerator.nextInt(width);
                     elements.get(i).y = randomGenerator.nextInt(height);
                 }
             }else{
                 elements.get(i).scale=elements.get(i).scale+speed;
                 if(elements.get(i).scale>=0.96){
                     elements.get(i).scaleTag=true;
                    }
             }
             //透明变换
             if(elements.get(i).alphaTag){
                 elements.get(i).alpha--;
                 if(elements.get(i).alpha<=50){
                     elements.get(i).alphaTag=false;
                    }
             }else{
                 elements.get(i).alpha++;
                 if(elements.get(i).alpha>=250){
                         elements.get(i).alphaTag=true;
                    }
             }
      }
     }  
    }
    public BackGroundView(Context context,AttributeSet attrs){
        super(context,attrs);
        init();
    }
     public BackGroundView(Context context) {
         super(context);
         init();
     }
     /**
      * Registers this view for the surface callbacks that start and stop the loop, then sets up
      * density, the random source and the sprite decode options.
      */
     private void init(){
      surfaceHolder = this.getHolder();
      surfaceHolder.addCallback(this); 
      
      scale=getResources().getDisplayMetrics().density;
      randomGenerator = new Random();
      
      options = new BitmapFactory.Options();
      // ARGB_4444 stores each pixel in 2 bytes instead of ARGB_8888's 4, halving sprite memory at
      // the cost of colour depth.
      options.inPreferredConfig = Bitmap.Config.ARGB_4444;
      options.inPurgeable = true;
      options.inInputShareable = true;
     }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int w,
    int h) {
       // The platform calls this after surfaceCreated and on each resize; update reads these
       // values for respawn positions.
       width=w;
       height=h;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
   // A new MyRun, and so a new set of decoded bitmaps, is built every time the surface is created;
   // its frames run on mHandler's thread alone.
   mVisible = true;
   myRun= new MyRun();
   mHandler.post(myRun);
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
   // Stops the frame loop, so the next surface's MyRun is the only one running.
   mVisible = false;
   mHandler.removeCallbacks(myRun);
  }

 }
