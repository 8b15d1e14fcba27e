package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

import imaging.gpu.filter.FilterFactory;
import imaging.gpu.filter.render.base.ImageFilter;

class FilterHolderRenderTask implements Runnable {
   final int position;
   final FilterFragment.FilterHolder holder;

   FilterHolderRenderTask(FilterFragment.FilterHolder holder, int position) {
      this.holder = holder;
      this.position = position;
   }

   /**
    * The filter is chosen by adapter position, so thumbnail order must match the factory's filter
    * order.
    */
   public void run() {
      ImageFilter filter = FilterFactory.createFilter(this.position, this.holder.fragment.mActivity);
      // The filter is set before rendering, so the bitmap reflects this position's filter.
      this.holder.gpuImage.setFilter(filter);
      Bitmap bitmap = this.holder.gpuImage.getFilteredBitmap();
      this.holder.fragment.mActivity.runOnUiThread(new FilterThumbUpdate(this, bitmap));
   }
}
