/*
 * Supplies the filter list's cells to a RecyclerView: each cell is a FilterHolder inflated from
 * the filter item layout and bound by its position. A bind that carries a payload only calls
 * setFrame, so a targeted refresh skips the full bind; the item count follows the list given at
 * construction.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

class FilterAdapter extends RecyclerView.Adapter {
   final FilterFragment filterFragment;
   final Drawable borderDrawable;
   /**
    * Kept by reference, so the count reflects later changes to the list once the adapter is
    * notified.
    */
   final List items;

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List payloads) {
      FilterHolder holder = (FilterHolder)viewHolder;
      // RecyclerView passes an empty payload list for a full bind; any payload means a partial
      // change.
      if(payloads.isEmpty()) {
         this.onBindViewHolder(holder, position);
      } else {
         holder.setFrame(position);
      }

   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      FilterHolder holder = (FilterHolder)viewHolder;
      holder.bind(position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      FilterFragment fragment = this.filterFragment;
      return new FilterHolder(fragment, LayoutInflater.from(fragment.mActivity).inflate(R.layout.photo_edit_filter_item, parent, false));
   }

   public FilterAdapter(FilterFragment fragment, List items) {
      this.filterFragment = fragment;
      this.items = items;
      this.borderDrawable = ContextCompat.getDrawable(fragment.mActivity, R.drawable.filter_border);
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

}
