/*
 * Main editing screen. It loads the source image, either from the intent's uri through an
 * asynchronous image request or from a bitmap held in ObjectStore, and pushes it as the first
 * EditHistory entry. Tool buttons open fragments into the fragment_view container on the back
 * stack, and undo and redo step through EditHistory and redraw the image. The history's listener
 * callback can arrive off the main thread, so it is posted back to the main thread through
 * UndoRedoUpdater. Holding the compare button swaps in the untouched source image, and saving
 * hands the file name and output directory to SaveTask while touches are blocked.
 */
package com.prisario.photoeditor.photoeditor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.CircularProgressDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lib.editor.common.AppUtils;
import lib.editor.common.filter.AutoFixFilter;
import lib.editor.common.filter.AutoFixProcessor;
import com.prisario.adv.AdManager;
import lib.editor.common.service.SaveTask;
import lib.editor.common.image.loader.PhotoLoader;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.p.y;
import com.prisario.photoeditor.photoeditor.fragment.AdjustFragment;
import com.prisario.photoeditor.photoeditor.fragment.BlurFragment;
import com.prisario.photoeditor.photoeditor.fragment.CropFragment;
import com.prisario.photoeditor.photoeditor.fragment.DoodleFragment;
import com.prisario.photoeditor.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.photoeditor.fragment.FilterFragment;
import com.prisario.photoeditor.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.photoeditor.fragment.HDRFragment;
import com.prisario.photoeditor.photoeditor.fragment.MosaicFragment;
import com.prisario.photoeditor.photoeditor.fragment.StickerFragment;
import com.prisario.photoeditor.photoeditor.fragment.StickerTextFragment;
import com.lb.library.DisplayUtils;
import com.lb.library.ObjectStore;

import photo.filter.selfie.beauty.camera.R;

