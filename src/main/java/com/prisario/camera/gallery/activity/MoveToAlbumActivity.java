/*
 * Chooses the album that selected pictures are copied or moved to: a new folder first, then the
 * albums of the media store (the one already holding them all left out). The add-to dialog
 * confirms the choice, its "delete the source files" checked for a move; the screen closes with
 * RESULT_OK once the files are done.
 */
package com.prisario.camera.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.camera.data.image.store.AlbumManager;
import com.android.camera.gallery.entity.GroupEntity;
import com.android.camera.gallery.entity.ImageEntity;
import com.android.camera.gallery.util.MediaOperations;
import com.lb.library.AndroidUtil;
import com.lb.library.ToastUtils;
import com.prisario.camera.gallery.base.BaseGalleryActivity;
import com.prisario.camera.gallery.dialog.AddToDialog;
import com.prisario.camera.gallery.dialog.EditTextDialog;
import com.prisario.gallery.module.image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * bindView calls loadData once the adapter exists. The Object[] built by
 * loadDataInBackgroundThread arrives in onDataLoaded, which fills mImages and mAlbums and
 * refreshes the list.
 */
public class MoveToAlbumActivity extends BaseGalleryActivity implements View.OnClickListener {
    /** The request codes of copy and move: the gallery screens leave select mode on RESULT_OK. */
    public static final int REQUEST_COPY = 6;
    public static final int REQUEST_MOVE = 7;
    /**
     * Only file paths travel in the intent. The picture entities are looked up again from
     * AlbumManager when the screen loads.
     */
    private static final String EXTRA_PATHS = "paths";
    private static final String EXTRA_COPY = "is_copy";

    /**
     * Read in bindView with a default of true, so an intent without the flag copies rather than
     * moves.
     */
    private boolean mCopy;
    private List<ImageEntity> mImages = new ArrayList<>();
    private final List<GroupEntity> mAlbums = new ArrayList<>();
    private RecyclerView.Adapter<AlbumHolder> mAdapter;

