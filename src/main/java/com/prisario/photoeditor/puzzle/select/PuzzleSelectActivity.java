/*
 * Hosts the image picker for puzzles: a right-side drawer of albums, a grid of images, a photo
 * pager and a progress controller created on demand. Started with ACTION_PICK_IMAGE, it returns
 * one chosen image; otherwise it runs the multi-select flow and can return a saved puzzle file.
 * Choosing an album in the menu reaches the body controller through setPuzzleAlbum. A MediaStore
 * observer and a reload runnable keep the lists current, and both are detached in onDestroy.
 */
package com.prisario.photoeditor.puzzle.select;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;

import base.core.editor.AppUtils;
import base.common.util.helper.PuzzleSelectTracker;
import com.lb.library.MainHandler;
import photo.filter.selfie.beauty.camera.R;

public class PuzzleSelectActivity extends AppCompatActivity implements
        DrawerLayout.DrawerListener {
    private DrawerLayout mDrawerLayout;
    PuzzleBodyController mPuzzleBodyController;
    PuzzleMenuController mPuzzleMenuController;
    private PuzzlePagerController mPuzzlePagerController;
    private PuzzleProgressController mPuzzleProgressController;
    public static final String ACTION_PICK_IMAGE = "action_pick_image";

    /**
     * Registered on the external images URI in onCreate and unregistered in onDestroy.
     */
    private ContentObserver mContentObserver = new MediaStoreObserver(this, null);

    private int drawerState;

    /**
     * Removed from the main handler in onDestroy so that a pending reload cannot run against a
     * destroyed activity.
     */
    Runnable mRefrashTask = new ReloadAlbumsRunnable(this);

    static {
        // Runs once when the class loads, before any instance inflates vector resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // On API 23 and above, without read-storage permission, the activity closes at once and
        // the return skips all setup.
        if (Build.VERSION.SDK_INT >= 23 && androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED) {
            finish();
            return;
        }
        setContentView(R.layout.activity_puzzle_select);
        boolean pickImageAction = ACTION_PICK_IMAGE.equals(getIntent().getAction());
        mDrawerLayout = (DrawerLayout) findViewById(R.id.puzzle_drawer_layout);
        // Locked closed, the drawer cannot be swiped open; it opens only through openDrawer from
        // the menu button.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        this.drawerState = DrawerLayout.STATE_IDLE;
        this.mDrawerLayout.addDrawerListener(this);
        PuzzleMenuController menuController = new PuzzleMenuController(this, findViewById(R.id.puzzle_layout_menu));
        mPuzzleMenuController = menuController;
        new LoadAlbumsTask(menuController, null).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        mPuzzleBodyController = new PuzzleBodyController(this, findViewById(R.id.puzzle_layout_body), pickImageAction);

        // Image filtering runs only in multi-select mode.
        if (!pickImageAction)
            AppUtils.execute(new FilterImagesRunnable(this));

        // The first album is the all-images entry, which has only a name. setPuzzleAlbum shows
        // that name and starts loading.
        AlbumInfo album = new AlbumInfo();
        album.albumName = this.getString(R.string.puzzle_all_image);
        mPuzzleBodyController.setPuzzleAlbum(album);
        mPuzzlePagerController = new PuzzlePagerController(this);
        PuzzleSelectTracker.register(this);
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, mContentObserver);
    }

    public void closeDrawer() {
        // 5 is Gravity.RIGHT, which matches the drawer on the right edge.
        this.mDrawerLayout.closeDrawer(5);
    }

    public int getDrawerState() {
        return this.drawerState;
    }

    public PuzzleBodyController getPuzzleBodyController() {
        return this.mPuzzleBodyController;
    }

    public PuzzleProgressController getPuzzleProgressController() {
        if (this.mPuzzleProgressController == null) {
            this.mPuzzleProgressController = new PuzzleProgressController(this);
        }
        return this.mPuzzleProgressController;
    }

    public PuzzleSelectController getPuzzleSelectController() {
        return this.mPuzzleBodyController.getPuzzleSelectController();
    }

    public void handlePuzzleSucceedUri(String puzzlePath) {
        Intent intent = new Intent();
        File puzzleFile = new File(puzzlePath);
        intent.setData(Uri.fromFile(puzzleFile));
        // The bucket id is the hash of the lower-cased parent directory path, the same form
        // MediaStore uses for BUCKET_ID.
        intent.putExtra("bucket_id", puzzleFile.getParent().toLowerCase().hashCode());
        // -1 is RESULT_OK.
        setResult(-1, intent);
        mPuzzlePagerController.hide();
        finish();
    }

    public void handleResult(String imagePath) {
        Intent intent = new Intent();
        intent.setData(Uri.fromFile(new File(imagePath)));
        setResult(-1, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back closes things in order: first the pager, when hide reports it handled the press,
        // then an open drawer, and only then the activity.
        if (!this.mPuzzlePagerController.hide()) {
            if (this.mDrawerLayout.isDrawerOpen(5)) {
                this.mDrawerLayout.closeDrawer(5, true);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        MainHandler.getInstance().removeCallbacks(mRefrashTask);
        try {
            getContentResolver().unregisterContentObserver(mContentObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PuzzleSelectTracker.unregister(this);
        // Drops Glide's in-memory image cache, since the grid's thumbnails are no longer needed.
        com.bumptech.glide.Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public void onDrawerClosed(View view) {
    }

    @Override
    public void onDrawerOpened(View view) {
    }

    @Override
    public void onDrawerSlide(View view, float f) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        // Stores the latest drawer state for getDrawerState.
        this.drawerState = newState;
    }

    public void openDrawer() {
        this.mDrawerLayout.openDrawer(5);
    }

    public void openPhotoPager(List list, int position) {
        // The pager is attached to the window's content root so that it covers the whole screen.
        this.mPuzzlePagerController.show((ViewGroup) findViewById(
                android.R.id.content), list, position);
    }

    public void setPuzzleAlbum(AlbumInfo albumInfo) {
        // The drawer closes before the new album starts loading into the grid.
        closeDrawer();
        mPuzzleBodyController.setPuzzleAlbum(albumInfo);
    }
}
