/*
 * Renders one list cell's thumbnail on the thread that runs it and posts the bitmap back to the UI
 * thread through FilterThumbUpdate.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Bitmap;

import com.prisario.camera.model.gpu.factory.GpuFilterFactory;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

class FilterHolderRenderTask implements Runnable {
   final int position;
   final FilterHolder holder;

   FilterHolderRenderTask(FilterHolder holder, int position) {
      this.holder = holder;
      this.position = position;
   }

   public void run() {
      // The adapter position doubles as the filter index, so cell 3 always shows the filter the
      // factory builds for 3.
      GPUImageFilter filter = GpuFilterFactory.createFilter(this.position, this.holder.filterFragment.mActivity);
      this.holder.gpuImage.setFilter(filter);
      Bitmap bitmap = this.holder.gpuImage.getResultBitmap();
      this.holder.filterFragment.mActivity.runOnUiThread(new FilterThumbUpdate(this, bitmap));
   }
}
