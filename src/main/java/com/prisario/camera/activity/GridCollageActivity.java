/*
 * Hosts an editable grid collage: photos from the launching intent are wrapped, matched to a
 * template chosen by photo count and laid out as a square as wide as the screen. Bottom-bar
 * buttons open panels that share mCollageView and mStickerView: property pages for ratio, layout,
 * border and background, plus filter, adjust, frame, doodle, image stickers and text stickers. The
 * action bar slides out while the single-photo menu is up and slides back when panels close. Back
 * presses and root-view touches close the topmost open panel in a fixed order before the exit
 * dialog is offered. Saving draws the collage on the UI thread, then writes a PNG and registers it
 * with the media store on a background thread, while a lock-guarded flag coordinates the blur
 * helper's background creation with onDestroy.
 */
package com.prisario.camera.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentResolver;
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

import com.prisario.cleaner.AppCleaner;
import com.prisario.base.BaseActivity;
import com.prisario.camera.entity.CollagePhoto;
import com.prisario.camera.entity.Photo;
import com.prisario.camera.gallery.module.b.DataChangeEvent;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.ui.function.FunctionView;
import com.prisario.camera.ui.collage.AdjustView;
import com.prisario.camera.ui.collage.CollageSinglePhotoView;
import com.prisario.camera.ui.collage.FilterView;
import com.prisario.camera.ui.collage.GridCollageDoodleView;
import com.prisario.camera.ui.collage.GridCollageFrameView;
import com.prisario.camera.ui.collage.GridCollagePropertyView;
import com.prisario.camera.ui.collage.ThreeLevelMenuView;
import com.prisario.camera.ui.sticker.CollageStickerView;
import com.prisario.camera.ui.sticker.EditorTextStickerView;
import com.prisario.camera.ui.sticker.StickerFunctionView;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.AppUiUtils;
import com.prisario.camera.utils.BitmapSaver;
import com.prisario.camera.utils.BlurHelper;
import com.android.camera.util.CameraSettings;
import com.prisario.camera.utils.KeyboardHelper;
import com.prisario.photoeditor.photoeditor.utils.MediaScanner;
import com.prisario.camera.utils.MediaValues;
import com.prisario.camera.view.collage.entity.CollageTemplate;
import com.prisario.camera.view.collage.util.TemplateFactory;
import com.prisario.camera.view.collage.widget.JigsawModelLayout;
import com.prisario.camera.view.collage.widget.JigsawModelView;
import com.prisario.photoeditor.view.collage.CollageFrameView;
import com.prisario.camera.view.sticker.DeleteIconEvent;
import com.prisario.camera.view.sticker.EditIconEvent;
import com.prisario.camera.view.sticker.RotateIconEvent;
import com.prisario.camera.view.sticker.Sticker;
import com.prisario.camera.view.sticker.StickerIcon;
import com.prisario.camera.view.sticker.StickerOperationListener;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.camera.view.sticker.TextSticker;
import com.lb.library.AndroidUtil;
import com.lb.library.DisplayUtils;
import com.lb.library.FileUtil;
import com.lb.library.InputMethodUtil;
import com.lb.library.ToastUtils;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import photo.filter.selfie.beauty.camera.R;

/**
 * The activity is its own listener in four roles: it drives the action bar margin for both slide
 * animators, handles every menu and edit button click, takes touches on the root view, and hosts
 * the edit icon event for stickers.
 */
