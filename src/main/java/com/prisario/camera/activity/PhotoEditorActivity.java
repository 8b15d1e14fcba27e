/*
 * Runs the photo editor screen. It decodes the photo from the launching intent with Glide into two
 * image views: the edited picture, and an untouched source shown while the compare button is held.
 * A sticker overlay is sized to the picture's aspect ratio. Tool buttons either open a fragment
 * stacked over the editor or edit stickers directly. Each change goes into the shared EditHistory
 * singleton, whose stack callback drives the undo and redo buttons and the exit prompt. Bitmap
 * edits are written as JPEG files in an edit cache folder so undo and redo can reload them by Uri.
 * The history and that folder are cleared when the activity is destroyed.
 */
package com.prisario.camera.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.prisario.cleaner.AppCleaner;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.data.DataChangedListener;
import com.prisario.adv.AdImageLoader;
import com.prisario.adv.AdManager;
import com.prisario.appwall.model.filter.GiftFilter;
import com.prisario.base.BaseActivity;
import com.prisario.photoeditor.photoeditor.fragment.AdjustFragment;
import com.prisario.camera.fragment.BlurFragment;
import com.prisario.camera.fragment.CropFragment;
import com.prisario.photoeditor.photoeditor.fragment.DoodleFragment;
import com.prisario.photoeditor.photoeditor.fragment.EffectFragment;
import com.prisario.photoeditor.photoeditor.fragment.FilterFragment;
import com.prisario.photoeditor.photoeditor.fragment.FrameFragment;
import com.prisario.photoeditor.photoeditor.fragment.HDRFragment;
import com.prisario.camera.fragment.MirrorFragment;
import com.prisario.photoeditor.photoeditor.fragment.MosaicFragment;
import com.prisario.camera.gallery.util.MediaEntityFactory;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.model.filter.AutoFixParams;
import com.prisario.camera.model.filter.GpuImageRenderer;
import com.prisario.camera.model.operation.BitmapChangeOperation;
import com.prisario.camera.model.operation.EditHistory;
import com.prisario.camera.model.operation.EditOperation;
import com.prisario.camera.model.operation.StickerAddOperation;
import com.prisario.camera.model.operation.StickerDeleteOperation;
import com.prisario.camera.model.operation.StickerDragOperation;
import com.prisario.camera.model.operation.StickerTextEditOperation;
import com.prisario.camera.ui.sticker.EditorStickerView;
import com.prisario.camera.ui.sticker.EditorTextStickerView;
import com.prisario.camera.ui.sticker.StickerFunctionView;
import com.prisario.camera.utils.AppUiUtils;
import com.prisario.camera.utils.BitmapSaver;
import com.prisario.camera.utils.KeyboardHelper;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.StorageUtil;
import com.prisario.camera.utils.task.SaveBitmapTask;
import com.prisario.camera.view.EditFrameLayout;
import com.prisario.camera.view.sticker.DeleteIconEvent;
import com.prisario.camera.view.sticker.EditIconEvent;
import com.prisario.camera.view.sticker.RotateIconEvent;
import com.prisario.camera.view.sticker.Sticker;
import com.prisario.camera.view.sticker.StickerIcon;
import com.prisario.camera.view.sticker.StickerOperationListener;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.camera.view.sticker.TextSticker;
import com.lb.library.AndroidUtil;
import com.lb.library.FileUtil;
import com.lb.library.InputMethodUtil;
import com.lb.library.ToastUtils;
import com.lb.library.StatusBarUtils;

import com.android.camera.util.CameraSettings;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import lib.image.io.AppUtils;
import photo.filter.selfie.beauty.camera.R;

/**
 * Besides its own buttons, the activity listens to compare-button touches, history stack changes,
 * the sticker edit icon (through EditIconEvent.Host) and app-wall data changes. Its public methods
 * (getCurrentBitmap, onBitmapChanged, processing, the operation-bar toggles) let other code work
 * on the shared editing state.
 */
