/*
 * Runs a free-form collage editor: photos arriving in the "PHOTO_DATUM" intent extra are decoded
 * on a background thread into PhotoStickers on mFreeStyleView, while mStickerView is a separate
 * layer for ordinary and text stickers. Bottom-bar buttons lazily create tool panels and remember
 * the last one in mFunctionView; back presses, root-view touches and showActionBar consult it. The
 * action bar slides by animating its top margin through onAnimationUpdate. Saving draws
 * mCollageParent into a bitmap on the UI thread and writes a PNG on a worker. Leaving returns the
 * current photo list as the result. processing(true) blocks all window touches until
 * processing(false) is called.
 */
package com.prisario.camera.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import org.greenrobot.eventbus.Subscribe;
import com.prisario.base.BaseActivity;
import com.prisario.camera.entity.Photo;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.util.thread.ThreadPools.BackgroundExecutor;
import com.prisario.camera.ui.freestyle.AdjustView;
import com.prisario.camera.ui.freestyle.BackgroundView;
import com.prisario.camera.ui.freestyle.BorderView;
import com.prisario.camera.ui.freestyle.FilterView;
import com.prisario.camera.ui.freestyle.FreestyleDoodleView;
import com.prisario.camera.ui.freestyle.FreestyleFrameView;
import com.prisario.photoeditor.ui.freestyle.FreestyleFrameMenu;
import com.prisario.camera.ui.freestyle.FreestyleSinglePhotoView;
import com.prisario.camera.ui.freestyle.RatioView;
import com.prisario.camera.ui.function.FunctionView;
import com.prisario.camera.ui.freestyle.ThreeLevelView;
import com.prisario.camera.ui.sticker.FreestyleStickerView;
import com.prisario.camera.ui.sticker.FreestyleTextStickerView;
import com.prisario.camera.ui.sticker.StickerFunctionView;
import com.prisario.camera.utils.BitmapSaver;
import com.prisario.camera.utils.BlurHelper;
import com.prisario.camera.utils.MediaValues;
import com.prisario.camera.utils.BackgroundImageLoader;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.AppUiUtils;
import com.prisario.photoeditor.photoeditor.utils.MediaScanner;
import com.prisario.camera.utils.KeyboardHelper;
import com.android.camera.util.CameraSettings;
import com.prisario.camera.view.freestyle.FreeStyleView;
import com.prisario.camera.view.freestyle.PhotoSticker;
import com.prisario.camera.view.sticker.StickerIcon;
import com.prisario.camera.view.sticker.DeleteIconEvent;
import com.prisario.camera.view.sticker.EditIconEvent;
import com.prisario.camera.view.sticker.RotateIconEvent;
import com.prisario.camera.view.sticker.StickerOperationListener;
import com.prisario.camera.view.sticker.Sticker;
import com.prisario.camera.view.sticker.TextSticker;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.cleaner.AppCleaner;
import com.prisario.photoeditor.ui.freestyle.FreestyleGlitchMenu;
import com.lb.library.DisplayUtils;
import com.lb.library.InputMethodUtil;
import com.lb.library.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import photo.filter.selfie.beauty.camera.R;

/**
 * The activity is its own listener: onAnimationUpdate serves both action-bar animators, onClick
 * handles every button registered in bindView, and onTouch on the root view closes open panels on
 * a press.
 */
