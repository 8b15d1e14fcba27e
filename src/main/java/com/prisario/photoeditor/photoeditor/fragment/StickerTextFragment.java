/*
 * Runs the text-sticker screen. It shows the current photo from the edit history under a
 * StickerView and lets the user add text stickers, either plain or on a picture bubble, then edit
 * their text, colours, alignment, style and downloadable font. On OK it renders the stickers into
 * a result in the background. Three bottom panels are ViewStubs that inflate on first show;
 * onInflate wires each one, and the bubble panel's adapter exists only after that. Most actions
 * act on mStickerView.getCurrentSticker() and fall back to a throttled toast when nothing is
 * selected, while fields such as mCurrentBubbleDrawableRes and mBgAdapter are shared with
 * BgHolder.
 */
package com.prisario.photoeditor.photoeditor.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Layout;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prisario.photoeditor.model.download.DownloadProgressView;
import com.prisario.photoeditor.model.download.DownloadManager;
import com.prisario.photoeditor.photoeditor.EditHistory;
import com.prisario.photoeditor.photoeditor.PhotoEditorActivity;
import com.prisario.camera.view.sticker.DeleteIconEvent;
import com.prisario.camera.view.sticker.RotateIconEvent;
import com.prisario.camera.view.sticker.StickerIcon;
import com.prisario.camera.view.sticker.StickerOperationListener;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.camera.view.sticker.TextSticker;
import com.prisario.photoeditor.photoeditor.utils.SoftKeyboardHelper;
import com.prisario.photoeditor.photoeditor.view.ColorSeekBar;
import com.lb.library.DisplayUtils;

import base.common.util.AppUtils;

import java.util.Arrays;

import photo.filter.selfie.beauty.camera.R;

/**
 * The fragment is its own listener for clicks, text edits, stub inflation, the colour seek bar and
 * root touches, so each handler below switches on a view or stub id.
 */
public class StickerTextFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, TextWatcher, ViewStub.OnInflateListener, SeekBar.OnSeekBarChangeListener {

    PhotoEditorActivity mActivity;
    /**
     * Timestamp of the last noSelectedStickerTip call, used to throttle its toast.
     */
    private long time;
    StickerBgAdapter mBgAdapter;
    Bitmap mCurrentBitmap;
    AppCompatEditText mEditText;
    View mEditTextLayout;
    StickerView mStickerView;
    /**
     * Bubble resource used for stickers created by the add button and for the framed item in the
     * bubble list; onCreateView starts it at sticker_background0.
     */
    int mCurrentBubbleDrawableRes;
    /**
     * While this is true, onTextChanged does not copy the edit text into the tagged sticker.
     */
    boolean isSetText;
    private AppCompatImageView mCancelImageView;
    private View mOkBtn;
    View btnLayout;
    private ViewStub mTextBgViewStub;
    private ViewStub mTextColorViewStub;
    private ViewStub mTextStyleViewStub;
    private View mTextColorBtn;
    private View mBgColorBtn;
    private View mShadowColorBtn;
    private ColorSeekBar mColorSeekBar;
    /**
     * Which of the three colour-target buttons the seek bar writes to; it is set to the
     * text-colour button when the colour panel inflates.
     */
    private View mCurrentSelectedColorBtn;
    private StickerOperationListener operationListener = new StickerTextListener(this);
    private DownloadProgressView fontDlProgress1;
    private DownloadProgressView fontDlProgress2;