public class PhotoEditorActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, EditHistory.StackChangeListener, EditIconEvent.Host, DataChangedListener {
    /**
     * Boolean intent extra. When true, saving returns the result to the caller in the activity
     * result instead of saving to the gallery.
     */
    public static final String IS_FROM_BEAUTIFY_KEY = "IS_FROM_BEAUTIFY_KEY";
    /**
     * Request code checked in onActivityResult to refresh the sticker panel's data or select a
     * sticker group.
     */
    public static final int REQUEST_MORE_STICKER_CODE = 0x11;
    private EditorStickerView editorStickerView;
    private EditorTextStickerView editorTextStickerView;
    private EditFrameLayout mEditFrameLayout;
    private HorizontalScrollView navigationBar;
    private StickerView mStickerView;
    /**
     * Shows mCurrentBitmap, the picture being edited. mImageSource keeps the first loaded picture
     * for the compare button.
     */
    private ImageView mImageCurrent;
    private ImageView mImageSource;
    private Toolbar toolbar;
    private CircularProgressDrawable mProgressDrawable;
    /**
     * The bitmap on screen. Until the first Glide load finishes it is null, and onClick ignores
     * every button.
     */
    private Bitmap mCurrentBitmap;
    /**
     * Uri of the current picture. It starts as the intent data, then points at each JPEG written
     * by onBitmapChanged, or at whatever undo or redo reloaded. It becomes the "old" Uri of the
     * next bitmap operation.
     */
    private Uri mCurrentUri;
    private View mAutoFixBtn;
    /**
     * True while history has something to undo. It makes back show the exit dialog, and a
     * successful gallery save clears it.
     */
    private boolean needPopSaveDialog;
    private View mEditTextLayout;
    private ImageView mEditOkBtn;
    private AppCompatEditText mEditText;
    private View mUndoBtn;
    private View mRedoBtn;
    private View mToolbarBtns;
    /**
     * The sticker or text-sticker panel shown last. Back and save check it before acting on the
     * editor itself.
     */
    private StickerFunctionView stickerFunctionView;
    /**
     * The drag being recorded. It is created with its start matrix when a drag begins and
     * completed with the end matrix when the drag or move ends.
     */
    private StickerDragOperation stickerDragOperation;
    private boolean isFromBeautify;
    /**
     * Set once the gift button is inserted, so repeated data-change callbacks never add a second
     * one.
     */
    private View mGiftView;

    //历史的图片
    private File getOutputFile() {
        // The millisecond timestamp gives each snapshot its own name inside the edit cache folder
        // that onDestroy deletes.
        String name = "cache" + System.currentTimeMillis() + ".tmp";
        // The folder is created on demand because onDestroy removes it completely.
        if (!StorageUtil.getEditCacheDir(this).exists()) {
            StorageUtil.getEditCacheDir(this).mkdirs();
        }
        return new File(StorageUtil.getEditCacheDir(this), name);
    }