public class FreeStyleActivity extends BaseActivity implements ValueAnimator.AnimatorUpdateListener,
        View.OnClickListener, View.OnTouchListener, EditIconEvent.Host {
    /**
     * Request codes that onActivityResult matches, each only together with RESULT_OK; the eight
     * values must stay distinct.
     */
    public static final int REQUEST_ADD_PHOTO_CODE = 2;
    public static final int REQUEST_REPLACE_PHOTO_CODE = 3;
    public static final int REQUEST_CROP_PHOTO_CODE = 4;
    public static final int REQUEST_MOSAIC_PHOTO_CODE = 5;
    public static final int REQUEST_PICK_PICTURE_CODE = 6;
    public static final int REQUEST_MORE_BACKGROUND_CODE = 7;
    public static final int REQUEST_MORE_STICKER_CODE = 8;
    public static final int REQUEST_FRAME_SHOP_CODE = 36;
    /**
     * Canvas holding the photo stickers; tool panels receive it in their constructors, and
     * setBackData and savePic read it.
     */
    public FreeStyleView mFreeStyleView;
    /**
     * Both animators report to onAnimationUpdate, which writes the action bar's top margin; their
     * start and end values are set just before each start.
     */
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    /**
     * Decoration layer for ordinary and text stickers, kept apart from the photo stickers on
     * mFreeStyleView; the text button stops adding at 7 stickers on it.
     */
    private StickerView mStickerView;
    private FrameLayout mActionBar;
    private FrameLayout mBottomBar;
    /**
     * Container whose size is the canvas size; reDrawModelArea resizes it, and savePic draws it
     * into the saved bitmap.
     */
    private FrameLayout mCollageParent;
    private FreestyleSinglePhotoView mSinglePhotoEditView;
    /**
     * Photos from the launching intent; read only by the worker in setBitmap.
     */
    private ArrayList<Photo> photoArrayList;
    private LinearLayout.LayoutParams mActionBarLayoutParams;
    private AdjustView mAdjustView;
    private BorderView mBorderView;
    private ThreeLevelView mThreeLevelView;
    private BackgroundView mBackgroundView;
    private FilterView mFilterView;
    private RatioView mRatioView;
    private View mEditTextLayout;
    private ImageView mEditOkBtn;
    private CircularProgressDrawable mProgressDrawable;
    /**
     * Whichever of the sticker or text-sticker panels was shown last; the show methods check its
     * type so hiding one panel never closes the other.
     */
    private StickerFunctionView stickerFunctionView;
    private FreestyleStickerView mFreestyleStickerView;
    private FreestyleDoodleView mDoodleView;
    private FreestyleFrameView mFrameView;
    private FreestyleFrameMenu mFrameMenu;
    private FreestyleFrameView mGlitchView;
    /**
     * True from bindView on and after every click that ends in a break; the save callback clears
     * it so a later back press exits without the exit dialog.
     */
    private boolean needPopSaveDialog;
    private View mAdBannerView;
    private FreestyleTextStickerView mFreestyleTextStickView;
    private AppCompatEditText mEditText;
    /**
     * Written by a worker thread and read on the UI thread through getRsBlur, hence volatile; it
     * stays null until that worker finishes.
     */
    private volatile BlurHelper mRsBlur;
    /**
     * Guarded together with mRsBlur by the activity's lock, so either onDestroy or the creating
     * worker releases the helper, not both or neither.
     */
    private boolean mBlurReleased;
    /**
     * Last tool panel opened from onClick; null until the first one is opened.
     */
    private FunctionView mFunctionView;
    /**
     * File paths of background pictures picked through REQUEST_PICK_PICTURE_CODE, created on the
     * first pick and null before it.
     */
    private ArrayList<String> mBackgroundBlurPictures;

    /**
     * Renders the canvas at the configured save width, writes it as a PNG, adds it to MediaStore,
     * then opens it in the viewer.
     */
    private void savePic() {
        // The threshold is 50,000,000 bytes; at or below it the save stops before touches are
        // blocked.
        if (AppUiUtils.getAvailableSpace() <= 50 * 1000 * 1000) {
            ToastUtils.show(this, R.string.space_is_running_out_of);
            return;
        }
        // The window stops taking touches until the UI-thread callback below calls
        // processing(false), so nothing can be edited while the image is being saved.
        processing(true);
        // Selection handles, the single-photo menu and the container's foreground are cleared
        // first so none of them is drawn into the image.
        mSinglePhotoEditView.hideMenuWithoutAnim();
        mFreeStyleView.setHandlingSticker(null);
        mStickerView.setHandlingSticker(null);
        if (mCollageParent.getForeground() != null) {
            mCollageParent.setForeground(null);
        }
        // Scale maps the on-screen width to the save width: a 720 px wide container saved at width
        // 1080 gives 1.5, so a 720 x 720 canvas becomes a 1080 x 1080 bitmap.
        int width = CameraSettings.getInstance().getSaveWidth();
        float scale = width / (float) mCollageParent.getWidth(), s = width / (float) mCollageParent.getWidth();
        final Bitmap bitmap = Bitmap.createBitmap(width, (int) (mCollageParent.getHeight() * scale), Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(bitmap);
        cs.scale(scale, s);
        // This draws the live view hierarchy on the UI thread; only encoding and writing
        // happen on the background thread.
        mCollageParent.draw(cs);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The quoted IMG is a literal prefix followed by the date and time, then ".png" is
                // appended.
                String name = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault())
                        .format(System.currentTimeMillis()).concat(".png");
                final File file = new File(CameraSettings.getInstance().getSavePath(), name);
                BitmapSaver.save(bitmap, file, Bitmap.CompressFormat.PNG, false);
                // A failed MediaStore insert is only logged; the finally block still starts the
                // media scan for the written file.
                try {
                    ContentValues cv = MediaValues.create(file.getAbsolutePath(),
                            name,
                            file.length(),
                            bitmap.getWidth(),
                            bitmap.getHeight());
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    new MediaScanner(getApplication(), file, "image/png", null);
                }
                // UI work returns to the main thread: unblock touches, mark the work as saved, and
                // open the file that was written.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        needPopSaveDialog = false;
                        processing(false);
                        ActivityLauncher.openSavedImage(FreeStyleActivity.this, file.getAbsolutePath());
                    }
                });
            }
        });
    }


    /**
     * Builds the activity result from the photo stickers now on the canvas, not from the photos
     * that arrived.
     */
    private void setBackData() {
        ArrayList<Photo> photos = new ArrayList<>();
        List<PhotoSticker> photoStickers = mFreeStyleView.getPhotoStickers();
        for (PhotoSticker photoSticker : photoStickers) {
            // inJustDecodeBounds reads only the image size, so no pixel memory is allocated per
            // photo; a file that cannot be read yields whatever size values BitmapFactory leaves
            // in the options.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photoSticker.getPath(), options);
            photos.add(new Photo(photoSticker.getPath(), options.outWidth, options.outHeight));
        }
        Intent intent = new Intent();
        // Same extra key as the incoming intent, so the caller reads the edited list the way it
        // passed the original.
        intent.putParcelableArrayListExtra("PHOTO_DATUM", photos);
        setResult(RESULT_OK, intent);
    }


    /**
     * Loads every photo of photoArrayList into a PhotoSticker on a worker thread, with touches
     * blocked until the stickers are set on the canvas.
     */
    private void setBitmap() {
        // Filled only by the worker and read on the UI thread after the loop has ended.
        final List<PhotoSticker> stickers = new ArrayList<>();
        processing(true);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < photoArrayList.size(); i++) {
                    String key = photoArrayList.get(i).getPath();
                    try {
                        // Glide is called synchronously here through submit().get(), which is why
                        // this runs off the UI thread; override(640, 640) bounds the decoded size
                        // and the disk cache is skipped.
                        Drawable drawable = Glide.with(FreeStyleActivity.this)
                                .asDrawable()
                                .load(key)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .override(640, 640)
                                .submit()
                                .get();
                        // The path is given for both path arguments of the sticker.
                        PhotoSticker photoSticker;
                        photoSticker = new PhotoSticker(
                                FreeStyleActivity.this,
                                drawable, key, key);
                        stickers.add(photoSticker);
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The extra post queues setStickers behind messages already pending for
                        // the view, after the canvas sizing done in bindView.
                        mFreeStyleView.post(new Runnable() {
                            @Override
                            public void run() {
                                mFreeStyleView.setStickers(stickers);
                                processing(false);
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        photoArrayList = getIntent().getParcelableArrayListExtra("PHOTO_DATUM");
        mProgressDrawable = AppUiUtils.createProgressDrawable(this);
        findViewById(R.id.process_progress).setBackground(mProgressDrawable);
        // Root-view touches go to onTouch, which closes open panels on a press.
        view.setOnTouchListener(this);
        mActionBar = findViewById(R.id.action_bar);
        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
        // Both animators start with a dummy 0..0 range; hideActionBar and showActionBar set the
        // real range before each run.
        showAnimator = ObjectAnimator.ofInt(0, 0);
        hideAnimator = ObjectAnimator.ofInt(0, 0);
        showAnimator.addUpdateListener(this);
        hideAnimator.addUpdateListener(this);
        mBottomBar = findViewById(R.id.bottom_bar);
        mEditTextLayout = findViewById(R.id.edit_text_layout);
        mEditOkBtn = findViewById(R.id.edit_ok_btn);
        findViewById(R.id.edit_cancel_btn).setOnClickListener(this);
        findViewById(R.id.edit_ok_btn).setOnClickListener(this);
        mEditText = findViewById(R.id.edit_text);
        // The confirm button is only visible while the field holds text, so empty text cannot be
        // confirmed.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    mEditOkBtn.setVisibility(View.GONE);
                } else {
                    mEditOkBtn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Keyboard visibility drives the text editor: showing pads the edit bar above the keyboard
        // height, and hiding commits the text.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow(int bottom) {
                mEditTextLayout.setPadding(0, 0, 0, bottom);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onKeyboardHide(int bottom) {
                mEditTextLayout.setVisibility(View.GONE);
                mActionBar.setVisibility(View.VISIBLE);
                // On hide, empty text does nothing; text equal to the selected text sticker's text
                // changes nothing; other text either updates the selected text sticker or becomes
                // a new white sticker.
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    if (mStickerView.getCurrentSticker() instanceof TextSticker) {
                        if (mEditText.getText().toString().equals(((TextSticker) mStickerView.getCurrentSticker()).getText())) {
                            return;
                        }
                        ((TextSticker) mStickerView.getCurrentSticker()).setText(mEditText.getText().toString()).update();
                        mStickerView.invalidate();
                    } else {
                        mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
                    }
                }
            }
        });
        mCollageParent = findViewById(R.id.collage_parent);
        mFreeStyleView = findViewById(R.id.freestyle_view);
        // Icons for photo stickers: delete and rotate, each with a 10 dp radius converted to
        // pixels.
        int smallSize = DisplayUtils.dpToPx(this, 10f);
        StickerIcon deleteIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_delete, null), 0);
        deleteIcon.setIconRadius(smallSize);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon rotateIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_rotate, null), 3);
        rotateIcon.setIconRadius(smallSize);
        rotateIcon.setIconEvent(new RotateIconEvent());
        mFreeStyleView.setIcons(Arrays.asList(deleteIcon, rotateIcon));
        mFreeStyleView.setLocked(false);
        mFreeStyleView.setConstrained(true);
        // Touch callbacks of the photo canvas decide when the single-photo menu opens and closes.
        mFreeStyleView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onBlankTouch(MotionEvent event) {
                if (mSinglePhotoEditView != null) {
                    mSinglePhotoEditView.hideMenu(false);
                }
            }

            @Override
            public void onStickerDragStart(Sticker sticker) {
                if (mSinglePhotoEditView != null) {
                    mSinglePhotoEditView.hideMenu(false);
                }
            }

            // With the menu fully shown, tapping the same sticker again or leaving no selection
            // closes it; with it not fully shown, a tap opens it only if a sticker is selected.
            @Override
            public void onStickerClicked(Sticker sticker, boolean selectedChange) {
                if (mSinglePhotoEditView != null) {
                    if (mSinglePhotoEditView.isWholeShow()) {
                        if (!selectedChange || mFreeStyleView.getCurrentSticker() == null) {
                            mSinglePhotoEditView.hideMenu(false);
                            return;
                        }
                    } else if (mFreeStyleView.getCurrentSticker() == null) {
                        return;
                    }
                    showSinglePhotoEdit();
                }
            }
        });

        mFreeStyleView.setBackground(getResources().getDrawable(R.drawable.graduient_background2));
        // Photos load asynchronously while the canvas is sized at once: a square of screen width,
        // e.g. 1080 x 1080 on a 1080 px wide screen.
        setBitmap();
        int space = DisplayUtils.getScreenWidth(this);
        reDrawModelArea(space, space);
        mStickerView = findViewById(R.id.sticker_view);
        int smallSize0 = DisplayUtils.dpToPx(this, 10f);
        StickerIcon deleteIcon0 = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_delete, null), 0);
        deleteIcon0.setIconRadius(smallSize0);
        deleteIcon0.setIconEvent(new DeleteIconEvent());

        StickerIcon editIcon0 = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_edit, null), 2);
        editIcon0.setIconRadius(smallSize0);
        editIcon0.setIconEvent(new EditIconEvent(this));

        StickerIcon rotateIcon0 = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_rotate, null), 3);
        rotateIcon0.setIconRadius(smallSize0);
        rotateIcon0.setIconEvent(new RotateIconEvent());
        mStickerView.setIcons(Arrays.asList(deleteIcon0, rotateIcon0));
        mStickerView.setLocked(false);
        mStickerView.setConstrained(true);
        // Blank touches close both sticker panels; dragging closes the text panel; a click shows
        // the text panel only for a text sticker.
        mStickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onBlankTouch(MotionEvent event) {
                showStickerFunctionView(false);
                showTextStickerFunctionView(false);
            }

            @Override
            public void onStickerDragStart(Sticker sticker) {
                showTextStickerFunctionView(false);
            }

            @Override
            public void onStickerClicked(Sticker sticker, boolean newlySelected) {
                showTextStickerFunctionView(sticker instanceof TextSticker);
            }
        });
        mThreeLevelView = new ThreeLevelView(this);
        // Editing a single photo slides the action bar out; ending it slides the bar back and
        // clears the photo selection.
        mSinglePhotoEditView = new FreestyleSinglePhotoView(this, mFreeStyleView, new FreestyleSinglePhotoView.SinglePhotoListener() {
            @Override
            public void onEditStart() {
                hideActionBar();
            }

            @Override
            public void onEditEnd() {
                showActionBar();
                mFreeStyleView.setHandlingSticker(null);
                mFreeStyleView.invalidate();
            }
        });
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);


        // Each menu item only registers this activity as its click listener; the actions live in
        // onClick.
        LinearLayout add = findViewById(R.id.add);
        add.setOnClickListener(this);
        AppUiUtils.setupMenuItem(add, R.drawable.vector_add_picture, R.string.photoeditor_add);

        LinearLayout ratio = findViewById(R.id.ratio);
        ratio.setOnClickListener(this);
        AppUiUtils.setupMenuItem(ratio, R.drawable.vector_ratio, R.string.ratio);

        LinearLayout border = findViewById(R.id.border);
        border.setOnClickListener(this);
        AppUiUtils.setupMenuItem(border, R.drawable.vector_all_border, R.string.border);

        LinearLayout background = findViewById(R.id.background);
        background.setOnClickListener(this);
        AppUiUtils.setupMenuItem(background, R.drawable.vector_background, R.string.background);

        LinearLayout filter = findViewById(R.id.filter);
        filter.setOnClickListener(this);
        AppUiUtils.setupMenuItem(filter, R.drawable.vector_main_filter, R.string.photoeditor_main_filters);

        LinearLayout adjust = findViewById(R.id.adjust);
        adjust.setOnClickListener(this);
        AppUiUtils.setupMenuItem(adjust, R.drawable.vector_main_adjust, R.string.photoeditor_main_adjust);

        LinearLayout sticker = findViewById(R.id.sticker);
        sticker.setOnClickListener(this);
        AppUiUtils.setupMenuItem(sticker, R.drawable.vector_main_sticker, R.string.sticker);

        LinearLayout doodle = findViewById(R.id.doodle);
        doodle.setOnClickListener(this);
        AppUiUtils.setupMenuItem(doodle, R.drawable.vector_main_doodle, R.string.photoeditor_main_doodle);

        LinearLayout text = findViewById(R.id.text_sticker);
        text.setOnClickListener(this);
        AppUiUtils.setupMenuItem(text, R.drawable.vector_main_sticker_text, R.string.photoeditor_main_text);

        LinearLayout frame = findViewById(R.id.frame);
        frame.setOnClickListener(this);
        AppUiUtils.setupMenuItem(frame, R.drawable.vector_main_frame, R.string.photoeditor_frame);

        LinearLayout glitch = findViewById(R.id.glitch);
        glitch.setOnClickListener(this);
        AppUiUtils.setupMenuItem(glitch, R.drawable.vector_main_filter, R.string.glitch);
        mAdBannerView = findViewById(R.id.layout_ad_banner);
        // Set last so the exit dialog is active from the start.
        needPopSaveDialog = true;
    }

    /**
     * Makes the text sticker added when the keyboard hides with new text: white, size 24, centred;
     * update() is called after the setters, before the sticker is returned.
     */
    public TextSticker createTextStickerWithColor(String text) {
        TextSticker sticker = new TextSticker(this, 0);
        sticker.setText(text);
        sticker.setTextColor(Color.WHITE);
        sticker.setTextSize(24f);
        sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        sticker.update();
        return sticker;
    }

    /**
     * Null until the first background picture has been picked.
     */
    public ArrayList<String> getBackgroundBlurPictures() {
        return mBackgroundBlurPictures;
    }

    /**
     * Besides returning the layout, starts building the blur helper on a worker thread. Under the
     * activity's lock, the worker releases the new helper at once if onDestroy has already set
     * mBlurReleased, and otherwise publishes it in mRsBlur.
     */
    @Override
    protected int getLayoutId() {
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BlurHelper helper = new BlurHelper(FreeStyleActivity.this);
                synchronized (FreeStyleActivity.this) {
                    if (mBlurReleased) {
                        helper.release();
                    } else {
                        mRsBlur = helper;
                    }
                }
            }
        });
        return R.layout.activity_free_style;
    }

    /**
     * Returns null while the worker is still building the helper; callers must handle that.
     */
    public BlurHelper getRsBlur() {
        return mRsBlur;
    }

    /**
     * Runs only when the bar is fully shown (top margin 0): the ad banner is hidden and the margin
     * animates up by the bar's height, e.g. 0 to -150 for a 150 px bar.
     */
    public void hideActionBar() {
        if (mActionBarLayoutParams != null && mActionBarLayoutParams.topMargin == 0) {
            mAdBannerView.setVisibility(View.GONE);
            hideAnimator.setIntValues(0, -mActionBar.getHeight());
            hideAnimator.start();
        }
    }

    /** Closes the shown tool panel (the frame menu's confirm, the glitch menu's close). */
    public void hideMenu() {
        if (mFunctionView != null) {
            mFunctionView.hide();
        }
    }

    /** The ratio page's choice: the canvas at width / height ratio, -1 the first photo's ratio. */
    public void setCollageViewRatio(float ratio) {
        mRatioView.setRatio(ratio);
    }

    /**
     * Hides the bottom bar but keeps its space, since INVISIBLE still takes part in layout.
     */
    public void hideOperationBar() {
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_PHOTO_CODE && RESULT_OK == resultCode) {
            Photo photo = data.getParcelableExtra("PHOTO_DATUM");
            BackgroundImageLoader.loadSticker(
                    this,
                    photo.getPath(),
                    photo.getPath(),
                    mFreeStyleView);
        } else if (requestCode == REQUEST_REPLACE_PHOTO_CODE && RESULT_OK == resultCode) {
            Photo photo = data.getParcelableExtra("PHOTO_DATUM");
            BackgroundImageLoader.loadSticker(
                    this,
                    photo.getPath(),
                    photo.getPath(),
                    mFreeStyleView,
                    false);
        } else if (requestCode == REQUEST_CROP_PHOTO_CODE && RESULT_OK == resultCode) {
            String path = data.getStringExtra("CROP_PATH");
            BackgroundImageLoader.loadSticker(
                    this,
                    mFreeStyleView.getCurrentSticker() != null ? mFreeStyleView.getCurrentSticker().getPath() : "",
                    path,
                    mFreeStyleView,
                    true);

        } else if (requestCode == REQUEST_MOSAIC_PHOTO_CODE && RESULT_OK == resultCode) {
            String path = data.getStringExtra("MOSAIC_PATH");
            BackgroundImageLoader.loadSticker(
                    this,
                    mFreeStyleView.getCurrentSticker() != null ? mFreeStyleView.getCurrentSticker().getPath() : "",
                    path,
                    mFreeStyleView,
                    true);
        } else if (requestCode == REQUEST_PICK_PICTURE_CODE && RESULT_OK == resultCode) {
            // The picked URI is turned into a file path through the DATA column; a null cursor, an
            // empty cursor or a missing column falls back to the URI's own path.
            if (data == null) {
                return;
            }
            Uri u = data.getData();
            if (u != null) {
                Cursor c = getContentResolver().query(u, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                String path;
                if (c == null) {
                    path = u.getPath();
                } else {
                    try {
                        int index = c.getColumnIndex(MediaStore.Images.Media.DATA);
                        path = c.moveToFirst() && index >= 0 ? c.getString(index) : u.getPath();
                    } finally {
                        c.close();
                    }
                }
                // Picked paths accumulate in order, duplicates included, and the newest is handed
                // to the background panel.
                if (mBackgroundBlurPictures == null) {
                    mBackgroundBlurPictures = new ArrayList<>();
                }
                mBackgroundBlurPictures.add(path);
                mBackgroundView.onImagePickBack(path);
            }
        } else if (requestCode == REQUEST_MORE_BACKGROUND_CODE && RESULT_OK == resultCode) {
            if (mBackgroundView != null) {
                // The more-backgrounds and more-stickers results share a pattern: reload local
                // data when it changed, then open the group named in "USE_GROUP" if one is given.
                if (data.getBooleanExtra("LOCAL_DATA_CHANGE", false)) {
                    mBackgroundView.setData();
                }
                String albumName = data.getStringExtra("USE_GROUP");
                if (albumName != null) {
                    mBackgroundView.openFolder(albumName);
                }
            }
            //更多贴纸
        } else if (requestCode == REQUEST_MORE_STICKER_CODE && RESULT_OK == resultCode) {
            if (mFreestyleStickerView != null) {
                if (data.getBooleanExtra("LOCAL_DATA_CHANGE", false)) {
                    mFreestyleStickerView.setData();
                }
                String albumName = data.getStringExtra("USE_GROUP");
                if (albumName != null) {
                    mFreestyleStickerView.setSelectPager(albumName);
                }
            }
            // Frames downloaded in the shop show in the frame menu.
        } else if (requestCode == REQUEST_FRAME_SHOP_CODE && RESULT_OK == resultCode) {
            if (mFrameMenu != null && data.getBooleanExtra("LOCAL_DATA_CHANGE", false)) {
                mFrameMenu.reload();
            }
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Shared by both animators: each frame writes the animated value into the bar's top margin
        // and reapplies the params to trigger a layout.
        mActionBarLayoutParams.topMargin = (Integer) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    @Override
    public void onBackPressed() {
        if (mSinglePhotoEditView.hideMenu(true)) {
            return;
        }
        if (mThreeLevelView != null && mThreeLevelView.hideIfShowing()) {
            return;
        }
        if (mFunctionView != null && mFunctionView.onBackPressed()) {
            return;
        }
        if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
            return;
        }
        if (needPopSaveDialog && mFreeStyleView.getStickerCount() > 0) {
            AppUiUtils.showExitDialog(this, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setBackData();
                    FreeStyleActivity.super.onBackPressed();
                }
            });
        } else {
            setBackData();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add:
                // At most 9 photos: picking is offered only while fewer than 9 photo stickers
                // exist.
                if (mFreeStyleView.getStickerCount() < 9) {
                    ActivityLauncher.pickPhoto(this, REQUEST_ADD_PHOTO_CODE);
                } else {
                    ToastUtils.show(this, R.string.collage_photo_amount_tip);
                }
                break;
            case R.id.ratio:
                if (mRatioView == null) {
                    mRatioView = new RatioView(this);
                    mRatioView.show(true);
                } else {
                    mRatioView.show(false);
                }
                mFunctionView = mRatioView;
                break;
            case R.id.border:
                if (mBorderView == null) {
                    mBorderView = new BorderView(this, mFreeStyleView);
                    mBorderView.show(true);
                } else {
                    mBorderView.show(false);
                }
                mFunctionView = mBorderView;
                break;
            case R.id.background:
                if (mBackgroundView == null) {
                    mBackgroundView = new BackgroundView(this, mFreeStyleView, mThreeLevelView);
                    mBackgroundView.show(true);
                } else {
                    mBackgroundView.show(false);
                }
                mFunctionView = mBackgroundView;
                break;
            case R.id.filter:
                if (mFilterView == null) {
                    mFilterView = new FilterView(this, mFreeStyleView);
                    mFilterView.show(true);
                } else {
                    mFilterView.show(false);
                }
                mFunctionView = mFilterView;
                break;
            case R.id.adjust:
                if (mAdjustView == null) {
                    mAdjustView = new AdjustView(this, mFreeStyleView);
                    mAdjustView.show(true);
                } else {
                    mAdjustView.show(false);
                }
                mFunctionView = mAdjustView;
                break;
            case R.id.sticker:
                showStickerFunctionView(true);
                break;
            case R.id.doodle:
                if (mDoodleView == null) {
                    mDoodleView = new FreestyleDoodleView(this);
                    mDoodleView.show(true);
                } else {
                    mDoodleView.show(false);
                }
                mFunctionView = mDoodleView;
                break;
            case R.id.text_sticker:
                // The limit counts every sticker on mStickerView, not only text stickers.
                int maxStickers = 7;
                if (mStickerView.getStickerCount() >= maxStickers) {
                    AppUiUtils.showStickerLimitTip(this);
                    break;
                }
                showEditLayout();
                break;
            case R.id.frame:
                if (mFrameView == null) {
                    // The frame menu is kept in a field so a frame-shop result can reload it.
                    mFrameView = new FreestyleFrameView(this, mFrameMenu = new FreestyleFrameMenu(this));
                    mFrameView.show(true);
                } else {
                    mFrameView.show(false);
                }
                mFunctionView = mFrameView;
                break;
            case R.id.glitch:
                // The glitch menu works on the selected photo, or on the whole canvas.
                mFreeStyleView.setCurrentPhoto(mFreeStyleView.getCurrentSticker());
                if (mGlitchView == null) {
                    mGlitchView = new FreestyleFrameView(this, new FreestyleGlitchMenu(this, mFreeStyleView));
                    mGlitchView.show(true);
                } else {
                    mGlitchView.show(false);
                }
                mFunctionView = mGlitchView;
                break;
            case R.id.save_btn:
                // The sticker panel is closed before the capture starts.
                if (stickerFunctionView != null && stickerFunctionView.isShow()) {
                    stickerFunctionView.hide(false);
                }
                // savePic only starts the save; the break below sets needPopSaveDialog to true at
                // once, and the save's UI callback clears it later.
                savePic();
                break;
            case R.id.back_btn:
                onBackPressed();
                return;
            case R.id.edit_cancel_btn:
                // Cancel puts the selected sticker's text back, or empties the field, so the
                // keyboard-hide handler finds nothing new and changes no sticker.
                Sticker sticker = mStickerView.getCurrentSticker();
                if (sticker instanceof TextSticker) {
                    String text = ((TextSticker) sticker).getText();
                    if (!TextUtils.isEmpty(text)) {
                        mEditText.setText(text);
                        mEditText.setSelection(text.length());
                    }
                    InputMethodUtil.hideSoftInput(mEditText, this);
                } else {
                    mEditText.setText("");
                    InputMethodUtil.hideSoftInput(mEditText, this);
                }
                return;
            case R.id.edit_ok_btn:
                // Confirm only hides the keyboard; the keyboard-hide handler then applies the
                // text.
                InputMethodUtil.hideSoftInput(mEditText, this);
                return;
            default:
                return;
        }
        needPopSaveDialog = true;
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    @Subscribe
    public void onDataChanged(DataChangeEvent event) {
        // Any data-change event refreshes the stickers on the photo canvas.
        mFreeStyleView.updateSticker();
    }

    @Override
    protected void onDestroy() {
        AppCleaner.clean();
        AppUiUtils.release();
        super.onDestroy();
        // The keyboard listener is unregistered after super.onDestroy and the blur helper released
        // after that. A blur helper still being built on the worker thread at this point is
        // released by that task.
        KeyboardHelper.unregister(this);
        // Setting the flag and reading mRsBlur under the same lock as the creating worker means
        // the helper is released by exactly one side.
        synchronized (this) {
            mBlurReleased = true;
            if (mRsBlur != null) {
                mRsBlur.release();
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mSinglePhotoEditView.hideMenu(true)) {
                return true;
            }
            if (mThreeLevelView != null && mThreeLevelView.hideIfShowing()) {
                return true;
            }
            if (mFunctionView != null && mFunctionView.onBackPressed()) {
                return true;
            }
            if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
                return true;
            }

        }
        return false;
    }

    /**
     * Calls must pair: true starts the spinner and makes the whole window ignore touches, and only
     * a later false clears that flag.
     */
    public void processing(boolean processing) {
        if (processing) {
            mProgressDrawable.start();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            mProgressDrawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Sets the canvas container to the given size and relays out the photo stickers to the same
     * size, so both always agree.
     */
    public void reDrawModelArea(int space, int height) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCollageParent.getLayoutParams();
        layoutParams.width = space;
        layoutParams.height = height;
        mCollageParent.setLayoutParams(layoutParams);
        mFreeStyleView.reLayoutSticker(space, height);
    }

    public void showActionBar() {
        // With the single-photo menu fully hidden and the bar fully hidden, the bar slides in;
        // after the slide, a canvas wider in ratio than the collage space is shrunk to the space's
        // height.
        if (mSinglePhotoEditView.isWholeHide()) {
            if (mActionBarLayoutParams != null && mActionBarLayoutParams.topMargin == -mActionBar.getHeight()) {
                mAdBannerView.setVisibility(View.VISIBLE);
                showAnimator.setIntValues(-mActionBar.getHeight(), 0);
                // Any earlier listener is removed before one is added on each slide-in, so only one
                // runs on the shared animator.
                showAnimator.removeAllListeners();
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        View collagespace = findViewById(R.id.collage_space);
                        // Example: a 1080 x 900 space (ratio 1.2) and a 1080 x 1080 canvas (ratio
                        // 1.0) give 900 high and 900 * 1.0 + 0.5 truncated to 900 wide; if the
                        // space ratio is at or below the canvas ratio, nothing changes.
                        float previewRatio = collagespace.getWidth() / (float) collagespace.getHeight();
                        float lastRatio = mFreeStyleView.getWidth() / (float) mFreeStyleView.getHeight();
                        if (previewRatio <= lastRatio) {
                            return;
                        }
                        int newHeight = collagespace.getHeight();
                        int newWidth = (int) (collagespace.getHeight() * lastRatio + 0.5f);
                        reDrawModelArea(newWidth, newHeight);
                        // The listener removes itself only when it resized; otherwise it stays
                        // until the next slide-in clears it.
                        showAnimator.removeAllListeners();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            } else {
                return;
            }
        } else {
            // On this path the bar stays hidden while a tool panel is not fully hidden.
            if (mFunctionView != null && !mFunctionView.isWholeHide()) {
                return;
            }
            if (mActionBarLayoutParams != null
                    && mActionBarLayoutParams.topMargin == -mActionBar.getHeight()) {
                mAdBannerView.setVisibility(View.VISIBLE);
                showAnimator.setIntValues(-mActionBar.getHeight(), 0);
            } else {
                return;
            }
        }
        showAnimator.start();
    }

    /**
     * Prefills the field from the selected text sticker, or empties it, then focuses it and raises
     * the keyboard, which in turn shows the edit bar through the keyboard listener.
     */
    public void showEditLayout() {
        Sticker sticker = mStickerView.getCurrentSticker();
        if (sticker instanceof TextSticker) {
            String text = ((TextSticker) sticker).getText();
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

    /**
     * Also clears the sticker selection so no handles stay drawn once the bar is back.
     */
    public void showOperationBar() {
        mBottomBar.setVisibility(View.VISIBLE);
        mStickerView.setHandlingSticker(null);
        mStickerView.invalidate();
    }

    public void showSinglePhotoEdit() {
        mSinglePhotoEditView.showSinglePhotoEdit();
    }

    /**
     * Hiding happens only when the sticker panel is the current sticker panel, so a blank touch
     * does not close the text panel through this method.
     */
    public void showStickerFunctionView(boolean isShow) {
        if (isShow) {
            if (mFreestyleStickerView == null) {
                mFreestyleStickerView = new FreestyleStickerView(this, mStickerView);
                mFreestyleStickerView.show(false, true);
            } else {
                mFreestyleStickerView.show(false, false);
            }
            stickerFunctionView = mFreestyleStickerView;
        } else {
            if (mFreestyleStickerView != null && stickerFunctionView instanceof FreestyleStickerView) {
                mFreestyleStickerView.hide(true);
            }
        }
    }

    public void showTextStickerFunctionView(boolean isShow) {
        // Before the text panel opens, the single-photo menu, three-level view and a fully shown
        // tool panel are closed. On reuse the panel's data is refreshed because the selected text
        // sticker may have changed.
        if (isShow) {
            if (mSinglePhotoEditView.isWholeShow()) {
                mSinglePhotoEditView.hideMenu(false);
            }
            if (mThreeLevelView != null) {
                mThreeLevelView.hideIfShowing();
            }
            if (mFunctionView != null && mFunctionView.isWholeShow()) {
                mFunctionView.hide();
            }
            if (mFreestyleTextStickView == null) {
                mFreestyleTextStickView = new FreestyleTextStickerView(this, mStickerView);
                mFreestyleTextStickView.show(true, true);
            } else {
                mFreestyleTextStickView.show(true, false);
                mFreestyleTextStickView.refreshData();
            }
            stickerFunctionView = mFreestyleTextStickView;
        } else {
            // Same rule as showStickerFunctionView: only the text panel, and only when it is the
            // current sticker panel, is hidden.
            if (mFreestyleTextStickView != null && stickerFunctionView instanceof FreestyleTextStickerView) {
                mFreestyleTextStickView.hide(true);
            }
        }
    }

}
