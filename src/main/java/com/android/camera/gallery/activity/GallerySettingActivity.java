/*
 * The gallery's settings screen: the values CameraApp.loadPreferences reads from the "app_sp"
 * preferences. Each row writes its key with the type CameraApp reads and sets GalleryConfig at
 * once; the trash time and the slide times are picked in a number dialog.
 */
package com.android.camera.gallery.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.dialog.NumberDialog;
import com.android.camera.gallery.util.GalleryConfig;
import com.android.camera.gallery.util.TrashUtil;
import com.prisario.camera.gallery.base.BaseGalleryActivity;

import photo.filter.selfie.beauty.camera.R;

/**
 * One listener handles clicks on the back button and the three number rows, and another handles
 * all seven switches. Both tell views apart by id.
 */
public class GallerySettingActivity extends BaseGalleryActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /** The result code the gallery home refreshes on (its onActivityResult reloads for 1). */
    public static final int REQUEST_SETTING = 1;

    TextView mTrashTime;
    private TextView mSlideTime;
    private TextView mAutoSlideTime;

    /** Opens the screen; the caller's onActivityResult sees REQUEST_SETTING when it closes. */
    public static void openSetting(Activity activity) {
        activity.startActivityForResult(new Intent(activity, GallerySettingActivity.class), REQUEST_SETTING);
    }

    /**
     * Each call fetches the "app_sp" file again. Every write below uses apply, which updates the
     * in-memory values at once and saves to disk in the background.
     */
    private SharedPreferences prefs() {
        return getSharedPreferences("app_sp", Context.MODE_PRIVATE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery_setting;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        findViewById(R.id.setting_back).setOnClickListener(this);
        mTrashTime = findViewById(R.id.setting_trash_time);
        mSlideTime = findViewById(R.id.setting_slide_time);
        mAutoSlideTime = findViewById(R.id.setting_auto_slide_time);
        findViewById(R.id.setting_trash_time_row).setOnClickListener(this);
        findViewById(R.id.setting_slide_time_row).setOnClickListener(this);
        findViewById(R.id.setting_auto_slide_time_row).setOnClickListener(this);
        int days = TrashUtil.getTrashDays();
        // One day takes the singular string, and two or more take the plural. For example, 1 gives
        // setting_trash_time_value and 7 gives setting_trash_times_value.
        mTrashTime.setText(getString(days < 2 ? R.string.setting_trash_time_value : R.string.setting_trash_times_value, String.valueOf(days)));
        mSlideTime.setText(getString(R.string.setting_seconds_value, String.valueOf(GalleryConfig.slideTime)));
        mAutoSlideTime.setText(getString(R.string.setting_seconds_value, String.valueOf(GalleryConfig.autoSlideTime)));
        bindSwitch(R.id.setting_hide_pic, GalleryConfig.isHidePic);
        bindSwitch(R.id.setting_hide_video, GalleryConfig.isHideVideo);
        bindSwitch(R.id.setting_hide_trash, GalleryConfig.isHideTrash);
        bindSwitch(R.id.setting_show_pic_time, GalleryConfig.isShowPicTime);
        bindSwitch(R.id.setting_show_pic_addr, GalleryConfig.isShowPicAddress);
        bindSwitch(R.id.setting_show_location_album, GalleryConfig.isShowLocationAlbum);
        bindSwitch(R.id.setting_auto_play_slide, GalleryConfig.isAutoPlaySlide);
    }

    private void bindSwitch(int id, boolean checked) {
        CompoundButton button = findViewById(id);
        // The state is set before the listener is attached. Otherwise filling in the switch would
        // run onCheckedChanged, write the value back and notify AlbumManager on every opening.
        button.setChecked(checked);
        button.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.setting_back) {
            finish();
        } else if (id == R.id.setting_trash_time_row) {
            final TrashTimeCallback callback = new TrashTimeCallback(this);
            // Trash days can be picked from 1 to 60, starting at TrashUtil's current value. The
            // picked number goes to GalleryConfig, then to "trash_time", and finally to
            // TrashTimeCallback. This row's text is not set here.
            NumberDialog.show(this, R.string.setting_trash_time, 1, 60, TrashUtil.getTrashDays(), number -> {
                // Stored first, so TrashUtil.update purges with the new retention time.
                GalleryConfig.trashTime = number;
                // trash_time is stored as an int, while the two slide times below are stored as
                // strings. Each key must keep its type, since SharedPreferences throws
                // ClassCastException when a key is read as a different type.
                prefs().edit().putInt("trash_time", number).apply();
                callback.onNumberSelected(number);
            });
        } else if (id == R.id.setting_slide_time_row) {
            // The slide time runs from 1 to 30 seconds, and the automatic-start wait below from 1
            // to 60. Each updates GalleryConfig, its preference and its row text at once.
            NumberDialog.show(this, R.string.setting_slide_time, 1, 30, GalleryConfig.slideTime, number -> {
                GalleryConfig.slideTime = number;
                prefs().edit().putString("slide_time", String.valueOf(number)).apply();
                mSlideTime.setText(getString(R.string.setting_seconds_value, String.valueOf(number)));
            });
        } else if (id == R.id.setting_auto_slide_time_row) {
            NumberDialog.show(this, R.string.setting_auto_slide_time, 1, 60, GalleryConfig.autoSlideTime, number -> {
                GalleryConfig.autoSlideTime = number;
                prefs().edit().putString("auto_slide_time", String.valueOf(number)).apply();
                mAutoSlideTime.setText(getString(R.string.setting_seconds_value, String.valueOf(number)));
            });
        }
    }

    /**
     * Maps the switch's id to its GalleryConfig field and preference key. The value is then
     * written in one place for all seven switches.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        int id = button.getId();
        String key;
        if (id == R.id.setting_hide_pic) {
            GalleryConfig.isHidePic = checked;
            key = "is_hide_pic";
        } else if (id == R.id.setting_hide_video) {
            GalleryConfig.isHideVideo = checked;
            key = "is_hide_video";
        } else if (id == R.id.setting_hide_trash) {
            GalleryConfig.isHideTrash = checked;
            key = "is_hide_trash";
        } else if (id == R.id.setting_show_pic_time) {
            GalleryConfig.isShowPicTime = checked;
            key = "is_show_pic_time";
        } else if (id == R.id.setting_show_pic_addr) {
            GalleryConfig.isShowPicAddress = checked;
            key = "is_show_pic_addr";
        } else if (id == R.id.setting_show_location_album) {
            GalleryConfig.isShowLocationAlbum = checked;
            key = "key_is_show_location_album";
        } else {
            GalleryConfig.isAutoPlaySlide = checked;
            key = "is_auto_play_slide";
        }
        // The write and the AlbumManager notification run for every switch, including the time,
        // address and slide show ones.
        prefs().edit().putBoolean(key, checked).apply();
        // The gallery's lists follow the hidden items and albums at once.
        AlbumManager.getInstance().notifyChanged();
    }
}
