/*
 * Feeds a fixed list of 13 frame cells to a RecyclerView, each a FrameHolder inflated from the
 * frame item layout and bound by position.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import photo.filter.selfie.beauty.camera.R;

class FrameAdapter extends RecyclerView.Adapter {
   final FrameFragment frameFragment;
   Drawable borderDrawable;

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      FrameFragment fragment = this.frameFragment;
      // FrameHolder is an inner class of FrameFragment, so it is created through the fragment
      // instance.
      return fragment.new FrameHolder(fragment, LayoutInflater.from(fragment.mActivity).inflate(R.layout.frame_item, parent, false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      FrameFragment.FrameHolder holder = (FrameFragment.FrameHolder)viewHolder;
      holder.bind(position);
   }

   /** Rebinds one cell, so its border follows the selection. */
   void refreshItem(int position) {
      notifyItemChanged(position);
   }

   public FrameAdapter(FrameFragment fragment) {
      this.frameFragment = fragment;
      // The border drawable is loaded once, when the adapter is built.
      this.borderDrawable = ContextCompat.getDrawable(fragment.mActivity, R.drawable.filter_border);
   }

   @Override
   public int getItemCount() {
      // The count is fixed, so positions run 0 to 12 whatever the fragment holds.
      return 13;
   }
}
