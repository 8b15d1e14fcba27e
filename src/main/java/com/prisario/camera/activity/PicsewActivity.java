/*
 * Stitches a list of photos top to bottom into one long image, with optional colored borders and
 * movable text stickers drawn on top. Photos arrive as an intent extra, are wrapped for the
 * adapter on a background thread, and appear in a vertical list that can be reordered by drag.
 * Tapping a photo opens an edit menu, and other screens send back replacements, additions, crops
 * and mosaics through onActivityResult. The field mBottomState records which bottom panel is open;
 * the touch, back, save and sticker handlers read it to close that panel first. Saving sizes and
 * draws the output off the UI thread, has the UI thread draw the sticker layer into the same
 * canvas, then writes the file and opens it.
 */
package com.prisario.camera.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prisario.cleaner.AppCleaner;
import com.prisario.base.BaseActivity;
import com.prisario.camera.adapter.PicSewAdapter;
import com.prisario.camera.entity.Photo;
import com.prisario.camera.entity.PicSewPhoto;
import com.prisario.camera.gallery.util.thread.ThreadPools;
import com.prisario.camera.ui.decoration.BorderItemDecoration;
import com.prisario.camera.ui.picsew.BorderView;
import com.prisario.camera.ui.picsew.BottomEditMenu;
import com.prisario.camera.ui.picsew.BottomSheet;
import com.prisario.camera.ui.picsew.PicsewFunctionView;
import com.prisario.camera.ui.sticker.PicsewTextStickerView;
import com.prisario.camera.ui.sticker.StickerFunctionView;
import com.prisario.camera.utils.ActivityLauncher;
import com.prisario.camera.utils.AppUiUtils;
import com.prisario.camera.utils.BitmapSaver;
import com.android.camera.util.CameraSettings;
import com.prisario.camera.utils.KeyboardHelper;
import com.prisario.photoeditor.photoeditor.utils.MediaScanner;
import com.prisario.camera.utils.PicSewTouchCallback;
import com.prisario.camera.view.PicRecyclerView;
import com.prisario.camera.view.sticker.DeleteIconEvent;
import com.prisario.camera.view.sticker.EditIconEvent;
import com.prisario.camera.view.sticker.RotateIconEvent;
import com.prisario.camera.view.sticker.Sticker;
import com.prisario.camera.view.sticker.StickerIcon;
import com.prisario.camera.view.sticker.StickerOperationListener;
import com.prisario.camera.view.sticker.StickerView;
import com.prisario.camera.view.sticker.TextSticker;
import com.lb.library.DisplayUtils;
import com.lb.library.InputMethodUtil;
import com.lb.library.ToastUtils;
import com.lb.library.WindowHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;

import photo.filter.selfie.beauty.camera.R;

/**
 * Serves as click listener for its own buttons, touch listener for the root view, and host for
 * sticker edit-icon events.
 */
public class PicsewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, EditIconEvent.Host {
    private Toolbar mToolbar;
    private BottomEditMenu mBottomEditMenu;
    /**
     * Holds one of the BOTTOM_STATE_* values; the sheet and edit-menu listeners keep it current,
     * and other callers set it through setBottomState.
     */
    private int mBottomState;

    public static final int BOTTOM_STATE_NONE = 0;
    public static final int BOTTOM_STATE_BAR_MENU = 1;
    public static final int BOTTOM_STATE_SHEET = 2;
    public static final int BOTTOM_STATE_EDIT_MENU = 3;

