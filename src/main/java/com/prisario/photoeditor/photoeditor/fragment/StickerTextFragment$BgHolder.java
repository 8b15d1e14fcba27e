/*
 * Binds and handles taps on one bubble-background item in the text-sticker fragment's horizontal
 * list. bind tints the item's rounded backdrop by position, shows its preview image and frames the
 * item whose background matches the fragment's current bubble. onClick applies that background to
 * the selected text sticker or creates a new sticker, then records the choice and refreshes the
 * whole adapter so the frame moves. The holder reads and writes fragment state directly:
 * mActivity, mBgAdapter, mStickerView and mCurrentBubbleDrawableRes.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.camera.view.sticker.Sticker;
import com.prisario.camera.view.sticker.TextSticker;

import base.common.util.AppUtils;

import photo.filter.selfie.beauty.camera.R;

class BgHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView mImageView;
    /**
     * Bubble resource for the bound position, taken from the adapter's backgrounds array in bind;
     * onClick uses it, so a tap acts on whatever position was last bound to this holder.
     */
    private int drawableRes;
    /**
     * One rounded backdrop per holder, reused across binds; bind only changes its colour.
     */
    private final GradientDrawable drawable;
    final StickerTextFragment fragment;

    public BgHolder(StickerTextFragment fragment, View view) {
        super(view);
        this.fragment = fragment;
        mImageView = (ImageView) view.findViewById(R.id.sticker_bg_icon);
        view.setOnClickListener(this);
        // 以下為給recycler view item的背景
        drawable = new GradientDrawable();
        drawable.setCornerRadius(AppUtils.dpToPx(fragment.mActivity, 3));
    }

    public void bind(int position) {
        int color;
        // position % 4 cycles four colours: positions 0, 4, 8 get color1, positions 1, 5, 9 get
        // color0, and so on. The default branch is reached only for a negative position, because
        // Java's % keeps the sign.
        switch (position % 4) {
            case 0:
                color = fragment.mActivity.getResources().getColor(R.color.sticker_bg_color1);
                break;
            case 1:
                color = fragment.mActivity.getResources().getColor(R.color.sticker_bg_color0);
                break;
            case 2:
                color = fragment.mActivity.getResources().getColor(R.color.sticker_bg_color2);
                break;
            case 3:
                color = fragment.mActivity.getResources().getColor(R.color.sticker_bg_color3);
                break;
            default:
                color = Color.WHITE;
                break;
        }
        drawable.setColor(color);
        itemView.setBackground(drawable);
        drawableRes = fragment.mBgAdapter.backgrounds[position];
        ((FrameLayout) itemView).setForeground(drawableRes == fragment.mCurrentBubbleDrawableRes ? ContextCompat.getDrawable(fragment.mActivity, R.drawable.sticker_text_bubble_frame) : null);
        // The thumbnail comes from defaultBackgrounds at the same index as backgrounds, so the two
        // arrays are read in step.
        mImageView.setImageResource(fragment.mBgAdapter.defaultBackgrounds[position]);
    }

    @Override
    public void onClick(View view) {
        // There are three outcomes. A selected sticker is restyled, an empty canvas gets a new
        // sticker, and a canvas with stickers but none selected only shows a tip. The casts assume
        // every sticker on this view is a TextSticker.
        Sticker sticker = fragment.mStickerView.getCurrentSticker();
        if (sticker != null) {
            // Position 0 resets the sticker to a transparent 150x50dp bubble with 4dp padding and
            // white size-18 text, like createTextStickerWithColor, but it keeps the existing text.
            if (getAdapterPosition() == 0) {
                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.TRANSPARENT);
                drawable.setSize(AppUtils.dpToPx(fragment.mActivity, 150), AppUtils.dpToPx(fragment.mActivity, 50));
                int padding = AppUtils.dpToPx(fragment.mActivity, 4);
                ((TextSticker) sticker).setTextColor(Color.WHITE);
                ((TextSticker) sticker).setTextSize(18);
                ((TextSticker) sticker).setBubble(drawable, padding, padding, padding, padding);
            } else {
                // Restyles the existing sticker in place; the returned reference is that same
                // sticker and is not needed.
                fragment.createTextStickerWithPicture(((TextSticker) sticker), drawableRes);
            }
            ((TextSticker) sticker).update();
            fragment.mStickerView.invalidate();
        } else if (fragment.mStickerView.getStickerCount() == 0) {
            TextSticker textSticker;
            // This branch chooses by resource, while the selected-sticker branch above chooses by
            // adapter position.
            if (drawableRes == R.drawable.sticker_background0) {
                textSticker = fragment.createTextStickerWithColor();
                fragment.mStickerView.addSticker(textSticker);
            } else {
                textSticker = fragment.createTextStickerWithPicture(null, drawableRes);
                fragment.mStickerView.addSticker(textSticker);
            }
        } else {
            fragment.noSelectedStickerTip(false);
            // Returns early so the current bubble and the list highlight stay as they were.
            return;
        }
        // Reached only after a sticker was restyled or added. notifyDataSetChanged rebinds every
        // item so the frame follows the new choice.
        fragment.mCurrentBubbleDrawableRes = drawableRes;
        fragment.mBgAdapter.notifyDataSetChanged();
    }
}
