/*
 * When loading completes, takes the shared media entity list and hands it to the activity's
 * adapter, replacing the items that the adapter shows.
 */
package com.android.camera.activity;

import java.util.ArrayList;

import com.android.camera.media.MediaEntityList;
import com.android.camera.util.Callback;

class GalleryListLoader implements Callback {

    final GalleryActivity activity;

    GalleryListLoader(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        ArrayList imageEntities = MediaEntityList.getInstance().getEntities();
        activity.adapter.setItems(imageEntities);
    }
}
