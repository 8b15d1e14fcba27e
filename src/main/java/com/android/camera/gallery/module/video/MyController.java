/*
 * MediaController that reports each hide and show to an optional HideShowListener after the base
 * class has acted. Once anchored, it also pads its control bar at the sides and bottom.
 */
package com.android.camera.gallery.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import lib.image.io.AppUtils;

public class MyController extends MediaController {
   /**
    * Null until setHideOrShowListener is called; while it is null, hide and show skip the
    * callback.
    */
   private HideShowListener mHideOrShowListener;

   public MyController(Context context) {
      super(context);
   }

   public MyController(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public MyController(Context context, boolean useFastForward) {
      super(context, useFastForward);
   }

   public void hide() {
      super.hide();
      if(this.mHideOrShowListener != null) {
         this.mHideOrShowListener.hide();
      }

   }

   public void setAnchorView(View view) {
      super.setAnchorView(view);

      // The base call builds the controller layout, so the first child exists only after it. A
      // missing child, or one that is not a ViewGroup, throws; the exception is logged and the bar
      // stays unpadded.
      try {
         int padding = AppUtils.dpToPx(this.getContext(), 6);
         ((ViewGroup)this.getChildAt(0)).setPadding(padding, 0, padding, padding);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public void setHideOrShowListener(HideShowListener listener) {
      this.mHideOrShowListener = listener;
   }

   public void show() {
      super.show();
      if(this.mHideOrShowListener != null) {
         this.mHideOrShowListener.show();
      }

   }
}
