package com.prisario.appwall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.adv.AdImageLoader;
import com.prisario.appwall.util.AppWallUtils;

import photo.filter.selfie.beauty.camera.R;

/**
 * One child of an AppWallAnimLayout and the gift it shows. The child's id is its index, by which
 * the layout tells its two children apart.
 */
class ItemHolder {
    final AppWallAnimLayout parent;
    final View view;
    GiftEntity entity;

    ItemHolder(AppWallAnimLayout parent, View view, int index) {
        this.parent = parent;
        this.view = view;
        view.setId(index);
    }

    /** Shows the gift; null shows the layout's defaults. The icon mode shows the gift's icon. */
    void bind(GiftEntity entity) {
        this.entity = entity;
        ImageView image = view.findViewById(R.id.appwall_item_image);
        TextView name = view.findViewById(R.id.appwall_item_name);
        TextView details = view.findViewById(R.id.appwall_item_details);
        ImageView badge = view.findViewById(R.id.appwall_item_new);
        if (image != null) {
            String url = entity == null ? null
                    : parent.imageMode == AppWallAnimLayout.IMAGE_MODE_ICON ? entity.getIconUrl() : entity.getImageUrl();
            AdImageLoader.display(image, url, parent.mDefaultDrawable);
        }
        if (name != null) {
            name.setText(entity != null ? entity.getTitle() : parent.mDefaultName);
        }
        if (details != null) {
            details.setText(entity != null ? entity.getDescription() : parent.mDefaultDetails);
        }
        if (badge != null) {
            badge.setVisibility(entity != null && AppWallUtils.isNewGift(entity) ? View.VISIBLE : View.GONE);
            if (entity != null) {
                badge.setImageResource(entity.getType() <= 2 ? R.drawable.new_image : R.drawable.appwall_hot);
            }
        }
    }
}
