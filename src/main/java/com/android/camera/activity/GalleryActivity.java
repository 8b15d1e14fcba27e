package com.android.camera.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.camera.adapter.GalleryPagerAdapter;
import com.android.camera.entity.ParentEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.executor.ExecutorPools;
import com.android.camera.media.MediaEntityList;

import java.util.ArrayList;

import photo.filter.selfie.beauty.camera.R;

/**
 * The capture pager, opened from the camera screen's thumbnail: pages through the device's photos
 * and videos, newest first, under a bar with the item's title and above buttons that rename the
 * item or show its details. A tap on a page hides or shows the bars.
 */
public class GalleryActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /** The detail lookup of the current item, kept until the item changes. */
    ImageEntity imageEntity;
    GalleryPagerAdapter adapter;
    int currentItem;

    private ViewPager pager;
    private TextView title;
    private GalleryDetailOpener detailOpener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_pager);
        pager = findViewById(R.id.gallery_pager);
        title = findViewById(R.id.gallery_title);
        adapter = new GalleryPagerAdapter(this, pager, new ArrayList());
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(this);
        detailOpener = new GalleryDetailOpener(this);
        findViewById(R.id.gallery_rename).setOnClickListener(this);
        findViewById(R.id.gallery_detail).setOnClickListener(this);
        setupButtons();
        loadEntities();
    }

    /**
     * Reads the media store's photos and videos, newest first, into the shared list in the
     * background, then hands that list to the pager.
     */
    private void loadEntities() {
        final ContentResolver resolver = getContentResolver();
        final GalleryListLoader loader = new GalleryListLoader(this);
        ExecutorPools.getCachedExecutor().execute(() -> {
            ArrayList entities = new ArrayList();
            String where = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?, ?)";
            String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                    String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
            String order = MediaStore.MediaColumns.DATE_TAKEN + " DESC, " + MediaStore.MediaColumns._ID + " DESC";
            try (Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), null, where, args, order)) {
                int type = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Files.FileColumns.MEDIA_TYPE);
                while (cursor != null && cursor.moveToNext()) {
                    entities.add(ParentEntity.create(cursor, cursor.getInt(type)));
                }
            }
            MediaEntityList.getInstance().setEntities(entities);
            runOnUiThread(loader::onComplete);
        });
    }

    /** Enables the buttons where the pager has an item, and shows that item's title. */
    public void setupButtons() {
        boolean hasItem = currentItem < adapter.getCount();
        findViewById(R.id.gallery_rename).setEnabled(hasItem);
        findViewById(R.id.gallery_detail).setEnabled(hasItem);
        title.setText(hasItem ? ((ParentEntity) adapter.getItems().get(currentItem)).getTitle() : null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.gallery_rename) {
            showRenameDialog((ParentEntity) adapter.getItems().get(currentItem));
        } else if (v.getId() == R.id.gallery_detail) {
            detailOpener.onClick();
        }
    }

    /** Asks for the item's new name; OK stays disabled while the name is empty or names a folder. */
    private void showRenameDialog(final ParentEntity entity) {
        final EditText editText = new EditText(this);
        editText.setId(R.id.gallery_rename_text);
        editText.setSingleLine();
        editText.setHint(R.string.pager_rename_hint);
        editText.setText(entity.getTitle());
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.pager_rename)
                .setView(editText)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> rename(entity, editText.getText().toString().trim()))
                .create();
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString().trim();
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(!name.isEmpty() && !name.contains("/"));
            }
        };
        editText.addTextChangedListener(watcher);
        dialog.setOnDismissListener(new DismissTextWatcherRemover(this, editText, watcher));
        dialog.show();
    }

    /** Renames the item's file in the background while a saving dialog shows. */
    private void rename(ParentEntity entity, String name) {
        imageEntity = null;
        Dialog saveDialog = new AlertDialog.Builder(this).setMessage(R.string.pager_saving).setCancelable(false).show();
        ExecutorPools.getCachedExecutor().execute(new ImageSaveCallback(new ImageSaveCallback.Owner(this, saveDialog), entity, name));
    }

    @Override
    public void onPageSelected(int position) {
        currentItem = position;
        imageEntity = null;
        pager.post(new SetupButtonsRunnable(this));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