    /** Opens the album choice for copying ({@code copy} true) or moving the pictures. */
    public static void openMoveActivity(Activity activity, List<ImageEntity> images, boolean copy) {
        ArrayList<String> paths = new ArrayList<>();
        for (ImageEntity image : images) {
            paths.add(image.getPath());
        }
        Intent intent = new Intent(activity, MoveToAlbumActivity.class);
        intent.putStringArrayListExtra(EXTRA_PATHS, paths);
        intent.putExtra(EXTRA_COPY, copy);
        // The request code tells the caller which operation it started: 6 for copy, 7 for move.
        activity.startActivityForResult(intent, copy ? REQUEST_COPY : REQUEST_MOVE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_move_to_album;
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        super.bindView(rootView, savedInstanceState);
        setActionBarHeight();
        mCopy = getIntent().getBooleanExtra(EXTRA_COPY, true);
        ((TextView) findViewById(R.id.move_title)).setText(mCopy ? R.string.copy_to : R.string.move_to);
        findViewById(R.id.back).setOnClickListener(this);
        RecyclerView list = findViewById(R.id.move_album_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new AlbumAdapter();
        list.setAdapter(mAdapter);
        loadData();
    }

    @Override
    protected Object loadDataInBackgroundThread(Object object) {
        List<ImageEntity> images = new ArrayList<>();
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        // A missing paths extra is treated as an empty list, which later ends the screen in
        // onDataLoaded.
        for (String path : paths != null ? paths : new ArrayList<String>()) {
            ImageEntity image = AlbumManager.getInstance().getImageEntity(path);
            // Paths that AlbumManager no longer resolves are dropped instead of failing the load.
            if (image != null) {
                images.add(image);
            }
        }
        List<GroupEntity> albums = new ArrayList<>();
        for (GroupEntity album : AlbumManager.getInstance().getAlbums()) {
            // An album is left out only when every picture is already in it. Pictures from buckets
            // A and A hide album A, while pictures from A and B hide neither album.
            if (!holdsAll(album, images)) {
                albums.add(album);
            }
        }
        return new Object[]{images, albums};
    }

    /**
     * Returns true for an empty list, since no picture disproves it.
     */
    private static boolean holdsAll(GroupEntity album, List<ImageEntity> images) {
        for (ImageEntity image : images) {
            if (image.getBucketId() != album.getBucketId()) {
                return false;
            }
        }
        return true;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onDataLoaded(Object object, Object data) {
        // Index 0 holds the pictures and index 1 the albums, the order loadDataInBackgroundThread
        // builds them in.
        Object[] loaded = (Object[]) data;
        mImages = (List<ImageEntity>) loaded[0];
        // With no resolvable picture there is nothing to copy or move, so the screen shows a toast
        // and ends before the album list is filled.
        if (mImages.isEmpty()) {
            ToastUtils.show(this, R.string.selected_picture);
            AndroidUtil.end(this);
            return;
        }
        // Cleared and refilled rather than replaced, because the adapter reads mAlbums and the
        // field is final.
        mAlbums.clear();
        mAlbums.addAll((List<GroupEntity>) loaded[1]);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            AndroidUtil.end(this);
        }
    }

    /** Confirms copying or moving the pictures into {@code folder}, shown as the album {@code name}. */
    private void chooseFolder(File folder, String name) {
        // mImages holds the entities resolved during the load, not the raw paths from the intent.
        new AddToDialog(this, mImages.size(), name, MediaOperations.moveOrCopy(this, mImages, folder), !mCopy).show();
    }

    /** Asks for the name of a new folder under Pictures and chooses it. */
    private void newFolder() {
        new EditTextDialog(this, EditTextDialog.NEW_PRIVACY_FOLDER, new EditTextDialog.OnEditCompleteListener() {
            @Override
            public void onConfirm(Dialog dialog, String edit) {
                // Trimming means a name such as "  Trip " makes the folder "Trip". The folder is
                // not created here; it is only handed to chooseFolder.
                String name = edit.trim();
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
                // The empty check comes first, so a blank name never reaches the exists test,
                // where the File would be the Pictures directory itself.
                if (name.isEmpty()) {
                    ToastUtils.show(MoveToAlbumActivity.this, R.string.rename_empty);
                } else if (folder.exists()) {
                    ToastUtils.show(MoveToAlbumActivity.this, R.string.folder_exists);
                } else {
                    // The dialog is dismissed only for a usable name, so after either toast the
                    // user can correct the text.
                    dialog.dismiss();
                    chooseFolder(folder, name);
                }
            }

            @Override
            public void onEditTextCreated(EditText edit) {
            }
        }).show();
    }

    /** The new-folder row, then one row per album. */
    private class AlbumAdapter extends RecyclerView.Adapter<AlbumHolder> {
        @NonNull
        @Override
        public AlbumHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AlbumHolder(LayoutInflater.from(MoveToAlbumActivity.this).inflate(R.layout.layout_album_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull AlbumHolder holder, int position) {
            // Row 0 is the new-folder row, which shifts albums down by one; row 3, for example,
            // shows mAlbums.get(2).
            holder.bind(position == 0 ? null : mAlbums.get(position - 1));
        }

        @Override
        public int getItemCount() {
            // One more row than there are albums, for the new-folder row. Before the load ends
            // that row is the only one.
            return mAlbums.size() + 1;
        }
    }

    private class AlbumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView cover;
        final TextView name;
        final TextView count;
        /**
         * A null album marks the new-folder row. Because holders are recycled, bind sets this
         * field again on every bind.
         */
        GroupEntity album;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.album_item_cover);
            name = itemView.findViewById(R.id.album_item_name);
            count = itemView.findViewById(R.id.album_item_count);
            itemView.setOnClickListener(this);
        }

        /** An album, or null for the new folder. */
        void bind(GroupEntity album) {
            this.album = album;
            if (album == null) {
                name.setText(R.string.new_folder);
                // The count is cleared because a recycled holder may still show an album's count.
                count.setText("");
                cover.setImageResource(R.drawable.album_cover_placeholder);
            } else {
                name.setText(album.getName());
                count.setText(String.valueOf(album.getCount()));
                ImageLoader.loadImage(MoveToAlbumActivity.this, album.getPath(), cover);
            }
        }

        @Override
        public void onClick(View v) {
            if (album == null) {
                newFolder();
            } else {
                // The album's path is the file loaded as its cover, and that file's parent
                // directory is taken as the album's folder.
                chooseFolder(new File(album.getPath()).getParentFile(), album.getName());
            }
        }
    }
}
