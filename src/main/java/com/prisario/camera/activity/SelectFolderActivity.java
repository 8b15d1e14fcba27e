/*
 * Lets the user browse the folders under the external storage root and check one as the camera's
 * save folder. bindView wires the toolbar, path label and list, then shows the current save
 * folder. showFolder is the single place that sets mCurrent, the path label, the subtitle counts
 * and the adapter's rows. A row click moves down a folder and back moves up one. A row's check box
 * opens a confirmation dialog, and the dialog's buttons decide what happens next.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.camera.activity.FileItemHolder;
import com.android.camera.activity.FolderCounts;
import com.android.camera.activity.FolderSelectConfirmListener;
import com.android.camera.activity.UncheckListener;
import com.android.camera.util.CameraSettings;
import com.prisario.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.filter.selfie.beauty.camera.R;

/**
 * The save-folder picker: browses the folders of the shared storage, starting at the current save
 * folder. A row's click opens the folder, back goes up; checking a row's box asks whether pictures
 * go there, and a yes stores the folder as the camera's save path and returns it (RESULT_OK, data
 * the folder's file Uri).
 */
public class SelectFolderActivity extends BaseActivity {

    /**
     * The top of browsing: back pressed while this folder is shown leaves the screen instead of
     * going up.
     */
    private File mRoot;
    /**
     * The folder on screen now, which back climbs from; it is null only before the first
     * showFolder.
     */
    private File mCurrent;
    private Toolbar mToolbar;
    private TextView mPathView;
    private FileAdapter mAdapter;

    /**
     * The chosen result reaches the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectFolderActivity.class), requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_folder;
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        mToolbar = findViewById(R.id.select_folder_toolbar);
        // The toolbar's up arrow acts like the back key, so it also climbs one folder at a time
        // before leaving.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mPathView = findViewById(R.id.select_folder_path);
        ListView listView = findViewById(R.id.select_folder_list);
        mAdapter = new FileAdapter(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A row click only opens the folder; choosing it is left to the row's check box.
                showFolder(mAdapter.getItem(position));
            }
        });
        mRoot = Environment.getExternalStorageDirectory();
        File saveFolder = new File(CameraSettings.getInstance().getSavePath());
        boolean insideRoot = saveFolder.getAbsolutePath().startsWith(mRoot.getAbsolutePath());
        // A save path that no longer exists as a folder, or that lies outside the storage root by
        // this prefix test, makes browsing start at the root.
        showFolder(saveFolder.isDirectory() && insideRoot ? saveFolder : mRoot);
    }

    /** Lists the folder's visible sub-folders by name; the subtitle counts its folders and files. */
    private void showFolder(File folder) {
        mCurrent = folder;
        mPathView.setText(folder.getAbsolutePath());
        // By the end of the loop, first holds the number of visible sub-folders and second the
        // number of non-folder entries, hidden files included.
        FolderCounts counts = new FolderCounts(this);
        List<File> folders = new ArrayList<>();
        // listFiles gives null for an unreadable folder or on an I/O error; the list then shows
        // empty with both counts at zero.
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    if (!file.isHidden()) {
                        folders.add(file);
                        counts.first++;
                    }
                } else {
                    counts.second++;
                }
            }
        }
        // Case is ignored, so "camera" sorts before "DCIM".
        Collections.sort(folders, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        mToolbar.setSubtitle(getString(R.string.select_folder_counts, counts.first, counts.second));
        mAdapter.setFolders(folders);
    }

    /** Back goes up one folder, and leaves the picker at the storage's root. */
    @Override
    public void onBackPressed() {
        // The parent check stops the climb at the file-system root, where getParentFile is null.
        if (mCurrent != null && !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            showFolder(mCurrent.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    /** The folder rows: a name to open the folder and a box to choose it. */
    public static class FileAdapter extends BaseAdapter {

        public final SelectFolderActivity activity;
        private List<File> mFolders = new ArrayList<>();

        FileAdapter(SelectFolderActivity activity) {
            this.activity = activity;
        }

        /**
         * The list is taken by reference; showFolder builds a new one for each folder.
         */
        void setFolders(List<File> folders) {
            mFolders = folders;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mFolders.size();
        }

        @Override
        public File getItem(int position) {
            return mFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FileItemHolder holder;
            // A recycled row gets its holder back from the tag instead of looking up its views
            // again.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_select_folder, parent, false);
                holder = new FileItemHolder(this);
                holder.titleView = convertView.findViewById(R.id.folder_item_title);
                holder.checkBox = convertView.findViewById(R.id.folder_item_check);
                convertView.setTag(holder);
            } else {
                holder = (FileItemHolder) convertView.getTag();
            }
            final File folder = getItem(position);
            holder.titleView.setText(folder.getName());
            // Rows are recycled, so each bind clears the box; otherwise a box checked on one
            // folder would show on another folder's row.
            holder.checkBox.setChecked(false);
            // Each bind sets a new listener, so the click acts on this row's folder and not on the
            // folder the recycled row held before.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecking does nothing here; only a newly checked box asks for
                    // confirmation.
                    if (!holder.checkBox.isChecked()) {
                        return;
                    }
                    String path = folder.getAbsolutePath();
                    // The dialog can't be cancelled by back or by an outside tap, so it ends only
                    // through OK or Cancel. Cancel's listener gets the box so it can be unchecked.
                    new AlertDialog.Builder(activity)
                            .setMessage(activity.getString(R.string.select_folder_confirm, path))
                            .setPositiveButton(android.R.string.ok, new FolderSelectConfirmListener(FileAdapter.this, path))
                            .setNegativeButton(android.R.string.cancel, new UncheckListener(FileAdapter.this, holder.checkBox))
                            .setCancelable(false)
                            .show();
                }
            });
            return convertView;
        }
    }
}