    /**
     * Wires every view, the sticker icons and the history listener, then starts the first bitmap
     * load. It must run after mCurrentUri has been read from the intent in bindView.
     */
    private void initView() {
        mProgressDrawable = AppUiUtils.createProgressDrawable(this);
        findViewById(R.id.process_progress).setBackground(mProgressDrawable);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
        mToolbarBtns = findViewById(R.id.toolbar_btns);
        navigationBar = findViewById(R.id.bottom_navigation_bar);
        mUndoBtn = findViewById(R.id.main_undo_btn);
        mUndoBtn.setOnClickListener(this);
        // Undo and redo start disabled and dimmed. onStackChanged enables them once EditHistory
        // holds operations.
        mUndoBtn.setEnabled(false);
        mUndoBtn.setAlpha(0.4F);
        mRedoBtn = findViewById(R.id.main_redo_btn);
        mRedoBtn.setOnClickListener(this);
        mRedoBtn.setEnabled(false);
        mRedoBtn.setAlpha(0.4F);
        // The activity becomes the history's stack listener, so every operation added anywhere
        // updates these buttons and needPopSaveDialog.
        EditHistory.getInstance().setOnStackChangeListener(this);

        mEditFrameLayout = findViewById(R.id.edit_layout);
        // A size change of the frame, for example after bars appear or the layout changes, refits
        // the sticker view to the picture's aspect.
        mEditFrameLayout.setOnViewSizeChangeListener(new EditFrameLayout.OnViewSizeChangeListener() {
            @Override
            public void onViewSizeChanged(int newWidth, int newHeight) {
                resetLayoutSize();
            }
        });

        mStickerView = findViewById(R.id.sticker_view);
        // All three handle icons share a 10 dp radius, converted to pixels once.
        int dimensionPixelOffset = AppUtils.dpToPx(this, 10);
        StickerIcon deleteIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_delete, null), 0);
        deleteIcon.setIconRadius(dimensionPixelOffset);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        StickerIcon editIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_edit, null), 2);
        editIcon.setIconRadius(dimensionPixelOffset);
        editIcon.setIconEvent(new EditIconEvent(this));

        StickerIcon rotateIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_rotate, null), 3);
        rotateIcon.setIconRadius(dimensionPixelOffset);
        rotateIcon.setIconEvent(new RotateIconEvent());
        // Delete, edit and rotate handles are given to the sticker view in this order with their
        // own position arguments. The edit handle calls back into this activity as its host.
        mStickerView.setIcons(Arrays.asList(deleteIcon, editIcon, rotateIcon));
        mStickerView.setLocked(false);
        // Constrained mode is set together with unlocking so stickers can be handled.
        mStickerView.setConstrained(true);

        mStickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerAdded(Sticker sticker) {
                // Adding a sticker records an add operation, so undo can remove it again.
                showTextStickerFunctionView(false);
                EditHistory.getInstance().addOperation(new StickerAddOperation(sticker));
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                // Deleting a text sticker opens the text panel. Every delete is recorded so undo
                // can bring the sticker back.
                if (sticker instanceof TextSticker) {
                    showTextStickerFunctionView(true);
                }
                EditHistory.getInstance().addOperation(new StickerDeleteOperation(sticker));
            }

            @Override
            public void onStickerDragStart(Sticker sticker) {
                // A drag opens the text panel only for text stickers. The start matrix is captured
                // now so undo can return the sticker to where it was.
                showTextStickerFunctionView(sticker instanceof TextSticker);
                stickerDragOperation = new StickerDragOperation(sticker);
                stickerDragOperation.setStartMatrix(sticker.getMatrix());
            }

            @Override
            public void onBlankTouch(MotionEvent event) {
                // Touching empty space closes whichever panel is open, but only the panel that is
                // currently active.
                showStickerFunctionView(false);
                showTextStickerFunctionView(false);
            }

            @Override
            public void onStickerDragFinished(Sticker sticker) {
                // Both the drag-finished and move-end callbacks close the same pending operation
                // with the end matrix and push it to history.
                stickerDragOperation.setEndMatrix(sticker.getMatrix());
                EditHistory.getInstance().addOperation(stickerDragOperation);
            }

            @Override
            public void onStickerMoveEnd(Sticker sticker) {
                stickerDragOperation.setEndMatrix(sticker.getMatrix());
                EditHistory.getInstance().addOperation(stickerDragOperation);
            }
        });
        mImageCurrent = findViewById(R.id.image_current);
        mImageSource = findViewById(R.id.image_source);
        mEditTextLayout = findViewById(R.id.edit_text_layout);
        mEditOkBtn = findViewById(R.id.edit_ok_btn);
        findViewById(R.id.edit_cancel_btn).setOnClickListener(this);
        findViewById(R.id.edit_ok_btn).setOnClickListener(this);
        mEditText = findViewById(R.id.edit_text);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The OK button only appears while the field holds at least one character.
                mEditOkBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Text editing is driven by the soft keyboard. Showing it raises the edit bar. Hiding it,
        // whether through OK, cancel or the system, commits the text.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow(int keyboardHeight) {
                // Bottom padding equal to the keyboard height keeps the edit bar just above the
                // keyboard while the toolbar is hidden.
                mEditTextLayout.setPadding(0, 0, 0, keyboardHeight);
                mEditTextLayout.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onKeyboardHide(int keyboardHeight) {
                mEditTextLayout.setVisibility(View.GONE);
                toolbar.setVisibility(View.VISIBLE);
                // An empty field commits nothing. The cancel button relies on this by putting back
                // the sticker's old text, or clearing the field, before it hides the keyboard.
                if (TextUtils.isEmpty(mEditText.getText())) {
                    return;
                }
                Sticker currentSticker = mStickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    String text = mEditText.getText().toString();
                    TextSticker sticker = (TextSticker) currentSticker;
                    // Unchanged text on the selected text sticker adds no history entry.
                    if (text.equals(sticker.getText())) {
                        return;
                    }
                    StickerTextEditOperation operation = new StickerTextEditOperation(sticker);
                    // The state is captured before and after the change, so undo and redo can
                    // apply either one.
                    operation.saveBeforeState();
                    sticker.setText(mEditText.getText().toString()).resizeText();
                    mStickerView.invalidate();
                    operation.saveAfterState();
                    EditHistory.getInstance().addOperation(operation);
                } else {
                    // With no text sticker selected, a new white sticker is added. Its add
                    // callback then records the history entry.
                    mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
                }
            }
        });
        // The first load also fills the source view used by the compare button.
        loadBitmap(mCurrentUri, true);
        mAutoFixBtn = findViewById(R.id.auto_fix_btn);
        mAutoFixBtn.setOnClickListener(this);
        View compareBtn = findViewById(R.id.compare_btn);
        // The compare button works on touch, not click, so the original shows only while the
        // button is held.
        compareBtn.setOnTouchListener(this);
        // The gift list loads in the background, so the button is picked again when it changes.
        onDataChanged();
        AppWallManager.getInstance().registerDataChangedListener(this);

        LinearLayout stickerBtn = findViewById(R.id.sticker_btn);
        stickerBtn.setOnClickListener(this);
        setupImageBtn(stickerBtn, R.drawable.vector_main_sticker, R.string.photoeditor_main_stickers);

        LinearLayout stickerTextBtn = findViewById(R.id.sticker_text_btn);
        stickerTextBtn.setOnClickListener(this);
        setupImageBtn(stickerTextBtn, R.drawable.vector_main_sticker_text, R.string.photoeditor_main_text);

        LinearLayout filterBtn = findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(this);
        setupImageBtn(filterBtn, R.drawable.vector_main_filter, R.string.photoeditor_main_filters);

        LinearLayout blurBtn = findViewById(R.id.blur_btn);
        blurBtn.setOnClickListener(this);
        setupImageBtn(blurBtn, R.drawable.vector_main_blur, R.string.photoeditor_main_blur);

        LinearLayout cropBtn = findViewById(R.id.crop_btn);
        cropBtn.setOnClickListener(this);
        setupImageBtn(cropBtn, R.drawable.vector_main_crop, R.string.photoeditor_main_crop);

        LinearLayout effectBtn = findViewById(R.id.effect_btn);
        effectBtn.setOnClickListener(this);
        setupImageBtn(effectBtn, R.drawable.vector_main_effect, R.string.photoeditor_main_effect);

        LinearLayout hdrBtn = findViewById(R.id.hdr_btn);
        hdrBtn.setOnClickListener(this);
        setupImageBtn(hdrBtn, R.drawable.vector_main_hdr, R.string.photoeditor_main_hdr);

        LinearLayout adjustBtn = findViewById(R.id.adjust_btn);
        adjustBtn.setOnClickListener(this);
        setupImageBtn(adjustBtn, R.drawable.vector_main_adjust, R.string.photoeditor_main_adjust);

        LinearLayout mosaicBtn = findViewById(R.id.mosaic_btn);
        mosaicBtn.setOnClickListener(this);
        setupImageBtn(mosaicBtn, R.drawable.vector_main_mosaic, R.string.photoeditor_main_mosaic);

        LinearLayout doodleBtn = findViewById(R.id.doodle_btn);
        doodleBtn.setOnClickListener(this);
        setupImageBtn(doodleBtn, R.drawable.vector_main_doodle, R.string.photoeditor_main_doodle);

        LinearLayout mirrorBtn = findViewById(R.id.mirror_btn);
        mirrorBtn.setOnClickListener(this);
        setupImageBtn(mirrorBtn, R.drawable.vector_main_mirror, R.string.photoeditor_mirror);

        LinearLayout frameBtn = findViewById(R.id.frame_btn);
        frameBtn.setOnClickListener(this);
        setupImageBtn(frameBtn, R.drawable.vector_main_frame, R.string.photoeditor_frame);

        // A freshly built screen has no unsaved edits yet.
        needPopSaveDialog = false;
    }

    /**
     * Each tool button layout holds a btn_icon and a btn_name child, filled here.
     */
    private void setupImageBtn(LinearLayout layout, int iconRes, int nameRes) {
        AppCompatImageView iconView = layout.findViewById(R.id.btn_icon);
        TextView nameView = layout.findViewById(R.id.btn_name);
        iconView.setImageResource(iconRes);
        nameView.setText(nameRes);
    }

    private void startFragment(Fragment fragment) {
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        // Tools are added over the editor rather than replacing it, and go on the back stack. Back
        // then removes the tool first, and onBackPressed can count entries to know whether a tool
        // is open.
        beginTransaction.addToBackStack("");
        beginTransaction.add(R.id.fragment_view, fragment, fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void beforeSuperOnCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Dropping the saved fragment state before super.onCreate means the fragment manager
            // restores no tool fragments after recreation. The editor always starts without one.
            savedInstanceState.remove("android:support:fragments");
        }
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // The intent is read only while no Uri is set yet, so the Uri already in the field is kept
        // if the view is bound again.
        if (mCurrentUri == null) {
            Intent intent = getIntent();
            isFromBeautify = intent.getBooleanExtra(IS_FROM_BEAUTIFY_KEY, false);
            mCurrentUri = intent.getData();
        }
        initView();
        // The banner under the tools, where the editor's other copy shows it.
        if (AdManager.getInstance() != null) {
            AdManager.getInstance().showBanner((ViewGroup) findViewById(R.id.bottom_btn_layout));
        }
    }

    public TextSticker createTextStickerWithColor(String text) {
        // Builds a white, 24-size, centred text sticker. resizeText is called last so the bounds
        // fit the text set before it.
        return new TextSticker(this, 0)
                .setText(text)
                .setTextColor(Color.WHITE)
                .setTextSize(24.0F)
                .setTextAlign(Layout.Alignment.ALIGN_CENTER)
                .resizeText();
    }

    public Bitmap getCurrentBitmap() {
        return mCurrentBitmap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.photoeditor_main;
    }

    /**
     * Hides the toolbar buttons and the bottom tool bar, leaving room for a tool's own controls.
     * showOperationBar reverses it.
     */
    public void hideOperationBar() {
        mToolbarBtns.setVisibility(View.INVISIBLE);
        navigationBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // The status bar is made black before the content view is set, then the base class decides
        // whether to continue.
        StatusBarUtils.setStatusBarColor(this, Color.BLACK);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    /**
     * Decodes uri off the UI thread with Glide, while processing blocks touches. When setAsSource
     * is true, the result also replaces the original used for comparison.
     */
    public void loadBitmap(final Uri uri, final boolean setAsSource) {
        processing(true);
        // The target size is maxPic by maxPic with CENTER_INSIDE downsampling. A 4000x3000 photo
        // with maxPic 2000 is scaled to fit inside 2000x2000, not cropped.
        int maxPic = CameraSettings.getInstance().getMaxPictureSize();
        // Disk and memory caches are both skipped because the cache file names are reused Uris.
        // Each load reads the file as it is now.
        Glide.with(this).asBitmap().load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .downsample(DownsampleStrategy.CENTER_INSIDE)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(new SimpleTarget<Bitmap>(maxPic, maxPic) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // mCurrentUri is updated only once the decode succeeds, so the history's
                        // next "old" Uri always matches the bitmap on screen.
                        mCurrentUri = uri;
                        mCurrentBitmap = resource;
                        mImageCurrent.setImageBitmap(mCurrentBitmap);
                        if (setAsSource) {
                            mImageSource.setImageBitmap(mCurrentBitmap);
                        }
                        resetLayoutSize();
                        processing(false);

                    }

                    @Override
                    public void onLoadFailed(Drawable placeholder) {
                        super.onLoadFailed(placeholder);
                        // A photo that cannot be decoded ends the editor.
                        finish();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The saved photo's detail screen: its "edit" (RESULT_OK) comes back to the editor as it
        // was; back or delete there closes the editor, handing the saved photo to the caller.
        if (requestCode == ActivityLauncher.REQUEST_PHOTO_DETAIL) {
            if (resultCode != RESULT_OK) {
                Intent intent = new Intent();
                if (data != null) {
                    intent.setData(data.getData());
                }
                setResult(RESULT_OK, intent);
                AndroidUtil.end(this);
            }
            return;
        }
        // The sticker result is used only on RESULT_OK and once the sticker panel exists. It may
        // reload the local sticker data and switch to the group named in USE_GROUP.
        if (requestCode == REQUEST_MORE_STICKER_CODE && Activity.RESULT_OK == resultCode && null != editorStickerView) {
            if (data.getBooleanExtra("LOCAL_DATA_CHANGE", false)) {
                editorStickerView.setData();
            }
            String groupId = data.getStringExtra("USE_GROUP");
            if (null != groupId) {
                editorStickerView.setSelectPager(groupId);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open sticker panel handles back first, for example by closing itself.
        if (null != stickerFunctionView && stickerFunctionView.onBackPressed()) {
            return;
        }
        // The exit prompt appears only on the bare editor, with no tool fragment on the back
        // stack, and only when there is something to undo. Otherwise back pops the tool or closes
        // normally.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && needPopSaveDialog) {
            AppUiUtils.showExitDialog(this, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AndroidUtil.end(PhotoEditorActivity.this);
                }
            });
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shorthand that passes false for addToHistory to the two-argument form.
     */
    public void onBitmapChanged(Bitmap bitmap) {
        onBitmapChanged(bitmap, false);
    }

    /**
     * Shows the new bitmap at once and refits the layout. The JPEG is written on a background
     * thread. Back on the UI thread, the change is recorded as old Uri to new file, and the new
     * file becomes the current Uri.
     */
    public void onBitmapChanged(final Bitmap bitmap, final boolean addToHistory) {
        mCurrentBitmap = bitmap;
        mImageCurrent.setImageBitmap(bitmap);
        resetLayoutSize();
        ThreadPools.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final File outputFile = getOutputFile();
                // The bitmap captured by this runnable is saved. A later change that replaces
                // mCurrentBitmap does not affect this write.
                BitmapSaver.save(bitmap, outputFile, Bitmap.CompressFormat.JPEG, false);
                runOnUiThread(new Runnable() {
                    public void run() {
                        Uri uri = Uri.fromFile(outputFile);
                        BitmapChangeOperation operation = new BitmapChangeOperation(mCurrentUri, uri);
                        // addToHistory is passed through to EditHistory. The auto-fix button
                        // passes true.
                        EditHistory.getInstance().addBitmapOperation(operation, addToHistory);
                        mCurrentUri = uri;
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every button, including the toolbar's navigation, does nothing until the first bitmap
        // has loaded.
        if (mCurrentBitmap == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.save_btn) {
            // An open sticker panel is hidden before saving, before the sticker view is rendered.
            if (null != stickerFunctionView && stickerFunctionView.isShow()) {
                stickerFunctionView.hide(false);
            }
            saveCurrentBitmap();
        } else if (id == R.id.auto_fix_btn) {
            // Auto-fix runs the GPU filter on the UI thread. The button is then disabled and
            // dimmed, and stays that way until undo removes the auto-fix entry.
            AutoFixParams params = new AutoFixParams();
            GpuImageRenderer renderer = new GpuImageRenderer(this);
            renderer.setImage(mCurrentBitmap);
            renderer.setFilter(params);
            onBitmapChanged(renderer.getResultBitmap(), true);
            v.setEnabled(false);
            v.setAlpha(0.4F);
        } else if (id == -1) {
            onBackPressed();
        } else if (id == R.id.edit_cancel_btn) {
            // Cancel restores the field to the selected text sticker's text, or empties it, before
            // hiding the keyboard. The keyboard-hide handler then finds nothing to commit.
            Sticker currentSticker = mStickerView.getCurrentSticker();
            if (currentSticker instanceof TextSticker) {
                String text = ((TextSticker) currentSticker).getText();
                if (!TextUtils.isEmpty(text)) {
                    mEditText.setText(text);
                    mEditText.setSelection(text.length());
                }
            } else {
                mEditText.setText("");
            }
            InputMethodUtil.hideSoftInput(mEditText, this);
        } else if (id == R.id.edit_ok_btn) {
            InputMethodUtil.hideSoftInput(mEditText, this);
        } else if (id == R.id.sticker_btn) {
            showStickerFunctionView(true);
        } else if (id == R.id.sticker_text_btn) {
            // At seven or more stickers a limit tip is shown instead of the text editor.
            if (mStickerView.getStickerCount() >= 7) {
                AppUiUtils.showStickerLimitTip(this);
            } else {
                showEditLayout();
            }
        } else if (id == R.id.filter_btn) {
            startFragment(new FilterFragment());
        } else if (id == R.id.crop_btn) {
            startFragment(new CropFragment());
        } else if (id == R.id.mosaic_btn) {
            startFragment(new MosaicFragment());
        } else if (id == R.id.doodle_btn) {
            startFragment(new DoodleFragment());
        } else if (id == R.id.adjust_btn) {
            startFragment(new AdjustFragment());
        } else if (id == R.id.blur_btn) {
            startFragment(new BlurFragment());
        } else if (id == R.id.hdr_btn) {
            startFragment(new HDRFragment());
        } else if (id == R.id.effect_btn) {
            startFragment(new EffectFragment());
        } else if (id == R.id.mirror_btn) {
            startFragment(new MirrorFragment());
        } else if (id == R.id.frame_btn) {
            startFragment(new FrameFragment());
        } else if (id == R.id.main_undo_btn) {
            // Undo returns the operation it reversed. Each sticker type is put back with the
            // opposite restore argument from redo. A drag returns to its start matrix.
            EditOperation operation = EditHistory.getInstance().undo();
            if (operation instanceof StickerDeleteOperation) {
                mStickerView.restore(((StickerDeleteOperation) operation).getSticker(), 1, null);
            } else if (operation instanceof StickerAddOperation) {
                mStickerView.restore(((StickerAddOperation) operation).getSticker(), 0, null);
            } else if (operation instanceof StickerDragOperation) {
                mStickerView.restore(((StickerDragOperation) operation).getSticker(), 2, ((StickerDragOperation) operation).getStartMatrix());
            } else if (operation instanceof StickerTextEditOperation) {
                ((StickerTextEditOperation) operation).getSticker().applyState(((StickerTextEditOperation) operation).getBeforeState());
                mStickerView.invalidate();
            } else if (operation instanceof BitmapChangeOperation) {
                BitmapChangeOperation bitmapOperation = (BitmapChangeOperation) operation;
                // Undoing a bitmap change reloads the older file without touching the source
                // image. If the undone change is the one EditHistory marked as the auto-fix, the
                // button is enabled again.
                loadBitmap(bitmapOperation.getOldUri(), false);
                if (bitmapOperation.getNewUri().hashCode() == EditHistory.getInstance().getAutoFixHash()) {
                    mAutoFixBtn.setAlpha(1.0F);
                    mAutoFixBtn.setEnabled(true);
                }
            }

        } else if (id == R.id.main_redo_btn) {
            // Redo mirrors undo. Deletes and adds swap their restore arguments, drags go to their
            // end matrix, text edits apply the after state, and bitmap changes reload the newer
            // file.
            EditOperation operation = EditHistory.getInstance().redo();
            if (operation instanceof StickerDeleteOperation) {
                mStickerView.restore(((StickerDeleteOperation) operation).getSticker(), 0, null);
            } else if (operation instanceof StickerAddOperation) {
                mStickerView.restore(((StickerAddOperation) operation).getSticker(), 1, null);
            } else if (operation instanceof StickerDragOperation) {
                mStickerView.restore(((StickerDragOperation) operation).getSticker(), 2, ((StickerDragOperation) operation).getEndMatrix());
            } else if (operation instanceof StickerTextEditOperation) {
                ((StickerTextEditOperation) operation).getSticker().applyState(((StickerTextEditOperation) operation).getAfterState());
                mStickerView.invalidate();
            } else if (operation instanceof BitmapChangeOperation) {
                BitmapChangeOperation bitmapOperation = (BitmapChangeOperation) operation;
                loadBitmap(bitmapOperation.getNewUri(), false);
                // Redoing the auto-fix change disables the button again, matching the state after
                // the first run.
                if (bitmapOperation.getNewUri().hashCode() == EditHistory.getInstance().getAutoFixHash()) {
                    mAutoFixBtn.setAlpha(0.4F);
                    mAutoFixBtn.setEnabled(false);
                }
            }
        }
    }

    /** Adds the gift button once the app wall's list holds a gift for the editor. */
    @Override
    public void onDataChanged() {
        // The custom filter returns the first gift in list order that is available, not installed
        // and placed for "photoeditor". If there is none, the result is null and nothing is added.
        GiftEntity giftEntity = AppWallManager.getInstance().getGiftList().selectGift(new GiftFilter() {
            public GiftEntity findPhotoEditorGift(List<GiftEntity> list) {
                for (GiftEntity entity : list) {
                    if (entity.isAvailable() && !entity.isInstalled() && "photoeditor".equals(entity.getPlacement())) {
                        return entity;
                    }
                }
                return null;
            }

            @Override
            public Object select(List list) {
                return findPhotoEditorGift(list);
            }
        });
        if (giftEntity != null && mGiftView == null) {
            ViewGroup editorBottomBar = findViewById(R.id.editor_bottom_bar);
            Context context = editorBottomBar.getContext();
            View giftView = mGiftView = LayoutInflater.from(context).inflate(R.layout.photo_editor_gift_layout, null, false);
            ImageView iconView = giftView.findViewById(R.id.btn_icon);
            TextView nameView = giftView.findViewById(R.id.btn_name);
            nameView.setText("Editor");
            AdImageLoader.display(iconView, giftEntity.getIconUrl(), context.getResources().getDrawable(R.drawable.gift_default_icon));
            // The gift button goes first in the bottom bar. Its width comes from the standard
            // image-button dimension, and its height fills the bar.
            editorBottomBar.addView(giftView, 0, new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.image_button_w), ViewGroup.LayoutParams.MATCH_PARENT));
            giftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppWallManager.getInstance().openGift(giftEntity);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // The app-wall listener is removed first, so no data callback reaches an activity that is
        // being torn down.
        AppWallManager.getInstance().unregisterDataChangedListener(this);
        // The history clear, cache release and deletion of the edit cache folder run off the UI
        // thread. They may finish after the activity is gone.
        ThreadPools.getBackgroundExecutor().execute(new Runnable() {
            public void run() {
                EditHistory.getInstance().clear();
                System.gc();
                AppUiUtils.releaseCache();
                FileUtil.deleteFile(StorageUtil.getEditCacheDir(PhotoEditorActivity.this));
            }
        });
        AppCleaner.clean();
        KeyboardHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStackChanged(final int undoCount, final int redoCount) {
        runOnUiThread(new Runnable() {
            public void run() {
                mUndoBtn.setEnabled(undoCount > 0);
                mUndoBtn.setAlpha(undoCount > 0 ? 1F : 0.4F);
                mRedoBtn.setEnabled(redoCount > 0);
                mRedoBtn.setAlpha(redoCount > 0 ? 1F : 0.4F);
                // Both buttons stay invisible until the history holds at least one entry in either
                // stack.
                if (undoCount > 0 || redoCount > 0) {
                    mUndoBtn.setVisibility(View.VISIBLE);
                    mRedoBtn.setVisibility(View.VISIBLE);
                } else {
                    mUndoBtn.setVisibility(View.INVISIBLE);
                    mRedoBtn.setVisibility(View.INVISIBLE);
                }
            }
        });
        needPopSaveDialog = undoCount > 0;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view.getId() == R.id.compare_btn) {
            // Pressing the button hides the edited overlay and shows the original. Release, cancel
            // or an outside touch brings the edited view back.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStickerView.setVisibility(View.INVISIBLE);
                    mImageSource.setVisibility(View.VISIBLE);
                    view.setPressed(true);
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mStickerView.setVisibility(View.VISIBLE);
                    mImageSource.setVisibility(View.GONE);
                    view.setPressed(false);
                    break;
            }
            // Consuming ACTION_DOWN is what lets the view receive the matching ACTION_UP or
            // ACTION_CANCEL.
            return true;
        }
        return false;
    }

    /**
     * Starts or stops the spinner. While on, the window ignores touches, so each call with true
     * needs a later call with false.
     */
    public void processing(boolean isShow) {
        if (isShow) {
            mProgressDrawable.start();
            // block touches while work is in progress
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            mProgressDrawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Posts to the sticker view so the frame's measured size is ready. The view is then sized to
     * the largest box with the picture's aspect ratio that fits inside the frame.
     */
    public void resetLayoutSize() {
        mStickerView.post(new Runnable() {
            public void run() {
                if (mCurrentBitmap == null) {
                    return;
                }
                float pictureHWRatio = ((float) mCurrentBitmap.getHeight()) / mCurrentBitmap.getWidth();
                int outWidth = mEditFrameLayout.getWidth();
                int outHeight = mEditFrameLayout.getHeight();
                float layoutHWRatio = ((float) outHeight) / outWidth;
                ViewGroup.LayoutParams layoutParams = mStickerView.getLayoutParams();
                // Example with a 1080x1920 frame (ratio 1.78). A 1000x3000 picture (ratio 3.0) is
                // taller, so the result is 640x1920. A 3000x4000 picture (ratio 1.33) is wider, so
                // the result is 1080x1440.
                if (pictureHWRatio >= layoutHWRatio) {
                    layoutParams.width = (int) (((float) outHeight) / pictureHWRatio);
                    layoutParams.height = outHeight;
                } else if (pictureHWRatio < layoutHWRatio) {
                    layoutParams.width = outWidth;
                    layoutParams.height = (int) (((float) outWidth) * pictureHWRatio);
                }
                mStickerView.setLayoutParams(layoutParams);
            }
        });
    }


    public void saveCurrentBitmap() {
        // Saving is refused when getAvailableSpace reports 50,000,000 or less.
        if (AppUiUtils.getAvailableSpace() <= 50 * 1000 * 1000) {
            ToastUtils.show(this, R.string.space_is_running_out_of);
            return;
        }
        processing(true);
        // The shorter side of the sticker view is scaled to the maximum picture size. A 1080x1440
        // view with a maximum of 2160 gets a scale of 2.0 on both axes.
        int length = mStickerView.getWidth() >= mStickerView.getHeight() ?
                mStickerView.getHeight() : mStickerView.getWidth();
        float scale = (float) CameraSettings.getInstance().getMaxPictureSize() / length;
        // The rendered bitmap comes from the sticker view, so the picture and its stickers are
        // combined in the output.
        final Bitmap bitmap = mStickerView.createBitmap(scale, scale);
        if (bitmap == null) {
            processing(false);
            ToastUtils.show(this, R.string.save_error_message);
            return;
        }
        if (isFromBeautify) {
            if (!bitmap.isRecycled()) {

                // When opened from the beautify flow, the render is written to a cache JPEG. Its
                // path and size go back to the caller as a media entity, and the editor ends.
                ThreadPools.getBackgroundExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final File file = getOutputFile();
                        BitmapSaver.save(bitmap, file, Bitmap.CompressFormat.JPEG, false);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("PHOTO_EDITOR_ENTITY", MediaEntityFactory.create(file.getAbsolutePath(), 1, bitmap.getWidth(), bitmap.getHeight(), 0L));
                                setResult(RESULT_OK, intent);
                                AndroidUtil.end(PhotoEditorActivity.this);
                            }
                        });
                    }
                });
            }
        } else {//保存bitmap的
            // Otherwise the gallery save runs on its own executor. On success the unsaved flag is
            // cleared, and the saved photo opens after the save ad.
            new SaveBitmapTask((Application) getApplicationContext(), bitmap, new SaveBitmapTask.SaveCallback() {
                @Override
                public void onSaveComplete(Uri uri, String path) {
                    processing(false);
                    if (uri != null) {
                        needPopSaveDialog = false;
                        AdManager.getInstance().showSaveAd(PhotoEditorActivity.this, () -> ActivityLauncher.openSavedImage(PhotoEditorActivity.this, path));
                    }

                }
            }).executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    /**
     * Fills the field with the selected text sticker's text, placing the cursor at its end, or
     * clears it for a new sticker. Focusing and showing the keyboard then triggers onKeyboardShow.
     */
    public void showEditLayout() {
        Sticker currentSticker = mStickerView.getCurrentSticker();
        if (currentSticker instanceof TextSticker) {
            String text = ((TextSticker) currentSticker).getText();
            if (!TextUtils.isEmpty(text)) {
                mEditText.setText(text);
                mEditText.setSelection(text.length());
            }
        } else {
            mEditText.setText("");
        }
        mEditText.requestFocus();
        InputMethodUtil.showSoftInput(mEditText, this);
    }

    public void showOperationBar() {
        mToolbarBtns.setVisibility(View.VISIBLE);
        navigationBar.setVisibility(View.VISIBLE);
        // Clearing the handled sticker deselects it, and the redraw removes its handles.
        mStickerView.setHandlingSticker(null);
        mStickerView.invalidate();
    }

    //显示下方表情
    public void showStickerFunctionView(boolean show) {
        // The sticker panel is created on first use; later calls only show it again. Either way it
        // becomes the active panel for back and save.
        if (show) {
            if (editorStickerView == null) {
                editorStickerView = new EditorStickerView(this, mStickerView);
                editorStickerView.show(false, true);
            } else {
                editorStickerView.show(false, false);
            }
            stickerFunctionView = editorStickerView;
        } else {
            // Hiding acts only when the sticker panel is the active one, so a call here never
            // closes the text panel.
            if (null != editorStickerView && stickerFunctionView instanceof EditorStickerView) {
                editorStickerView.hide(true);
            }
        }
    }

    public void showTextStickerFunctionView(boolean show) {
        if (show) {
            // Same lazy pattern for the text panel. Reopening refreshes its data, for example
            // after a different text sticker is selected.
            if (editorTextStickerView == null) {
                editorTextStickerView = new EditorTextStickerView(this, mStickerView);
                editorTextStickerView.show(true, true);
            } else {
                editorTextStickerView.show(true, false);
                editorTextStickerView.refreshData();
            }
            stickerFunctionView = editorTextStickerView;
        } else {
            // The text panel is hidden only when it is the active one.
            if (null != editorTextStickerView && stickerFunctionView instanceof EditorTextStickerView) {
                editorTextStickerView.hide(true);
            }
        }
    }
}
