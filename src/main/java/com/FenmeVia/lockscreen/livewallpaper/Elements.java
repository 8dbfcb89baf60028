/*
 * Holds one sprite's bitmap and the mutable state BackGroundView animates: position, scale,
 * rotation in degrees and alpha, plus flags for the current direction of change.
 */
package com.FenmeVia.lockscreen.livewallpaper;

import android.graphics.Bitmap;

public class Elements {
  Bitmap  bitmap;
  int  x,y;  // 位置
  float scale; // 缩放
  int rotate; // 旋转
  int alpha; // 透明
  boolean alphaTag,scaleTag,rotateTag;
  
  public Elements(Bitmap b,int _x,int _y,float _scale,int _rotate,int _alpha){
                  this.bitmap=b;
                  x=_x;
                  y=_y;
                  scale=_scale;
                  rotate=_rotate;
                  alpha=_alpha;
                  alphaTag=false;
                  scaleTag=false;
}
}