    private AppCompatEditText mEditText;
    private ImageView mEditOkBtn;
    private View mEditTextLayout;
    /**
     * Border width is in pixels, 3dp, and is applied only when a non-transparent color is chosen;
     * the color starts at 0.
     */
    private int mBorderWidth, mBorderColor;
    private CircularProgressDrawable mProgressDrawable;
    private BottomSheet mBottomSheet;
    private TextView mTitleBtn;
    private LinearLayout mBottomBar;
    private StickerView mStickerView;
    public PicSewAdapter mPicSewAdapter;
    private PicRecyclerView picSewRecyclerView;
    private BorderItemDecoration borderItemDecoration;
    private ArrayList<PicSewPhoto> photos;
    private BorderView mBorderView;
    /**
     * Points at whichever bar panel was last opened from the bottom bar; the BOTTOM_STATE_BAR_MENU
     * branches call hide() on it.
     */
    private PicsewFunctionView mFunctionView;
    private StickerFunctionView stickerFunctionView;
    private PicsewTextStickerView picsewTextStickerView;
    /**
     * Set whenever the stitched result may differ from what was last saved, so that back asks
     * before leaving; a finished save clears it.
     */
    private boolean needPopSaveDialog;
    public View mAdBannerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pic_sew;
    }

    @Override
    protected boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        WindowHelper.setupWindow(this);

        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    protected void bindView(View rootView, Bundle savedInstanceState) {
        // The same extra key is used for incoming photos, for single results from picker screens,
        // and for the list returned in setBackData.
        ArrayList<Photo> photoData = getIntent().getParcelableArrayListExtra("PHOTO_DATUM");
        photos = new ArrayList<>();
        // The wrapper list is filled on a background executor, and the title count and adapter
        // data are updated only once the UI thread runs the posted task.
        ThreadPools.BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                for (Photo photo : photoData) {
                    photos.add(new PicSewPhoto(PicsewActivity.this, photo));
                }
                // The incoming list is emptied once every entry has been wrapped.
                photoData.clear();
                PicsewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyPictureAmountChanged(photos.size());
                        mPicSewAdapter.setPhotos(photos);
                    }
                });
            }
        });
        // Output width comes from the save settings, not the screen, so savePic must scale
        // on-screen border and sticker sizes by outputBmpWidth / listWidth.
        outputBmpWidth = CameraSettings.getInstance().getSaveWidth();
        mToolbar = findViewById(R.id.picsew_toolbar);
        mToolbar.setNavigationOnClickListener(this);
        mBottomBar = findViewById(R.id.bottom_bar);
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
                // The confirm button shows only while the field holds text, so empty text cannot
                // be confirmed from it.
                mEditOkBtn.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        KeyboardHelper.register(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShow(int lowHeight) {
                // Bottom padding equal to the reported keyboard height keeps the edit field above
                // the keyboard while the toolbar is hidden.
                mEditTextLayout.setPadding(0, 0, 0, lowHeight);
                mEditTextLayout.setVisibility(View.VISIBLE);
                mToolbar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onKeyboardHide(int highHeight) {
                mEditTextLayout.setVisibility(View.GONE);
                mToolbar.setVisibility(View.VISIBLE);
                // Closing the keyboard is where typed text is applied, and an empty field changes
                // nothing.
                if (TextUtils.isEmpty(mEditText.getText()))
                    return;

                Sticker handlingSticker = mStickerView.getCurrentSticker();
                // A selected text sticker gets its text replaced in place, skipped if the text is
                // unchanged; with no text sticker selected, a new white centered sticker is added
                // instead.
                if (handlingSticker instanceof TextSticker) {
                    String text = mEditText.getText().toString();
                    if (text.equals(((TextSticker) handlingSticker).getText()))
                        return;
                    ((TextSticker) handlingSticker).setText(mEditText.getText().toString()).resizeText();
                    mStickerView.invalidate();
                } else {
                    mStickerView.addSticker(createTextStickerWithColor(mEditText.getText().toString()));
                }
            }
        });
        findViewById(R.id.save_btn).setOnClickListener(this);
        mProgressDrawable = AppUiUtils.createProgressDrawable(this);
        findViewById(R.id.progress_view).setBackground(mProgressDrawable);
        picSewRecyclerView = findViewById(R.id.recycler_view);
        picSewRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter receives the same list object that the background task fills, and setPhotos
        // runs once filling ends.
        mPicSewAdapter = new PicSewAdapter(this, photos);
        // The drag callback is kept in a local so the sheet and edit-menu listeners below can
        // switch reordering off while they are open.
        PicSewTouchCallback picSewTouchCallback = new PicSewTouchCallback(mPicSewAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(picSewTouchCallback);
        itemTouchHelper.attachToRecyclerView(picSewRecyclerView);
        picSewRecyclerView.setAdapter(mPicSewAdapter);
        mBorderWidth = DisplayUtils.dpToPx(this, 3);
        mBorderColor = 0;
        borderItemDecoration = new BorderItemDecoration(mBorderWidth, mBorderColor);
        mStickerView = findViewById(R.id.sticker_view);
        int iconSize = DisplayUtils.dpToPx(this, 10);

        StickerIcon deleteIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_delete, null), 0);
        deleteIcon.setIconRadius(iconSize);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        StickerIcon editIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_edit, null), 2);
        editIcon.setIconRadius(iconSize);
        editIcon.setIconEvent(new EditIconEvent(this));

        StickerIcon rotateIcon = new StickerIcon(VectorDrawableCompat.create(getResources(), R.drawable.vector_sticker_rotate, null), 3);
        rotateIcon.setIconRadius(iconSize);
        rotateIcon.setIconEvent(new RotateIconEvent());

        // Only the delete and rotate icons are attached to the sticker view.
        mStickerView.setIcons(Arrays.asList(deleteIcon, rotateIcon));
        mStickerView.setLocked(false);
        mStickerView.setConstrained(true);

        // A click on a text sticker opens its function panel, a drag opens it for text stickers
        // and closes it otherwise, and a delete or a blank touch closes it.
        mStickerView.setOnStickerOperationListener(new StickerOperationListener() {
            @Override
            public void onStickerClicked(Sticker sticker, boolean newlySelected) {
                if (sticker instanceof TextSticker)
                    showTextStickerFunctionView(true);
            }

            @Override
            public void onStickerDragStart(Sticker sticker) {
                showTextStickerFunctionView(sticker instanceof TextSticker);
            }

            @Override
            public void onStickerDeleted(Sticker sticker) {
                showTextStickerFunctionView(false);
            }

            @Override
            public void onBlankTouch(MotionEvent motionEvent) {
                showTextStickerFunctionView(false);
            }
        });
        picSewRecyclerView.setStickerView(mStickerView);
        // Any touch that reaches the root view goes through onTouch, which closes the open panel
        // and does not consume the event.
        rootView.setOnTouchListener(this);
        mTitleBtn = findViewById(R.id.title_btn);
        mTitleBtn.setOnClickListener(this);
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.vector_pic_sew_down_tri, null);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mTitleBtn.setCompoundDrawables(null, null, drawable, null);

        mBottomSheet = new BottomSheet(this, new BottomSheet.SheetListener() {
            @Override
            public void onShow() {
                // Reordering by drag stays off while the sheet is open and returns when it closes.
                picSewTouchCallback.setDragEnabled(false);
                mBottomState = BOTTOM_STATE_SHEET;
            }

            @Override
            public void onHide() {
                picSewTouchCallback.setDragEnabled(true);
                mBottomState = BOTTOM_STATE_NONE;
            }
        });

        mBottomEditMenu = new BottomEditMenu(this, new BottomEditMenu.MenuShowListener() {
            @Override
            public void onMenuShow() {
                mTitleBtn.setVisibility(View.INVISIBLE);
                picSewTouchCallback.setDragEnabled(false);
                mBottomState = BOTTOM_STATE_EDIT_MENU;
            }

            @Override
            public void onMenuHide() {
                mTitleBtn.setVisibility(View.VISIBLE);
                picSewTouchCallback.setDragEnabled(true);
                mBottomState = BOTTOM_STATE_NONE;
                // Closing the edit menu clears the selection and refreshes the previously selected
                // row with a payload, so only that row is rebound.
                int preHandlePosition = mPicSewAdapter.getSelectedPosition();
                mPicSewAdapter.setSelectedPosition(-1);
                mPicSewAdapter.notifyItemChanged(preHandlePosition, Integer.valueOf(1));
            }
        });
        mBottomState = BOTTOM_STATE_NONE;

        LinearLayout mBorder = findViewById(R.id.border);
        mBorder.setOnClickListener(this);
        AppUiUtils.setupMenuItem(mBorder, R.drawable.vector_all_border, R.string.border);

        LinearLayout mTextSticker = findViewById(R.id.text_sticker);
        mTextSticker.setOnClickListener(this);
        AppUiUtils.setupMenuItem(mTextSticker, R.drawable.vector_main_sticker_text, R.string.photoeditor_main_text);
        mAdBannerView = findViewById(R.id.main_adv_banner_layout);
        // Starts true, so backing out asks for confirmation even before any edit.
        needPopSaveDialog = true;
    }

    public void processing(boolean processing) {
        if (processing) {
            mProgressDrawable.start();
            // FLAG_NOT_TOUCHABLE makes the window ignore touch input until processing(false)
            // clears it at the end of a save.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            mProgressDrawable.stop();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /**
     * Set once in bindView from the save settings and read by the background save task.
     */
    private int outputBmpWidth;

    public void savePic() {
        long avail = AppUiUtils.getAvailableSpace();
        // The save is refused with a toast when available space is at or below this threshold,
        // before any panel is closed or work started.
        if (avail <= 50000000L) {
            ToastUtils.show(this, R.string.space_is_running_out_of);
            return;
        }
        processing(true);
        // Whichever panel is open is closed first, using the same state checks as onTouch.
        if (mBottomState == BOTTOM_STATE_BAR_MENU) {
            mFunctionView.hide();
        }
        if (mBottomState == BOTTOM_STATE_SHEET) {
            mBottomSheet.hide();
        }
        if (mBottomState == BOTTOM_STATE_EDIT_MENU) {
            mBottomEditMenu.hideMenu(true);
        }
        // Clears the selected sticker before the sticker layer is drawn into the output.
        mStickerView.setHandlingSticker(null);
        // List width, sticker count and scroll offset are read on the UI thread before the
        // background task, since they come from views.
        final int listWidth = picSewRecyclerView.getWidth();
        final int stickerCount = mStickerView.getStickerCount();
        final int firstVisibleItemPosition = getFirstVisibleItemPosition();
        // The scroll offset is read only when stickers exist and a first visible row exists, since
        // getFirstVisibleItemScrollY needs that row's view; otherwise it is 0.
        final int firstVisibleItemScrollY = stickerCount > 0 && firstVisibleItemPosition >= 0 ? getFirstVisibleItemScrollY() : 0;
        ThreadPools.BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<PicSewPhoto> data = mPicSewAdapter.getPhotos();
                // 图片边框宽度
                int borderWidth = 0;
                if (mPicSewAdapter.hasBorder()) {
                    // On-screen border width is scaled to output pixels and truncated; e.g. an
                    // adapter width of 9 with a list 720 wide and output 1080 wide gives 9 * 1080
                    // / 720 = 13.5, so 13.
                    borderWidth = (int) (((float) mPicSewAdapter.getBorderWidth() * outputBmpWidth / listWidth));
                }
                int outputBmpHeight = 0;
                if (mPicSewAdapter.hasBorder()) {
                    // With n photos there are n + 1 horizontal borders, one above each photo plus
                    // one at the bottom.
                    outputBmpHeight += (data.size() + 1) * borderWidth;
                }
                for (PicSewPhoto photo : data) {
                    // Each photo is scaled to the width inside the side borders; a 90 or 270
                    // degree rotation swaps its width and height. E.g. output 1080, border 9, a
                    // 3000x4000 photo at 0 degrees gives 1062 * 4000 / 3000 = 1416 rows.
                    if (photo.getRotationDegrees() % 180 == 0) {
                        outputBmpHeight += (outputBmpWidth - borderWidth * 2) * photo.getResHeight() / photo.getResWidth();
                    } else {
                        outputBmpHeight += (outputBmpWidth - borderWidth * 2) * photo.getResWidth() / photo.getResHeight();
                    }
                }
                Bitmap outputBmp = Bitmap.createBitmap(outputBmpWidth, outputBmpHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBmp);
                Paint borderPaint = new Paint();
                borderPaint.setColor(borderItemDecoration.getColor());
                // A stroke one pixel wider than the border, centered at ty + half, covers the
                // whole band from ty to ty + borderWidth.
                borderPaint.setStrokeWidth(borderWidth + 1);
                Paint paint = new Paint();
                Matrix matrix = new Matrix();

                float sy = 0;
                float ty = 0;
                float stickTy = 0;
                // ty is the running top of the next band to draw; stickTy is where the screen's
                // top edge lands in the output, for the sticker layer.
                int half = borderWidth / 2;
                boolean leftOut = false;
                for (int i = 0; i < data.size(); i++) {
                    PicSewPhoto photo = data.get(i);
                    // At the first row visible on screen, stickTy is set to that row's output top
                    // plus its scroll offset and top border, scaled to output pixels. E.g. sy 1.5,
                    // row 0, border 9, scrollY 100 gives ty + 1.5 * 109 = 163.5.
                    if (stickerCount > 0 && i == firstVisibleItemPosition) {
                        sy = (float) outputBmpWidth / listWidth;
                        int topOffset = mPicSewAdapter.getBorderWidth();
                        // Rows after the first use half the adapter border width as their top
                        // offset.
                        if (i != 0) {
                            topOffset /= 2;
                        }
                        stickTy = ty + (sy * (topOffset + firstVisibleItemScrollY));
                    }
                    if (borderWidth != 0) {
                        // The top border line for this photo is drawn before ty moves past the
                        // band.
                        canvas.drawLine(0, ty + half, outputBmpWidth, ty + half, borderPaint);
                    }

                    ty += borderWidth;
                    int sourceBitmapWidth;
                    Bitmap sourceBmp = null;
                    try {
                        // Each photo is decoded synchronously on this background thread, bypassing
                        // Glide's memory and disk caches and applying the photo's own
                        // transformation, with a requested size of outputBmpWidth by
                        // outputBmpWidth.
                        sourceBmp = Glide.with(PicsewActivity.this).asBitmap().load(photo.getPath()).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).transform(photo.getTransformation()).submit(outputBmpWidth, outputBmpWidth).get();
                    } catch (ExecutionException | InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A picture that can't be loaded is left out, with the border above it.
                    if (sourceBmp == null) {
                        ty -= borderWidth;
                        leftOut = true;
                        continue;
                    }
                    sourceBitmapWidth = sourceBmp.getWidth();
                    // The scale comes from the width actually decoded, not the requested one, so
                    // each photo fills exactly the width between the side borders.
                    sy = (float) (outputBmpWidth - borderWidth * 2) / sourceBitmapWidth;
                    int sourceBitmapHeight = sourceBmp.getHeight();
                    float renderHeight = sourceBitmapHeight * sy;
                    matrix.reset();
                    matrix.postScale(sy, sy);
                    matrix.postTranslate(borderWidth, ty);
                    canvas.drawBitmap(sourceBmp, matrix, paint);
                    // Each source bitmap is recycled once drawn, before the next is loaded.
                    sourceBmp.recycle();
                    ty += renderHeight;
                }
                // Then the picture is cut to what was drawn.
                if (leftOut) {
                    // The cut height is the drawn content plus the bottom border, at least 1,
                    // because Bitmap.createBitmap does not accept a zero height; drawing the full
                    // image into a shorter bitmap clips its lower part.
                    outputBmpHeight = Math.max(1, (int) ty + borderWidth);
                    Bitmap cut = Bitmap.createBitmap(outputBmpWidth, outputBmpHeight, Bitmap.Config.ARGB_8888);
                    // From here on drawing goes to the cut bitmap's canvas, so the closing borders
                    // and stickers land in the image that gets saved.
                    canvas = new Canvas(cut);
                    canvas.drawBitmap(outputBmp, 0, 0, null);
                    outputBmp = cut;
                }
                if (borderWidth != 0) {
                    // Closing lines: the bottom border below the last photo, then the left and
                    // right borders running the full output height.
                    canvas.drawLine(0, ty + half, outputBmpWidth, ty + half, borderPaint);
                    canvas.drawLine(half, 0, half, outputBmpHeight, borderPaint);
                    canvas.drawLine(outputBmpWidth - half, 0, outputBmpWidth - half, outputBmpHeight, borderPaint);
                }

                if (stickerCount > 0) {
                    // The canvas is shifted to where the screen top falls in the output and scaled
                    // from list pixels to output pixels, so the sticker view can draw with its
                    // on-screen coordinates.
                    sy = (float) outputBmpWidth / listWidth;
                    canvas.translate(0, stickTy);
                    canvas.scale(sy, sy);
                    final Canvas stickerCanvas = canvas;
                    final CountDownLatch drawn = new CountDownLatch(1);
                    // The sticker view is drawn on the UI thread, and the latch holds this
                    // background thread until that draw has finished, so the file is written with
                    // the stickers in it.
                    PicsewActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mStickerView.draw(stickerCanvas);
                            drawn.countDown();
                        }
                    });
                    try {
                        drawn.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                int format = CameraSettings.getInstance().getSaveFormat();
                // Save format 0 writes JPEG with a .jpg name; any other value writes PNG.
                String suffix = format == 0 ? ".jpg" : ".png";
                // The name is the literal IMG plus a timestamp to the second, and the file goes
                // into the configured save folder.
                final String fileName = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis()) + suffix;
                final File file = new File(CameraSettings.getInstance().getSavePath(), fileName);
                BitmapSaver.save(outputBmp, file, format == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, true);
                // Adds the new file to the media scanner so that other apps can find it.
                new MediaScanner(getApplication(), file, "image/*", null);
                PicsewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A finished save clears the dirty flag, lifts the touch block and opens
                        // the saved image.
                        needPopSaveDialog = false;
                        processing(false);
                        ActivityLauncher.openSavedImage(PicsewActivity.this, file.getAbsolutePath());
                    }
                });
            }
        });
    }

    /**
     * Prefills the field with the selected text sticker's text and places the cursor at its end,
     * or clears the field when no text sticker is selected, then opens the keyboard; the keyboard
     * listener applies the text when it closes.
     */
    public void showEditLayout() {
        Sticker handlingSticker = mStickerView.getCurrentSticker();
        if (handlingSticker instanceof TextSticker) {
            String text = ((TextSticker) handlingSticker).getText();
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

    public void popupEditWindow(int position) {
        // With a panel open, a tap on a photo only closes that panel; otherwise the photo is
        // selected and the edit menu opens for it.
        if (mBottomState == BOTTOM_STATE_BAR_MENU) {
            mFunctionView.hide();
        } else if (mBottomState == BOTTOM_STATE_SHEET) {
            mBottomSheet.hide();
        } else {
            // Taps are ignored while the edit menu is still animating.
            if (mBottomEditMenu.isAnimatorRunning()) return;
            PicSewPhoto photo = photos.get(position);
            int preHandlePosition = mPicSewAdapter.getSelectedPosition();
            mPicSewAdapter.setSelectedPosition(position);
            // The new row and the previous one, if any, are refreshed with a payload so their
            // selection marks change without a full rebind.
            mPicSewAdapter.notifyItemChanged(position, Integer.valueOf(1));
            if (preHandlePosition >= 0)
                mPicSewAdapter.notifyItemChanged(preHandlePosition, Integer.valueOf(1));
            mBottomEditMenu.showBottomEditMenu(position, photo, false);
        }
    }

    public void notifyPictureAmountChanged(int size) {
        mTitleBtn.setText(String.format(getString(R.string.photo_amount), size));
    }

    /**
     * Replaces the photo at a position in the shared list and lets the adapter update that row,
     * animated or not.
     */
    public void updatePhotos(PicSewPhoto photo, int position, boolean animate) {
        photos.set(position, photo);
        mPicSewAdapter.notifyPhotoChanged(photos, position, animate);
    }

    @Override
    public void onClick(View v) {
        // Cases that end in break fall through to the dirty-flag set after the switch; cases that
        // return leave the flag alone.
        switch (v.getId()) {
            case R.id.border:
                mAdBannerView.setVisibility(View.GONE);
                // The border panel is created on first use with show(true) and only reshown later
                // with show(false); it also becomes the panel that mFunctionView points at.
                if (mBorderView == null) {
                    mBorderView = new BorderView(this);
                    mBorderView.show(true);
                } else {
                    mBorderView.show(false);
                }
                mFunctionView = mBorderView;
                break;
            case R.id.title_btn:
                // The title button closes the bar panel when one is open and otherwise opens the
                // sheet with the current photos.
                if (mBottomState == BOTTOM_STATE_BAR_MENU) {
                    mFunctionView.hide();
                } else {
                    mBottomSheet.show(photos);
                }
                return;
            case R.id.save_btn:
                // An open sticker panel is closed with hide(false) before saving begins.
                if (stickerFunctionView != null && stickerFunctionView.isShow())
                    stickerFunctionView.hide(false);
                savePic();
                return;
            case R.id.close_expand_btn:
                mBottomSheet.hide();
                return;
            case R.id.edit_cancel_btn:
                // Cancel restores the selected text sticker's current text in the field, or clears
                // the field, before closing the keyboard, so closing applies no change.
                Sticker handlingSticker = mStickerView.getCurrentSticker();
                if (handlingSticker instanceof TextSticker) {
                    String text = ((TextSticker) handlingSticker).getText();
                    if (!TextUtils.isEmpty(text)) {
                        mEditText.setText(text);
                        mEditText.setSelection(text.length());
                    }
                    InputMethodUtil.hideSoftInput(mEditText, this);
                    return;
                }

                mEditText.setText("");
                InputMethodUtil.hideSoftInput(mEditText, this);
                return;
            case R.id.edit_ok_btn:
                // Confirm just closes the keyboard; the keyboard listener then applies the text.
                InputMethodUtil.hideSoftInput(mEditText, this);
                return;
            case R.id.text_sticker:
                mAdBannerView.setVisibility(View.GONE);
                // At seven or more stickers a limit tip is shown instead of the text editor.
                if (mStickerView.getStickerCount() >= 7) {
                    AppUiUtils.showStickerLimitTip(this);
                } else {
                    showEditLayout();
                }
                break;
            default:
                // Every other click, including the toolbar's navigation button, acts like back.
                onBackPressed();
                return;
        }
        needPopSaveDialog = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked replacement goes into the slot the edit menu is working on, and the menu is
        // shown again for the new photo.
        if (requestCode == REQUEST_SELECT_PHOTO_CODE && resultCode == RESULT_OK) {
            Photo photo = data.getParcelableExtra("PHOTO_DATUM");
            PicSewPhoto picSewPhoto = new PicSewPhoto(this, photo);
            int currentPos = mBottomEditMenu.getCurrentPosition();
            photos.set(currentPos, picSewPhoto);
            mPicSewAdapter.notifyPhotoChanged(photos, currentPos, false);
            mBottomEditMenu.showBottomEditMenu(currentPos, picSewPhoto, true);
        } else if (requestCode == REQUEST_ADD_PHOTO_CODE && resultCode == RESULT_OK) {
            Photo photo = data.getParcelableExtra("PHOTO_DATUM");
            PicSewPhoto picSewPhoto = new PicSewPhoto(this, photo);
            photos.add(picSewPhoto);
            notifyPictureAmountChanged(photos.size());
            mBottomSheet.refresh();
            mPicSewAdapter.notifyPhotoInserted(photos, photos.size() - 1);
        } else if (requestCode == REQUEST_CROP_PHOTO_CODE && resultCode == RESULT_OK) {
            String cropPath = data.getStringExtra("CROP_PATH");
            Rect size = data.getParcelableExtra("CROP_BITMAP_SIZE");
            mBottomEditMenu.updateCurrentPhoto(cropPath, size.width(), size.height());
        } else if (requestCode == REQUEST_MOSAIC_PHOTO_CODE && resultCode == RESULT_OK) {
            String cropPath = data.getStringExtra("MOSAIC_PATH");
            mBottomEditMenu.updateCurrentPhoto(cropPath);
        }
        // Any successful result marks the work as changed, even for a request code not handled
        // above.
        if (resultCode == RESULT_OK)
            needPopSaveDialog = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUiUtils.release();
        AppCleaner.clean();
        KeyboardHelper.unregister(this);
        if (mBottomSheet != null) mBottomSheet.release();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mBottomState == BOTTOM_STATE_BAR_MENU) {
            mFunctionView.hide();
        } else if (mBottomState == BOTTOM_STATE_SHEET) {
            mBottomSheet.hide();
        } else if (mBottomState == BOTTOM_STATE_EDIT_MENU) {
            mBottomEditMenu.hideMenu(true);
        } else {
            if (stickerFunctionView != null && stickerFunctionView.isShow())
                stickerFunctionView.hide(true);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (mBottomState == BOTTOM_STATE_BAR_MENU) {
            mFunctionView.hide();
        } else if (mBottomState == BOTTOM_STATE_SHEET) {
            mBottomSheet.hide();
        } else if (mBottomState == BOTTOM_STATE_EDIT_MENU) {
            mBottomEditMenu.hideMenu(false);
        } else {
            if (stickerFunctionView != null && stickerFunctionView.onBackPressed())
                return;
            if (needPopSaveDialog) {
                AppUiUtils.showExitDialog(this, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The result is set before the activity finishes, so the caller receives
                        // the current photo order.
                        setBackData();
                        PicsewActivity.super.onBackPressed();
                    }
                });
            } else {
                setBackData();
                super.onBackPressed();
            }
        }
    }

    private void setBackData() {
        // Builds the result from each photo's original path, in current adapter order, with its
        // size read from the file.
        ArrayList<Photo> photos = new ArrayList<>();
        for (PicSewPhoto photo : mPicSewAdapter.getPhotos()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds reads only the image header to fill outWidth and outHeight
            // without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(photo.getOriginalPath(), options);
            photos.add(new Photo(photo.getOriginalPath(), options.outWidth, options.outHeight));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("PHOTO_DATUM", photos);
        setResult(RESULT_OK, data);
    }

    public TextSticker createTextStickerWithColor(String text) {
        // New text stickers start white, size 24, centered, and are resized to fit their text.
        return new TextSticker(this, 0).setText(text).setTextColor(Color.WHITE).setTextSize(24f).setTextAlign(Layout.Alignment.ALIGN_CENTER).resizeText();
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    /**
     * The decoration is always removed first so it can never be attached twice. A transparent
     * color turns borders off with width 0; any other color attaches the decoration and gives the
     * adapter the 3dp width.
     */
    public void setBorder(int color) {
        mBorderColor = color;
        picSewRecyclerView.removeItemDecoration(borderItemDecoration);
        borderItemDecoration.setColor(mBorderColor);
        if (mBorderColor == getResources().getColor(R.color.transparent)) {
            mPicSewAdapter.setBorderWidth(0);
            mPicSewAdapter.setHasBorder(false);
        } else {
            picSewRecyclerView.addItemDecoration(borderItemDecoration);
            mPicSewAdapter.setBorderWidth(mBorderWidth);
            mPicSewAdapter.setHasBorder(true);
        }
        needPopSaveDialog = true;
    }

    public void hideOperationBar() {
        mTitleBtn.setVisibility(View.INVISIBLE);
        mBottomBar.setVisibility(View.INVISIBLE);
    }

    public void showOperationBar() {
        mTitleBtn.setVisibility(View.VISIBLE);
        mBottomBar.setVisibility(View.VISIBLE);
        // Showing the bars again also clears the selected sticker and redraws the sticker view.
        mStickerView.setHandlingSticker(null);
        mStickerView.invalidate();
    }

    public void setBottomState(int bottomState) {
        mBottomState = bottomState;
    }

    public int getBottomState() {
        return mBottomState;
    }

    /**
     * Returns the adapter position of the first visible row, or RecyclerView.NO_POSITION when none
     * is shown.
     */
    public int getFirstVisibleItemPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) picSewRecyclerView.getLayoutManager();
        return layoutManager.findFirstVisibleItemPosition();
    }

    /**
     * The negated top of the first visible row is how far that row has scrolled above the list's
     * top; a top of -120 gives 120. The view is read without a null check, so callers must make
     * sure a visible row exists.
     */
    public int getFirstVisibleItemScrollY() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) picSewRecyclerView.getLayoutManager();
        View itemView = layoutManager.findViewByPosition(getFirstVisibleItemPosition());
        return -itemView.getTop();
    }

    /**
     * The flag is set whatever the argument is; the argument only decides whether the whole list
     * is rebound.
     */
    public void setNeedPopSaveDialog(boolean notifyChanged) {
        this.needPopSaveDialog = true;
        if (notifyChanged)
            mPicSewAdapter.notifyDataSetChanged();
    }

    /**
     * Showing closes any open bottom panel first, then opens the text sticker panel, creating it
     * on first use or otherwise reshowing and refreshing it.
     */
    public void showTextStickerFunctionView(boolean show) {
        if (show) {
            if (mBottomState == BOTTOM_STATE_BAR_MENU) {
                mFunctionView.hide();
            }
            if (mBottomState == BOTTOM_STATE_SHEET) {
                mBottomSheet.hide();
            }
            if (mBottomState == BOTTOM_STATE_EDIT_MENU) {
                mBottomEditMenu.hideMenu(true);
            }
            if (picsewTextStickerView == null) {
                picsewTextStickerView = new PicsewTextStickerView(this, mStickerView);
                picsewTextStickerView.show(true, true);
            } else {
                picsewTextStickerView.show(true, false);
                picsewTextStickerView.refreshData();
            }
            stickerFunctionView = picsewTextStickerView;
        } else {
            // Hiding applies only when the current sticker panel is the text one.
            if (picsewTextStickerView != null && stickerFunctionView instanceof PicsewTextStickerView)
                picsewTextStickerView.hide(true);
        }
    }

    /**
     * Request codes that onActivityResult matches to decide how each returned photo or path is
     * applied.
     */
    public static final int REQUEST_SELECT_PHOTO_CODE = 1;
    public static final int REQUEST_ADD_PHOTO_CODE = 2;
    public static final int REQUEST_CROP_PHOTO_CODE = 3;
    public static final int REQUEST_MOSAIC_PHOTO_CODE = 4;
}
