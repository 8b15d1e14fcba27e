/*
 * Reacts to a number picked in the trash-time dialog by showing it with the singular string below
 * 2 and the plural string otherwise, then calling TrashUtil.update.
 */
package com.android.camera.gallery.activity;

import com.android.camera.gallery.dialog.OnNumberSelectedListener;
import com.android.camera.gallery.util.TrashUtil;

import photo.filter.selfie.beauty.camera.R;

class TrashTimeCallback implements OnNumberSelectedListener {
    final GallerySettingActivity activity;

    TrashTimeCallback(GallerySettingActivity gallerySettingActivity) {
        this.activity = gallerySettingActivity;
    }

    @Override
    public void onNumberSelected(int i) {
        // A pick of 1 uses setting_trash_time_value and 7 uses setting_trash_times_value, each
        // formatted with the number as text.
        this.activity.mTrashTime.setText(this.activity.getString(i < 2 ? R.string.setting_trash_time_value : R.string.setting_trash_times_value, String.valueOf(i)));
        TrashUtil.update();
    }
}