    /**
     * Builds the plain sticker: a transparent 150x50dp shape as its bubble, 4dp padding on every
     * side, hint text, and white size-18 centred text. update() runs last so the sticker reflects
     * every property set before it.
     */
    public TextSticker createTextStickerWithColor() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.TRANSPARENT);
        drawable.setSize(AppUtils.dpToPx(mActivity, 150), AppUtils.dpToPx(mActivity, 50));
        int padding = AppUtils.dpToPx(mActivity, 4);
        TextSticker sticker = new TextSticker(mActivity, drawable, padding, padding, padding, padding);
        sticker.setText(mActivity.getString(R.string.photoeditor_sticker_text_hint1));
        sticker.setTextColor(Color.WHITE);
        sticker.setTextSize(18);
        sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
        sticker.update();
        return sticker;
    }

    /**
     * Maps each known picture bubble to its own left, top, right and bottom text insets in dp,
     * converts them to pixels, picks a text colour, then either builds a new sticker or restyles
     * the one passed in. For example, sticker_background3 gives 12, 12, 48 and 66 dp for left,
     * top, right and bottom.
     */
    public TextSticker createTextStickerWithPicture(TextSticker sticker, int drawableRes) {
        // mutate() gives this drawable its own state, so later changes to it are not shared with
        // other drawables loaded from the same resource.
        Drawable drawable = ContextCompat.getDrawable(mActivity, drawableRes).mutate();
        int dp12 = AppUtils.dpToPx(mActivity, 12);
        int right;
        int top;
        int left;
        int bottom;
        if (drawableRes == R.drawable.sticker_background1) {
            left = AppUtils.dpToPx(mActivity, 18);
            top = dp12;
            right = AppUtils.dpToPx(mActivity, 44);
            bottom = right;
        } else if (drawableRes == R.drawable.sticker_background2) {
            left = AppUtils.dpToPx(mActivity, 16);
            top = left;
            right = AppUtils.dpToPx(mActivity, 32);
            bottom = right;
        } else if (drawableRes == R.drawable.sticker_background3) {
            bottom = AppUtils.dpToPx(mActivity, 66);
            left = dp12;
            right = AppUtils.dpToPx(mActivity, 48);
            top = dp12;
        } else if (drawableRes == R.drawable.sticker_background4) {
            top = dp12;
            right = AppUtils.dpToPx(mActivity, 50);
            left = dp12;
            bottom = right;
        } else if (drawableRes == R.drawable.sticker_background5) {
            left = AppUtils.dpToPx(mActivity, 24);
            top = dp12;
            int bottom1 = AppUtils.dpToPx(mActivity, 56);
            right = bottom1;
            bottom = bottom1;
        } else if (drawableRes == R.drawable.sticker_background6) {
            top = AppUtils.dpToPx(mActivity, 20);
            left = dp12;
            right = AppUtils.dpToPx(mActivity, 56);
            bottom = AppUtils.dpToPx(mActivity, 64);
        } else if (drawableRes == R.drawable.sticker_background7) {
            top = AppUtils.dpToPx(mActivity, 18);
            left = AppUtils.dpToPx(mActivity, 16);
            right = AppUtils.dpToPx(mActivity, 44);
            bottom = right;
        } else if (drawableRes == R.drawable.sticker_background8) {
            left = AppUtils.dpToPx(mActivity, 32);
            top = left;
            int bottom2 = AppUtils.dpToPx(mActivity, 56);
            right = bottom2;
            bottom = bottom2;
        } else if (drawableRes == R.drawable.sticker_background9) {
            bottom = AppUtils.dpToPx(mActivity, 54);
            left = dp12;
            right = AppUtils.dpToPx(mActivity, 72);
            top = dp12;
        } else if (drawableRes == R.drawable.sticker_background10) {
            left = AppUtils.dpToPx(mActivity, 20);
            top = left;
            right = AppUtils.dpToPx(mActivity, 54);
            bottom = AppUtils.dpToPx(mActivity, 41);
        } else if (drawableRes == R.drawable.sticker_background11) {
            left = AppUtils.dpToPx(mActivity, 28);
            top = AppUtils.dpToPx(mActivity, 20);
            right = AppUtils.dpToPx(mActivity, 48);
            bottom = right;
        } else if (drawableRes == R.drawable.sticker_background12) {
            left = AppUtils.dpToPx(mActivity, 16);
            top = left;
            right = AppUtils.dpToPx(mActivity, 32);
            bottom = AppUtils.dpToPx(mActivity, 56);
        } else if (drawableRes == R.drawable.sticker_background13) {
            left = AppUtils.dpToPx(mActivity, 24);
            top = left;
            right = AppUtils.dpToPx(mActivity, 50);
            bottom = AppUtils.dpToPx(mActivity, 48);
        } else if (drawableRes == R.drawable.sticker_background14) {
            bottom = AppUtils.dpToPx(mActivity, 60);
            left = dp12;
            right = AppUtils.dpToPx(mActivity, 60);
            top = dp12;
        } else {
            right = dp12;
            top = dp12;
            left = dp12;
            bottom = dp12;
        }
        // The text colour defaults to white; backgrounds 1 to 4 and 6 to 8 switch it to preset
        // color4.
        int colorBlack = Color.WHITE;
        if (drawableRes == R.drawable.sticker_background1 || drawableRes == R.drawable.sticker_background2 || drawableRes == R.drawable.sticker_background3 || drawableRes == R.drawable.sticker_background4
                || drawableRes == R.drawable.sticker_background6 || drawableRes == R.drawable.sticker_background7 || drawableRes == R.drawable.sticker_background8) {
            colorBlack = mActivity.getResources().getColor(R.color.color_picker_preset_color4);
        }
        // A new sticker gets the hint text and centred alignment. An existing sticker keeps its
        // text and alignment and only has its colour, size 16 and bubble replaced; that branch
        // does not call update(), which BgHolder calls afterwards.
        if (sticker == null) {
            sticker = new TextSticker(mActivity, drawable, left, top, right, bottom);
            sticker.setText(mActivity.getString(R.string.photoeditor_sticker_text_hint1));
            sticker.setTextColor(colorBlack);
            sticker.setTextSize(16);
            sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
            sticker.update();
        } else {
            sticker.setTextColor(colorBlack);
            sticker.setTextSize(16);
            sticker.setBubble(drawable, left, top, right, bottom);
        }
        return sticker;
    }

    /**
     * 没有选中贴图时提示
     */
    public void noSelectedStickerTip(boolean isText) {
        // The toast shows only if more than 3000 ms have passed since the previous call, and every
        // call resets the time, so repeated taps stay quiet. For calls at t, t+2000 and t+4000,
        // only the first can show, because each later gap is 2000 ms. isText chooses the text or
        // bubble message.
        long cur = System.currentTimeMillis();
        if ((cur - time) > 3000) {
            DisplayUtils.showToast(mActivity, isText ? R.string.photoeditor_sticker_text_no_selected_text : R.string.photoeditor_sticker_text_no_selected_bubble);
        }
        time = cur;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a PhotoEditorActivity. mActivity
        // is set here, before onCreateView, and is used throughout.
        mActivity = (PhotoEditorActivity) context;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.edit_text_layout) {
            DisplayUtils.showKeyboard(mEditText, mActivity);
        } else if (viewId == R.id.cancel_btn && btnLayout.isShown()) {
            mActivity.onBackPressed();
        } else if (viewId == R.id.cancel_btn) {
            btnLayout.setVisibility(View.VISIBLE);
            mTextColorViewStub.setVisibility(View.GONE);
            mTextStyleViewStub.setVisibility(View.GONE);
            mTextBgViewStub.setVisibility(View.GONE);
            mCancelImageView.setImageResource(R.drawable.vector_close);
            mOkBtn.setVisibility(View.VISIBLE);
        } else if (viewId == R.id.ok_btn) {
            int stickerCount = mStickerView.getStickerCount();
            // With stickers present, the result is rendered off the UI thread behind a processing
            // indicator. With none, the unchanged bitmap is handed back and the screen closes.
            if (stickerCount > 0) {
                mActivity.processing(true);
                AppUtils.runInBackground(new StickerBitmapTask(this));
            } else {
                mActivity.onBitmapChanged(mCurrentBitmap);
                mActivity.onBackPressed();
            }
        } else if (viewId == R.id.text_add) {
            int singleSticker = mStickerView.getStickerCount();
            // Caps the canvas at seven stickers.
            if (singleSticker >= 7) {
                AppUtils.showStickerLimitTip(mStickerView.getContext());
            } else {
                // New stickers use the last chosen bubble, so after picking a picture bubble every
                // added sticker gets that bubble.
                if (mCurrentBubbleDrawableRes == R.drawable.sticker_background0) {
                    mStickerView.addSticker(createTextStickerWithColor());
                } else {
                    mStickerView.addSticker(createTextStickerWithPicture(null, mCurrentBubbleDrawableRes));
                }
            }
        } else if (viewId == R.id.bubble_background) {
            // The first setVisibility on a ViewStub inflates it and triggers onInflate, which
            // wires the panel; later calls only toggle visibility. The posted task runs on the UI
            // thread after this click handler returns.
            mTextBgViewStub.setVisibility(View.VISIBLE);
            btnLayout.post(new StickerHideButtonsTask(this));
            mCancelImageView.setImageResource(R.drawable.vector_back_white);
            // INVISIBLE keeps OK's space in the layout while a panel is open.
            mOkBtn.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.sticker_color) {
            mTextColorViewStub.setVisibility(View.VISIBLE);
            btnLayout.post(new StickerHideLayoutTask(this));
            mCancelImageView.setImageResource(R.drawable.vector_back_white);
            mOkBtn.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.text_style) {
            mTextStyleViewStub.setVisibility(View.VISIBLE);
            btnLayout.post(new StickerHideButtonsAltTask(this));
            mCancelImageView.setImageResource(R.drawable.vector_back_white);
            mOkBtn.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.text_color || viewId == R.id.background_color || viewId == R.id.shadow_color) {
            // Moves the blue highlight from the previous target button to the tapped one, and the
            // seek bar then writes to that target. mCurrentSelectedColorBtn is already set here,
            // because these buttons exist only after the colour panel's inflation assigns it.
            if (mCurrentSelectedColorBtn != v) {
                ((TextView) mCurrentSelectedColorBtn).setTextColor(Color.WHITE);
                mCurrentSelectedColorBtn = v;
                ((TextView) mCurrentSelectedColorBtn).setTextColor(mActivity.getResources().getColor(R.color.this_blue));
            }
        } else if (viewId == R.id.alignment_center) {
            // The alignment, underline and style branches share one pattern: change the selected
            // sticker and redraw, or show the text tip when no sticker is selected.
            TextSticker sticker = (TextSticker) mStickerView.getCurrentSticker();
            if (sticker != null) {
                sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                sticker.update();
                mStickerView.invalidate();
            } else {
                noSelectedStickerTip(true);
            }
        } else if (viewId == R.id.alignment_left) {
            TextSticker sticker = (TextSticker) mStickerView.getCurrentSticker();
            if (sticker != null) {
                // ALIGN_NORMAL and ALIGN_OPPOSITE follow text direction, so they give left and
                // right alignment for left-to-right text.
                sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                sticker.update();
                mStickerView.invalidate();
            } else {
                noSelectedStickerTip(true);
            }
        } else if (viewId == R.id.alignment_right) {
            TextSticker sticker = (TextSticker) mStickerView.getCurrentSticker();
            if (sticker != null) {
                sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                sticker.update();
                mStickerView.invalidate();
            } else {
                noSelectedStickerTip(true);
            }
        } else if (viewId == R.id.underline) {
            TextSticker sticker = (TextSticker) mStickerView.getCurrentSticker();
            if (sticker != null) {
                // Toggles, so a second tap undoes the first.
                sticker.setUnderline(!sticker.isUnderline());
                mStickerView.invalidate();
            } else {
                noSelectedStickerTip(true);
            }
        } else if (viewId == R.id.text_normal) {
            TextSticker sticker = (TextSticker) mStickerView.getCurrentSticker();
            if (sticker != null) {
                // Normal clears any downloaded font as well as bold and italic.
                sticker.setTypeface(null);
                sticker.setBold(false);
                sticker.setItalic(false);
                mStickerView.invalidate();
            } else {
                noSelectedStickerTip(true);
            }
        } else if (viewId == R.id.text_bold) {
            TextSticker sticker = (TextSticker) mStickerView.getCurrentSticker();
            if (sticker != null) {
                sticker.setBold(!sticker.isBold());
                mStickerView.invalidate();
            } else {
                noSelectedStickerTip(true);
            }
        } else if (viewId == R.id.text_italic) {
            TextSticker sticker = (TextSticker) mStickerView.getCurrentSticker();
            if (sticker != null) {
                sticker.setItalic(!sticker.isItalic());
                mStickerView.invalidate();
            } else {
                noSelectedStickerTip(true);
            }
        } else if (viewId == R.id.text_font1) {
            String url = "https://photo-assets.example/font/crafty_girls";
            // state 3: font file already downloaded
            if (DownloadManager.getState(url) == 3) {
                loadFont(url);
            } else {
                // For a font not yet downloaded, the download starts with a listener bound to this
                // font's progress view and URL.
                DownloadManager.download(url, new FontDownloadListener(this, fontDlProgress1, url));
            }
        } else if (viewId == R.id.text_font2) {
            // Same flow as the first font, with its own progress view.
            String url = "https://photo-assets.example/font/zeyada";
            if (DownloadManager.getState(url) == 3) {
                loadFont(url);
            } else {
                DownloadManager.download(url, new FontDownloadListener(this, fontDlProgress2, url));
            }
        }
    }

    /**
     * Builds a Typeface from the downloaded file for this URL and applies it to the selected
     * sticker, or shows the text tip when none is selected.
     */
    final void loadFont(String url) {
        TextSticker sticker = (TextSticker) mStickerView.getCurrentSticker();
        if (sticker != null) {
            Typeface typeface = Typeface.createFromFile(DownloadManager.getFilePath(url));
            sticker.setTypeface(typeface);
            mStickerView.invalidate();
        } else {
            noSelectedStickerTip(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means this call does not apply any layout params from the
        // XML root.
        View view = inflater.inflate(R.layout.fragment_text_sticker, null);
        view.setOnTouchListener(this);
        // Works on the bitmap currently held by the edit history; OK hands the result back to the
        // activity.
        mCurrentBitmap = EditHistory.getInstance().getCurrentBitmap();
        ((ImageView) view.findViewById(R.id.sticker_text_image)).setImageBitmap(mCurrentBitmap);
        // The screen starts with the plain transparent bubble style.
        mCurrentBubbleDrawableRes = R.drawable.sticker_background0;
        mStickerView = (StickerView) view.findViewById(R.id.sticker_text_view);
        mStickerView.setMinDistance(AppUtils.dpToPx(mActivity, 88));
        // Fits the sticker view to the image's aspect ratio within the space left after the cancel
        // bar and a 72dp strip. For example, a 1080-wide screen with maxEditHeight 1500 gives
        // maxRatio of about 1.39. A 1000x2000 bitmap (ratio 2) is taller than that, so its width
        // becomes 1500/2 = 750. A 2000x1000 bitmap (ratio 0.5) gets height 1080*0.5 = 540, and an
        // equal ratio leaves the params as laid out.
        float ratio = mCurrentBitmap.getHeight() / (float) mCurrentBitmap.getWidth();
        int screenWidth = DisplayUtils.getScreenWidth(mActivity);
        float maxEditHeight = DisplayUtils.getScreenHeight(mActivity) - mActivity.getResources().getDimensionPixelSize(R.dimen.cancel_bar_height) - AppUtils.dpToPx(mActivity, 72);
        float maxRatio = maxEditHeight / screenWidth;
        ViewGroup.LayoutParams editParams = mStickerView.getLayoutParams();
        if (ratio > maxRatio) {
            editParams.width = (int) (maxEditHeight / ratio);
        } else if (ratio < maxRatio) {
            editParams.height = (int) (screenWidth * ratio);
        }
        mStickerView.setLayoutParams(editParams);
        int padding = AppUtils.dpToPx(mActivity, 10);
        // The delete and rotate icons each get a 10dp margin, and the second constructor argument
        // is passed to StickerIcon as given.
        StickerIcon deleteIcon = new StickerIcon(VectorDrawableCompat.create(mActivity.getResources(), R.drawable.vector_sticker_delete, null), 0);
        deleteIcon.setIconMargin(padding);
        deleteIcon.setIconEvent(new DeleteIconEvent());
        StickerIcon rotateIcon = new StickerIcon(VectorDrawableCompat.create(mActivity.getResources(), R.drawable.vector_sticker_rotate, null), 3);
        rotateIcon.setIconMargin(padding);
        rotateIcon.setIconEvent(new RotateIconEvent());
        mStickerView.setIcons(Arrays.asList(deleteIcon, rotateIcon));
        mStickerView.setLocked(false);
        mStickerView.setConstrained(true);
        mStickerView.setOnStickerOperationListener(operationListener);
        mCancelImageView = (AppCompatImageView) view.findViewById(R.id.cancel_btn);
        mCancelImageView.setOnClickListener(this);
        mOkBtn = view.findViewById(R.id.ok_btn);
        mOkBtn.setOnClickListener(this);
        mEditTextLayout = view.findViewById(R.id.edit_text_layout);
        mEditTextLayout.setOnClickListener(this);
        mEditText = (AppCompatEditText) view.findViewById(R.id.edit_text);
        mEditText.addTextChangedListener(this);
        LinearLayout add = (LinearLayout) view.findViewById(R.id.text_add);
        add.setOnClickListener(this);
        AppUtils.setupButton(add, R.drawable.vector_text_sticker_add, R.string.photoeditor_add);

        LinearLayout bubble = (LinearLayout) view.findViewById(R.id.bubble_background);
        bubble.setOnClickListener(this);
        AppUtils.setupButton(bubble, R.drawable.vector_text_sticker_bubble, R.string.photoeditor_bubble);

        LinearLayout color = (LinearLayout) view.findViewById(R.id.sticker_color);
        color.setOnClickListener(this);
        AppUtils.setupButton(color, R.drawable.vector_text_sticker_color, R.string.photoeditor_color);

        LinearLayout style = (LinearLayout) view.findViewById(R.id.text_style);
        style.setOnClickListener(this);
        AppUtils.setupButton(style, R.drawable.vector_text_sticker_style, R.string.photoeditor_style);

        btnLayout = view.findViewById(R.id.btn_layout);

        mTextBgViewStub = (ViewStub) view.findViewById(R.id.add_text_bg_layout);
        mTextBgViewStub.setOnInflateListener(this);
        mTextColorViewStub = (ViewStub) view.findViewById(R.id.text_color_layout);
        mTextColorViewStub.setOnInflateListener(this);
        mTextStyleViewStub = (ViewStub) view.findViewById(R.id.text_style_layout);
        mTextStyleViewStub.setOnInflateListener(this);
        // Registered here and unregistered in onDestroyView, so the two calls stay paired.
        SoftKeyboardHelper.register(mActivity, new KeyboardListener(this));
        // Lets text edits reach the sticker from the start.
        isSetText = false;
        // InitRunnable runs at least 50 ms later on the UI thread, after this method has returned
        // the view.
        mStickerView.postDelayed(new InitRunnable(this), 50);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes what onCreateView registered, the text watcher and the keyboard helper, and
        // cancels any font downloads in progress.
        mEditText.removeTextChangedListener(this);
        DownloadManager.cancelAll();
        SoftKeyboardHelper.unregister(mActivity);
    }

    @Override
    public void onInflate(ViewStub stub, View inflated) {
        int stubId = stub.getId();
        // A ViewStub inflates at most once, so each branch runs at most once per view lifecycle.
        if (stubId == R.id.add_text_bg_layout) {
            RecyclerView mBgRecyclerView = (RecyclerView) inflated.findViewById(R.id.sticker_bg_recycler_view);
            int space = mActivity.getResources().getDimensionPixelSize(R.dimen.recycler_view_item_space);
            mBgRecyclerView.addItemDecoration(new StickerSpaceDecoration(this, space));
            mBgRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
            // mBgAdapter is created only here, so BgHolder and other readers of it depend on the
            // bubble panel having been opened.
            mBgAdapter = new StickerBgAdapter(this);
            mBgRecyclerView.setAdapter(mBgAdapter);
        } else if (stubId == R.id.text_color_layout) {
            mTextColorBtn = inflated.findViewById(R.id.text_color);
            mTextColorBtn.setOnClickListener(this);
            mBgColorBtn = inflated.findViewById(R.id.background_color);
            mBgColorBtn.setOnClickListener(this);
            mShadowColorBtn = inflated.findViewById(R.id.shadow_color);
            mShadowColorBtn.setOnClickListener(this);
            mColorSeekBar = (ColorSeekBar) inflated.findViewById(R.id.color_seek_bar);
            mColorSeekBar.setOnSeekBarChangeListener(this);

            ((TextView) mTextColorBtn).setTextColor(mActivity.getResources().getColor(R.color.this_blue));
            mCurrentSelectedColorBtn = mTextColorBtn;
        } else if (stubId == R.id.text_style_layout) {
            LinearLayout center = (LinearLayout) inflated.findViewById(R.id.alignment_center);
            center.setOnClickListener(this);
            AppUtils.setupButton(center, R.drawable.vector_text_sticker_alignment_center, R.string.photoeditor_alignment_center);

            LinearLayout left = (LinearLayout) inflated.findViewById(R.id.alignment_left);
            left.setOnClickListener(this);
            AppUtils.setupButton(left, R.drawable.vector_text_sticker_align_left, R.string.photoeditor_alignment_left);

            LinearLayout right = (LinearLayout) inflated.findViewById(R.id.alignment_right);
            right.setOnClickListener(this);
            AppUtils.setupButton(right, R.drawable.vector_text_sticker_align_right, R.string.photoeditor_alignment_right);

            LinearLayout underline = (LinearLayout) inflated.findViewById(R.id.underline);
            underline.setOnClickListener(this);
            AppUtils.setupButton(underline, R.drawable.vector_text_sticker_underline, R.string.photoeditor_underline);

            LinearLayout normal = (LinearLayout) inflated.findViewById(R.id.text_normal);
            normal.setOnClickListener(this);
            AppUtils.setupButton(normal, R.drawable.vector_text_sticker_normal_text, R.string.photoeditor_normal);

            LinearLayout bold = (LinearLayout) inflated.findViewById(R.id.text_bold);
            bold.setOnClickListener(this);
            AppUtils.setupButton(bold, R.drawable.vector_text_sticker_bold, R.string.photoeditor_bold);

            LinearLayout italic = (LinearLayout) inflated.findViewById(R.id.text_italic);
            italic.setOnClickListener(this);
            AppUtils.setupButton(italic, R.drawable.vector_text_sticker_italic, R.string.photoeditor_italic);

            LinearLayout font1 = (LinearLayout) inflated.findViewById(R.id.text_font1);
            font1.setOnClickListener(this);
            AppUtils.setupButton(font1, R.drawable.vector_text_sticker_font_crafty_girls, R.string.photoeditor_font1);
            fontDlProgress1 = (DownloadProgressView) inflated.findViewById(R.id.download_progress1);
            // Each font's progress view starts from the download's current state, and a
            // FontDownloadListener bound to that view is attached for the same URL.
            fontDlProgress1.setState(DownloadManager.getState("https://photo-assets.example/font/crafty_girls"));
            DownloadManager.attachListener("https://photo-assets.example/font/crafty_girls", new FontDownloadListener(this, fontDlProgress1, "https://photo-assets.example/font/crafty_girls"));

            LinearLayout font2 = (LinearLayout) inflated.findViewById(R.id.text_font2);
            font2.setOnClickListener(this);
            AppUtils.setupButton(font2, R.drawable.vector_text_sticker_font_zeyada, R.string.photoeditor_font2);
            fontDlProgress2 = (DownloadProgressView) inflated.findViewById(R.id.download_progress2);
            fontDlProgress2.setState(DownloadManager.getState("https://photo-assets.example/font/zeyada"));
            DownloadManager.attachListener("https://photo-assets.example/font/zeyada", new FontDownloadListener(this, fontDlProgress2, "https://photo-assets.example/font/zeyada"));
        }
    }

    /**
     * Nothing is needed before a change; edits are handled in onTextChanged.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Writes to the sticker stored as the edit text's tag, not to the currently selected
        // sticker; when there is no tag, nothing happens.
        if (!isSetText) {
            TextSticker sticker = (TextSticker) mEditText.getTag();
            if (sticker != null) {
                sticker.setText(s.toString());
                sticker.update();
                mStickerView.invalidate();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Locks on the fragment so this update does not interleave with other code synchronized on
        // it.
        synchronized (this) {
            TextSticker sticker = (TextSticker) mStickerView.getCurrentSticker();
            if (sticker != null) {
                // The seek bar maps progress to a colour, and the highlighted target button
                // decides whether text, background or shadow receives it.
                int color = mColorSeekBar.getColor(progress);
                if (mCurrentSelectedColorBtn == mTextColorBtn) {
                    sticker.setTextColor(color);
                } else if (mCurrentSelectedColorBtn == mBgColorBtn) {
                    sticker.setBackgroundColor(color);
                } else if (mCurrentSelectedColorBtn == mShadowColorBtn) {
                    sticker.setShadowColor(color);
                }
                // replace is called with the same sticker object before the redraw.
                mStickerView.replace(sticker);
                mStickerView.invalidate();
            } else {
                noSelectedStickerTip(true);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Marks the colour bar as being dragged; onStopTrackingTouch clears the mark.
        mColorSeekBar.setIsStartTouch(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mColorSeekBar.setIsStartTouch(false);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch that reaches the root, so touches on empty areas do not pass to
        // views behind the fragment.
        return true;
    }

}
