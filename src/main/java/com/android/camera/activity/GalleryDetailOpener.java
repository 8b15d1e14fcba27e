/*
 * Click callback that opens the detail screen for the gallery item currently shown. The looked-up
 * image entity is cached on the activity, so later clicks reuse it for as long as that field stays
 * set.
 */
package com.android.camera.activity;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.entity.ParentEntity;
import com.android.camera.gallery.activity.DetailActivity;
import com.android.camera.gallery.view.ClickCallback;

class GalleryDetailOpener implements ClickCallback {

    final GalleryActivity activity;

    GalleryDetailOpener(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick() {
        // look up the image entity lazily for the currently shown item
        if (activity.imageEntity == null) {
            // The path of the item at the current index is used to fetch the entity; the cast
            // assumes the list holds ParentEntity objects.
            ParentEntity entity = (ParentEntity) activity.adapter.getItems().get(activity.currentItem);
            activity.imageEntity = AlbumManager.getInstance().getImageEntity(entity.getPath());
        }
        // The lookup may return null, in which case the click does nothing and the next click
        // tries the lookup again.
        if (activity.imageEntity != null) {
            DetailActivity.openDetailActivity(activity, activity.imageEntity);
        }
    }
}
