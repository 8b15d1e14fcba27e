/*
 * Hosts the collage editor. It turns the SelectImage list from the intent into PhotoHolders and
 * hands them to a template or free-layout PuzzleController, chosen by the stored puzzle tag and
 * placed in the container view. When the mode changes, the outgoing controller's state is saved
 * through EditorStateManager and the incoming one's is restored, keyed by controller class name.
 * Image replacement and skin picking go out to PuzzleSelectActivity and return through
 * onActivityResult to the controller. Saving renders the controller's bitmap and writes it on a
 * background task.
 */
package com.prisario.photoeditor.puzzle.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import android.view.View;
import android.view.ViewGroup;

import base.core.editor.AppUtils;
import base.core.editor.util.EditorStateManager;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.puzzle.editor.free.FreeSkinLoader;
import com.prisario.photoeditor.puzzle.editor.free.PuzzleFreeController;
import com.prisario.photoeditor.puzzle.editor.template.PuzzleTemplateController;
import com.prisario.photoeditor.puzzle.select.PuzzleProgressController;
import com.prisario.photoeditor.puzzle.select.PuzzleSelectActivity;
import com.prisario.photoeditor.puzzle.select.SelectImage;
import com.lb.library.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

import photo.filter.selfie.beauty.camera.R;

public class PuzzleActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String KEY_IMGAGES = "images";
    public static final String KEY_SAVE_DIR = "save_dir";
    public static final String KEY_SAVE_IMAGE_SCALE = "save_image_scale";
    /**
     * onActivityResult compares against the literals 1 and 2, which equal these two codes.
     */
    public static final int REQUEST_PICK_IMAGE = 1;
    public static final int REQUEST_PICK_SKIN = 2;
    private ViewGroup mContainer;
    private PuzzleController mController;
    private SelectImage mQuerySelectImage;
    private PuzzleProgressController mPuzzleProgressController;
    private PuzzlePreference mPuzzleSharedPreference;
    private View mSaveView;
    /**
     * Raw list of PhotoHolder. The template controller receives this list object itself, so
     * removals here reach it; the free controller gets a separate filtered list.
     */
    private final ArrayList mHoldList = new ArrayList();
    /**
     * Read from the intent in onCreate, with a default of 1.0.
     */
    private float mSaveImageScale;

    static {
        // Runs once when the class loads, before any instance inflates a layout that uses vector
        // resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Nothing is saved when there are no holders or when the reported free storage is 50000000 or
     * less. An out-of-memory error or null pointer during rendering is treated the same as a null
     * bitmap. A successful render is written by SaveBitmapTask, which reports to
     * PuzzleTouchListener.
     */
    public void doSaveOperation() {
        if (mHoldList.isEmpty()) {
            return;
        }

        if (AppUtils.getAvailableStorageSize() <= 50000000L) {
            DisplayUtils.showToast(this, 1, getResources().getString(R.string.space_is_running_out_of));
            return;
        }

        Bitmap bitmap = null;
        try {
            bitmap = mController.getSaveBitmap();
        } catch (OutOfMemoryError | NullPointerException e) {
            e.printStackTrace();
        }

        if (bitmap == null) {
            DisplayUtils.showToast(this, 0, getResources().getString(R.string.photoeditor_saving_failure));
            return;
        }
        // The save-directory extra may be absent, in which case null is passed on to
        // SaveBitmapTask.
        String stringExtra = null;
        if (getIntent() != null) {
            stringExtra = getIntent().getStringExtra(KEY_SAVE_DIR);
        }
        SaveBitmapTask saveBitmapTask = new SaveBitmapTask(getApplicationContext(), bitmap, stringExtra);
        saveBitmapTask.setListener(new PuzzleTouchListener(this));
        // Each save creates a new cached thread pool for its task.
        saveBitmapTask.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
    }

    /**
     * Collects holders in order and stops at the first mirror, so any holder after a mirror is
     * left out as well. Example: [A, A-mirror, B] gives [A].
     */
    private List getNoMirrorHolders() {
        ArrayList arrayList = new ArrayList();
        Iterator it = mHoldList.iterator();
        while (it.hasNext()) {
            PhotoHolder photoHolder = (PhotoHolder) it.next();
            if (!photoHolder.isMirror()) {
                arrayList.add(photoHolder);
            } else {
                return arrayList;
            }
        }
        return arrayList;
    }

    private void resumeControllerState() {
        if (mController != null) {
            // State is keyed by the controller's simple class name, so each mode restores only
            // what that same mode saved.
            Object state = EditorStateManager.getState(mController.getClass().getSimpleName());
            if (state != null) {
                mController.resumeEditorState(state);
            }
        }
    }

    private void saveControllerState() {
        if (mController != null) {
            EditorStateManager.putState(mController.getClass().getSimpleName(), mController.saveEditorState());
        }
    }

    /**
     * A disabled save button is dimmed to 60% opacity.
     */
    final void setSaveBtnEnabled(boolean enabled) {
        mSaveView.setEnabled(enabled);
        mSaveView.setAlpha(enabled ? 1.0f : 0.6f);
    }

    /**
     * Only the template controller's table layout holds a selection to clear; in free mode this
     * does nothing.
     */
    public void clearSelectView() {
        if (mController instanceof PuzzleTemplateController) {
            ((PuzzleTemplateController) mController).getTableLayout().clearSelect();
        }
    }

    /**
     * Created on first request. onDestroy dismisses it only if it was created.
     */
    public PuzzleProgressController getPuzzleProgressController() {
        if (mPuzzleProgressController == null) {
            mPuzzleProgressController = new PuzzleProgressController(this);
        }
        return mPuzzleProgressController;
    }

    public PuzzlePreference getPuzzleSharedPreference() {
        return mPuzzleSharedPreference;
    }

    public float getSaveImageScale() {
        return mSaveImageScale;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 1 (replace) with RESULT_OK (-1) and data, the replacement is recorded in
        // EditorStateManager and then passed to the controller with the remembered SelectImage.
        // The remembered image is cleared whatever the result. Request 2 (skin) passes no
        // SelectImage.
        if (1 == requestCode) {
            if (resultCode == -1 && data != null) {
                String path = data.getData().getPath();
                if (path != null) {
                    EditorStateManager.onImageReplaced(mQuerySelectImage, path);
                    mController.handleImageResult(requestCode, mQuerySelectImage, path);
                }
            }
            mQuerySelectImage = null;
        } else if (2 == requestCode) {
            if (resultCode == -1 && data != null) {
                String path = data.getData().getPath();
                mController.handleImageResult(requestCode, null, path);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.puzzle_back) {
            onBackPressed();
        } else if (view.getId() == R.id.puzzle_save) {
            doSaveOperation();
        }
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra(KEY_IMGAGES);
        // With no image list or an empty one, onCreate returns before setContentView, leaving no
        // layout and no controller. onDestroy's state save then does nothing because mController
        // is null.
        if (parcelableArrayListExtra == null) {
            return;
        }
        if (parcelableArrayListExtra.isEmpty()) {
            return;
        }
        mSaveImageScale = intent.getFloatExtra(KEY_SAVE_IMAGE_SCALE, 1.0f);
        mPuzzleSharedPreference = new PuzzlePreference(this);
        // The free-layout skin is reset to the first skin icon on every create.
        getPuzzleSharedPreference().setFreeSkin(FreeSkinLoader.getIconPath(0));
        mHoldList.clear();
        for (int i = 0; i < parcelableArrayListExtra.size(); i++) {
            PhotoHolder photoHolder = new PhotoHolder(this, (SelectImage) parcelableArrayListExtra.get(i));
            mHoldList.add(photoHolder);
        }
        setContentView(R.layout.activity_puzzle_editor);
        mContainer = (ViewGroup) findViewById(R.id.puzzle_editor_container);
        mSaveView = findViewById(R.id.puzzle_save);
        mSaveView.setOnClickListener(this);
        findViewById(R.id.puzzle_back).setOnClickListener(this);
        // Runs after the holders and container exist, because the controller is built from
        // mHoldList and attached to mContainer.
        switchController(mPuzzleSharedPreference.getPuzzleTag());
        EditorStateManager.register(this);
    }

    protected void onDestroy() {
        // Stores the current controller state in EditorStateManager before the holder list is
        // cleared.
        saveControllerState();
        EditorStateManager.unregister(this);
        mHoldList.clear();
        if (mPuzzleProgressController != null) {
            mPuzzleProgressController.dismiss();
        }
        DownloadManager.cancelAll();
        super.onDestroy();
    }

    /**
     * Remembers which image is being replaced until the result arrives, because the picker result
     * carries only the new path.
     */
    public void queryReplaceImage(SelectImage selectImage) {
        mQuerySelectImage = selectImage;
        Intent intent = new Intent(this, PuzzleSelectActivity.class);
        intent.setAction("action_pick_image");
        startActivityForResult(intent, 1);
    }

    public void querySkinImage() {
        Intent intent = new Intent(this, PuzzleSelectActivity.class);
        intent.setAction("action_pick_image");
        startActivityForResult(intent, 2);
    }

    /**
     * Removes the holder, then every remaining holder with an equal image path, such as its
     * mirror. Example: [A, A-mirror, B] minus A leaves [B], and save stays enabled. [A, A-mirror]
     * minus A leaves [], and save is disabled. If the list is already empty after the first
     * removal, save is disabled at once.
     */
    public void removeHolder(PhotoHolder photoHolder) {
        mHoldList.remove(photoHolder);
        EditorStateManager.onImageRemoved(photoHolder.getSelectImage());
        if (!mHoldList.isEmpty()) {
            ArrayList arrayList = new ArrayList();
            Iterator it = mHoldList.iterator();
            while (it.hasNext()) {
                PhotoHolder photoHolder2 = (PhotoHolder) it.next();
                if (photoHolder.getImagePath().equals(photoHolder2.getImagePath())) {
                    arrayList.add(photoHolder2);
                }
            }
            if (arrayList.isEmpty()) {
                return;
            }
            mHoldList.removeAll(arrayList);
            if (!mHoldList.isEmpty()) {
                return;
            }
        }
        setSaveBtnEnabled(false);
    }

    /**
     * Tag 0 selects template mode with all holders, mirrors included; any other tag selects free
     * mode with getNoMirrorHolders. The outgoing state is saved before mController is replaced. On
     * the first call from onCreate there is no controller yet, so nothing is saved.
     */
    public void switchController(int tag) {
        boolean isTemplate = tag == 0;
        mPuzzleSharedPreference.setPuzzleTag(tag);
        saveControllerState();
        mController = (isTemplate ? new PuzzleTemplateController(this, mHoldList) : new PuzzleFreeController(this, getNoMirrorHolders()));
        mController.attachToParent(mContainer);
        resumeControllerState();
    }
}
