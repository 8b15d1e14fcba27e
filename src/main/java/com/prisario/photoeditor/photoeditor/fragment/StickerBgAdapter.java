/*
 * Lists the text-sticker backgrounds in a RecyclerView, one BgHolder per entry, inflated from the
 * background item layout and bound by position.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import photo.filter.selfie.beauty.camera.R;

class StickerBgAdapter extends RecyclerView.Adapter {
   final StickerTextFragment stickerFragment;
   /**
    * Fifteen background resources; the item count comes from this array, so a new background needs
    * an entry here.
    */
   final int[] backgrounds = new int[]{R.drawable.sticker_background0, R.drawable.sticker_background1, R.drawable.sticker_background2, R.drawable.sticker_background3, R.drawable.sticker_background4, R.drawable.sticker_background5, R.drawable.sticker_background6, R.drawable.sticker_background7, R.drawable.sticker_background8, R.drawable.sticker_background9, R.drawable.sticker_background10, R.drawable.sticker_background11, R.drawable.sticker_background12, R.drawable.sticker_background13, R.drawable.sticker_background14};
   /**
    * Parallel to backgrounds: index i here pairs with index i there, and both start with
    * sticker_background0. A new entry must keep the two arrays the same length, since only
    * backgrounds sets the count.
    */
   final int[] defaultBackgrounds = new int[]{R.drawable.sticker_background0, R.drawable.sticker_background_default1, R.drawable.sticker_background_default2, R.drawable.sticker_background_default3, R.drawable.sticker_background_default4, R.drawable.sticker_background_default5, R.drawable.sticker_background_default6, R.drawable.sticker_background_default7, R.drawable.sticker_background_default8, R.drawable.sticker_background_default9, R.drawable.sticker_background_default10, R.drawable.sticker_background_default11, R.drawable.sticker_background_default12, R.drawable.sticker_background_default13, R.drawable.sticker_background_default14};

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      StickerTextFragment fragment = this.stickerFragment;
      return new BgHolder(fragment, LayoutInflater.from(fragment.mActivity).inflate(R.layout.text_sticker_bg_item, parent, false));
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      // The cast holds because onCreateViewHolder only creates BgHolder.
      BgHolder holder = (BgHolder)viewHolder;
      holder.bind(position);
   }

   public StickerBgAdapter(StickerTextFragment fragment) {
      this.stickerFragment = fragment;
   }

   @Override
   public int getItemCount() {
      // With 15 entries, positions run 0 to 14.
      return this.backgrounds.length;
   }

}
