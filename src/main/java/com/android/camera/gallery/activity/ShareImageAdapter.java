/*
 * Adapter for the share screen's image grid that keeps no list of its own. Both the count and
 * binding read the activity's mAllImages, so any change to that list must be followed by a refresh
 * of this adapter. A null list counts as zero items.
 */
package com.android.camera.gallery.activity;

import android.view.ViewGroup;

import com.android.camera.gallery.adapter.HeaderRecyclerAdapter;
import com.android.camera.gallery.adapter.ItemHolder;
import com.android.camera.gallery.entity.ImageEntity;

import java.util.List;

import photo.filter.selfie.beauty.camera.R;

class ShareImageAdapter extends HeaderRecyclerAdapter {
    final ShareActivity activity;

    ShareImageAdapter(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    /**
     * Position i indexes mAllImages directly, and the payload list is not used.
     */
    @Override
    public void bindItem(ItemHolder itemHolder, int i, List list) {
        ((ShareActivity.ImageHolder) itemHolder).bind((ImageEntity) this.activity.mAllImages.get(i));
    }

    @Override
    public ItemHolder createItemHolder(ViewGroup viewGroup, int i) {
        return new ShareActivity.ImageHolder(this.activity, this.activity.getLayoutInflater().inflate(R.layout.share_image_item, viewGroup, false));
    }

    @Override
    protected int getDataCount() {
        return this.activity.mAllImages == null ? 0 : this.activity.mAllImages.size();
    }
}
