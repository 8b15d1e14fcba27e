/*
 * Runnable that stores the saved entity in the gallery list at the current position and refreshes
 * the adapter. Only after both steps does it dismiss the save dialog.
 */
package com.android.camera.activity;

import com.android.camera.entity.ParentEntity;

class SaveEntityRunnable implements Runnable {

    final ImageSaveCallback outer;
    final ParentEntity entity;

    SaveEntityRunnable(ImageSaveCallback outer, ParentEntity entity) {
        this.outer = outer;
        this.entity = entity;
    }

    @Override
    public void run() {
        outer.owner.this$0.adapter.getItems().set(outer.owner.this$0.currentItem, entity);
        outer.owner.this$0.adapter.notifyDataSetChanged();
        outer.owner.val$saveDialog.dismiss();
    }
}
