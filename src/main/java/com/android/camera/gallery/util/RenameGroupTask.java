package com.android.camera.gallery.util;

import android.content.Context;

import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.store.data.event.DispatchEvent;
import com.lb.library.DisplayUtils;

import org.greenrobot.eventbus.EventBus;

import photo.filter.selfie.beauty.camera.R;

/**
 * Renames every image row in a bucket and announces the change with event 2.
 */
final class RenameGroupTask implements Runnable {
   final Context context;
   final GroupEntity group;
   final String newName;

   RenameGroupTask(GroupEntity group, String newName, Context context) {
      this.group = group;
      this.newName = newName;
      this.context = context;
   }

   public void run() {
      int count = 0;
      AlbumManager manager = AlbumManager.getInstance();
      GroupEntity group = this.group;
      String name = this.newName;
      try {
         // The media store's rows of the album (one bucket id) follow the renamed folder: new
         // paths, bucket id and album name, and the same timestamp.
         count = manager.renameAlbum(group, name);
      } catch (Exception e) {
         // On failure count stays 0, so no toast or event follows.
         e.printStackTrace();
      }

      if(count > 0) {
         DisplayUtils.showToast(this.context, R.string.toast_rename_success);
         EventBus.getDefault().post(DispatchEvent.create(2));
      }

   }
}