public class GridCollageActivity extends BaseActivity implements ValueAnimator.AnimatorUpdateListener, View.OnClickListener, View.OnTouchListener,
        EditIconEvent.Host {

    /**
     * OPEN_KEY picks a panel to open on launch, and OPEN_GROUP_NAME names the group inside it.
     * OPEN_BACKGROUND opens property page 3 at that background folder. OPEN_STICKER opens the
     * image sticker panel on that group's page.
     */
    public static final String OPEN_KEY = "OPEN_KEY";
    public static final String OPEN_GROUP_NAME = "OPEN_GROUP_NAME";
    public static final int OPEN_BACKGROUND = 0;
    public static final int OPEN_STICKER = 1;

    /**
     * Each request code selects one branch of onActivityResult. ADD and REPLACE read a Photo from
     * "PHOTO_DATUM", CROP and MOSAIC read a file path, PICK resolves a content URI, and the two
     * MORE codes read "LOCAL_DATA_CHANGE" and "USE_GROUP".
     */
    public static final int REQUEST_ADD_PHOTO_CODE = 2;
    public static final int REQUEST_REPLACE_PHOTO_CODE = 3;
    public static final int REQUEST_CROP_PHOTO_CODE = 4;
    public static final int REQUEST_MOSAIC_PHOTO_CODE = 5;
    public static final int REQUEST_PICK_PICTURE_CODE = 6;  // 从相册选择一张图
    public static final int REQUEST_MORE_BACKGROUND_CODE = 7;  // 背景更多
    public static final int REQUEST_MORE_STICKER_CODE = 8;//获取更多贴纸

    /**
     * -1 matches neither OPEN_BACKGROUND nor OPEN_STICKER, so when the extra is missing no panel
     * opens at start.
     */
    private int openKey = -1;
    private String openGroupName;
    /**
     * Started and stopped only through processing(), so the spinner runs for exactly as long as
     * touches are blocked.
     */
    private CircularProgressDrawable mProgressDrawable;
    private FrameLayout mActionBar;
    private FrameLayout mCollageParent;
    /**
     * Holds the photo list and the current template; the property, single-photo, filter and adjust
     * panels all get this same instance, so their edits land on one collage.
     */
    private JigsawModelLayout mCollageView;
    /** The frame over the whole collage (the frame panel's pages set it). */
    public CollageFrameView collageFrameView;
    private FunctionView mFunctionView;
    /**
     * The action bar's topMargin is the animated value: 0 means fully shown and -height means
     * fully hidden. hideActionBar and showActionBar test for these exact values, so calls made
     * mid-slide are ignored.
     */
    private LinearLayout.LayoutParams mActionBarLayoutParams;
    private ThreeLevelMenuView mThreeLevelView;
    private GridCollagePropertyView mCollagePropertyView;
    private CollageSinglePhotoView mSinglePhotoEditView;
    private FilterView mFilterView;
    private AdjustView mAdjustView;
    private GridCollageFrameView mFrameView;
    private GridCollageDoodleView mDoodleView;
    /**
     * Set to true on launch and after most edits, and set to false only after a save has been
     * written; while it is true, back asks for confirmation before leaving.
     */
    private boolean needPopSaveDialog;
    /**
     * Written on a background thread by the task started in getLayoutId and read from the UI
     * thread, hence volatile. It stays null until that task finishes. mBlurReleased is set by
     * onDestroy under the activity lock, so a helper finished after destroy is released instead of
     * stored.
     */
    private volatile BlurHelper mRsBlur;
    private boolean mBlurReleased;
    /**
     * Both animators start as ofInt(0, 0) placeholders; their real ranges are set just before each
     * start in hideActionBar and showActionBar.
     */
    private ValueAnimator showAnimator;
    private ValueAnimator hideAnimator;
    /**
     * Created on the first successful REQUEST_PICK_PICTURE_CODE result and appended to on each
     * later one; the getter returns null until then.
     */
    private ArrayList<String> mBackgroundBlurPictures;
    private View mAdBannerView;
    /**
     * Points to whichever sticker panel, image or text, was shown last. The show helpers test its
     * type so that hiding one kind does not close the other kind.
     */
    private StickerFunctionView stickerFunctionView;

    /**
     * The text entry bar, visible only while the soft keyboard is up; the keyboard listener pads
     * it up by the keyboard height.
     */
    private View mEditTextLayout;
    private ImageView mEditOkBtn;
    private AppCompatEditText mEditText;

    public ArrayList<String> getBackgroundBlurPictures() {
        return mBackgroundBlurPictures;
    }

    /**
     * Returns null until the background task in getLayoutId has stored a helper, so callers must
     * handle a missing helper.
     */
    public BlurHelper getRsBlur() {
        return mRsBlur;
    }

    @Override
    protected boolean isBusNeeded() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        // Creating the blur helper here starts it as early as the layout is requested. The
        // synchronized block pairs with onDestroy: if destroy took the lock first, the flag is set
        // and this new helper is released; if this block ran first, the helper is stored and
        // onDestroy releases it. Either way only one side releases it.
        ThreadPools.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                BlurHelper helper = new BlurHelper(GridCollageActivity.this);
                synchronized (GridCollageActivity.this) {
                    if (mBlurReleased) {
                        helper.release();
                    } else {
                        mRsBlur = helper;
                    }
                }
            }
        });
        return R.layout.activity_grid_collage;
    }

    /**
     * While true, the window stops taking touches so no edit can change the collage mid-save.
     * Every true call needs a later false call; savePic makes that call on the UI thread once the
     * file is written.
     */
    public void processing(boolean processing) {
        if (processing) {
            mProgressDrawable.start();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            mProgressDrawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    protected void bindView(View parent, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // setBitmap calls size() on this list, so the launching intent must carry "PHOTO_DATUM".
        ArrayList<Photo> photos = intent.getParcelableArrayListExtra("PHOTO_DATUM");
        openKey = intent.getIntExtra(OPEN_KEY, -1);
        openGroupName = intent.getStringExtra(OPEN_GROUP_NAME);
        mProgressDrawable = AppUiUtils.createProgressDrawable(this);
        findViewById(R.id.process_progress).setBackground(mProgressDrawable);
        parent.setOnTouchListener(this);
        mActionBar = findViewById(R.id.action_bar);
        mActionBarLayoutParams = (LinearLayout.LayoutParams) mActionBar.getLayoutParams();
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
        // The OK button is hidden while the field is empty, so confirming requires at least one
        // character.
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
        // The keyboard state drives the edit bar. Hiding is where text is committed: a current
        // text sticker gets the new text unless it is unchanged, otherwise a new white sticker is
        // added. Empty text commits nothing, which is why the OK and cancel buttons only hide the
        // keyboard.
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                mEditTextLayout.setPadding(0, 0, 0, height);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mActionBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onKeyboardHide(int height) {
                mEditTextLayout.setVisibility(View.GONE);
                mActionBar.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mEditText.getText())) {
                    Sticker sticker = mStickerView.getCurrentSticker();
                    if (sticker instanceof TextSticker) {
                        String text = mEditText.getText().toString();
                        TextSticker cast = (TextSticker) sticker;
                        if (text.equals(cast.getText()))
                            return;
                        cast.setText(mEditText.getText().toString()).resizeText();
                        mStickerView.invalidate();
                    } else {
                        mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
                    }
                }
            }
        });

        mCollageView = findViewById(R.id.collage_view);
        collageFrameView = findViewById(R.id.collage_frame_view);
        mCollageParent = findViewById(R.id.collage_parent);
        // The template is set before the first layout, and the area starts as a square; for
        // example a 1080 px wide screen gives a 1080 x 1080 collage, drawn with redraw true.
        setBitmap(photos);
        int screenWidth = DisplayUtils.getScreenWidth(this);
        reDrawModelArea(screenWidth, screenWidth, true);
        findViewById(R.id.save_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);

        mStickerView = findViewById(R.id.sticker_view);
        // Icon radius is 10 dp converted to pixels for this screen's density.
        int iconEdge = DisplayUtils.dpToPx(this, 10.0f);
        // Each icon gets its drawable, a position argument, the shared radius and the event that
        // runs when it is tapped.
        StickerIcon deleteIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_delete, null), 0);
        deleteIcon.setIconRadius(iconEdge);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon editIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_edit, null), 2);
        editIcon.setIconRadius(iconEdge);
        editIcon.setIconEvent(new EditIconEvent(this));
        StickerIcon rotateIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_rotate, null), 3);
        rotateIcon.setIconRadius(iconEdge);
        rotateIcon.setIconEvent(new RotateIconEvent());
        mStickerView.setIcons(Arrays.asList(deleteIcon, rotateIcon));
        mStickerView.setLocked(false);
        mStickerView.setConstrained(true);
        // A blank touch closes both sticker panels and a deletion closes the text panel. A tap on
        // a text sticker opens the text panel, and a drag start opens it for a text sticker but
        // closes it for any other sticker.
        mStickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onBlankTouch(MotionEvent event) {
                showStickerFunctionView(false);
                showTextStickerFunctionView(false);
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                showTextStickerFunctionView(false);
            }

            @Override
            public void onStickerClicked(Sticker sticker, boolean newlySelected) {
                if (sticker instanceof TextSticker)
                    showTextStickerFunctionView(true);
            }

            @Override
            public void onStickerDragStart(Sticker sticker) {
                showTextStickerFunctionView(sticker instanceof TextSticker);
            }
        });


        // Every menu item gets an icon, a label and this activity as click listener, so all of
        // them route through onClick.
        LinearLayout ratioLayout = findViewById(R.id.ratio);
        ratioLayout.setOnClickListener(this);
        AppUiUtils.setupMenuItem(ratioLayout, R.drawable.vector_ratio, R.string.ratio);
        LinearLayout layout = findViewById(R.id.layout);
        layout.setOnClickListener(this);
        AppUiUtils.setupMenuItem(layout, R.drawable.vector_layout, R.string.layout);
        LinearLayout borderLayout = findViewById(R.id.border);
        borderLayout.setOnClickListener(this);
        AppUiUtils.setupMenuItem(borderLayout, R.drawable.vector_all_border, R.string.border);
        LinearLayout backgroundLayout = findViewById(R.id.background);
        backgroundLayout.setOnClickListener(this);
        AppUiUtils.setupMenuItem(backgroundLayout, R.drawable.vector_background, R.string.background);
        LinearLayout filterLayout = findViewById(R.id.filter);
        filterLayout.setOnClickListener(this);
        AppUiUtils.setupMenuItem(filterLayout, R.drawable.vector_main_filter, R.string.photoeditor_main_filters);
        LinearLayout adjustLayout = findViewById(R.id.adjust);
        adjustLayout.setOnClickListener(this);
        AppUiUtils.setupMenuItem(adjustLayout, R.drawable.vector_main_adjust, R.string.photoeditor_main_adjust);
        LinearLayout stickerLayout = findViewById(R.id.sticker);
        stickerLayout.setOnClickListener(this);
        AppUiUtils.setupMenuItem(stickerLayout, R.drawable.vector_main_sticker, R.string.photoeditor_main_stickers);
        LinearLayout doodleLayout = findViewById(R.id.doodle);
        doodleLayout.setOnClickListener(this);
        AppUiUtils.setupMenuItem(doodleLayout, R.drawable.vector_main_doodle, R.string.photoeditor_main_doodle);
        LinearLayout textStickerLayout = findViewById(R.id.text_sticker);
        textStickerLayout.setOnClickListener(this);
        AppUiUtils.setupMenuItem(textStickerLayout, R.drawable.vector_main_sticker_text, R.string.photoeditor_main_text);
        LinearLayout frame = findViewById(R.id.frame);
        frame.setOnClickListener(this);
        AppUiUtils.setupMenuItem(frame, R.drawable.vector_main_frame, R.string.photoeditor_frame);
        LinearLayout addLayout = findViewById(R.id.add);
        addLayout.setOnClickListener(this);
        AppUiUtils.setupMenuItem(addLayout, R.drawable.vector_add_picture, R.string.photoeditor_add);
        findViewById(R.id.shuffle_btn).setOnClickListener(this);

        mAdBannerView = findViewById(R.id.layout_ad_banner);

        // The three-level menu is created first because the property view takes it. The
        // single-photo view slides the action bar out when its menu shows; when the menu hides it
        // slides the bar back and clears the selected cell's boundary.
        mThreeLevelView = new ThreeLevelMenuView(this);
        mCollagePropertyView = new GridCollagePropertyView(this, mThreeLevelView, mCollageView);
        mSinglePhotoEditView = new CollageSinglePhotoView(this, mCollageView, new CollageSinglePhotoView.EditViewShowListener() {
            @Override
            public void onEditViewShow() {
                hideActionBar();
            }

            @Override
            public void onEditViewHide() {
                showActionBar();
                JigsawModelView currentSelected = mCollageView.getCurrentSelectedView();
                if (currentSelected != null) {
                    currentSelected.setNeedDrawBoundary(false);
                }
            }
        });
        // Runs after all panels exist. Page index 3 is the same background page the background
        // button opens in onClick.
        if (openKey == OPEN_BACKGROUND) {
            mCollagePropertyView.show(3);
            mCollagePropertyView.openBackgroundFolder(openGroupName);
        }
        if (openKey == OPEN_STICKER) {
            showStickerFunctionView(true);
            collageStickerView.setSelectPager(openGroupName);
        }
        // Starts true, so back asks for confirmation even when nothing has been edited yet.
        needPopSaveDialog = true;


    }

    /**
     * Runs only when the bar is fully shown (margin 0). The banner is hidden at once and the
     * margin slides from 0 to minus the bar height.
     */
    public void hideActionBar() {
        if (mActionBarLayoutParams != null && mActionBarLayoutParams.topMargin == 0) {
            mAdBannerView.setVisibility(View.GONE);
            hideAnimator.setIntValues(0, -mActionBar.getHeight());
            hideAnimator.start();
        }
    }

    /**
     * Three cases. With the single-photo menu fully hidden and the bar fully hidden, the bar
     * slides back with an end listener that may resize the collage. If the property view or the
     * current function view is still showing, the bar stays hidden. Otherwise it slides back with
     * no resize step.
     */
    public void showActionBar() {
        if (mSinglePhotoEditView.isWholeHide()) {
            if (mActionBarLayoutParams != null && mActionBarLayoutParams.topMargin == -mActionBar.getHeight()) {
                mAdBannerView.setVisibility(View.VISIBLE);
                showAnimator.setIntValues(-mActionBar.getHeight(), 0);
                // A new end listener is added on every such show, and it is removed when the
                // slide ends.
                showAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // After the bar returns, the collage is fit to the taller space. Example:
                        // space 1080x1200 (ratio 0.9) and collage 800x1000 (ratio 0.8) give height
                        // 1200 and width (int)(1200*0.8+0.5) = 960, applied by relayout. If the
                        // space ratio is at most the collage ratio, the size is kept.
                        View parent = findViewById(R.id.collage_space);
                        float parentRatio = ((float) parent.getWidth()) / parent.getHeight();
                        float collageRatio = ((float) mCollageView.getWidth()) / mCollageView.getHeight();
                        if (parentRatio <= collageRatio) {
                            showAnimator.removeAllListeners();
                            return;
                        }
                        int collageViewHeight = parent.getHeight();
                        int collageViewWidth = (int) (collageViewHeight * collageRatio + 0.5f);
                        reDrawModelArea(collageViewWidth, collageViewHeight, false);
                        showAnimator.removeAllListeners();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else
                return;
        } else if (!mCollagePropertyView.isWholeHide() || (mFunctionView != null && !mFunctionView.isWholeHide())) {
            return;
        } else {
            if (mActionBarLayoutParams != null && mActionBarLayoutParams.topMargin == -mActionBar.getHeight()) {
                mAdBannerView.setVisibility(View.VISIBLE);
                showAnimator.setIntValues(-mActionBar.getHeight(), 0);
            } else
                return;
        }
        showAnimator.start();
    }

    /**
     * Sizes the collage parent to width x height, then either redraws the collage (used at start
     * and after adding a photo, when the template changed) or only relays it out at the new size
     * (used after a slide or a shuffle).
     */
    public void reDrawModelArea(int width, int height, boolean redraw) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mCollageParent.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mCollageParent.setLayoutParams(layoutParams);
        if (redraw) {
            mCollageView.reDraw(width, height);
        } else {
            mCollageView.reLayout(width, height);
        }
    }

    /**
     * The template comes from the photo count with index 0, so each count always starts from the
     * same model; each Photo is wrapped in a CollagePhoto, and the list is set before the
     * template.
     */
    public void setBitmap(ArrayList<Photo> photos) {
        int photoAmount = photos.size();
        CollageTemplate templateEntity = TemplateFactory.create(this, TemplateFactory.getModel(photoAmount), 0);
        ArrayList<CollagePhoto> imagePaths = new ArrayList<>();
        for (int i = 0; i < photoAmount; i++) {
            imagePaths.add(new CollagePhoto(this, photos.get(i)));
        }
        mCollageView.setImagePathList(imagePaths);
        mCollageView.setTemplateEntity(templateEntity);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Shared by both animators: each frame writes the animated value as the top margin and
        // reapplies the params so the layout updates.
        mActionBarLayoutParams.topMargin = (int) animation.getAnimatedValue();
        mActionBar.setLayoutParams(mActionBarLayoutParams);
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // 下面顺序为当返回时,优先hide的View,其本质上是一个控制点击事件再控制点击方式的优先级,具体优先级见如下
        if (mSinglePhotoEditView.hideMenu(true)) {
            // 先检查是否单拼界面,如果是则直接隐藏
            return;
        }

        if (mThreeLevelView != null && mThreeLevelView.onBackPressed()) {
            // 如果是三级菜单,则优先隐藏三级菜单
            return;
        }

        if (mCollagePropertyView.onBackPressed()) {
            // 其次是其属性界面的一级菜单的显示
            return;
        }

        if (mFunctionView != null && mFunctionView.onBackPressed()) {
            // 特效菜单显示
            return;
        }

        if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
            //贴图操作菜单显示
            return;
        }

        // 尝试弹出保存对话框
        if (needPopSaveDialog) {
            // The dialog's positive choice stores the result and leaves; the other choice keeps
            // the editor open. With no pending edits it leaves without asking.
            AppUiUtils.showExitDialog(this, null, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    setBackData();
                    GridCollageActivity.super.onBackPressed();
                }
            });
        } else {
            setBackData();
            super.onBackPressed();
        }
    }

    /**
     * Returns the collage's current photos, including added or replaced ones, to the caller under
     * "PHOTO_DATUM". Sizes come from inJustDecodeBounds, which reads only the image header and
     * allocates no pixels.
     */
    private void setBackData() {
        ArrayList<Photo> photos = new ArrayList<>();
        List<CollagePhoto> imagePaths = mCollageView.getImagePaths();
        for (CollagePhoto photo : imagePaths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getOriginalPath(), options);
            photos.add(new Photo(photo.getOriginalPath(), options.outWidth, options.outHeight));
        }
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("PHOTO_DATUM", photos);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Needs more than 50,000,000 bytes free. Selection outlines, the sticker handle and any
     * foreground are removed so they are not drawn into the file. Example: save width 2048 with a
     * 1024 x 1024 parent gives times 2.0 and a 2048 x 2048 bitmap, with the canvas scaled so the
     * views draw at double size.
     */
    private void savePic() {
        if (AppUiUtils.getAvailableSpace() <= 50000000L) {
            ToastUtils.show(this, R.string.space_is_running_out_of);
            return;
        }
        processing(true);
        mCollageView.setShowSelectedState(false);
        mStickerView.setHandlingSticker(null);
        final Drawable foreground = mCollageParent.getForeground();
        boolean foreGroundIsNull = foreground == null;
        if (!foreGroundIsNull) {
            mCollageParent.setForeground(null);
        }
        int saveWidth = CameraSettings.getInstance().getSaveWidth();
        float times = ((float) saveWidth) / mCollageParent.getWidth();
        int saveHeight = (int) (mCollageParent.getHeight() * times);
        final Bitmap bitmap = Bitmap.createBitmap(saveWidth, saveHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(times, times);
        // The live views are drawn on the UI thread; only encoding and writing run in the background.
        mCollageParent.draw(canvas);
        // The name is the format's pattern with the current time plus ".png", e.g.
        // IMG_20240101_120000.png in the save directory. A failed media-store insert is only
        // logged; the finally block still starts a media scan. The UI part then clears the
        // pending-edit flag, restores the foreground, unblocks touches and opens the saved image.
        ThreadPools.getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String extension = ".png";
                String name = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault()).format(System
                        .currentTimeMillis()) + extension;
                File file = new File(CameraSettings.getInstance().getSaveDirectory(), name);
                BitmapSaver.save(bitmap, file, Bitmap.CompressFormat.PNG, false);
                try {
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaValues.create(file.getAbsolutePath(), name, file.length(), bitmap.getWidth(),
                                    bitmap.getHeight()));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    new MediaScanner(getApplication(), file, "image/png", null);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        needPopSaveDialog = false;
                        if (!foreGroundIsNull) {
                            mCollageParent.setForeground(foreground);
                        }
                        processing(false);
                        ActivityLauncher.openSavedImage(GridCollageActivity.this, file.getAbsolutePath());
                    }
                });
            }
        });
    }

    /**
     * Every branch needs RESULT_OK, so a cancelled pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GridCollageActivity.REQUEST_ADD_PHOTO_CODE && Activity.RESULT_OK == resultCode) {
            // The new photo is appended to the list from getImagePaths and a template for the new
            // count is built with index 0. The current collage size is reused; if it is not
            // measured yet (0), a square of screen width is used. The full redraw then places all
            // photos in the new template.
            Photo photo = data.getParcelableExtra("PHOTO_DATUM");
            List<CollagePhoto> list = mCollageView.getImagePaths();
            list.add(new CollagePhoto(this, photo));
            int modelId = TemplateFactory.getModel(list.size());
            CollageTemplate create = TemplateFactory.create(this, modelId, 0);
            mCollageView.setTemplateEntity(create);
            int screenWidth = mCollageView.getWidth();
            int screenHeight = mCollageView.getHeight();
            if (screenWidth == 0 || screenHeight == 0) {
                screenHeight = screenWidth = DisplayUtils.getScreenWidth(this);
            }
            reDrawModelArea(screenWidth, screenHeight, true);
        } else if (requestCode == GridCollageActivity.REQUEST_REPLACE_PHOTO_CODE && Activity.RESULT_OK == resultCode) {
            Photo photo = data.getParcelableExtra("PHOTO_DATUM");
            CollagePhoto collagePhoto = new CollagePhoto(this, photo);
            // Only the selected cell changes; crop and mosaic below do the same with a file path
            // instead of a Photo.
            mCollageView.replaceSelectedBitmap(collagePhoto);
        } else if (requestCode == GridCollageActivity.REQUEST_CROP_PHOTO_CODE && Activity.RESULT_OK == resultCode) {
            mCollageView.replaceSelectedBitmap(data.getStringExtra("CROP_PATH"));
        } else if (requestCode == GridCollageActivity.REQUEST_MOSAIC_PHOTO_CODE && Activity.RESULT_OK == resultCode) {
            mCollageView.replaceSelectedBitmap(data.getStringExtra("MOSAIC_PATH"));
        } else if (requestCode == GridCollageActivity.REQUEST_PICK_PICTURE_CODE && Activity.RESULT_OK == resultCode) {
            if (data != null) {
                // A content URI is resolved to a file path through the DATA column. If the query
                // gives no cursor, the URI's own path is used. A missing row or column leaves path
                // null and the result is dropped.
                Uri mImageCaptureUri = data.getData();
                if (mImageCaptureUri != null) {
                    ContentResolver cr = this.getContentResolver();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    String path = null;
                    Cursor cursor = cr.query(mImageCaptureUri, proj, null, null, null);
                    if (cursor == null) {
                        path = mImageCaptureUri.getPath();
                    } else {
                        if (cursor.moveToFirst()) {
                            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (column_index >= 0) {
                                path = cursor.getString(column_index);
                            }
                        }
                        cursor.close();
                    }
                    if (path == null) {
                        return;
                    }
                    if (mBackgroundBlurPictures == null) {
                        mBackgroundBlurPictures = new ArrayList<>();
                    }
                    // Each picked path is kept for the blur list before the property view gets it,
                    // so getBackgroundBlurPictures includes the new picture.
                    mBackgroundBlurPictures.add(path);
                    mCollagePropertyView.onImagePickBack(path);
                }
            }
        } else if (requestCode == GridCollageActivity.REQUEST_MORE_BACKGROUND_CODE && Activity.RESULT_OK == resultCode) {
            if (mCollagePropertyView != null) {
                // The more-backgrounds screen reports whether local data changed (then the list is
                // reloaded) and which group to open; a missing group leaves the panel where it
                // was.
                boolean localChanged = data.getBooleanExtra("LOCAL_DATA_CHANGE", false);
                if (localChanged) {
                    mCollagePropertyView.setBackgroundData();
                }
                String openGroupName = data.getStringExtra("USE_GROUP");
                if (openGroupName != null) {
                    mCollagePropertyView.openBackgroundFolder(openGroupName);
                }

            }

        } else if (requestCode == GridCollageActivity.REQUEST_MORE_STICKER_CODE && Activity.RESULT_OK == resultCode) {
            // Only runs if the sticker panel was already created; as with backgrounds, data is
            // reloaded on change and the returned group page is selected.
            if (null != collageStickerView) {
                boolean localChanged = data.getBooleanExtra("LOCAL_DATA_CHANGE", false);
                if (localChanged) {
                    collageStickerView.setData();
                }
                String openGroupName = data.getStringExtra("USE_GROUP");
                if (openGroupName != null) {
                    collageStickerView.setSelectPager(openGroupName);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        AppCleaner.clean();
        AppUiUtils.release();
        super.onDestroy();
        if (mCollagePropertyView != null)
            mCollagePropertyView.onDestroy();
        KeyboardHelper.unregister(this);
        // Pairs with the background task in getLayoutId: setting the flag under the same lock
        // ensures a helper created later is released by that task, and one already stored is
        // released here.
        synchronized (this) {
            mBlurReleased = true;
            if (mRsBlur != null) {
                mRsBlur.release();

            }
        }
    }

    /**
     * Touches on the root view close the topmost open panel in the same order as back, and the
     * down event is consumed. Unlike back, this never shows the exit dialog; with nothing to close
     * it returns false so the touch passes on.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mSinglePhotoEditView.hideMenu(true)) {
                return true;
            }
            if (mThreeLevelView != null && mThreeLevelView.onBackPressed()) {
                // 如果是三级菜单,则优先隐藏三级菜单
                return true;
            }
            if (mCollagePropertyView.onBackPressed()) {
                // 其次是其属性界面的一级菜单的显示
                return true;
            }
            if (mFunctionView != null && mFunctionView.onBackPressed()) {
                // 特效菜单显示
                return true;
            }

            if (stickerFunctionView != null && stickerFunctionView.onBackPressed()) {
                //贴图操作菜单显示
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Cases ending in break fall through to setting needPopSaveDialog; cases ending in return
        // skip it. The save case sets the flag too, but the save's UI step clears it later. If
        // savePic returns early for low space, the flag stays true.
        switch (v.getId()) {
            case R.id.back_btn:
                onBackPressed();
                return;
            case R.id.save_btn:
                if (stickerFunctionView != null && stickerFunctionView.isShow()) {
                    stickerFunctionView.hide(false);
                }
                savePic();
                break;
            case R.id.ratio:
                mCollagePropertyView.show(0);
                break;
            case R.id.layout:
                mCollagePropertyView.show(1);
                break;
            case R.id.border:
                mCollagePropertyView.show(2);
                break;
            case R.id.background:
                mCollagePropertyView.show(3);
                break;
            case R.id.shuffle_btn:
                // Shuffle builds a template for the same photo count but with index -1 instead of
                // the 0 used elsewhere, relays it out at the current size and refreshes the
                // property view so its pages match.
                int modelId = TemplateFactory.getModel(mCollageView.getItemCount());
                CollageTemplate create = TemplateFactory.create(this, modelId, -1);
                mCollageView.setTemplateEntity(create);
                mCollageView.reLayout(mCollageView.getWidth(), mCollageView.getHeight());
                needPopSaveDialog = true;
                mCollagePropertyView.update();
                return;
            case R.id.filter:
                // Each function panel is created on first use and shown with true, later shown
                // with false. mFunctionView then points to it so back, touches and showActionBar
                // see the latest one.
                if (mFilterView == null) {
                    mFilterView = new FilterView(this, mCollageView);
                    mFilterView.show(true);
                } else {
                    mFilterView.show(false);
                }
                mFunctionView = mFilterView;
                break;
            case R.id.adjust:
                if (mAdjustView == null) {
                    mAdjustView = new AdjustView(this, mCollageView);
                    mAdjustView.show(true);
                } else {
                    mAdjustView.show(false);
                }
                mFunctionView = mAdjustView;
                break;
            case R.id.frame:
                if (mFrameView == null) {
                    mFrameView = new GridCollageFrameView(this);
                    mFrameView.show(true);
                } else {
                    mFrameView.show(false);
                }
                mFunctionView = mFrameView;
                break;
            case R.id.sticker:
                showStickerFunctionView(true);
                break;
            case R.id.text_sticker:
                // Up to 7 stickers of any kind are allowed; with 7 already present the tip shows
                // and no edit bar opens.
                if (mStickerView.getStickerCount() >= 7) {
                    AppUiUtils.showStickerLimitTip(this);
                } else
                    showEditLayout();
                break;
            case R.id.doodle:
                if (mDoodleView == null) {
                    mDoodleView = new GridCollageDoodleView(this);
                    mDoodleView.show(true);
                } else {
                    mDoodleView.show(false);
                }
                mFunctionView = mDoodleView;
                break;
            case R.id.edit_cancel_btn:
                // Cancel puts back the sticker's own text before the keyboard hides, so the hide
                // listener sees unchanged text and returns early. With no text sticker the field
                // is cleared, so the listener commits nothing.
                Sticker currentSticker = mStickerView.getCurrentSticker();
                if (currentSticker instanceof TextSticker) {
                    String text = ((TextSticker) currentSticker).getText();
                    if (!TextUtils.isEmpty(text)) {
                        mEditText.setText(text);
                        mEditText.setSelection(text.length());
                    }
                    InputMethodUtil.hideSoftInput(mEditText, GridCollageActivity.this);
                    return;
                } else {
                    mEditText.setText("");
                    InputMethodUtil.hideSoftInput(mEditText, GridCollageActivity.this);
                }
                return;
            case R.id.edit_ok_btn:
                InputMethodUtil.hideSoftInput(mEditText, GridCollageActivity.this);
                return;
            case R.id.add:
                // Up to 9 photos are allowed: with 8 the picker opens and the result makes 9; with
                // 9 only the tip shows.
                int itemCount = mCollageView.getItemCount();
                if (itemCount < 9) {
                    ActivityLauncher.pickPhoto(GridCollageActivity.this, GridCollageActivity.REQUEST_ADD_PHOTO_CODE);
                } else {
                    ToastUtils.show(this, R.string.collage_photo_amount_tip);
                }
                break;
            default:
                return;
        }
        needPopSaveDialog = true;
    }

    /**
     * When a DataChangeEvent arrives, each photo's current path is checked on disk. If every photo
     * is gone the activity ends; if only some are gone those cells are removed; if none are gone
     * nothing changes.
     */
    @Subscribe
    public void onDataChanged(DataChangeEvent event) {
        List<CollagePhoto> list = mCollageView.getImagePaths();
        ArrayList<CollagePhoto> deletes = new ArrayList<>();
        for (CollagePhoto origin : list) {
            String path = origin.getPath();
            if (!FileUtil.exists(path)) {
                deletes.add(origin);
            }
        }
        if (deletes.size() > 0) {
            if (deletes.size() == list.size()) {
                AndroidUtil.end(this);
            } else {
                mCollageView.deleteSomeBitmap(deletes);
            }
        }
    }

    public void hideOperationBar() {
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Besides showing the bar, clears the handled sticker and redraws so no sticker stays drawn as
     * selected.
     */
    public void showOperationBar() {
        mBottomBar.setVisibility(View.VISIBLE);
        mStickerView.setHandlingSticker(null);
        mStickerView.invalidate();
    }


    private FrameLayout mBottomBar;
    private StickerView mStickerView;

    private EditorTextStickerView collageTextStickerView;
    private CollageStickerView collageStickerView;


    /**
     * The image sticker panel is built on first use and shown with (false, true), later with
     * (false, false). Hiding acts only when the last shown sticker panel is this one, so a blank
     * touch does not close an open text panel through this path.
     */
    public void showStickerFunctionView(boolean show) {
        if (show) {
            if (collageStickerView == null) {
                collageStickerView = new CollageStickerView(this, mStickerView);
                collageStickerView.show(false, true);
            } else {
                collageStickerView.show(false, false);
            }
            stickerFunctionView = collageStickerView;
        } else {
            if (collageStickerView != null && stickerFunctionView instanceof CollageStickerView) {
                collageStickerView.hide(true);
            }
        }
    }

    public void showTextStickerFunctionView(boolean show) {

        // Before the text panel shows, the single-photo menu, three-level menu, property view and
        // any showing function panel are closed, so the text panel is the only one up. A reused
        // panel refreshes its data after showing.
        if (show) {
            if (mSinglePhotoEditView.isWholeShow()) {
                mSinglePhotoEditView.hideMenu(false);
            }
            if (mThreeLevelView != null) {
                mThreeLevelView.onBackPressed();
            }
            mCollagePropertyView.onBackPressed();
            if (mFunctionView != null && mFunctionView.isWholeShow()) {
                mFunctionView.hide();
            }
            if (collageTextStickerView == null) {
                collageTextStickerView = new EditorTextStickerView(this, mStickerView);
                collageTextStickerView.show(true, true);
            } else {
                collageTextStickerView.show(true, false);
                collageTextStickerView.refreshData();
            }
            stickerFunctionView = collageTextStickerView;
        } else {
            if (collageTextStickerView != null && stickerFunctionView instanceof EditorTextStickerView) {
                collageTextStickerView.hide(true);
            }
        }
    }


    /**
     * Prefills the field with the current text sticker's text and puts the cursor at the end;
     * otherwise the field is emptied. Requesting focus and showing the keyboard makes the keyboard
     * listener reveal the edit bar.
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
        InputMethodUtil.showSoftInput(mEditText, GridCollageActivity.this);
    }

    /**
     * New text stickers are white, size 24, centered, and sized to their text by resizeText.
     */
    public TextSticker createTextStickerWithColor(String text) {
        return new TextSticker(this, 0)
                .setText(text)
                .setTextColor(Color.WHITE)
                .setTextSize(24)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .resizeText();
    }

    /**
     * Called when a collage cell is tapped: opens the single-photo menu for that cell, whose show
     * listener slides the action bar out.
     */
    public void onPhotoTaped(JigsawModelView view) {
        mSinglePhotoEditView.showSinglePhotoEdit(view);
    }

    /**
     * Called when a cell drag starts, closing the single-photo menu so the drag is not covered by
     * it.
     */
    public void onStartDrag() {
        mSinglePhotoEditView.hideMenu(false);
    }

}
