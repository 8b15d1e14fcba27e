/*
 * Runnable that hands loaded data to the pager's onLoadEnded, but drops it when the pager's
 * mDestoryed flag is already set, so results that arrive after destruction are ignored.
 */
package com.android.camera.gallery.module.home;

class LoadEndedTask implements Runnable {
   final Object data;
   final ParentPagerItem pager;

   LoadEndedTask(ParentPagerItem pager, Object data) {
      this.pager = pager;
      this.data = data;
   }

   public void run() {
      if(!this.pager.mDestoryed.get()) {
         this.pager.onLoadEnded(this.data);
      }

   }
}