public class PhotoEditorActivity extends AppCompatActivity implements View.OnClickListener,
        StackChangeListener, View.OnTouchListener {

    /**
     * Intent extra naming the output directory that is passed on to SaveTask.
     */
    public static final String OUTPUT_DIR_KEY = "OUTPUT_DIR_KEY";

    /**
     * Bundle key carrying the image-area height that onClick computes for the Blur, Adjust and
     * Effect fragments.
     */
    public static final String GPU_IMAGE_HEIGHT = "GPU_IMAGE_HEIGHT";

    static {
        // Set once when the class loads, before any layout is inflated, so vector drawables can be
        // used from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private Uri mSourceUri;
    private String mOutputDir;
    private CircularProgressDrawable mProgressDrawable;
    private View mRootView;
    private String mSaveFileName;
    /**
     * Request code matched in onActivityResult; only results that carry data are acted on.
     */
    private final int REQUEST_DETAIL = 1;
    /**
     * Written into the saved state under IS_SAVED; when it is true on recreation, the source image
     * isn't reloaded.
     */
    boolean isSaved;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the support fragment state keeps super.onCreate from recreating tool
            // fragments that were open before the activity was destroyed.
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int readStoragePermissionGranted = android.support.v4.content.a_2.a(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Without read access to external storage, the screen closes before any layout is set.
            if (readStoragePermissionGranted == PackageManager.PERMISSION_DENIED) {
                finish();
                return;
            }
        }

        setContentView(R.layout.photoeditor_main);

        // The source uri comes from the intent's data and may be null, in which case loadBitmap
        // falls back to ObjectStore.
        if (mSourceUri == null) {
            Intent intent = getIntent();
            mSourceUri = intent.getData();
            mOutputDir = intent.getStringExtra(OUTPUT_DIR_KEY);
        }

        if (mSaveFileName == null) {
            // Generated once per source; every save of this source reuses it until
            // onActivityResult makes a new one.
            mSaveFileName = SaveTask.generateFileName();
        }

        // After a recreation that recorded a save, the views are set up again without loading the
        // source image.
        if (savedInstanceState != null && savedInstanceState.getBoolean("IS_SAVED", false)) {
            initView((true));
        } else {
            initView((false));
        }

    }

    View mToolbarBtns;

    ImageView mImageSource;
    ImageView mImage;

    View mUndoBtn;
    View mRedoBtn;
    private View mAutoFixBtn;


    private void initView(boolean isSaved) {

        // This drawable backs the process_progress view and is started and stopped by processing.
        mProgressDrawable = AppUtils.createProgressDrawable(this);
        findViewById(R.id.process_progress).setBackground(mProgressDrawable);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);

        findViewById(R.id.main_save).setOnClickListener(this);

        mToolbarBtns = findViewById(R.id.toolbar_btns);

        mUndoBtn = findViewById(R.id.main_undo_btn);
        mUndoBtn.setOnClickListener(this);
        // Undo and redo start disabled and dimmed; later updates arrive through onStackChanged.
        mUndoBtn.setEnabled(false);
        mUndoBtn.setAlpha(0.4f);

        mRedoBtn = findViewById(R.id.main_redo_btn);
        mRedoBtn.setOnClickListener(this);
        mRedoBtn.setEnabled(false);
        mRedoBtn.setAlpha(0.4f);

        // Registering here replaces any previous listener on the shared history; onDestroy clears
        // it.
        EditHistory.getInstance().setListener(this);

        mImage = (ImageView) findViewById(R.id.photoeditor_main_image);

        mImageSource = (ImageView) findViewById(R.id.photoeditor_main_image_source);

        if (!isSaved) {
            loadBitmap();
        }

        mAutoFixBtn = findViewById(R.id.auto_fix_btn);
        mAutoFixBtn.setOnClickListener(this);

        View btnComp = findViewById(R.id.main_compare_btn);
        // A touch listener rather than a click listener, so onTouch can see the press and the
        // release separately.
        btnComp.setOnTouchListener(this);

        // The banner is shown only when an AdManager instance exists.
        if (AdManager.getInstance() != null) {
            AdManager.getInstance().showBanner((ViewGroup) findViewById(R.id.bottom_btn_layout));
        }

        LinearLayout stickerBtn = (LinearLayout) findViewById(R.id.sticker_btn);
        stickerBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(stickerBtn, R.drawable.vector_main_sticker, R.string.photoeditor_main_stickers);

        LinearLayout stickerTextBtn = (LinearLayout) findViewById(R.id.sticker_text_btn);
        stickerTextBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(stickerTextBtn, R.drawable.vector_main_sticker_text, R.string.photoeditor_main_text);

        LinearLayout filterBtn = (LinearLayout) findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(filterBtn, R.drawable.vector_main_filter, R.string.photoeditor_main_filters);

        LinearLayout blurBtn = (LinearLayout) findViewById(R.id.blur_btn);
        blurBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(blurBtn, R.drawable.vector_main_blur, R.string.photoeditor_main_blur);

        LinearLayout cropBtn = (LinearLayout) findViewById(R.id.crop_btn);
        cropBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(cropBtn, R.drawable.vector_main_crop, R.string.photoeditor_main_crop);

        LinearLayout effectBtn = (LinearLayout) findViewById(R.id.effect_btn);
        effectBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(effectBtn, R.drawable.vector_main_effect, R.string.photoeditor_main_effect);

        LinearLayout hdrBtn = (LinearLayout) findViewById(R.id.hdr_btn);
        hdrBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(hdrBtn, R.drawable.vector_main_hdr, R.string.photoeditor_main_hdr);

        LinearLayout adjustBtn = (LinearLayout) findViewById(R.id.adjust_btn);
        adjustBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(adjustBtn, R.drawable.vector_main_adjust, R.string.photoeditor_main_adjust);

        LinearLayout mosaicBtn = (LinearLayout) findViewById(R.id.mosaic_btn);
        mosaicBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(mosaicBtn, R.drawable.vector_main_mosaic, R.string.photoeditor_main_mosaic);

        LinearLayout doodleBtn = (LinearLayout) findViewById(R.id.doodle_btn);
        doodleBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(doodleBtn, R.drawable.vector_main_doodle, R.string.photoeditor_main_doodle);

        LinearLayout frameBtn = (LinearLayout) findViewById(R.id.frame_btn);
        frameBtn.setOnClickListener(this);
        AppUtils.setupMenuItem(frameBtn, R.drawable.vector_main_frame, R.string.photoeditor_frame);

        // Read in onClick to size the image areas for Blur, Adjust and Effect.
        mRootView = findViewById(R.id.root_view);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("IS_SAVED", isSaved);
    }

    @Override
    public void onBackPressed() {
        // Open tool fragments are popped first. The save prompt appears only on the main screen
        // once history has moved past the initial entry, for example index 2 after loading plus
        // one edit.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0
                && EditHistory.getInstance().getHistoryIndex() > 1) {
            showSaveDialog();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The Yes and No buttons are handled by SaveConfirmListener and ExitConfirmListener, each
     * given this activity.
     */
    private void showSaveDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.b(R.string.photoeditor_save);
        dialog.a(R.string.photoeditor_save_photo);
        dialog.b(R.string.photoeditor_yes, new SaveConfirmListener(this));
        dialog.a(R.string.photoeditor_no, new ExitConfirmListener(this));
        dialog.c();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored.
        if (requestCode == REQUEST_DETAIL && data != null) {

            Uri savedPhotoUri = data.getData();
            // RESULT_OK, the detail screen's edit action, restarts editing on the saved photo: a
            // new source uri, a fresh file name, the layout inflated again and the image loaded.
            if (resultCode == Activity.RESULT_OK) {
                mSourceUri = savedPhotoUri;
                mSaveFileName = SaveTask.generateFileName();
                setContentView(R.layout.photoeditor_main);
                initView(false);

                isSaved = false;
            } else {

                Intent intent = new Intent();
                intent.setData(savedPhotoUri);
                // Otherwise the saved photo goes back to this screen's caller, with bucket_id set
                // to the hash of the lowercased BUCKET_NAME.
                intent.putExtra("bucket_id", SaveTask.BUCKET_NAME.toLowerCase().hashCode());
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the shared history and drops its listener, so the next editor starts with no
        // entries and this activity is no longer referenced.
        EditHistory.getInstance().clear();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        Fragment fragment = null;

        if (v.getId() == R.id.auto_fix_btn) {
            // Auto fix runs synchronously on the current image, shows the result and pushes it
            // with updateSavedHash true, so savedHash marks this entry. The button is then
            // disabled, so it can be applied only once.
            AutoFixFilter autoFixFilter = new AutoFixFilter();
            AutoFixProcessor autoFixProcessor = new AutoFixProcessor(this);
            autoFixProcessor.setInput(EditHistory.getInstance().getCurrentBitmap());
            autoFixProcessor.setFilter(autoFixFilter);
            Bitmap bitmap = autoFixProcessor.process();
            mImage.setImageBitmap(bitmap);
            EditHistory.getInstance().pushBitmap(bitmap, true);
            v.setEnabled(false);
            v.setAlpha(0.4f);
            return;
        } else if (v.getId() == View.NO_ID) {
            // the toolbar navigation button has no id
            onBackPressed();
            return;
        } else if (v.getId() == R.id.sticker_btn) {
            fragment = new StickerFragment();
        } else if (v.getId() == R.id.sticker_text_btn) {
            fragment = new StickerTextFragment();
        } else if (v.getId() == R.id.filter_btn) {
            fragment = new FilterFragment();
        } else if (v.getId() == R.id.blur_btn) {
            // The image-area height is the root height minus the toolbar, the icon row and the
            // cancel bar, for example 1920 - 168 - 144 - 144 = 1464 px.
            int imageHeight = mRootView.getHeight() -
                    getResources().getDimensionPixelSize(R.dimen.bar_height) -
                    getResources().getDimensionPixelSize(R.dimen.icon_size) -
                    getResources().getDimensionPixelSize(R.dimen.cancel_bar_height);

            fragment = new BlurFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(GPU_IMAGE_HEIGHT, imageHeight);
            fragment.setArguments(bundle);

            // Started here and returned, as the Effect branch also does, instead of reaching the
            // shared startFragment call at the end.
            startFragment(fragment);

            return;
        } else if (v.getId() == R.id.crop_btn) {
            fragment = new CropFragment();
        } else if (v.getId() == R.id.hdr_btn) {
            fragment = new HDRFragment();
        } else if (v.getId() == R.id.adjust_btn) {
            // Same as Blur, but with a fixed 72 dp in place of bar_height.
            int imageHeight = mRootView.getHeight() -
                    AppUtils.dpToPx(this, 72f) -
                    getResources().getDimensionPixelSize(R.dimen.icon_size) -
                    getResources().getDimensionPixelSize(R.dimen.cancel_bar_height);

            Bundle bundle = new Bundle();
            bundle.putInt(GPU_IMAGE_HEIGHT, imageHeight);
            fragment = new AdjustFragment();
            fragment.setArguments(bundle);
        } else if (v.getId() == R.id.effect_btn) {
            int imageHeight = mRootView.getHeight() -
                    AppUtils.dpToPx(this, 72f) -
                    getResources().getDimensionPixelSize(R.dimen.icon_size) -
                    getResources().getDimensionPixelSize(R.dimen.cancel_bar_height);

            fragment = new EffectFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(GPU_IMAGE_HEIGHT, imageHeight);
            fragment.setArguments(bundle);

            startFragment(fragment);

            return;

        } else if (v.getId() == R.id.mosaic_btn) {
            fragment = new MosaicFragment();
        } else if (v.getId() == R.id.doodle_btn) {
            fragment = new DoodleFragment();
        } else if (v.getId() == R.id.frame_btn) {
            fragment = new FrameFragment();
        } else if (v.getId() == R.id.main_undo_btn) {
            // undo returns the image being undone, so that array is checked against savedHash, and
            // undoing the auto-fix entry re-enables the button. The new top of the undo stack is
            // what gets displayed.
            byte[] bytes = EditHistory.getInstance().undo();
            if (bytes.hashCode() == EditHistory.getInstance().getSavedHash()) {
                mAutoFixBtn.setAlpha(1.0f);
                mAutoFixBtn.setEnabled(true);
            }
            PhotoLoader.load(mImage, EditHistory.getInstance().getCurrentBytes());
            return;
        } else if (v.getId() == R.id.main_redo_btn) {
            // redo returns the entry that becomes the new top, so it is displayed directly;
            // redoing the auto-fix entry disables the button again.
            byte[] bytes = EditHistory.getInstance().redo();
            if (bytes.hashCode() == EditHistory.getInstance().getSavedHash()) {
                mAutoFixBtn.setAlpha(0.4f);
                mAutoFixBtn.setEnabled(false);
            }
            PhotoLoader.load(mImage, bytes);
            return;
        } else if (v.getId() == R.id.main_save) {
            saveCurrentBitmap();
            return;
        } else {
            // Unknown ids do nothing.
            return;
        }

        startFragment(fragment);
    }

    private void startFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Back-stacked so a back press closes the tool first, because onBackPressed defers to the
        // default handling while the back stack is non-empty.
        ft.addToBackStack("");
        ft.a(R.id.fragment_view, fragment);
        ft.a();
    }

    public void loadBitmap() {
        // Shows progress and blocks touches. On the uri path the result arrives later through
        // BitmapLoadTarget, so progress is not stopped here.
        processing(true);

        if (mSourceUri != null) {

            b.b.a.o request = b.b.a.c.a(this).b();
            request.a(mSourceUri);
            ((b.b.a.o) ((b.b.a.o) ((b.b.a.o) request.a(y.a)).a(true)).a(DecodeFormat.PREFER_ARGB_8888)).a(new BitmapLoadTarget(this, 720, 720));

        } else {
            // Without a uri, the image has to be waiting in ObjectStore; if it is absent, the
            // screen closes.
            Bitmap bitmap = (Bitmap) ObjectStore.get("PHOTO_EDIT_BITMAP", true);
            if (bitmap == null) {
                processing(false);
                finish();
                return;
            }

            mImage.setImageBitmap(bitmap);
            // mImageSource keeps this first image for the compare button.
            mImageSource.setImageBitmap(bitmap);
            // Pushed without updating savedHash. On an empty history, this entry brings
            // historyIndex to 1, the threshold that onBackPressed compares against.
            EditHistory.getInstance().pushBitmap(bitmap, false);

            processing(false);
        }

    }

    @Override
    public void onStackChanged(final int undoCount, final int redoCount) {
        // Pushes report from a background thread, so the button update is posted to the main
        // thread.
        runOnUiThread(new UndoRedoUpdater(this, undoCount, redoCount));
    }

    public void saveCurrentBitmap() {

        // Free space at or below 50,000,000 stops the save with a message, so for example
        // 49,000,000 is refused.
        if (AppUtils.getFreeSpace() <= 50 * 1000 * 1000) {
            DisplayUtils.showMessage(this, 1,
                    getResources().getString(R.string.space_is_running_out_of));
            return;
        }

        // The task's result goes to SaveCallback, which is built with this activity.
        processing(true);
        new SaveTask((Application) getApplicationContext(), mSaveFileName, mOutputDir, new SaveCallback(this))
                .executeOnExecutor(SaveTask.executor);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.main_compare_btn) {

            int action = event.getAction();
            // A press shows the original, and a release or cancel shows the edited image again.
            if (action == MotionEvent.ACTION_DOWN) {
                mImage.setVisibility(View.INVISIBLE);
                mImageSource.setVisibility(View.VISIBLE);
                v.setPressed(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                    || action == MotionEvent.ACTION_OUTSIDE) {
                mImage.setVisibility(View.VISIBLE);
                mImageSource.setVisibility(View.INVISIBLE);
                v.setPressed(false);
            }

            // Consuming every event keeps the later UP and CANCEL events coming to this view.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each true call needs a later false call, or touches stay blocked and the spinner keeps
     * running.
     */
    public void processing(boolean progressing) {
        if (progressing) {
            mProgressDrawable.start();
            // block touches while processing
            getWindow().setFlags(16, 16);
            return;
        }

        mProgressDrawable.stop();
        getWindow().clearFlags(16);
    }


}
